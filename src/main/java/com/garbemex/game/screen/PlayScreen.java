/*
 * Runs a playable session on top of SimulationScreen. It turns keys and touches into the shared
 * PlayerInput, switches between the title, play, pause, continue, tutorial and unlock overlays,
 * and answers simulation events through the listener callbacks. A run begins in start(), which
 * resets the score, tweens, simulation and input. A death leads to the continue overlay or, when
 * no continue is left, to the unlocked-ships overlay or the title, with demo mode on again.
 * Whether playOverlay is visible decides whether input steers the ship.
 */
package com.garbemex.game.screen;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.utils.Array;
import com.garbemex.game.Assets;
import com.garbemex.game.PilotGame;
import com.garbemex.game.PirateTime;
import com.garbemex.game.ShipConfig;
import com.garbemex.game.entity.Upgrade;
import com.garbemex.game.screen.overlay.ContinueOverlay;
import com.garbemex.game.screen.overlay.PauseOverlay;
import com.garbemex.game.screen.overlay.PlayOverlay;
import com.garbemex.game.screen.overlay.TitleOverlay;
import com.garbemex.game.screen.overlay.ToastReduceTimeOverlay;
import com.garbemex.game.screen.overlay.ToastShipUnlockOverlay;
import com.garbemex.game.screen.overlay.TutorialOverlay;
import com.garbemex.game.screen.overlay.UnlockedOverlay;
import com.garbemex.game.util.CameraShake;
import com.garbemex.game.util.PlayerInput;

public class PlayScreen extends SimulationScreen implements InputProcessor {
	
	/**
	 * Updated each render with the frame delta, even while paused; start() kills every running
	 * tween.
	 */
	protected final TweenManager tweenManager = new TweenManager();
	
	private final PlayerInput playerInput = new PlayerInput();
	
	/**
	 * When true, a touch is split by screen half into left or right. While false, any touch acts
	 * as the left control.
	 */
	private boolean dualControls = false;
	/**
	 * These remember which half began a touch in dual mode, so touchUp releases only a side that
	 * was pressed.
	 */
	private boolean leftKeyDown = false;
	private boolean rightKeyDown = false;
	
	
	/**
	 * Created lazily in start while the tutorial is unfinished, and set back to null once it is
	 * done; handlers null-check it.
	 */
	private TutorialOverlay tutorialOverlay;

	private final TitleOverlay titleOverlay;
	private final PlayOverlay playOverlay;
	
	private final ToastShipUnlockOverlay shipUnlockOverlay;

	private final ToastReduceTimeOverlay reduceTimeOverlay;
	
	private final PauseOverlay pauseOverlay;
	private final ContinueOverlay continueOverlay;
	/**
	 * Exists only from a death that unlocked ships until onUnlockedOverlayDismiss.
	 */
	private UnlockedOverlay unlockedOverlay;
	
	public PlayScreen(PilotGame game) {
		super(game);
		
		// Added after the GUI stage that the base constructor registered, so GUI widgets see input
		// first and this screen gets what they leave.
		multiplexer.addProcessor(this);
		Gdx.input.setInputProcessor(multiplexer);
		
		titleOverlay = new TitleOverlay(this);
		guiStage.addActor(titleOverlay);
		
		playOverlay = new PlayOverlay(this);
		guiStage.addActor(playOverlay);

		shipUnlockOverlay = new ToastShipUnlockOverlay();
		guiStage.addActor(shipUnlockOverlay);
		PilotGame.setListener(shipUnlockOverlay);

		reduceTimeOverlay = new ToastReduceTimeOverlay();
		guiStage.addActor(reduceTimeOverlay);
		
		pauseOverlay = new PauseOverlay(this);
		guiStage.addActor(pauseOverlay);
		
		continueOverlay = new ContinueOverlay(this);
		guiStage.addActor(continueOverlay);
	}
	
