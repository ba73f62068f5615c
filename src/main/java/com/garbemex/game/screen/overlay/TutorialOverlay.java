/*
 * Runs a step-by-step tutorial as a state machine over the stages TAPPING, COINS, UPGRADES and
 * TARGETS. Each step slides a caption in from the left and sends it out to the right when the step
 * ends. Showing the overlay resets everything through init. onDown and onUp track whether the
 * screen is held, and draw advances TAPPING after a long enough hold. In the middle stages, draw
 * also asks the PlayScreen to spawn coins or upgrades. coinsCollected, upgradesCollected and
 * targetDestroyed drive the later steps. The last one hands control back through
 * playScreen.onTutorialCompleted once the closing caption has faded.
 */
package com.garbemex.game.screen.overlay;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Back;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.garbemex.game.PilotGame;
import com.garbemex.game.screen.PlayScreen;
import com.garbemex.game.util.TweenAccessors.ImageAccessor;

public class TutorialOverlay extends ScoreOverlay {
  /**
   * Captions are placed this far above the vertical centre of the stage.
   */
  private final float TEXT_BUFF = 70;
  private enum Stage {TAPPING, COINS, UPGRADES, TARGETS};

  private PlayScreen playScreen;
  private final Image tapImage;
  private final Image collectCoinsImage;
  private final Image collectUpgradesImage;
  private final Image destroyTargetImage;
  private final Image goodLuckImage;
  /**
   * Number of draw calls the screen must be held before the tap step ends.
   */
  private int MAX = 160;
  private int counter = MAX;
  /**
   * Set by onDown and cleared by onUp; it is only read during TAPPING.
   */
  private boolean down = false;
  private Stage stage;
  private final TweenCallback tutorialComplete = new TweenCallback() {
    @Override
    public void onEvent(int type, BaseTween<?> source) {
      playScreen.onTutorialCompleted();
    }
  };
  
  public TutorialOverlay(PlayScreen playScreen) {
    this.playScreen = playScreen;
    
    tapImage = new Image(atlas.findRegion("tapIcon"));
    addActor(tapImage);
    
    collectCoinsImage = new Image(atlas.findRegion("collectCoins"));
    addActor(collectCoinsImage);
    collectCoinsImage.setVisible(false);
    
    collectUpgradesImage = new Image(atlas.findRegion("collectUpgrades"));
    addActor(collectUpgradesImage);
    collectUpgradesImage.setVisible(false);
    
    destroyTargetImage = new Image(atlas.findRegion("destroyTarget"));
    addActor(destroyTargetImage);
    destroyTargetImage.setVisible(false);
    
    goodLuckImage = new Image(atlas.findRegion("goodLuck"));
    addActor(goodLuckImage);
    goodLuckImage.setVisible(false);
  }
  
  @Override
  public void addActor(Actor a) {
    if (a.getParent() == this) {
      a.remove();
    }
    super.addActor(a);
  }

  public void init() {
    PilotGame.config.resetCoins();
    counter = MAX;
    stage = Stage.TAPPING;

    // Hides every child, not just the captions, before the tap icon is shown again.
    for (int i=0; i<getChildren().size; i++) {
      getChildren().get(i).setVisible(false);
    }

    tapImage.setColor(1, 1, 1, 1);
    tapImage.setPosition(0f-tapImage.getWidth(), 150);
    tapImage.setVisible(true);
    Tween.to(tapImage, ImageAccessor.POSITION_X, 30).ease(Back.OUT).target(getStage().getWidth()/2.0f-tapImage.getWidth()/2.0f).start(tweenManager);
  }
  
  private void screenTapped() {
    tapImage.setVisible(false);
    
    collectCoinsImage.setVisible(true);
    collectCoinsImage.setPosition(0f-collectCoinsImage.getWidth(), getStage().getHeight()/2.0f+TEXT_BUFF);
    Tween.to(collectCoinsImage, ImageAccessor.POSITION_X, 30).ease(Back.OUT).target(getStage().getWidth()/2.0f-collectCoinsImage.getWidth()/2.0f).start(tweenManager);
    stage = Stage.COINS;
  }
  
