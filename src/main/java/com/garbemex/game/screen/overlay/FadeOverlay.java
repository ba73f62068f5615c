/*
 * Full-screen tinted layer whose alpha is tweened. A 1x1 white texture is scaled to the stage size
 * and coloured through the actor colour. The fadeIn methods start opaque and tween down; the
 * fadeOut methods start transparent and tween up, optionally with a callback. init must run after
 * the group is on a stage and before any fade, since it creates the image. Every fade kills the
 * running tweens first, so a new fade replaces the old one.
 */
package com.garbemex.game.screen.overlay;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.garbemex.game.util.TweenAccessors.ImageAccessor;

public class FadeOverlay extends AbstractOverlay {
    private Image fader;

    /**
     * The tint is black unless init sets it. It is reapplied at the start of every fade.
     */
    private float r = 0;
    private float g = 0;
    private float b = 0;

    public FadeOverlay() {
    }

    /**
     * Starts from full opacity and tweens alpha down to percent. Needs init first, as fader is
     * created there.
     */
    public void fadeInTo(float percent, float t) {
        // Kills running tweens, so only one alpha tween acts on the fader at a time.
        tweenManager.killAll();
        fader.setColor(r, g, b, 1.0f);
        Tween.to(fader, ImageAccessor.COLOUR_A, t)
                .ease(Linear.INOUT)
                .target(percent)
                .start(tweenManager);
    }

    public void fadeIn(float t) {
        fadeInTo(0.0f, t);
    }

    public void fadeIn() {
        // The default duration is 10 act calls, as in fadeInTo(percent) and fadeOutTo(percent).
        fadeIn(10f);
    }

    public void fadeInTo(float percent) {
        fadeInTo(percent, 10.0f);
    }

    public void fadeOut(float percent, TweenCallback callback) {
    }

    public void fadeOutTo(float percent, float t, TweenCallback callback) {
        tweenManager.killAll();
        // Starts fully transparent, whatever the current alpha is.
        fader.setColor(r, g, b, 0.0f);
        if (callback == null) {
            Tween.to(fader, ImageAccessor.COLOUR_A, t)
                    .ease(Linear.INOUT)
                    .target(percent)
                    .start(tweenManager);
        }
        else {
            Tween.to(fader, ImageAccessor.COLOUR_A, t)
                    .ease(Linear.INOUT)
                    .target(percent)
                    .setCallback(callback)
                    .start(tweenManager);
        }
    }

    public void fadeOut(float t) {
        fadeOutTo(1.0f, t, null);
    }

    public void fadeOut() {
        // Goes through fadeOutTo(1f), which ends fully opaque after 10 act calls.
        fadeOutTo(1f);
    }

    public void fadeOutTo(float percent, float time) {
        fadeOutTo(percent, time, null);
    }

    public void fadeOutTo(float percent) {
        fadeOutTo(percent, 10.0f, null);
    }

    public void init() {
        init(0, 0, 0);
    }

    public void init(Color c) {
        init(c.r, c.g, c.b);
    }

    public void init(float r, float g, float b) {

        this.r = r;
        this.g = g;
        this.b = b;

        // The image is created only on the first init. Later calls change only the tint.
        if (fader == null) {
            Stage stage = getStage();
            Pixmap pm = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
            // White, so the actor colour alone gives the fade its colour.
            pm.setColor(Color.WHITE);
            pm.fillRectangle(0, 0, 1, 1);
            Texture f = new Texture(pm);

            fader = new Image(f);
            fader.setColor(r, g, b, 1);
            // Scaling the 1x1 image by the stage size, for example 480x800, makes it cover the
            // whole stage.
            fader.setScale(stage.getWidth(), stage.getHeight());
            addActor(fader);
            pm.dispose();
        }
        // Every init leaves the fader transparent until a fade starts.
        fader.setColor(r, g, b, 0);

        // Disabled so that touches pass through the fader to the actors below it.
        fader.setTouchable(Touchable.disabled);
    }

    public void setTouchable() {
        fader.setTouchable(Touchable.enabled);
        super.setTouchable(Touchable.enabled);
    }

}
