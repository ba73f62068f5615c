/*
 * Draws player and AI ships, their propellers, shield bubbles, the nuke blast and a target marker
 * into a libGDX Batch, using sprites cut from texture atlases once in the constructor. One
 * ShipStuff is built per configured pack. Each draw call picks the hull frame either from a
 * looping animation (UFO, SAUCER) or from the heading via getFrame, mirroring the sprite for part
 * of the circle. Every ship of a pack shares the same sprites, so any rotation, scale or tint
 * applied for one draw is undone right after it. update advances the shared stateTime that
 * animates the UFO and SAUCER hulls.
 */
package com.garbemex.game.render;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Circle;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.garbemex.game.Assets;
import com.garbemex.game.PilotGame;
import com.garbemex.game.ShipConfig;
import com.garbemex.game.entity.AiShip;
import com.garbemex.game.entity.Ship;

import java.util.HashMap;

public class ShipRenderer {
    /**
     * One ShipStuff per pack, keyed by config.getPack(); drawShip and drawPropeller look entries
     * up with no null check, so only packs listed by PilotGame.getShips() can be drawn.
     */
    private final HashMap<Assets.Pack, ShipStuff> ships = new HashMap<Assets.Pack, ShipStuff>();
    /**
     * Single result holder reused by getFrame; each call overwrites it, so callers must read its
     * fields before the next call.
     */
    private final AngleData angleData = new AngleData();
    private final TextureAtlas atlas;
    private final Array<Sprite> shieldSprite;
    private final Animation shieldAnimation;
    private final Sprite nukeSprite;
    private final Sprite targetSprite;
    /**
     * Seconds accumulated by update; drives the hull animation of UFO and SAUCER ships only.
     */
    private float stateTime;

    public ShipRenderer() {
        load();
        atlas = Assets.inst().get(Assets.Pack.DEFAULT);
        shieldSprite = atlas.createSprites("shield");
        // Shield frames are 1.65 units square with the origin at their centre, so they sit centred
        // on the ship.
        for (int i = 0; i < shieldSprite.size; i++) {
            shieldSprite.get(i).setSize(1.6500001f, 1.6500001f);
            shieldSprite.get(i).setOrigin(0.82500005f, 0.82500005f);
        }
        // 0.02 s per frame, looping; indexed with each ship's own shieldStateTime rather than
        // stateTime.
        shieldAnimation = new Animation(0.02f, shieldSprite);
        shieldAnimation.setPlayMode(Animation.PlayMode.LOOP);

        nukeSprite = atlas.createSprite("nuke");

        targetSprite = atlas.createSprite("target");
        targetSprite.setSize(2, 2);
    }

    private void load() {
        Array<ShipConfig> configs = PilotGame.getShips();

        for (int i = 0; i < configs.size; i++)
            ships.put(configs.get(i).getPack(), new ShipStuff(configs.get(i)));
    }

    /**
     * Advances stateTime by the game's frame delta.
     */
    public void update(float delta) {
        stateTime += PilotGame.getDeltaTime();
    }

    /**
     * Maps a heading in degrees to a sprite index and a horizontal flip, so only part of the
     * circle needs artwork. A heading of 360 or more is reduced by a single 360 step. Returns null
     * for SAUCER and UFO, which drawShip handles before it would call this.
     */
    private AngleData getFrame(Assets.Pack pack, int angle) {
        boolean flip = false;
        int angleFrame = angle;

        if (angleFrame >= 360) {
            angleFrame = angleFrame - 360 + 0;
        }

        switch (pack) {
            case HUGHES:
            case HUGHESII: {
                // Hughes packs work in half-degree steps (0–179) split into four 45-frame
                // quarters: the first is used as is, the second reversed, the third repeated
                // flipped, the fourth reversed and flipped. Example: 300 becomes 150, then 15,
                // then 45 - 15 - 1 = 29, flipped.
                angleFrame /= 2;

                if (angleFrame >= 45 && angleFrame < 45 + 45) {
                    angleFrame = angleFrame - 45;
                    angleFrame = 45 - angleFrame - 1;
                } else if (angleFrame >= 90 && angleFrame < 90 + 45) {
                    angleFrame = angleFrame - 90;
                    flip = true;
                } else if (angleFrame >= 135) {
                    angleFrame = angleFrame - 135;
                    angleFrame = 45 - angleFrame - 1;
                    flip = true;
                }
            }
            break;
            case SAUCER:
            case UFO: {
                return null;
            }
            default: {
                // Other packs mirror the back half: 180–359 is reflected onto 179–0 and flipped,
                // then halved to an index 0–89. Example: 270 becomes 90, then 89, then 44,
                // flipped.
                if (angleFrame >= 180) {
                    angleFrame = angleFrame - 180;
                    angleFrame = 180 - angleFrame - 1;
                    flip = true;
                }

                angleFrame /= 2;
            }
            break;
        }

        angleData.angle = angleFrame;
        angleData.flip = flip;
        return angleData;
    }

