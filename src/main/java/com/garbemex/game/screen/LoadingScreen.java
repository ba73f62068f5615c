/*
 * Shows an animated logo while the game assets load, then hands control to the game. show() builds
 * a logo animation from the loading atlas's "logo" sprites, sets the clock to minus one second,
 * and starts the game-asset load. Each render advances the clock, draws the current logo frame
 * once the clock passes zero, and calls Assets.update(). When load progress reaches 1 and the logo
 * animation has finished, render calls game.onLoaded() instead of drawing.
 */
package com.garbemex.game.screen;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.garbemex.game.Assets;
import com.garbemex.game.PilotGame;
import com.garbemex.game.util.ScrollableStage;

public class LoadingScreen implements Screen {
	
	/**
	 * An actor that plays a TextureRegion animation at its own position. act advances a private
	 * clock and picks the frame, and draw only paints the frame act chose.
	 */
	public class LoadingBar extends Actor {
		
		float stateTime;
		
		Animation<TextureRegion> animation;
		TextureRegion reg;

		public LoadingBar(Animation<TextureRegion> animation) {
			this.animation = animation;
			// Frame zero is taken up front so draw has a region even before the first act call.
			reg = animation.getKeyFrame(0f);
		}
		
		@Override
		public void act(float delta) {
			stateTime += delta;
			reg = animation.getKeyFrame(stateTime);
		}

		@Override
		public void draw(Batch batch, float parentAlpha) {
			batch.draw(reg, getX(), getY());
		}
	}
	
	private Animation logoAnimation;
	private float stateTime = 0;
	private TextureAtlas atlas;
	private Array<Sprite> logoSprites;
	
	private final PilotGame game;
	private final ScrollableStage guiStage;
	
	public LoadingScreen(PilotGame game) {

		this.game = game;
		
		guiStage = new ScrollableStage();
	}
	
	@Override
	public void render(float delta) {
		
		stateTime += Gdx.graphics.getDeltaTime();
		float lStateTime = stateTime;
		// During the one-second delay the clock runs from -1 up to 0, so it is clamped; at
		// stateTime -0.4 the animation is queried at time 0.
		lStateTime = Math.max(0, lStateTime);
		
		// Both conditions must hold, so a fast load still waits for the logo. In NORMAL mode with
		// 0.03 s per frame, 20 sprites finish 0.6 s after the delay ends.
		if (Assets.inst().getProgress() == 1 && logoAnimation.isAnimationFinished(lStateTime)) {

			game.onLoaded();
			
		} else {
			
			Gdx.gl.glClearColor(0 / 255f, 0 / 255f, 0 / 255f, 1);
			Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

			
			guiStage.draw();

			// Nothing is drawn while the delay runs, so the screen stays cleared to black.
			if (stateTime > 0) {
				final Batch batch = guiStage.getBatch();
				batch.begin();

				// The frame index points into logoSprites, the same array the animation was built
				// from, so index and sprite always match.
				final Sprite sprite = logoSprites.get(logoAnimation.getKeyFrameIndex(lStateTime));
				sprite.setPosition(20f, 20f);
				sprite.draw(batch);
				batch.end();
			}
		}
		
		Assets.inst().update();
	}
	
	@Override
	public void show() {
		
		atlas = Assets.inst().getLoadingAssets();
		logoSprites = atlas.createSprites("logo");
		// Each logo frame lasts 0.03 seconds.
		logoAnimation = new Animation(0.03f, logoSprites);
		logoAnimation.setPlayMode(Animation.PlayMode.NORMAL);
		
		//delay the logo by one second
		stateTime = -1;
		
		Assets.inst().loadGameAssets();
	}

	@Override
	public void resize(int width, int height) {
	}

	@Override
	public void hide() {
	}

	@Override
	public void pause() {
	}

	@Override
	public void resume() {
	}

	@Override
	public void dispose() {
		// atlas is only assigned in show, so dispose needs show to have run first.
		atlas.dispose();
		guiStage.dispose();
	}
}
