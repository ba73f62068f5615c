/*
 * Shows a banner that drops in from above the top edge with a PirateTime countdown written on it,
 * then fades out and hides the whole overlay. onReduceTime makes the overlay visible and restarts
 * both tweens. draw adds the countdown text each frame, using the banner's current alpha so text
 * and image fade together. The shared onComplete callback ends the cycle by hiding the overlay.
 */
package com.garbemex.game.screen.overlay;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.garbemex.game.PirateTime;
import com.garbemex.game.util.StandardFont;
import com.garbemex.game.util.Util;
import com.garbemex.game.util.TweenAccessors.ImageAccessor;

public class ToastReduceTimeOverlay extends ScoreOverlay {
  private StringBuffer piratesArriveSb = new StringBuffer();
  /**
   * Built once and reused by every fade tween; it hides the overlay when the fade finishes.
   */
  private final TweenCallback onComplete = new TweenCallback() {
    @Override
    public void onEvent(int type, BaseTween<?> source) {
      setVisible(false);
    }
  };
  private final Image piratesArrive;
  private final StandardFont piratesArriveFont;
  
  public ToastReduceTimeOverlay() {
    super();

    piratesArrive = new Image(atlas.findRegion("piratesArrive"));
    addActor(piratesArrive);
    piratesArrive.setOrigin(piratesArrive.getWidth()/2f, piratesArrive.getHeight()/2f);
    piratesArrive.setTouchable(Touchable.disabled);

    piratesArriveFont = new StandardFont(Gdx.files.internal("fonts/MEgalopolis-30an.fnt"), atlas.findRegion("MEgalopolis-30an"));
    Util.fix(piratesArriveFont, 12);
  }

  /**
   * Puts the banner at its resting spot, centred and 20 below the stage top; the overlay must
   * already be on a stage.
   */
  public void init() {
    piratesArrive.setPosition(getStage().getWidth()/2.0f-piratesArrive.getWidth()/2.0f, getStage().getHeight()-piratesArrive.getHeight()-20);
  }
  
  public void onReduceTime() {
    setVisible(true);
    // Killing running tweens first lets a repeated call restart the drop instead of competing with
    // a fade still in progress.
    tweenManager.killAll();
    piratesArrive.setPosition(getStage().getWidth()/2.0f-piratesArrive.getWidth()/2.0f, getStage().getHeight());
    piratesArrive.setColor(1, 1, 1, 1);
    // Both tweens start together: the drop runs 30 time units with an overshoot, while the fade
    // waits 200 and then runs 30.
    Tween.to(piratesArrive, ImageAccessor.POSITION_Y, 30).ease(Back.OUT).target(getStage().getHeight()-piratesArrive.getHeight()-20f).start(tweenManager);
    Tween.to(piratesArrive, ImageAccessor.COLOUR_A, 30).ease(Linear.INOUT).target(0).delay(200f).setCallback(onComplete).start(tweenManager);
  }
  
  @Override
  public void draw(Batch batch, float delta) {
    super.draw(batch, delta);

    if (this.isVisible()) {
      piratesArriveSb.setLength(0);
      String time = PirateTime.inst().getTime();
      // A countdown at zero is shown as "Next Game" instead of the digits.
      if (time.equals("00:00.00")) {
        piratesArriveSb.append("Next Game");
      } else {
        piratesArriveSb.append(time);
      }
      piratesArriveFont.setColor(0.25f, 0.25f, 0.25f, piratesArrive.getColor().a);
      // The text is centred horizontally on the banner and placed 46 above its bottom edge.
      piratesArriveFont.draw(batch, piratesArriveSb, piratesArrive.getX()+piratesArrive.getWidth()/2f,
          46f+piratesArrive.getY(), 0f, Align.center, false);
    }
  }
}