    private void drawShip(Batch batch, ShipConfig config, Vector3 position, int angle, int frame, float dAngle) {
        ShipStuff shipStuff = ships.get(config.getPack());

        // Animated packs ignore the heading; adding the ship's frame to stateTime shifts each
        // ship's animation phase.
        if (config.getPack() == Assets.Pack.UFO || config.getPack() == Assets.Pack.SAUCER) {
            int frameIndex = shipStuff.animation.getKeyFrameIndex(stateTime + frame);
            Sprite sprite = shipStuff.shipSprites.get(frameIndex);
            float sx = sprite.getWidth() / 2f;
            float sy = sprite.getHeight() / 2f;
            sprite.setPosition(position.x - sx, position.y - sy);
            sprite.draw(batch);
        } else {
            AngleData frameData = getFrame(config.getPack(), angle);
            Sprite sprite = shipStuff.shipSprites.get(frameData.angle);
            float sx = sprite.getWidth() / 2f;
            float sy = sprite.getHeight() / 2f;
            sprite.setPosition(position.x - sx, position.y - sy);
            if (frameData.flip) {
                // Negative x scale mirrors the sprite about its centred origin for headings in the
                // flipped ranges.
                sprite.setScale(-1, 1);
            }

            if (config.getPack() == Assets.Pack.HUGHES || config.getPack() == Assets.Pack.HUGHESII) {
                // Hughes hulls also tilt by dAngle; the rotation is undone after drawing because
                // the sprite is shared with every other ship of that pack.
                sprite.rotate(dAngle);
            }

            sprite.draw(batch);

            if (config.getPack() == Assets.Pack.HUGHES || config.getPack() == Assets.Pack.HUGHESII) {
                sprite.rotate(-dAngle);
            }

            // Restores normal scale so the next ship using this sprite is not drawn mirrored.
            if (frameData.flip) {
                sprite.setScale(1, 1);
            }
        }

    }

    /**
     * Draws the propeller frame for frameTime centred on the ship, skipped for packs with no
     * propeller regions. Hughes propellers tilt by dAngle, others rotate through the full heading,
     * and the rotation is reverted afterwards since the sprite is shared.
     */
    private void drawPropeller(Batch batch, ShipConfig config, Vector3 position, float angle, float frameTime, float dAngle) {
        ShipStuff shipStuff = ships.get(config.getPack());

        if (shipStuff.propellerSprites.size > 0) {
            Sprite propeller = shipStuff.propellerSprites.get(shipStuff.propellerAnimation.getKeyFrameIndex(frameTime));
            propeller.setPosition(position.x - propeller.getWidth() / 2f, position.y - propeller.getHeight() / 2f);

            if (config.getPack() == Assets.Pack.HUGHES || config.getPack() == Assets.Pack.HUGHESII) {
                propeller.rotate(dAngle);
            } else {
                propeller.rotate(angle);
            }

            propeller.draw(batch);

            if (config.getPack() == Assets.Pack.HUGHES || config.getPack() == Assets.Pack.HUGHESII) {
                propeller.rotate(-dAngle);
            } else {
                propeller.rotate(-angle);
            }
        }
    }

