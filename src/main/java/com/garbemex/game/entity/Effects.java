/*
 * Draws the game's short-lived visual effects: explosions, missile and smoke trails, coin
 * sparkles, fading upgrade icons, floating point and coin labels, and a "well done" popup. Callers
 * spawn an effect by passing a world position to one of the spawn methods, which takes a pooled
 * object and adds it to that effect's active list. Each frame, updateAndDrawExplosions and
 * updateAndDrawTrails advance every entry, draw it, and return finished entries to their pool.
 * Label scale and fade run on tweens, and tween callbacks remove the labels once they have faded.
 * inst() must run first, because it loads the static sprites that the draw code reads.
 */
package com.garbemex.game.entity;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Elastic;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;
import com.garbemex.game.Assets;
import com.garbemex.game.PilotGame;
import com.garbemex.game.render.UpgradeRenderer;
import com.garbemex.game.util.TweenAccessors.Vector3Accessor;

import java.util.ArrayList;
import java.util.Random;

/**
 * Singleton split between static and instance state. Sprites and animations are static and are
 * built once by init(). Pools, active lists and tweens belong to the single instance.
 */
public class Effects {

    /**
     * Effect sizes are in world units, and each *2 constant is half of its size. Spawn methods
     * subtract the half size from the requested point, so the stored x,y is the sprite's
     * lower-left corner and the sprite is centred on that point. For example, explode(10, 4)
     * stores (8.5, 2.5) for the 3-unit explosion.
     */
    private static final float SCALE = 3.0f;
    private static final float SCALE2 = SCALE / 2;
    private static final float SMALL_SCALE = 1.0f;
    private static final float SMALL_SCALE2 = SMALL_SCALE / 2;
    private static final float MISSILE_SCALE = 0.5f;
    private static final float MISSILE_SCALE2 = MISSILE_SCALE / 2;
    private static final float MISSILE_SHIP_SCALE = 0.75f;
    private static final float MISSILE_SHIP_SCALE2 = MISSILE_SHIP_SCALE / 2;

    /**
     * Advanced by a fixed 0.6 per updateAndDrawExplosions call, not by frame time, so tween
     * durations and delays below count in those steps.
     */
    private final TweenManager tweenManager = new TweenManager();
    private final Random rng = new Random();
    /**
     * x and y hold the popup's scale and z holds its alpha. It starts at all zero, so before any
     * showWellDone the popup draws at scale 0 and alpha 0.
     */
    private final Vector3 wellDoneTween = new Vector3();

    /**
     * Pools.get keys its pools by class, so every Vector3 pool field here refers to the same
     * shared pool. In each active list, an entry's x,y is its draw position and z is its elapsed
     * animation time.
     */
    private final Pool<Vector3> explosionPool = Pools.get(Vector3.class);
    private final ArrayList<Vector3> explosions = new ArrayList<Vector3>();

    private final Pool<Vector3> smallExplosionPool = Pools.get(Vector3.class);
    private final ArrayList<Vector3> smallExplosions = new ArrayList<Vector3>();

    private final Pool<Vector3> missileTrailPool = Pools.get(Vector3.class);
    private final ArrayList<Vector3> missileTrails = new ArrayList<Vector3>();

    private final Pool<Vector3> missileShipTrailPool = Pools.get(Vector3.class);
    private final ArrayList<Vector3> missileShipTrails = new ArrayList<Vector3>();

    private final Pool<Vector3> coinCollectPool = Pools.get(Vector3.class);
    private final ArrayList<Vector3> coinCollects = new ArrayList<Vector3>();

    private final Pool<Upgrade> upgradeCollectPool = Pools.get(Upgrade.class);
    private final ArrayList<Upgrade> upgradeCollects = new ArrayList<Upgrade>();

    /**
     * points and pointsTweens are parallel lists: index i in both describes one label. In points,
     * z holds the sprite index as a float. In pointsTweens, x and y hold the scale and z holds the
     * alpha.
     */
    private final Pool<Vector3> pointsPool = Pools.get(Vector3.class);
    private final ArrayList<Vector3> points = new ArrayList<Vector3>();
    private final ArrayList<Vector3> pointsTweens = new ArrayList<Vector3>();

