package com.garbemex.game.entity;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Draws a bar as two tinted 1x1 white images: a full-size back, and an inner bar inset by pad/2 on
 * each side whose width is reset from progress on every draw.
 */
public class HealthBar extends Actor {
	private final Image bar;
	private final Image back;
	private float pad;
	private float progress = 0;
	private final float total;


	public HealthBar(float width, float height, float pad) {
		this.pad = pad;
		setWidth(width);
		setHeight(height);

		bar = createImage();
		bar.setColor(0.29f, 0.5f, 1f, 1f);
		// Full-bar width: width 100 and pad 4 give 96, so setProgress(0.5) draws 48.
		total = width-pad;
		progress = total;
		bar.setWidth(total);
		bar.setHeight(height-pad);
		
		back = createImage();
		back.setWidth(width);
		back.setHeight(height);
	}
	
	public HealthBar(float width, float height){
		this(width, height, 0);
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		// The images are not children of this actor, so their positions are kept in step here; the
		// bar is offset by half the pad to centre it inside the back.
		bar.setPosition(pad/2+x, pad/2+y);
		back.setPosition(x, y);
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha) {
		super.draw(batch, parentAlpha);
		back.draw(batch, parentAlpha);
		bar.setWidth(progress);
		bar.draw(batch, parentAlpha);
	}

	/**
	 * 
	 * @param p in the range 0 to 1
	 */
	public void setProgress(float p) {
		// Values above 1 are capped to 1; lower values pass through unchanged.
		final float value = p > 1 ? 1: p;
		progress = total * value;
	}

	protected Image createImage() {
		Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
		pixmap.setColor(1f, 1f, 1f, 1);
		pixmap.fillRectangle(0, 0, 1, 1);
		Texture texture = new Texture(pixmap);
		pixmap.dispose();
		Image image = new Image(texture);
		image.setBounds(0, 0, 1, 1);
		return image;
	}

}