  public void coinsCollected() {
    collectUpgradesImage.setVisible(true);
    collectUpgradesImage.setPosition(0f-collectUpgradesImage.getWidth(), getStage().getHeight()/2.0f+TEXT_BUFF);
    // The upgrades caption waits 30 before entering, while the coins caption leaves at once and
    // clears the centre.
    Tween.to(collectUpgradesImage, ImageAccessor.POSITION_X, 30).ease(Back.OUT).target(getStage().getWidth()/2.0f-collectUpgradesImage.getWidth()/2.0f).delay(30f).start(tweenManager);
    Tween.to(collectCoinsImage, ImageAccessor.POSITION_X, 30).ease(Back.OUT).target(getStage().getWidth()).start(tweenManager);
    stage = Stage.UPGRADES;
  }
  
  public void upgradesCollected() {
    stage = Stage.TARGETS;
    Tween.to(collectUpgradesImage, ImageAccessor.POSITION_X, 30).ease(Back.OUT).target(getStage().getWidth()).start(tweenManager);
    startTargetTest();
  }
  
  private void startTargetTest() {
    destroyTargetImage.setVisible(true);
    destroyTargetImage.setPosition(0f-destroyTargetImage.getWidth(), getStage().getHeight()/2.0f+TEXT_BUFF);
    Tween.to(destroyTargetImage, ImageAccessor.POSITION_X, 30).ease(Back.OUT).target(getStage().getWidth()/2.0f-destroyTargetImage.getWidth()/2.0f).delay(30f).start(tweenManager);
    playScreen.tutorialStartTargetTest();
  }

  public void targetDestroyed() {
    // The tutorial is marked complete as soon as the target is destroyed, before the closing
    // caption has finished.
    PilotGame.setTutorialComplete();
    
    goodLuckImage.setVisible(true);
    // This caption sits 20 lower than the others.
    goodLuckImage.setPosition(0f-goodLuckImage.getWidth(), getStage().getHeight()/2.0f+TEXT_BUFF-20);
    Tween.to(goodLuckImage, ImageAccessor.POSITION_X, 30).ease(Back.OUT).target(getStage().getWidth()/2.0f-goodLuckImage.getWidth()/2.0f).delay(30f).start(tweenManager);
    // The fade starts after a delay of 300; only when it ends is the PlayScreen told the tutorial
    // is over.
    Tween.to(goodLuckImage, ImageAccessor.COLOUR_A, 40).ease(Back.OUT).target(0).delay(300f).setCallback(tutorialComplete).start(tweenManager);
    
    Tween.to(destroyTargetImage, ImageAccessor.POSITION_X, 30).ease(Back.OUT).target(getStage().getWidth()).start(tweenManager);
  }
  
  @Override
  public void draw(Batch batch, float delta) {
    if (stage == Stage.TAPPING) {
      // Each draw call while the screen is held lowers the counter and dims the tap icon. After 40
      // held calls, for example, the alpha is 120/160 = 0.75. Releasing freezes the counter rather
      // than resetting it, and reaching zero moves on to the coins step.
      if (down) {
        counter--;
        if (counter <= 0) {
          stage = Stage.COINS;
          screenTapped();
        } else {
          tapImage.setColor(1, 1, 1, (float)counter/(float)MAX);
        }
      }
    } else if (stage == Stage.COINS) {
      // Spawning is requested on every draw while these stages last; TARGETS spawns nothing here.
      playScreen.spawnTutorialCoins();
    } else if (stage == Stage.UPGRADES) {
      playScreen.spawnTutorialUpgrades();
    }
    
    super.draw(batch, delta);
  }
  
  @Override
  public void setVisible(boolean v) {
    // Showing the overlay always restarts the tutorial from the tap step, and hiding it stops
    // every running tween.
    if (v) {
      init();
    } else {
      tweenManager.killAll();
    }
    super.setVisible(v);
  }

  public void onDown() {
    down = true;
  }

  public void onUp() {
    down = false;
  }
}