    private final Pool<Vector3> coinsPool = Pools.get(Vector3.class);
    private final ArrayList<Vector3> coins = new ArrayList<Vector3>();
    private final ArrayList<Vector3> coinsTweens = new ArrayList<Vector3>();

    private static UpgradeRenderer upgradeRenderer;

    /**
     * Each frame has a single Sprite that every active entry reuses, so position and scale are set
     * right before each draw.
     */
    private static Array<Sprite> explosionSprite;
    private static Animation explosionAnimation;

    private static Array<Sprite> smallExplosionSprite;
    private static Animation smallExplosionAnimation;

    private static Array<Sprite> missileTrailSprite;
    private static Animation missileTrailAnimation;

    private static Array<Sprite> missileShipTrailSprite;
    private static Animation missileShipTrailAnimation;

    private static Array<Sprite> coinCollectSprite;
    private static Animation coinCollectAnimation;

    private static Array<Sprite> pointSprite;
    private static final float POINTS_SCALE = 0.02f;

    private static Array<Sprite> coinSprite;
    private static final float COINS_SCALE = 0.02f;
    private static final float COIN_SCALE = 0.65f;
    private static final float COIN_SCALE2 = COIN_SCALE / 2;

    private static Image wellDoneImage;

    private static Effects _inst;

    /**
     * Loads every frame set from the effects atlas and gives each sprite its world size, with the
     * origin at its centre so scaling happens about the middle. The animations store only frame
     * timing; drawing looks the index up in the matching sprite array.
     */
    private static void init() {
        TextureAtlas atlas = Assets.inst().get(Assets.Pack.EFFECTS);

        upgradeRenderer = new UpgradeRenderer();

        explosionSprite = atlas.createSprites("explosion");
        for (int i = 0; i < explosionSprite.size; i++) {
            Sprite sp = explosionSprite.get(i);
            sp.setSize(SCALE, SCALE);
            sp.setOrigin(SCALE2, SCALE2);
        }
        // With a 0.01 frame duration, an animation of N frames counts as finished once its time
        // passes N * 0.01.
        explosionAnimation = new Animation(0.01f, explosionSprite);
        explosionAnimation.setPlayMode(Animation.PlayMode.NORMAL);

        smallExplosionSprite = atlas.createSprites("explosion.small");
        for (int i = 0; i < smallExplosionSprite.size; i++) {
            Sprite sp = smallExplosionSprite.get(i);
            sp.setSize(SMALL_SCALE, SMALL_SCALE);
            sp.setOrigin(SMALL_SCALE2, SMALL_SCALE2);
            // Small explosions draw at 0.78 alpha. The trails below reuse the same region at full
            // alpha.
            sp.setColor(1.0f, 1.0f, 1.0f, 0.78f);
        }
        smallExplosionAnimation = new Animation(0.01f, smallExplosionSprite);
        smallExplosionAnimation.setPlayMode(Animation.PlayMode.NORMAL);

        // createSprites builds new Sprite objects on each call, so the trail sets can have their
        // own sizes without resizing the small explosion frames.
        missileTrailSprite = atlas.createSprites("explosion.small");
        for (int i = 0; i < missileTrailSprite.size; i++) {
            Sprite sp = missileTrailSprite.get(i);
            sp.setSize(MISSILE_SCALE, MISSILE_SCALE);
            sp.setOrigin(MISSILE_SCALE2, MISSILE_SCALE2);
        }
        missileTrailAnimation = new Animation(0.01f, missileTrailSprite);
        missileTrailAnimation.setPlayMode(Animation.PlayMode.NORMAL);

        missileShipTrailSprite = atlas.createSprites("explosion.small");
        for (int i = 0; i < missileShipTrailSprite.size; i++) {
            Sprite sp = missileShipTrailSprite.get(i);
            sp.setSize(MISSILE_SHIP_SCALE, MISSILE_SHIP_SCALE);
            sp.setOrigin(MISSILE_SHIP_SCALE2, MISSILE_SHIP_SCALE2);
        }
        missileShipTrailAnimation = new Animation(0.013f, missileShipTrailSprite);
        missileShipTrailAnimation.setPlayMode(Animation.PlayMode.NORMAL);

        coinCollectSprite = atlas.createSprites("sparkle");
        for (int i = 0; i < coinCollectSprite.size; i++) {
            Sprite sp = coinCollectSprite.get(i);
            sp.setSize(COIN_SCALE, COIN_SCALE);
            sp.setOrigin(COIN_SCALE2, COIN_SCALE2);
            sp.setColor(1.0f, 1.0f, 0.45f, 1.0f);
        }
        coinCollectAnimation = new Animation(0.02f, coinCollectSprite);
        coinCollectAnimation.setPlayMode(Animation.PlayMode.NORMAL);

        pointSprite = atlas.createSprites("points");
        for (int i = 0; i < pointSprite.size; i++) {
            Sprite sp = pointSprite.get(i);
            // Label sprites keep their pixel proportions, scaled by 0.02. For example, a 100 x 40
            // region becomes 2 x 0.8 world units.
            sp.setSize(sp.getWidth() * POINTS_SCALE, sp.getHeight() * POINTS_SCALE);
            sp.setOrigin(sp.getWidth() / 2.0f, sp.getHeight() / 2.0f);
        }

        coinSprite = atlas.createSprites("coins");
        for (int i = 0; i < coinSprite.size; i++) {
            Sprite sp = coinSprite.get(i);
            sp.setSize(sp.getWidth() * COINS_SCALE, sp.getHeight() * COINS_SCALE);
            sp.setOrigin(sp.getWidth() / 2.0f, sp.getHeight() / 2.0f);
        }

        // The popup uses a scene2d Image but is drawn directly in updateAndDrawExplosions, not
        // through a stage.
        wellDoneImage = new Image(atlas.findRegion("welldone"));
        wellDoneImage.setSize(wellDoneImage.getWidth() * POINTS_SCALE, wellDoneImage.getHeight() * POINTS_SCALE);
        wellDoneImage.setOrigin(wellDoneImage.getWidth() / 2.0f, wellDoneImage.getHeight() / 2.0f);
    }

