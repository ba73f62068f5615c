/*
 * Draws a boss with sprites from the boss atlas, choosing body and propeller art by the boss's
 * stage (1 to 5), with any other stage drawn as the stage 1 body without a propeller. The sprites
 * are shared across calls, so any scale or alpha changed for one draw is put back afterwards.
 * Per-boss timers advance inside draw, while the stage 5 body animation follows the renderer-wide
 * stateTime, which update must advance each frame. Stage 3 propellers are drawn before the body
 * and the other propellers after it.
 */
package com.garbemex.game.render;

import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.garbemex.game.Assets;
import com.garbemex.game.PilotGame;
import com.garbemex.game.entity.Boss;

import java.util.ArrayList;

public class BossRenderer {
    private final TextureAtlas atlas;

    // special stages
    private final Sprite stage1Sprite;
    private final Sprite stage2Sprite;
    private final Sprite stage3Sprite;
    private final Sprite stage4SpriteNorth;
    private final Sprite stage4SpriteSouth;
    private final Array<Sprite> stage5BossSprite;
    private final Animation stage5BossAnimation;
    /**
     * Animation clock for the stage 5 body, shared by every boss this renderer draws; only update
     * changes it.
     */
    private float stateTime;

    // propellers
    private final Array<Sprite> stage1EnemyPropellerSprite;
    private final Animation stage1EnemyPropellerAnimation;
    private final Array<Sprite> stage2EnemyPropellerSprite;
    private final Animation stage2EnemyPropellerAnimation;
    private final Array<Sprite> stage3EnemyPropellerSprite;
    private final Animation stage3EnemyPropellerAnimation;

    private final float STAGE_3_SCALE = 1.5f;

    public BossRenderer() {
        atlas = Assets.inst().get(Assets.Pack.BOSS);
        stage1Sprite = atlas.createSprite("stage.1");
        stage1Sprite.setSize(6, 6);
        stage1Sprite.setOrigin(3, 3);
        stage2Sprite = atlas.createSprite("stage.2");
        stage2Sprite.setSize(6, 6);
        stage2Sprite.setOrigin(3, 3);
        stage3Sprite = atlas.createSprite("stage.3");
        stage3Sprite.setSize(4.5f, 4.5f);
        stage3Sprite.setOrigin(2.25f, 2.25f);
        stage4SpriteNorth = atlas.createSprite("stage.4.north");
        stage4SpriteNorth.setSize(9, 9);
        stage4SpriteNorth.setOrigin(4.5f, 4.5f);
        stage4SpriteSouth = atlas.createSprite("stage.4.south");
        stage4SpriteSouth.setSize(9, 9);
        stage4SpriteSouth.setOrigin(4.5f, 4.5f);

        stage5BossSprite = atlas.createSprites("stage.5");
        stage5BossAnimation = new Animation(0.01f, stage5BossSprite);
        stage5BossAnimation.setPlayMode(Animation.PlayMode.LOOP);
        // Body frames are 3 units square with the origin at the centre, so scaling by -1 flips
        // them in place.
        for (int i = 0; i < stage5BossSprite.size; i++) {
            stage5BossSprite.get(i).setSize(3, 3);
            stage5BossSprite.get(i).setOrigin(1.5f, 1.5f);
        }
        stateTime = 0.0f;

        stage1EnemyPropellerSprite = atlas.createSprites("stage.1.propeller");
        for (int i = 0; i < stage1EnemyPropellerSprite.size; i++) {
            stage1EnemyPropellerSprite.get(i).setSize(6, 6);
            stage1EnemyPropellerSprite.get(i).setOrigin(3, 3);
        }
        stage1EnemyPropellerAnimation = new Animation(0.005f, stage1EnemyPropellerSprite);
        stage1EnemyPropellerAnimation.setPlayMode(Animation.PlayMode.LOOP);

        stage2EnemyPropellerSprite = atlas.createSprites("stage.2.propeller");
        for (int i = 0; i < stage2EnemyPropellerSprite.size; i++) {
            stage2EnemyPropellerSprite.get(i).setSize(6, 6);
            stage2EnemyPropellerSprite.get(i).setOrigin(3, 3);
        }
        stage2EnemyPropellerAnimation = new Animation(0.001f, stage2EnemyPropellerSprite);
        stage2EnemyPropellerAnimation.setPlayMode(Animation.PlayMode.LOOP);

        stage3EnemyPropellerSprite = atlas.createSprites("stage.3.propeller");
        for (int i = 0; i < stage3EnemyPropellerSprite.size; i++) {
            // Stage 3 propeller frames are 1.5 times a 3-unit base, i.e. 4.5 units, with the
            // origin at their centre (2.25).
            stage3EnemyPropellerSprite.get(i).setSize(STAGE_3_SCALE * 3, STAGE_3_SCALE * 3);
            stage3EnemyPropellerSprite.get(i).setOrigin(STAGE_3_SCALE * 1.5f,
                    STAGE_3_SCALE * 1.5f);
        }
        stage3EnemyPropellerAnimation = new Animation(0.001f, stage3EnemyPropellerSprite);
        stage3EnemyPropellerAnimation.setPlayMode(Animation.PlayMode.LOOP);
    }

    public void update(float delta) {
        stateTime += delta;
    }