	@Override
	public void show() {
		// Overlays are set up before super.show() runs simulation.init(). With the title visible
		// and the play overlay hidden, steering input is ignored until start.
		simulation.attachPlayerInput(playerInput);
		
		playOverlay.init();
		
		titleOverlay.init();
		titleOverlay.setVisible(true);
		playOverlay.setVisible(false);

		shipUnlockOverlay.init();

		
		reduceTimeOverlay.init();
		reduceTimeOverlay.setVisible(false);
		
		pauseOverlay.init();
		pauseOverlay.setVisible(false);
		
		continueOverlay.init();
		continueOverlay.setVisible(false);
		
		super.show();
	}
	
	public void spawnTutorialCoins() {
		simulation.spawnTutorialCoins();
	}
	
	@Override
	public void render(float delta) {

		// Tweens are stepped before super.render checks the pause flag, so overlay tweens keep
		// running while paused.
		tweenManager.update(delta);
		
		//Update input state for the current tick.
		playerInput.update(simulation.getTicks());
		
		//Perform game logic and render.
		super.render(delta);
	}
	
	/**
	 * These four helpers change PlayerInput only while the play overlay is visible, so the title,
	 * pause and continue screens never steer.
	 */
	private void leftDown() {
		if (playOverlay.isVisible()) {
			playerInput.left = true;
		}
	}

	private void leftUp() {
		if (playOverlay.isVisible()) {
			playerInput.left = false;
		}
	}

	private void rightDown() {
		if (playOverlay.isVisible()) {
			playerInput.right = true;
		}
	}

	private void rightUp() {
		if (playOverlay.isVisible()) {
			playerInput.right = false;
		}
	}

	@Override
	public boolean keyDown(int keycode) {
		// Z steers left and SLASH steers right. Every key is reported as handled, including
		// unmapped ones.
		if (keycode == Keys.Z) {
			leftDown();
		} else if (keycode == Keys.SLASH) {
			rightDown();
		}
		return true;
	}

	@Override
	public boolean keyUp(int keycode) {
		if (keycode == Keys.Z) {
			leftUp();
		} else if (keycode == Keys.SLASH) {
			rightUp();
		} else if (keycode == Keys.ENTER && titleOverlay.isVisible()) {
			//Enter starts a game from the title screen.
			titleOverlay.onEnter(this);
		}
		return true;
	}

	@Override
	public boolean keyTyped(char character) {
		return false;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		// In single-control mode any touch holds the left control.
		if (!dualControls) {
			leftDown();
		}

		// While the tutorial overlay exists it receives the tap instead of the play overlay.
		if (tutorialOverlay != null) {
			tutorialOverlay.onDown();
		} else if (playOverlay != null) {
			playOverlay.onDown();
		}
		
		if (dualControls) {
			// With a width of 800, x = 399 steers left and x = 400 steers right.
			if (screenX < Gdx.graphics.getWidth() / 2f) {
				leftDown();
				leftKeyDown = true;
			} else {
				rightDown();
				rightKeyDown = true;
			}
		}

		return true;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (!dualControls) {
			leftUp();
		}

		if (tutorialOverlay != null) {
			tutorialOverlay.onUp();
		} else if (playOverlay != null) {
			playOverlay.onUp();
		}

		if (dualControls) {
			final float lLineHalf = Gdx.graphics.getWidth() / 2f;
			// The side is judged by where the touch lifts, and a side is released only if its flag
			// was set by touchDown.
			if (screenX < lLineHalf && leftKeyDown) {
				leftUp();
				leftKeyDown = false;
			} else if (screenX >= lLineHalf && rightKeyDown) {
				rightUp();
				rightKeyDown = false;
			}
		}
		
		return true;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		return false;
	}

	@Override
	public boolean mouseMoved(int screenX, int screenY) {
		return false;
	}

	@Override
	public boolean scrolled(float amountX, float amountY) {
		return false;
	}

	@Override
	public boolean touchCancelled(int screenX, int screenY, int pointer, int button) {
		return false;
	}
	