    private void updateAnimation(Batch batch, Array<Sprite> sprites, ArrayList<Vector3> loc, Animation animation, Pool<Vector3> pool) {
        updateAnimation(batch, sprites, loc, animation, pool, false);
    }

    /**
     * Plays one animation for every entry in loc. Each entry's time in z is advanced by the frame
     * delta, and the frame is looked up from that time. Finished entries are reset to time 0 and
     * returned to the pool.
     */
    private void updateAnimation(Batch batch, Array<Sprite> sprites, ArrayList<Vector3> loc, Animation animation, Pool<Vector3> pool, boolean flip) {

        Vector3 e;
        Sprite toDraw;
        // Iterates from the end so that removing the current entry does not shift entries that
        // have not been visited yet.
        for (int i = loc.size(); --i >= 0; ) {
            e = loc.get(i);

            e.z += PilotGame.getDeltaTime();
            // A negative time acts as a start delay. The index is clamped to frame 0 until the
            // time reaches zero, and the entry is not treated as finished during that wait.
            toDraw = sprites.get(animation.getKeyFrameIndex(e.z < 0.0f ? 0.0f : e.z));

            toDraw.setPosition(e.x, e.y);
            // Mirrors the shared sprite only for this draw and restores it, so the next entry
            // using the same frame is not flipped.
            if (flip) toDraw.setScale(-1f, 1f);
            toDraw.draw(batch);
            if (flip) toDraw.setScale(1f, 1f);

            if (animation.isAnimationFinished(e.z)) {
                e.z = 0.0f;
                loc.remove(e);
                pool.free(e);
            }
        }
    }

