/*
 * Draws each bullet with one shared atlas sprite, centred on the bullet's bounds position and
 * tinted green for green bullets.
 */
package com.garbemex.game.render;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.garbemex.game.Assets;
import com.garbemex.game.entity.Bullet;

public class BulletRenderer extends BaseRenderer {
    private final TextureAtlas atlas;
    private final Sprite bulletSprite;

    public BulletRenderer() {
        atlas = Assets.inst().get(Assets.Pack.DEFAULT);
        bulletSprite = atlas.createSprite("bullet");
        bulletSprite.setSize(0.35f, 0.35f);
    }

    public void draw(Batch batch, Bullet bullet) {
        // The offset is half the 0.35 size, so bounds x and y mark the sprite's centre.
        bulletSprite.setPosition(bullet.bounds.x - 0.175f, bullet.bounds.y - 0.175f);
        if (bullet.getColor() == Bullet.BulletColor.GREEN) {
            bulletSprite.setColor(0, 1, 0, 1);
        }
        bulletSprite.draw(batch);
        if (bullet.getColor() == Bullet.BulletColor.GREEN) {
            // The tint goes back to white because the next bullet reuses this sprite.
            bulletSprite.setColor(1, 1, 1, 1);
        }
    }
}
