/*
 * Base scene2d group for the overlays. Each act call advances the shared tween manager by exactly
 * one unit, so tween durations and delays count act calls rather than seconds, and it asks for
 * another frame while tweens are running. Drawing renders the children first and then the current
 * frames-per-second count near the lower-left corner.
 */
package com.garbemex.game.screen.overlay;

import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.scenes.scene2d.Group;

public abstract class AbstractOverlay extends Group {
    private BitmapFont fps;
    private StringBuilder fpsString;

    @Override
    public void draw(Batch batch, float delta) {
        super.draw(batch, delta);
        renderFPS(batch);
    }

    protected final TweenManager tweenManager = new TweenManager();

    @Override
    public void act(float delta) {
        super.act(delta);

        // Checked before the update. While any tween runs, another frame is requested, so
        // animations keep advancing even when rendering is not continuous.
        if (tweenManager.getRunningTweensCount() > 0) {
            Gdx.graphics.requestRendering();
        }

        // A fixed step of 1 instead of delta. A tween of 30 lasts 30 act calls whatever the frame
        // time is.
        tweenManager.update(1);
    }

    protected int formatHeight(int h) {
        // Integer division truncates, so 480 gives 48 and 15 gives 1.
        return h / 10;
    }

    private void renderFPS(Batch batch) {
        // The font and the buffer are created on the first draw. Reusing the builder afterwards
        // avoids building a new string every frame.
        if (fps == null) {
            fpsString = new StringBuilder();
            fps = new BitmapFont();
        }
        fpsString.setLength(0);
        fpsString.append(Gdx.graphics.getFramesPerSecond());
        fps.draw(batch, fpsString, 20, 30);
    }
}