    public void updateAndDrawExplosions(Batch batch) {
        // While the game is paused, the tweens receive a zero step and the labels freeze. The
        // frame animations below still advance by getDeltaTime.
        tweenManager.update(PilotGame.getPaused() ? 0.0f : 0.6f);

        updateAnimation(batch, explosionSprite, explosions, explosionAnimation, explosionPool);
        updateAnimation(batch, smallExplosionSprite, smallExplosions, smallExplosionAnimation, smallExplosionPool);
        updateAnimation(batch, coinCollectSprite, coinCollects, coinCollectAnimation, coinCollectPool);

        Upgrade u;
        // Collected upgrades grow and fade at 3 per unit of delta. For example, a copy starting at
        // alpha 1 is removed after about a third of a unit, and its scale has grown by about 1 by
        // then.
        for (int i = upgradeCollects.size(); --i >= 0; ) {
            u = upgradeCollects.get(i);
            final float d = PilotGame.getDeltaTime();
            u.time += 3 * d;
            u.scale += 3 * d;
            u.alpha -= 3 * d;
            if (u.alpha <= 0.0f) {
                upgradeCollects.remove(u);
                upgradeCollectPool.free(u);
            } else upgradeRenderer.draw(batch, u);
        }

        Sprite s;
        Vector3 v, v1;

        // Uses no removal here. Labels leave the lists only through the completion callbacks.
        for (int i = 0; i < points.size(); i++) {
            v = points.get(i);
            s = pointSprite.get((int) v.z);
            s.setPosition(v.x, v.y);

            v1 = pointsTweens.get(i);
            s.setScale(v1.x, v1.y);
            s.setAlpha(v1.z);

            s.draw(batch);
        }

        for (int i = 0; i < coins.size(); i++) {
            v = coins.get(i);
            s = coinSprite.get((int) v.z);
            s.setPosition(v.x, v.y);

            v1 = coinsTweens.get(i);
            s.setScale(v1.x, v1.y);
            s.setAlpha(v1.z);

            s.draw(batch);
        }

        // Drawn every frame; the alpha from wellDoneTween.z hides it once the fade tween has
        // ended.
        wellDoneImage.setColor(1, 1, 1, wellDoneTween.z);
        wellDoneImage.setScale(wellDoneTween.x, wellDoneTween.y);
        wellDoneImage.draw(batch, 1.0f);
    }

    public void updateAndDrawTrails(Batch batch) {
        updateAnimation(batch, missileTrailSprite, missileTrails, missileTrailAnimation, missileTrailPool);
        updateAnimation(batch, missileShipTrailSprite, missileShipTrails, missileShipTrailAnimation, missileShipTrailPool);
    }

    /**
     * Lazily creates the instance and loads the static assets on the first call. After dispose
     * this happens again.
     */
    public static Effects inst() {
        if (_inst == null) {
            _inst = new Effects();
            init();
        }
        return _inst;
    }

    public void removeUpgrade(float x, float y) {
        // Spawns five small explosions, each shifted by 0 to 1 unit up and right of the given
        // point.
        for (int i = 0; i < 5; i++) {
            float rx = rng.nextFloat();
            float ry = rng.nextFloat();
            explodeVSmall(x + rx, y + ry);
        }
    }

    /**
     * Stores a pooled copy, so the caller's Upgrade can change or be reused without affecting the
     * fading icon.
     */
    public void upgradeCollect(Upgrade u) {
        Upgrade up = upgradeCollectPool.obtain();
        up.copy(u);
        upgradeCollects.add(up);
    }

    public void coinCollect(float x, float y) {
        for (int i = 0; i < 3; i++) {
            Vector3 e = coinCollectPool.obtain();
            float rx = rng.nextFloat();
            float ry = rng.nextFloat();
            // Staggers the three sparkles with negative start times. Sparkle i waits i*7 frame
            // deltas; at about 0.0167 per frame, the third one starts roughly 0.23 later. The
            // random offset places each corner between x-0.65 and x+0.35.
            e.set(x - COIN_SCALE + rx, y - COIN_SCALE + ry, -(i * 7) * Gdx.graphics.getDeltaTime());
            coinCollects.add(e);
        }
    }

    public void missileTrail(float x, float y) {
        Vector3 e = missileTrailPool.obtain();
        // Trails start at time 0 and are drawn by updateAndDrawTrails, not by
        // updateAndDrawExplosions.
        e.set(x - MISSILE_SCALE2, y - MISSILE_SCALE2, 0.0f);
        missileTrails.add(e);
    }

