/*
 * Keeps one lazily created instance that produces a brief shake offset for a camera. splode builds
 * a tween sequence that moves currentPosition through five points on a half-radius circle and then
 * springs back to zero with an elastic ease. update advances the private TweenManager by the frame
 * delta and adds the offset to the caller's vector, so it belongs once per frame.
 */
package com.garbemex.game.util;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenAccessor;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Elastic;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import java.util.Random;

public class CameraShake {

    private static CameraShake instance;

    public static CameraShake inst() {
        if (instance == null) {
            instance = new CameraShake();
        }
        return instance;
    }
    private int currSeed;
    private Timeline timeline;
    private final float RADS = (float) Math.PI / 180f;
    private Vector2 currentPosition = new Vector2(0, 0);
    private Vector2 tmpVector = new Vector2(0, 0);
    private TweenManager tweenManager = new TweenManager();
    private Random rand = new Random();

    CameraShake() {
        Tween.registerAccessor(Vector2.class, new VectorAccessor());
    }

    /**
     * Steps floor(divs/2) slices of the circle per index, less the seed in degrees. With divs 5
     * the points are 144 degrees apart, so indices 0 to 4 trace a five-pointed star. Sine gives x
     * and cosine gives y, so angle zero points along positive y.
     */
    private void getPoint(float index, float seed, float divs, Vector2 ref) {
        int i = (int) (divs / 2);
        float angle = (MathUtils.PI2 / divs) * index * i - (RADS * seed);
        ref.x = (float) Math.sin(angle);
        ref.y = (float) Math.cos(angle);
    }

    public void update(Vector2 ref) {
        tweenManager.update(Gdx.graphics.getDeltaTime());
        // A finished shake can leave its last tween value behind, so the offset is zeroed
        // explicitly.
        if (timeline != null && timeline.isFinished()) {
            currentPosition.set(0, 0);
        }
        ref.x += currentPosition.x;
        ref.y += currentPosition.y;
    }

    public boolean complete() {
        return timeline == null || timeline.isFinished();
    }

    public void haltShake() {
        if (timeline != null) {
            timeline.kill();
        }
        currentPosition.set(0, 0);
    }

    public void splode() {
        // A random start angle from 0 to 359 degrees rotates the star on each shake, and killAll
        // stops any shake still running.
        currSeed = rand.nextInt(360);

        tweenManager.killAll();
        timeline = Timeline.createSequence();

        tmpVector.set(0, 0);

        for (int i = 0; i < 5; i++) {
            getPoint(i, currSeed, 5f, tmpVector);
            tmpVector.scl(0.5f);
            // target copies the current floats, so tmpVector can be reused for each step. The
            // whole shake lasts 0.018 plus four times 0.03 plus 0.495, about 0.633 seconds.
            timeline.push(Tween.to(currentPosition, 0, i == 0 ? 0.018000001f : 0.03f).ease(Linear.INOUT).target(tmpVector.x, tmpVector.y));
        }
        timeline.push(Tween.to(currentPosition, 0, 0.49499997f).ease(Elastic.OUT).target(0, 0));
        timeline.start(tweenManager);
    }

    private class VectorAccessor implements TweenAccessor<Vector2> {
        @Override
        public int getValues(Vector2 target, int tweenType, float[] returnValues) {
            returnValues[0] = target.x;
            returnValues[1] = target.y;
            return 2;
        }

        @Override
        public void setValues(Vector2 object, int tweenType, float[] newValues) {
            object.x = newValues[0];
            object.y = newValues[1];
        }
    }
}