    public void draw(Batch batch, Ship ship) {
        // The nuke disc is sized to the circle's diameter and fades linearly from alpha 0.4 at
        // radius 0; at radius 7 it is 0.4 - 0.5 × 0.4 = 0.2, reaching 0 at radius 14.
        if (ship.isNuking()) {
            Circle nukeCircle = ship.getNukeCircle();

            nukeSprite.setSize(2 * nukeCircle.radius, 2 * nukeCircle.radius);
            nukeSprite.setPosition(nukeCircle.x - nukeCircle.radius, nukeCircle.y - nukeCircle.radius);
            nukeSprite.setAlpha(0.4f - ((nukeCircle.radius / 14.f) * 0.4f));
            nukeSprite.draw(batch);
        }

        if (!ship.isDead()) {
            // The passed ship is drawn with the player's selected config.
            ShipConfig playerConfig = PilotGame.getPlayerShipConfig();

            if (ship.hasShield()) {
                // Each ship keeps its own shield clock, so shields raised at different times show
                // different frames.
                ship.shieldStateTime += PilotGame.getDeltaTime();
                Sprite shield = shieldSprite.get(shieldAnimation.getKeyFrameIndex(ship.shieldStateTime));
                shield.setPosition(ship.getPosition().x - shield.getWidth() / 2f, ship.getPosition().y - shield.getHeight() / 2f);

                // NEMESIS gets a green tint, reset to white after drawing since the shield frames
                // are shared.
                if (playerConfig.getPack() == Assets.Pack.NEMESIS) {
                    shield.setColor(0, 1, 0, 1);
                }

                shield.draw(batch);

                if (playerConfig.getPack() == Assets.Pack.NEMESIS) {
                    shield.setColor(1, 1, 1, 1);
                }
            }

            // Tilt proportional to horizontal speed with the sign reversed, 25 degrees per unit of
            // getXSpeedAsPercent.
            float dAngle = ship.getXSpeedAsPercent() * -25f;
            int angle = ship.getAngle();
            ship.propellerFrameTime += PilotGame.getDeltaTime();
            // The propeller is drawn before the hull so the hull covers it.
            drawPropeller(batch, playerConfig, ship.getPosition(), angle, ship.propellerFrameTime, dAngle);
            drawShip(batch, playerConfig, ship.getPosition(), angle, ship.getFrame(), dAngle);
        }
    }

    /**
     * Draws an AI ship with a caller-given config instead of its own, then overlays the 2×2 target
     * marker centred on it.
     */
    public void drawTarget(Batch batch, AiShip ship, ShipConfig config) {
        float dAngle;
        int angle;
        angle = ship.getAngle();
        dAngle = ship.getXSpeedAsPercent() * -25f;
        ship.propellerFrameTime += PilotGame.getDeltaTime();
        drawPropeller(batch, config, ship.getPosition(), angle, ship.propellerFrameTime, dAngle);
        drawShip(batch, config, ship.getPosition(), angle, ship.getFrame(), dAngle);
        targetSprite.setPosition(ship.getPosition().x - targetSprite.getWidth() * 0.5f, ship.getPosition().y - targetSprite.getHeight() * 0.5f);
        targetSprite.draw(batch);
    }

    /**
     * Same steps as drawTarget without the marker, using the AI ship's own config.
     */
    public void draw(Batch batch, AiShip ship) {
        float dAngle;
        int angle;
        angle = ship.getAngle();
        dAngle = ship.getXSpeedAsPercent() * -25f;
        ship.propellerFrameTime += PilotGame.getDeltaTime();
        drawPropeller(batch, ship.getConfig(), ship.getPosition(), angle, ship.propellerFrameTime, dAngle);
        drawShip(batch, ship.getConfig(), ship.getPosition(), angle, ship.getFrame(), dAngle);
    }

    /**
     * Mutable pair returned by getFrame: the index into shipSprites and whether to mirror it.
     */
    private class AngleData {
        public int angle;
        public boolean flip;
    }

    private class ShipStuff {
        private final TextureAtlas atlas;
        private final Array<Sprite> shipSprites;
        private final Array<Sprite> propellerSprites;
        private final Animation propellerAnimation;
        private final Animation animation;

        public ShipStuff(ShipConfig config) {
            atlas = Assets.inst().get(config.getPack());

            shipSprites = atlas.createSprites("ship");
            for (int i = 0; i < shipSprites.size; i++) {
                shipSprites.get(i).setSize(config.getScale(), config.getScale());
                shipSprites.get(i).setOrigin(config.getScale() * 0.5f, config.getScale() * 0.5f);
                // setCenter at (scale/2, scale/2) puts the lower-left corner at the world origin;
                // drawShip repositions the sprite before every draw.
                shipSprites.get(i).setCenter(config.getScale() * 0.5f, config.getScale() * 0.5f);
            }

            propellerSprites = atlas.createSprites("propeller");
            for (int i = 0; i < propellerSprites.size; i++) {
                propellerSprites.get(i).setSize(config.getScale(), config.getScale());
                propellerSprites.get(i).setOrigin(config.getScale() * 0.5f, config.getScale() * 0.5f);
            }
            // 0.0005 s per propeller frame, looping, indexed by each ship's propellerFrameTime.
            propellerAnimation = new Animation(0.0005f, propellerSprites);
            propellerAnimation.setPlayMode(Animation.PlayMode.LOOP);

            // 0.01 s per hull frame, looping; only UFO and SAUCER read it, other packs pick frames
            // by heading.
            animation = new Animation(0.01f, shipSprites);
            animation.setPlayMode(Animation.PlayMode.LOOP);
        }
    }
}