	/**
	 * Continue is switched off and the game unpaused before the kill, so a death reported through
	 * onPlayerDead takes the unlock or title path rather than the continue overlay.
	 */
	public void onQuitButtonClicked() {
		PilotGame.setCanContinue(false);
		if (tutorialOverlay != null) {
			tutorialOverlay.setVisible(false);
		}
		onResumeButtonClick();
		simulation.forceKillPlayer();
	}
	
	@Override
	public void onPlayerDead() {

		PirateTime.inst().updateState(true);

		// With the title showing, the death belongs to a demo run and only the pirate state is
		// updated.
		if (!titleOverlay.isVisible()) {
		
			if (PilotGame.getCanContinue()) {
				continueOverlay.setVisible(true);
				playOverlay.setVisible(false);
			} else {
				// Ships that the run unlocked are shown before the title comes back.
				Array<ShipConfig> unlocked = new Array<ShipConfig>();
				for (int i = 0; i < PilotGame.getShips().size; ++i) {
					if (PilotGame.getShips().get(i).getRecentlyUnlocked()) {
						unlocked.add(PilotGame.getShips().get(i));
					}
				}
				if (unlocked.size > 0) {
					// A new overlay is built for each such death; onUnlockedOverlayDismiss removes
					// it and restores the title.
					unlockedOverlay = new UnlockedOverlay(this);
					guiStage.addActor(unlockedOverlay);
					unlockedOverlay.init(unlocked);
				} else {
					titleOverlay.setVisible(true);
				}
				continueOverlay.setVisible(false);
				playOverlay.setVisible(false);
				
				// Demo mode is switched back on once a real run ends without a continue.
				PilotGame.setDemoMode(true);
			}
		}
	}
	
	/**
	 * Begins a run. It ends demo mode, shows or drops the tutorial, and resets the score, tweens,
	 * simulation and input before showing the play overlay.
	 */
	private void start() {
		
		PilotGame.setDemoMode(false);
		
		if (!PilotGame.hasFinishedTutorial()) {
			if (tutorialOverlay == null) {
				tutorialOverlay = new TutorialOverlay(this);
				guiStage.addActor(tutorialOverlay);
				// Sent to the back of the GUI stage so the other overlays draw over it.
				tutorialOverlay.toBack();
				tutorialOverlay.init();
			}
			tutorialOverlay.setVisible(true);
		} else if (tutorialOverlay != null) {
			tutorialOverlay.remove();
			tutorialOverlay = null;
		}

		PilotGame.config.resetPlayerScore();
		
		tweenManager.killAll();
		
		simulation.init();
		
		playerInput.reset();
		
		titleOverlay.setVisible(false);
		playOverlay.setVisible(true);
		
		playOverlay.showTutorial();
	}
	
	public void onPrevLevelClick() {
		
		
		start();
	}
	
	/**
	 * Spends continueCost gold and uses up the continue, so a second death in the same run goes to
	 * the unlock or title path.
	 */
	public void onContinueButtonClick() {
		PilotGame.config.subtractGold(PilotGame.continueCost());

		PilotGame.setCanContinue(false);
		
		continueOverlay.setVisible(false);
		playOverlay.setVisible(true);

		simulation.revivePlayer();
		
		playOverlay.showCargoBay();
		
		if (PirateTime.inst().hasSubSessionsRemaining()) {
			playOverlay.showPirateIcons();
		}
	}
	
	/**
	 * Starts a fresh run with a continue available. addCargoBay and pirate mode are applied after
	 * start(), so they act on the freshly initialised simulation.
	 */
	public void onCargoBayButtonClick() {
		PilotGame.setCanContinue(true);

		PilotGame.config.reset();
		
		playOverlay.hidePirateIcons();

		start();

		simulation.addCargoBay();
		
		if (PilotGame.hasFinishedTutorial()) {
			playOverlay.showCargoBay();
		} else {
			playOverlay.hideCargoBay();
		}

		if (PirateTime.inst().hasSubSessionsRemaining()) {
			simulation.setPirateMode();
			playOverlay.showPirateIcons();
		}
	}
	
