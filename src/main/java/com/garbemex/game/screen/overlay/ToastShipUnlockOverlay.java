/*
 * Announces an unlocked ship with a banner that slides down from above the stage and then fades
 * out. The banner shows the ship's title with "Unlocked!" on a second line. onUnlocked builds the
 * message and starts the tweens. draw writes the message using the banner's alpha, so the text
 * vanishes when the banner fades, although the overlay itself stays visible.
 */
package com.garbemex.game.screen.overlay;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.garbemex.game.PilotGame;
import com.garbemex.game.ShipConfig;
import com.garbemex.game.util.StandardFont;
import com.garbemex.game.util.Util;
import com.garbemex.game.util.TweenAccessors.ImageAccessor;

public class ToastShipUnlockOverlay extends ScoreOverlay implements PilotGame.ShipUnlockListener {
  private final Image toastBg;
  private final StandardFont msgFont;
  private final StringBuilder msgSb = new StringBuilder();

  public ToastShipUnlockOverlay() {
    super();
    
    toastBg = new Image(atlas.findRegion("unlockBg"));
    addActor(toastBg);
    
    msgFont = new StandardFont(Gdx.files.internal("fonts/MEgalopolis-16an.fnt"), atlas.findRegion("MEgalopolis-16an"));
    Util.fix(msgFont, 10);
  }

  /**
   * Parks the banner just above the top edge, out of view until an unlock arrives.
   */
  public void init() {
    toastBg.setPosition(getStage().getWidth()/2.0f-toastBg.getWidth()/2.0f, getStage().getHeight());
  }
  
  @Override
  public void onUnlocked(ShipConfig sc) {
    // Running tweens are killed so that an unlock during an earlier toast restarts the animation
    // from the top.
    tweenManager.killAll();
    msgSb.setLength(0);
    msgSb.append(sc.getTitle());
    msgSb.append("\nUnlocked!");
    
    toastBg.setPosition(getStage().getWidth()/2.0f-toastBg.getWidth()/2.0f, getStage().getHeight());
    toastBg.setColor(1, 1, 1, 1);
    // The banner comes to rest 15 below the stage top, and the fade to zero alpha begins 200
    // later.
    Tween.to(toastBg, ImageAccessor.POSITION_Y, 30).ease(Back.OUT).target(getStage().getHeight()-toastBg.getHeight()-15).start(tweenManager);
    Tween.to(toastBg, ImageAccessor.COLOUR_A, 30).ease(Linear.INOUT).target(0).delay(200f).start(tweenManager);
  }
  
  @Override
  public void draw(Batch batch, float delta) {
    float x = toastBg.getX();
    float y = toastBg.getY();
    super.draw(batch, delta);
    
    msgFont.setColor(0.17f, 0.29f, 0.56f, toastBg.getColor().a);
    // The text is centred horizontally. Vertically it hangs from the banner's top, lowered by half
    // the measured height of both lines plus one.
    msgFont.draw(batch, msgSb, x+toastBg.getWidth()/2f, 
        y+toastBg.getHeight()-new GlyphLayout(msgFont, msgSb).height/2f-1, 0f, Align.center, false);
  }
}
