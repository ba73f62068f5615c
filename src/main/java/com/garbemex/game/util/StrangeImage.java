/*
 * An Image whose x can be moved by a fraction, percent, of the way from a stored original x toward
 * a target.
 */
package com.garbemex.game.util;

import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

public class StrangeImage extends Image {
    // ease X percent
    public float percent;
    public float target;
    public float originalX = 0;
    public StrangeImage(TextureAtlas.AtlasRegion region) {
        super(region);
    }
    public void setOriginalX() {
        originalX = getX();
    }
    public void setFromTarget(float t) {
        target = t;
    }
    public void setToOriginal() {
        setX(originalX);
    }
    public void updateX(float t) {
        // With originalX 100, t 300 and percent 0.25, x becomes 150.
        setX(originalX + (t - originalX) * percent);
    }
    public void updateFromTarget() {
        updateX(target);
    }
}