	@Override
	public void onPlayerDamaged() {
	}
	
	@Override
	public void onPlayerKilledEnemy() {

		Assets.inst().playSound(Assets.Sounds.EXPLOSION);
	}
	
	@Override
	public void onPlayerKilledBoss() {
		
		CameraShake.inst().splode();

		// The explosion sound plays inside onPlayerKilledEnemy and once more below, together with
		// the camera shake.
		onPlayerKilledEnemy();

		Assets.inst().playSound(Assets.Sounds.EXPLOSION);
	}
	
	@Override
	public void onPlayerDamagedBoss(float health) {
	}
	
	@Override
	public void onBossSpawned() {
	}
	
	@Override
	public void onMagnetCollected() {
		playOverlay.showMagnet();
	}
	
	@Override
	public void onNukeCollected() {
		playOverlay.showNuke();
	}
	
	@Override
	public void onMissileCollected() {
		playOverlay.showMissile();
	}
	
	@Override
	public void onShieldRemoved() {
		
		playOverlay.resetCargoBay();
		
		if (!PilotGame.hasFinishedTutorial() && tutorialOverlay != null) {
			tutorialOverlay.targetDestroyed();
		}
	}
	
	@Override
	public void updatePirateKills(int sCount) {
		playOverlay.updatePirateKills(sCount);
	}
	
	@Override
	public void updateCompassAngle(float angle, Upgrade.Type upgradeToShow, boolean isPirate) {
		playOverlay.setCompassDirection(angle, upgradeToShow, isPirate);
	}
	
	@Override
	public void hideCompass() {
		playOverlay.hideCompass();
	}
	
	/**
	 * super.pause stops continuous rendering and sets the global paused flag before the pause
	 * overlay appears with the score.
	 */
	public void onPauseButtonClick() {

		super.pause();
		
		playOverlay.setVisible(false);
		pauseOverlay.setVisible(true);
		pauseOverlay.showScore(true);
	}
	
	public void onResumeButtonClick() {
		pauseOverlay.setVisible(false);
		playOverlay.setVisible(true);

		super.resume();
	}
	
	@Override
	public void pause() {
		
		// On an app pause the game is paused first. If a run is on screen, the pause overlay is
		// shown too; calling super.pause a second time only repeats the same flags.
		super.pause();
		
		if (playOverlay.isVisible()) {
			onPauseButtonClick();
		}
	}
	
	@Override
	public void resume() {
		// A pause overlay left showing keeps the game paused on return, until the resume button is
		// pressed.
		if (!pauseOverlay.isVisible()) {
			super.resume();
		}
	}
	
	@Override
	public void onTutorialCoinsCollected() {
		if (tutorialOverlay != null) {
			tutorialOverlay.coinsCollected();
		}
	}
	
	@Override
	public void onTutorialUpgradesCollected() {
		if (tutorialOverlay != null) {
			tutorialOverlay.upgradesCollected();
		}
	}
	
	public void purchaseCompass() {
		simulation.addCargoBay();
	}
	
	public void tutorialStartTargetTest() {
		simulation.spawnTutorialTarget();
	}
	
	public void spawnTutorialUpgrades() {
		simulation.spawnTutorialUpgrades();
	}
	
	@Override
	public void onTutorialTargetDestroyed() {
		if (tutorialOverlay != null) {
			tutorialOverlay.targetDestroyed();
		}
	}
	
	public void onTutorialCompleted() {
		playOverlay.showCargoBay();
		
		simulation.spawnCargoBayUpgradeAfterTutorial();
	}
	
	public void onUnlockedOverlayDismiss() {

		// The title is reinitialised before the unlock overlay is detached and cleared.
		titleOverlay.init();
		titleOverlay.setVisible(true);
		
		if (unlockedOverlay != null) {
			unlockedOverlay.remove();
			unlockedOverlay = null;
		}
	}
	
	@Override
	public void onWatchCollected() {
		reduceTimeOverlay.onReduceTime();
	}
	
}
