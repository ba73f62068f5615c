/*
 * Draws collectable pickups. Each pickup type has a looping animation of unit-sized frames from
 * the COLLECTABLES atlas. draw advances the upgrade's own clock, picks the current frame for its
 * type and centres it on the upgrade with the upgrade's scale and alpha. Watch, magnet, nuke and
 * missile pickups also get a spinning 2×2 burst behind them, shown only while the pickup is at
 * full scale. All upgrades share these sprites and the single burst image, so per-upgrade values
 * are set again on every draw.
 */
package com.garbemex.game.render;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.garbemex.game.Assets;
import com.garbemex.game.PilotGame;
import com.garbemex.game.entity.Upgrade;

public class UpgradeRenderer {
    /**
     * Degrees the shared burst turns per burst draw; with several burst pickups on screen it turns
     * once per pickup each frame.
     */
    private final float burstAngleInc = .5f;
    private final Array<Sprite> chaingun;
    private final Animation chaingunAnimation;
    private final Array<Sprite> shield;
    private final Animation shieldAnimation;
    private final Array<Sprite> magnet;
    private final Animation magnetAnimation;
    private final Array<Sprite> nuke;
    private final Animation nukeAnimation;
    private final Array<Sprite> missile;
    private final Animation missileAnimation;
    private final Array<Sprite> watch;
    private final Animation watchAnimation;
    private final Image burst;
    /**
     * Static atlas reference, reassigned by each constructor and set to null by dispose.
     */
    private static TextureAtlas atlas = null;

    public UpgradeRenderer() {
        atlas = Assets.inst().get(Assets.Pack.COLLECTABLES);

        chaingun = atlas.createSprites("chaingun");
        for (int i = 0; i < chaingun.size; i++) {
            // Each frame is 1×1 at the origin with a centred pivot, so draw can centre it by
            // subtracting 0.5 and scale it about its middle.
            chaingun.get(i).setBounds(0, 0, 1, 1);
            chaingun.get(i).setOrigin(0.5f, 0.5f);
        }
        // All six pickup animations run at 0.03 s per frame and loop.
        chaingunAnimation = new Animation(0.03f, chaingun);
        chaingunAnimation.setPlayMode(Animation.PlayMode.LOOP);

        shield = atlas.createSprites("shield");
        for (int i = 0; i < shield.size; i++) {
            shield.get(i).setBounds(0, 0, 1, 1);
            shield.get(i).setOrigin(0.5f, 0.5f);
        }
        shieldAnimation = new Animation(0.03f, shield);
        shieldAnimation.setPlayMode(Animation.PlayMode.LOOP);

        magnet = atlas.createSprites("magnet");
        for (int i = 0; i < magnet.size; i++) {
            magnet.get(i).setBounds(0, 0, 1, 1);
            magnet.get(i).setOrigin(0.5f, 0.5f);
        }
        magnetAnimation = new Animation(0.03f, magnet);
        magnetAnimation.setPlayMode(Animation.PlayMode.LOOP);

        nuke = atlas.createSprites("nuke");
        for (int i = 0; i < nuke.size; i++) {
            nuke.get(i).setBounds(0, 0, 1, 1);
            nuke.get(i).setOrigin(0.5f, 0.5f);
        }
        nukeAnimation = new Animation(0.03f, nuke);
        nukeAnimation.setPlayMode(Animation.PlayMode.LOOP);

        missile = atlas.createSprites("missile");
        for (int i = 0; i < missile.size; i++) {
            missile.get(i).setBounds(0, 0, 1, 1);
            missile.get(i).setOrigin(0.5f, 0.5f);
        }
        missileAnimation = new Animation(0.03f, missile);
        missileAnimation.setPlayMode(Animation.PlayMode.LOOP);

        watch = atlas.createSprites("watch");
        for (int i = 0; i < watch.size; i++) {
            watch.get(i).setBounds(0, 0, 1, 1);
            watch.get(i).setOrigin(0.5f, 0.5f);
        }
        watchAnimation = new Animation(0.03f, watch);
        watchAnimation.setPlayMode(Animation.PlayMode.LOOP);

        // The burst is 2×2 with a centred origin, so it spins in place and is centred by
        // subtracting 1.
        burst = new Image(atlas.findRegion("burst"));
        burst.setSize(2, 2);
        burst.setOrigin(1, 1);
    }

    public void dispose() {
        atlas = null;
    }

    public void draw(Batch batch, Upgrade upgrade) {
        boolean drawBurst = false;
        Sprite toDraw = null;

        // Time accumulates on the upgrade itself, so each pickup animates independently of the
        // others.
        upgrade.time += PilotGame.getDeltaTime();

        // GUN and SHIELD draw no burst; a type not listed leaves toDraw null and nothing is drawn.
        switch (upgrade.getType()) {
            case WATCH:
                drawBurst = true;
                toDraw = watch.get(watchAnimation.getKeyFrameIndex(upgrade.time));
                break;
            case GUN:
                toDraw = chaingun.get(chaingunAnimation.getKeyFrameIndex(upgrade.time));
                break;
            case SHIELD:
                toDraw = shield.get(shieldAnimation.getKeyFrameIndex(upgrade.time));
                break;
            case MAGNET:
                drawBurst = true;
                toDraw = magnet.get(magnetAnimation.getKeyFrameIndex(upgrade.time));
                break;
            case NUKE:
                drawBurst = true;
                toDraw = nuke.get(nukeAnimation.getKeyFrameIndex(upgrade.time));
                break;
            case MISSILE:
                drawBurst = true;
                toDraw = missile.get(missileAnimation.getKeyFrameIndex(upgrade.time));
                break;
        }

        if (toDraw != null) {
            // Exact float comparison: a pickup that is scaling up or down shows no burst until its
            // scale is exactly 1.
            if (drawBurst && upgrade.scale == 1) {
                burst.setPosition(upgrade.getPosition().x - 1, upgrade.getPosition().y - 1);
                burst.rotateBy(burstAngleInc);
                burst.draw(batch, 1);
            }

            // Scale and alpha are written on every call because the sprite is shared by all
            // pickups of this type.
            toDraw.setScale(upgrade.scale);
            toDraw.setAlpha(upgrade.alpha);
            toDraw.setPosition(upgrade.getPosition().x - 0.5f, upgrade.getPosition().y - 0.5f);
            toDraw.draw(batch);
        }
    }
}
