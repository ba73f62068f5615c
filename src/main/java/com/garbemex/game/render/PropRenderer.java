/*
 * Draws cloud props, choosing a cloud sprite from the clouds atlas by the prop's index, centring
 * it on the prop's display position and drawing it at the prop's scale.
 */
package com.garbemex.game.render;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Array;
import com.garbemex.game.Assets;
import com.garbemex.game.entity.Prop;

public class PropRenderer {

    private final TextureAtlas atlas;
	
	private final Array<Sprite> cloudSprites; 

    /** Used for centering. */
    private float width2;

    /** Used for centering. */
    private float height2;
	
	public PropRenderer () {
        atlas = Assets.inst().get(Assets.Pack.CLOUDS);
        cloudSprites = atlas.createSprites("cloud");
        for (int i = 0; i < cloudSprites.size; i++) {
        	cloudSprites.get(i).setScale(0.015f);
        }
        // The half sizes come from the first cloud and are used for every cloud, so at least one
        // "cloud" region is required; getWidth and getHeight return the unscaled size.
        width2 = cloudSprites.get(0).getWidth() / 2;
        height2 = cloudSprites.get(0).getHeight() / 2;
	}

    public void draw(Batch batch, Prop prop) {
    	Sprite toRender = cloudSprites.get(prop.getIndex());
    	Vector3 v = prop.getDisplayPosition();
        toRender.setPosition(v.x - width2, v.y - height2);


    	toRender.setScale(prop.getScale());
        toRender.draw(batch);
        // The scale is reset because props with the same index share one sprite.
        toRender.setScale(1f);

    }
}