    public void draw(Batch batch, Boss boss) {
        Sprite propeller = null;
        Sprite sprite = null;

        // Propeller time is kept per boss, so bosses drawn by the same renderer keep independent
        // propeller phases.
        boss.stateTime += PilotGame.getDeltaTime();
        boss.propellerFrameTime += PilotGame.getDeltaTime();

        // draw boss sprite
        switch (boss.getStage()) {
            case 1:
                sprite = stage1Sprite;
                propeller = stage1EnemyPropellerSprite.get(stage1EnemyPropellerAnimation
                        .getKeyFrameIndex(boss.propellerFrameTime));
                break;
            case 2:
                sprite = stage2Sprite;
                propeller = stage2EnemyPropellerSprite.get(stage2EnemyPropellerAnimation
                        .getKeyFrameIndex(boss.propellerFrameTime));
                break;
            case 3:
                sprite = stage3Sprite;
                propeller = stage3EnemyPropellerSprite.get(stage3EnemyPropellerAnimation
                        .getKeyFrameIndex(boss.propellerFrameTime));
                break;
            case 4:
                // Stage 4 has no propeller; the body faces north for the two north directions and
                // south for all others.
                switch (boss.getDirection()) {
                    case NORTH_WEST:
                    case NORTH_EAST:
                        sprite = stage4SpriteNorth;
                        break;
                    case SOUTH_EAST:
                    case SOUTH_WEST:
                    default:
                        sprite = stage4SpriteSouth;
                        break;
                }
                break;
            // Stage 5 has no propeller and animates by the renderer's stateTime rather than the
            // boss's own timers.
            case 5:
                int frame = stage5BossAnimation.getKeyFrameIndex(stateTime);
                sprite = stage5BossSprite.get(frame);
                break;
            default:
                sprite = stage1Sprite;
        }

        // Half sizes, subtracted from the position so that the sprite is centred on it.
        final float width = sprite.getWidth() / 2f;
        final float height = sprite.getHeight() / 2f;

        // don't scale propeller but scale sprite instead
        if (propeller != null && boss.getStage() == 3) {
            if (boss.getMomentum().x > 0) {
                propeller.setPosition(boss.getPosition().x - 0.90000004f, boss.getPosition().y - 1.305f);
            }
            else {
                propeller.setPosition(boss.getPosition().x - 3.6000001f, boss.getPosition().y - 1.305f);
            }
            propeller.draw(batch);
            // The second propeller reads the animation half a cycle ahead (frameDuration *
            // frameCount * 0.5), so the two turn out of phase. With 4 frames this is 0.002 s, two
            // frames ahead.
            propeller = stage3EnemyPropellerSprite
                    .get(stage3EnemyPropellerAnimation.getKeyFrameIndex(boss.propellerFrameTime +
                            (stage3EnemyPropellerAnimation.getFrameDuration() * stage3EnemyPropellerSprite.size * 0.5f)));
            if (boss.getMomentum().x > 0) {
                propeller.setPosition(boss.getPosition().x - 3.825f, boss.getPosition().y - 0.945f);
            }
            else {
                propeller.setPosition(boss.getPosition().x - 0.675f, boss.getPosition().y - 0.945f);
            }
            propeller.draw(batch);
        }

        // Positive x momentum mirrors the body about its centred origin; otherwise the scale goes
        // back to 1, undoing any earlier flip of this shared sprite.
        if (boss.getMomentum().x > 0) {
            sprite.setScale(-1, 1);
        }
        else {
            sprite.setScale(1, 1);
        }

        // Stage 5 leaves a trail: each stored history position gets a faded copy of the current
        // frame, starting from the last list entry.
        if (boss.getStage() == 5) {
            ArrayList<Vector3> av = boss.getHistory();
            int len = av.size();
            float alpha = 0.3f;
            // Alpha falls by 0.02 per copy: 0.3 for the first drawn, 0.28 for the second, down to
            // 0.02 for the fifteenth.
            final float dec = alpha / 15;
            for (int i = len; --i >= 0;) {
                Vector3 v = av.get(i);
                sprite.setAlpha(alpha);
                sprite.setPosition(v.x - width, v.y - height);
                sprite.draw(batch);
                // Restores full opacity so that the body drawn after the loop is opaque.
                sprite.setAlpha(1.0f);
                alpha -= dec;
            }
        }

        sprite.setPosition(boss.getPosition().x - width, boss.getPosition().y - height);
        sprite.draw(batch);

        // draw propeller
        if (propeller != null) {
            if (boss.getStage() == 1) {
                propeller.setPosition(boss.getPosition().x - width, boss.getPosition().y - height);
                if (boss.getMomentum().x > 0) {
                    propeller.setScale(-1, 1);
                }
                propeller.draw(batch);
                // Scale is reset because the propeller frames are shared across calls and bosses.
                propeller.setScale(1, 1);
            }
            // stage 3 propeller drawn separately
            else if (boss.getStage() != 3) {
                if (boss.getMomentum().x > 0) {
                    propeller.setScale(-1, 1);
                }
                propeller.setPosition(boss.getPosition().x - width, boss.getPosition().y - height);
                propeller.draw(batch);
                propeller.setScale(1, 1);
            }
        }
    }
}
