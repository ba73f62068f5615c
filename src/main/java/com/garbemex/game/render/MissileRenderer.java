/*
 * Draws a missile using a sprite chosen by its colour and heading. Each colour has its own set of
 * pre-rotated frames from the small-missile atlas, all sized 0.625 and with their origin at the
 * centre, so a horizontal flip mirrors the sprite in place. draw folds the angle into 0–179,
 * remembers whether the sprite must be mirrored, and divides by four to get the frame index.
 */
package com.garbemex.game.render;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.garbemex.game.Assets;
import com.garbemex.game.entity.Missile;

public class MissileRenderer {

	/**
	 * Set once in the constructor; the half values are used as the rotation and scale origin.
	 */
	private final float WIDTH;
	private final float HEIGHT;
	
	private final float WIDTH2;
	private final float HEIGHT2;
	
	
	private TextureAtlas atlas;
	
	private Array<Sprite> missileRedSprite;
	private Array<Sprite> missileBlueSprite;
	private Array<Sprite> missileGreenSprite;
	private Array<Sprite> missileBlackSprite;
	
	public MissileRenderer() {
		WIDTH = 0.625f;
		HEIGHT = 0.625f;
		WIDTH2 = WIDTH / 2f;
		HEIGHT2 = HEIGHT / 2f;
		
		if (atlas == null) {
			atlas = Assets.inst().get(Assets.Pack.MISSILE_SMALL);
			missileRedSprite = atlas.createSprites("missile.red");
			for (int i = 0; i < missileRedSprite.size; i++) {
				missileRedSprite.get(i).setSize(WIDTH, HEIGHT);
				missileRedSprite.get(i).setOrigin(WIDTH2, HEIGHT2);
			}
			missileBlueSprite = atlas.createSprites("missile.blue");
			for (int i = 0; i < missileBlueSprite.size; i++) {
				missileBlueSprite.get(i).setSize(WIDTH, HEIGHT);
				missileBlueSprite.get(i).setOrigin(WIDTH2, HEIGHT2);
			}
			missileGreenSprite = atlas.createSprites("missile.green");
			for (int i = 0; i < missileGreenSprite.size; i++) {
				missileGreenSprite.get(i).setSize(WIDTH, HEIGHT);
				missileGreenSprite.get(i).setOrigin(WIDTH2, HEIGHT2);
			}
			missileBlackSprite = atlas.createSprites("missile.black");
			for (int i = 0; i < missileBlackSprite.size; i++) {
				missileBlackSprite.get(i).setSize(WIDTH, HEIGHT);
				missileBlackSprite.get(i).setOrigin(WIDTH2, HEIGHT2);
			}
		}
	}

	public void draw(final Batch batch, final Missile missile) {
		boolean flip = false;
		int angle = missile.getAngle();
		
		// Only one full turn is subtracted, so the result is below 360 only when the input is
		// below 720.
		if (angle >= 360) {
			angle = (angle - 360) + 0;
		} 
		// Angles in the second half are mirrored, e.g. 200 becomes 20, then 159, and is drawn
		// flipped.
		if (angle >= 180) {
			angle -= 180;
			angle = (180 - angle) - 1;
			flip = true;
		}
		
		// Four degrees per frame, so 0–179 maps to indices 0–44; for example 159 maps to 39 and 90
		// maps to 22.
		angle /= 4;
		Sprite sprite;
		
		switch (missile.getColour()) {
			case RED:
				sprite = missileRedSprite.get(angle);
			break;
			case BLUE:
				sprite = missileBlueSprite.get(angle);
			break;
			case BLACK:
				sprite = missileBlackSprite.get(angle);
			break;
			case GREEN:
				sprite = missileGreenSprite.get(angle);
			break;
			// Any colour other than these four draws nothing.
			default:
				return;
		}

		// The scale is reset after drawing because each frame sprite is shared by every missile
		// with the same colour and angle.
		if (flip) sprite.setScale(-1f, 1f);
		// Subtracting half the size centres the sprite on the missile.
		sprite.setPosition(missile.getPosition().x - WIDTH / 2f, missile.getPosition().y - HEIGHT / 2f);
		sprite.draw(batch);
		if (flip) sprite.setScale(1f, 1f);
	}
}
