/*
 * Draws the player's score, best score and gold as three rows in the top-left corner of an
 * overlay. The constructor loads the shared interface atlas and six fonts, then registers with
 * PilotGame.config as an observer. Each onNotify rewrites three reusable StringBuilders, and
 * drawScore renders whatever they hold, so the text only changes when a notification arrives.
 * Subclasses add their own toasts on top and reuse the static atlas.
 */
package com.garbemex.game.screen.overlay;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.garbemex.game.Assets;
import com.garbemex.game.PilotGame;
import com.garbemex.game.SimulationConfig;
import com.garbemex.game.util.StandardFont;
import com.garbemex.game.util.Subject;
import com.garbemex.game.util.Util;

public class ScoreOverlay extends AbstractOverlay implements Subject.Observer<SimulationConfig.Config> {
  /**
   * Shared by every instance and subclass; the first constructor loads it, and it is kept until
   * destroyAtlas clears it.
   */
  protected static TextureAtlas atlas;
  private final StandardFont scoreFont;
  private final StandardFont scoreFontBg;
  private final StandardFont goldFont;
  private final StandardFont goldFontBg;
  private final StandardFont topScoreFont;
  private final StandardFont topScoreFontBg;
  private final StringBuilder goldSb = new StringBuilder();
  private final StringBuilder scoreSb = new StringBuilder();
  private final StringBuilder topScoreSb = new StringBuilder();
  /**
   * When false, drawScore draws nothing, while onNotify keeps the buffers current.
   */
  protected boolean showScore = true;
  
  public ScoreOverlay() {
    // Only the first construction, or the first one after destroyAtlas, fetches the atlas from
    // Assets.
    if (atlas == null) {
      atlas = Assets.inst().get(Assets.Pack.INTERFACE);
    }
    scoreFont = new StandardFont(Gdx.files.internal("fonts/MEgalopolis-80n.fnt"), atlas.findRegion("MEgalopolis-80n"));
    Util.fix(scoreFont, 26);
    scoreFontBg = new StandardFont(Gdx.files.internal("fonts/MEgalopolis-80n.outline.fnt"), atlas.findRegion("MEgalopolis-80n.outline"));
    Util.fix(scoreFontBg, 26);
    
    goldFont = new StandardFont(Gdx.files.internal("fonts/MEgalopolis-50n.fnt"), atlas.findRegion("MEgalopolis-50n"));
    Util.fix(goldFont, 12);
    goldFontBg = new StandardFont(Gdx.files.internal("fonts/MEgalopolis-50n.outline.fnt"), atlas.findRegion("MEgalopolis-50n.outline"));
    Util.fix(goldFontBg, 12);
    
    topScoreFont = new StandardFont(Gdx.files.internal("fonts/MEgalopolis-40n.fnt"), atlas.findRegion("MEgalopolis-40n"));
    Util.fix(topScoreFont, 8);
    topScoreFontBg = new StandardFont(Gdx.files.internal("fonts/MEgalopolis-40n.outline.fnt"), atlas.findRegion("MEgalopolis-40n.outline"));
    Util.fix(topScoreFontBg, 8);
    
    PilotGame.config.attach(this);
  }
  
  /**
   * Drops the static reference so the next constructor fetches the atlas again; the atlas itself
   * is not disposed here.
   */
  public static void destroyAtlas() {
    if (atlas != null) {
      atlas = null;
    }
  }

  /**
   * Rows sit at the stage top minus 0, 70 and 120 for score, top score and gold. Each row gets a
   * translucent black shadow drawn at x 16 and 3 units lower, then outline and fill at x 20, so
   * the shadow shows below and to the left. On an 800-high stage, for example, the gold fill lands
   * at y 680 and its shadow at y 677.
   */
  protected void drawScore(Batch batch, float delta) {
    if (showScore) {
      scoreFontBg.setColor(0f,0f,0f,0.3f);
      scoreFontBg.draw(batch, scoreSb, 16f, getStage().getHeight()-0f + -3);
      topScoreFontBg.setColor(0f,0f,0f,0.3f);
      topScoreFontBg.draw(batch, topScoreSb, 16f, getStage().getHeight()-70f + -3);
      goldFontBg.setColor(0f,0f,0f,0.3f);
      goldFontBg.draw(batch, goldSb, 16f, getStage().getHeight()-120f + -3);
      
      scoreFontBg.setColor(0.17f, 0.29f, 0.56f, 1f);
      scoreFontBg.draw(batch, scoreSb, 20f, getStage().getHeight()-0f);
      scoreFontBg.setColor(1f, 1f, 1f, 1f);
      scoreFont.draw(batch, scoreSb, 20f, getStage().getHeight()-0f);
      
      goldFontBg.setColor(0.98f, 0.56f, 0.2f, 1f);
      goldFontBg.draw(batch, goldSb, 20f, getStage().getHeight()-120f);
      goldFont.setColor(1f, 1f, 0.45f, 1f);
      goldFont.draw(batch, goldSb, 20f, getStage().getHeight()-120f);
      
      topScoreFontBg.setColor(0.17f, 0.29f, 0.56f, 1f);
      topScoreFontBg.draw(batch, topScoreSb, 20f, getStage().getHeight()-70f);
      topScoreFontBg.setColor(1f, 1f, 1f, 1f);
      topScoreFont.draw(batch, topScoreSb, 20f, getStage().getHeight()-70f);
    }
  }

  @Override
  public void onNotify(SimulationConfig.Config t) {
    // The buffers are cleared and refilled rather than replaced, so drawing always uses the same
    // objects. With playerTopScore 1500, the third buffer becomes "TOP  1500" with two spaces.
    goldSb.setLength(0);
    goldSb.append(t.playerGold);
    scoreSb.setLength(0);
    scoreSb.append(t.playerScore);
    topScoreSb.setLength(0);
    topScoreSb.append("TOP  ");
    topScoreSb.append(t.playerTopScore);
  }
}