    public void missileShipTrail(float x, float y) {
        Vector3 e = missileShipTrailPool.obtain();
        e.set(x - MISSILE_SHIP_SCALE2, y - MISSILE_SHIP_SCALE2, 0.0f);
        missileShipTrails.add(e);
    }

    public void explodeSmall(float x, float y) {
        // Same effect as explodeVSmall; both spawn one small explosion.
        explodeVSmall(x, y);
    }

    public void explodeVSmall(float x, float y) {
        Vector3 e = smallExplosionPool.obtain();
        e.set(x - SMALL_SCALE2, y - SMALL_SCALE2, 0.0f);
        smallExplosions.add(e);
    }

    public void explodePoints(ArrayList<Circle> points) {
        for (int i = 0; i < points.size(); i++) {
            Circle p = points.get(i);

            // Circles with a radius below 0.1 produce no explosion. Every other circle gets three
            // large explosions.
            if (p.radius >= 0.1f) {
                for (int j = 0; j < 3; j++) {
                    Vector3 e = explosionPool.obtain();
                    // Each explosion is jittered by up to half a unit on each axis. Explosion j is
                    // delayed by j*3 frame deltas, so the three play in sequence.
                    e.set(
                            p.x - SCALE2 - (rng.nextFloat() - 0.5f),
                            p.y - SCALE2 - (rng.nextFloat() - 0.5f),
                            -(j * 3) * Gdx.graphics.getDeltaTime()
                    );
                    explosions.add(e);
                }
            }
        }
    }

    public void explode(float x, float y) {
        Vector3 e = explosionPool.obtain();
        e.set(x - SCALE2, y - SCALE2, 0.0f);
        explosions.add(e);
    }

    public void stopAllEffects() {
        // Runs first because the points and coins completion callbacks look up entries in those
        // lists by index. The lists are emptied further down.
        tweenManager.killAll();

        int len = smallExplosions.size();
        for (int i = len; --i >= 0; ) {
            smallExplosionPool.free(smallExplosions.get(i));
        }
        smallExplosions.clear();
        // clear() drops the pooled objects just freed, so the pool holds no spare objects
        // afterwards.
        smallExplosionPool.clear();

        len = explosions.size();
        for (int i = len; --i >= 0; ) {
            explosionPool.free(explosions.get(i));
        }
        explosions.clear();
        explosionPool.clear();

        len = missileTrails.size();
        for (int i = len; --i >= 0; ) {
            missileTrailPool.free(missileTrails.get(i));
        }
        missileTrails.clear();
        missileTrailPool.clear();

        len = missileShipTrails.size();
        for (int i = len; --i >= 0; ) {
            missileShipTrailPool.free(missileShipTrails.get(i));
        }
        missileShipTrails.clear();
        missileShipTrailPool.clear();

        len = coinCollects.size();
        for (int i = len; --i >= 0; ) {
            coinCollectPool.free(coinCollects.get(i));
        }
        coinCollects.clear();
        coinCollectPool.clear();

        len = upgradeCollects.size();
        for (int i = len; --i >= 0; ) {
            upgradeCollectPool.free(upgradeCollects.get(i));
        }
        upgradeCollects.clear();
        upgradeCollectPool.clear();

        len = points.size();
        // Each label owns two pooled vectors, its position and its tween values, and both are
        // returned.
        for (int i = len; --i >= 0; ) {
            pointsPool.free(points.get(i));
            pointsPool.free(pointsTweens.get(i));
        }
        points.clear();
        pointsTweens.clear();
        pointsPool.clear();

        len = coins.size();
        for (int i = len; --i >= 0; ) {
            coinsPool.free(coins.get(i));
            coinsPool.free(coinsTweens.get(i));
        }
        coins.clear();
        coinsTweens.clear();
        coinsPool.clear();

        // Hides a "well done" popup that may be mid-fade, since its tweens were just killed. The
        // tween vector is cleared too, as draw takes the alpha from it.
        wellDoneTween.z = 0.0f;
        wellDoneImage.setColor(1, 1, 1, 0.0f);
    }

