/*
 * Builds a pause screen layer over the game: a dimmed backdrop, a "paused" image, and resume and
 * quit buttons, plus a hidden second layer that asks for confirmation before quitting. The
 * constructor creates every actor and wires the button listeners to the PlayScreen callbacks.
 * init() then positions everything against the stage size, so it needs the overlay to be on a
 * stage first. Showing the overlay starts the backdrop fade, and hiding it kills the running
 * tweens. The score from ScoreOverlay is drawn on top unless showScore(false) is set.
 */
package com.garbemex.game.screen.overlay;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton.ImageButtonStyle;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.garbemex.game.screen.PlayScreen;

public class PauseOverlay extends ScoreOverlay
{
	/**
	 * Backdrop for the pause layer; it is added first, so it is drawn beneath every other child.
	 */
	private final FadeOverlay		fadeOverlay				= new FadeOverlay();
	private final Image				paused;

	private final ImageButton		resumeButton;
	private final ImageButton		quitButton;

	/**
	 * Second backdrop for the quit confirmation. It is added after the resume and quit buttons, so
	 * it draws over them, while yes, no and the message are added later and stay above it.
	 */
	private final FadeOverlay		fadeOverlayAreYouSure;
	private final ImageButton		yesButton;
	private final ImageButton		noButton;
	private final Image				areYouSureMsg;

	/**
	 * Starts true, so the score shows until showScore(false) is called.
	 */
	private boolean					_showScore				= true;

	public PauseOverlay(final PlayScreen playScreen)
	{
		addActor(fadeOverlay);
		paused = new Image(atlas.findRegion("paused"));
		addActor(paused);

		{
			final Skin skin = new Skin(atlas);
			final ImageButtonStyle style = new ImageButtonStyle();
			style.up = skin.getDrawable("resumeButton.up");
			style.down = skin.getDrawable("resumeButton.down");
			style.over = skin.getDrawable("resumeButton.up");

			resumeButton = new ImageButton(style);
			// touchDown must return true, or scene2d will not deliver the matching touchUp to this
			// listener. The action runs on release, and touchUp also fires when the pointer is
			// released outside the button.
			resumeButton.addListener(new InputListener() {
				@Override
				public boolean touchDown(
					final InputEvent event,
					final float x,
					final float y,
					final int pointer,
					final int button) {
					return true;
				}

				@Override
				public void touchUp(
					final InputEvent event,
					final float x,
					final float y,
					final int pointer,
					final int button) {

					playScreen.onResumeButtonClick();
				}
			});

			addActor(resumeButton);
		}

		{
			final Skin skin = new Skin(atlas);
			final ImageButtonStyle style = new ImageButtonStyle();
			style.up = skin.getDrawable("quitButton.up");
			style.down = skin.getDrawable("quitButton.down");
			style.over = skin.getDrawable("quitButton.up");

			quitButton = new ImageButton(style);
			quitButton.addListener(new InputListener() {
				@Override
				public boolean touchDown(
					final InputEvent event,
					final float x,
					final float y,
					final int pointer,
					final int button) {
					return true;
				}

				@Override
				public void touchUp(
					final InputEvent event,
					final float x,
					final float y,
					final int pointer,
					final int button) {

					// Quit does not leave the game directly; it only opens the confirmation layer.
					showAreYouSure();
				}
			});

			addActor(quitButton);
		}

		fadeOverlayAreYouSure = new FadeOverlay();
		addActor(fadeOverlayAreYouSure);
		fadeOverlayAreYouSure.setVisible(false);

		{
			final Skin skin = new Skin(atlas);
			final ImageButtonStyle style = new ImageButtonStyle();
			style.up = skin.getDrawable("yesButton.up");
			style.down = skin.getDrawable("yesButton.down");
			style.over = skin.getDrawable("yesButton.up");

			yesButton = new ImageButton(style);
			yesButton.addListener(new InputListener() {
				@Override
				public boolean touchDown(
					final InputEvent event,
					final float x,
					final float y,
					final int pointer,
					final int button) {
					return true;
				}

				@Override
				public void touchUp(
					final InputEvent event,
					final float x,
					final float y,
					final int pointer,
					final int button) {
					// The dialog is hidden before the play screen is told to quit, so it is
					// already closed if this overlay is shown again.
					hideAreYouSure();
					playScreen.onQuitButtonClicked();
				}
			});

			addActor(yesButton);
		}

		{
			final Skin skin = new Skin(atlas);
			final ImageButtonStyle style = new ImageButtonStyle();
			style.up = skin.getDrawable("noButton.up");
			style.down = skin.getDrawable("noButton.down");
			style.over = skin.getDrawable("noButton.up");

			noButton = new ImageButton(style);
			noButton.addListener(new InputListener() {
				@Override
				public boolean touchDown(
					final InputEvent event,
					final float x,
					final float y,
					final int pointer,
					final int button) {
					return true;
				}

				@Override
				public void touchUp(
					final InputEvent event,
					final float x,
					final float y,
					final int pointer,
					final int button) {
					hideAreYouSure();
				}
			});

			addActor(noButton);
		}

		areYouSureMsg = new Image(atlas.findRegion("areYouSureMsg"));
		addActor(areYouSureMsg);

		// Every actor was added visible, so this puts the confirmation layer into its starting
		// hidden state.
		hideAreYouSure();
	}