    /**
     * Shifts only x and y; z is kept, so each animation's progress or sprite index is unchanged.
     */
    private void addXY(ArrayList<Vector3> l, float x, float y) {
        for (int i = 0; i < l.size(); i++) {
            Vector3 v = l.get(i);
            v.set(v.x + x, v.y + y, v.z);
        }
    }

    /**
     * Moves every active effect, including upgrade copies and the popup, by the same world offset.
     */
    public void addXY(float x, float y) {
        addXY(explosions, x, y);
        addXY(smallExplosions, x, y);
        addXY(missileTrails, x, y);
        addXY(missileShipTrails, x, y);
        addXY(coinCollects, x, y);
        addXY(points, x, y);
        addXY(coins, x, y);

        Upgrade u;
        for (int i = 0; i < upgradeCollects.size(); i++) {
            u = upgradeCollects.get(i);
            u.addXY(x, y);
        }

        wellDoneImage.setPosition(wellDoneImage.getX() + x, wellDoneImage.getY() + y);
    }

    public void showWellDone(float x, float y) {
        // The image is positioned by its lower-left corner, so half its size is subtracted to
        // centre it on (x, y).
        wellDoneImage.setPosition(x - wellDoneImage.getWidth() / 2, y - wellDoneImage.getHeight() / 2);

        // Starts at scale 0 and alpha 1. The image colour set below is overwritten each draw by
        // this z value.
        wellDoneTween.set(0.0f, 0.0f, 1.0f);

        wellDoneImage.setVisible(true);
        wellDoneImage.setColor(1, 1, 1, 0f);
        // Width and height pop in with an elastic ease over 50 and 40 tween units. The different
        // durations make the two axes wobble out of step. Alpha holds for 20 units, then falls
        // linearly to 0 over 30 units. At 0.6 per update, that is about 83 updates for the full
        // fade.
        Tween.to(wellDoneTween, Vector3Accessor.X, 50.0f).ease(Elastic.OUT).target(1).start(tweenManager);
        Tween.to(wellDoneTween, Vector3Accessor.Y, 40.0f).ease(Elastic.OUT).target(1).start(tweenManager);
        Tween.to(wellDoneTween, Vector3Accessor.Z, 30.0f).ease(Linear.INOUT).target(0).delay(20.0f).start(tweenManager);
    }

    public void showPts(float x, float y, int score) {
        Vector3 e = pointsPool.obtain();

        int n = 0;
        // Scores 25, 30, 40 and 50 select sprites 1 to 4. Any other score falls back to sprite 0.
        switch (score) {
            case 25:
                n = 1;
                break;
            case 30:
                n = 2;
                break;
            case 40:
                n = 3;
                break;
            case 50:
                n = 4;
                break;
        }

        Sprite s = pointSprite.get(n);
        s.setAlpha(1.0f);

        // Centres the label on (x, y) using its unscaled size and keeps the sprite index in z.
        e.set(x - s.getWidth() * 0.5f, y - s.getHeight() * 0.5f, n);
        points.add(e);

        // The tween vector gets its own pooled object and is added at the same index as its
        // position entry.
        e = pointsPool.obtain();
        e.set(0.0f, 0.0f, 1.0f);
        pointsTweens.add(e);
        Tween.to(e, Vector3Accessor.X, 50.0f).ease(Elastic.OUT).target(1).start(tweenManager);
        Tween.to(e, Vector3Accessor.Y, 40.0f).ease(Elastic.OUT).target(1).start(tweenManager);
        // The alpha tween is the last to end. It carries its own vector as user data so
        // onPointsComplete can find and remove this label.
        Tween.to(e, Vector3Accessor.Z, 30.0f).ease(Linear.INOUT).target(0).delay(20.0f).setUserData(e).setCallback(onPointsComplete).start(tweenManager);
    }