	public void init()
	{
		fadeOverlay.init(0.33f, 0.62f, 0.8f);
		fadeOverlay.setTouchable();
		fadeOverlayAreYouSure.init(0.33f, 0.62f, 0.8f);
		fadeOverlayAreYouSure.setTouchable();

		// Centred horizontally, 100 px above the vertical middle; e.g. a 1280x720 stage and a 300
		// px wide image give (490, 460).
		paused.setPosition(
			getStage().getWidth() / 2 - paused.getWidth() / 2,
			getStage().getHeight() / 2 + 100);
		resumeButton.setPosition(
			getStage().getWidth() / 2 - resumeButton.getWidth() / 2,
			getStage().getHeight() / 2 - resumeButton.getHeight() - 30);
		// Stacked under resume with a larger 100 px gap; with a stage height of 720 and both
		// buttons 80 px tall, y = 360 - 80 - 80 - 100 = 100.
		quitButton.setPosition(
			getStage().getWidth() / 2 - quitButton.getWidth() / 2,
			getStage().getHeight() / 2 - resumeButton.getHeight() - quitButton.getHeight() - 100);

		areYouSureMsg.setPosition(
			getStage().getWidth() / 2 - areYouSureMsg.getWidth() / 2,
			getStage().getHeight() / 2);
		// No and yes sit 50 px either side of the centre line, so no's right edge is at width/2 -
		// 50 and yes's left edge at width/2 + 50, both 130 px below the message.
		noButton.setPosition(
			getStage().getWidth() / 2 - noButton.getWidth() - 50,
			areYouSureMsg.getY() - 130);
		yesButton.setPosition(
			getStage().getWidth() / 2 + 50,
			areYouSureMsg.getY() - 130);
	}

	@Override
	public void draw(
		final Batch batch,
		final float parentAlpha)
	{
		// Children are drawn first, so the score appears above the backdrop and buttons.
		super.draw(batch, parentAlpha);
		if (_showScore) {
			drawScore(batch, parentAlpha);
		}
	}

	@Override
	public void setVisible(final boolean v)
	{
		super.setVisible(v);

		// Showing restarts the backdrop fade toward 0.75. Hiding stops every tween in the
		// inherited manager, so no fade keeps running while the overlay is hidden.
		if (v) fadeOverlay.fadeOutTo(0.75f);
		else tweenManager.killAll();
	}

	public void showScore(final boolean b)
	{
		_showScore = b;
	}

	private void hideAreYouSure()
	{
		noButton.setVisible(false);
		yesButton.setVisible(false);
		areYouSureMsg.setVisible(false);
		fadeOverlayAreYouSure.setVisible(false);
	}

	private void showAreYouSure()
	{
		noButton.setVisible(true);
		yesButton.setVisible(true);
		areYouSureMsg.setVisible(true);
		fadeOverlayAreYouSure.setVisible(true);
		// The confirmation backdrop fades toward 1, which is darker than the 0.75 used for the
		// main pause backdrop.
		fadeOverlayAreYouSure.fadeOutTo(1);
	}
}