    public void showCoinsScore(float x, float y, int score) {
        Vector3 e = coinsPool.obtain();

        int n = 0;
        // Scores 25, 50, 10 and 20 select sprites 0 to 3, so 25 and any unlisted score both show
        // sprite 0.
        switch (score) {
            case 25:
                n = 0;
                break;
            case 50:
                n = 1;
                break;
            case 10:
                n = 2;
                break;
            case 20:
                n = 3;
                break;
            default:
                break;
        }

        Sprite s = coinSprite.get(n);
        s.setAlpha(1.0f);

        e.set(x - s.getWidth() * 0.5f, y - s.getHeight() * 0.5f, n);
        coins.add(e);

        e = coinsPool.obtain();
        e.set(0.0f, 0.0f, 1.0f);
        coinsTweens.add(e);
        Tween.to(e, Vector3Accessor.X, 50.0f).ease(Elastic.OUT).target(1).start(tweenManager);
        Tween.to(e, Vector3Accessor.Y, 40.0f).ease(Elastic.OUT).target(1).start(tweenManager);
        Tween.to(e, Vector3Accessor.Z, 30.0f).ease(Linear.INOUT).target(0).delay(20.0f).setUserData(e).setCallback(onCoinsComplete).start(tweenManager);
    }

    /**
     * Draws a smoke particle whose lifetime lives in the particle, using the missile ship trail
     * frames. The particle is marked complete once its time passes the end of that animation.
     */
    public void drawSmokeTrail(Batch batch, SmokeTrailParticle p) {
        p.updateAnimation(PilotGame.getDeltaTime());
        Sprite toDraw = missileShipTrailSprite.get(missileShipTrailAnimation.getKeyFrameIndex(p.getTime()));
        toDraw.setPosition(p.getPosition().x - MISSILE_SHIP_SCALE2, p.getPosition().y - MISSILE_SHIP_SCALE2);
        toDraw.setScale(p.getScale());
        toDraw.draw(batch);
        // The sprite is shared with the missile ship trails, so its scale is put back.
        toDraw.setScale(1f);
        if (missileShipTrailAnimation.isAnimationFinished(p.getTime())) p.setComplete();
    }

    /**
     * Runs when a label's fade tween completes. It finds the label's index through the tween
     * vector and frees and removes both parallel entries at that index, so the lists stay aligned.
     */
    private final TweenCallback onPointsComplete = new TweenCallback() {
        @Override
        public void onEvent(int i, BaseTween<?> baseTween) {
            Vector3 v = (Vector3) baseTween.getUserData();
            final int i2 = pointsTweens.indexOf(v);
            assert i2 != -1;
            pointsPool.free(points.get(i2));
            pointsPool.free(pointsTweens.get(i2));
            // Removes by index, after reading both entries, so each list loses exactly the entry
            // that was freed.
            points.remove(i2);
            pointsTweens.remove(i2);
        }
    };

    /**
     * Does the same for the coin labels, keeping coins and coinsTweens aligned.
     */
    private final TweenCallback onCoinsComplete = new TweenCallback() {
        @Override
        public void onEvent(int i, BaseTween<?> baseTween) {
            Vector3 v = (Vector3) baseTween.getUserData();
            final int i2 = coinsTweens.indexOf(v);
            assert i2 != -1;
            coinsPool.free(coins.get(i2));
            coinsPool.free(coinsTweens.get(i2));
            coins.remove(i2);
            coinsTweens.remove(i2);
        }
    };

    /**
     * Releases all effects and the static assets. _inst is reset to null, so a later inst() call
     * builds a new instance and runs init again.
     */
    public void dispose() {
        stopAllEffects();
        _inst = null;
        upgradeRenderer.dispose();
        upgradeRenderer = null;
        explosionSprite.clear();
        explosionSprite = null;
        explosionAnimation = null;
        smallExplosionSprite.clear();
        smallExplosionSprite = null;
        smallExplosionAnimation = null;
        missileTrailSprite.clear();
        missileTrailSprite = null;
        missileTrailAnimation = null;
        missileShipTrailSprite.clear();
        missileShipTrailSprite = null;
        missileShipTrailAnimation = null;
        coinCollectSprite.clear();
        coinCollectSprite = null;
        coinCollectAnimation = null;
        pointSprite.clear();
        pointSprite = null;
        coinSprite.clear();
        coinSprite = null;
    }
}
