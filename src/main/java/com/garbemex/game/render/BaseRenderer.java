package com.garbemex.game.render;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

/**
 * Base for renderers that need a plain white image.
 */
public abstract class BaseRenderer {
    protected Image createImage() {
        // A 1x1 white pixel, tinted and stretched by the Image. Each call creates a new Texture
        // that the caller must dispose; the Pixmap is freed here.
        Pixmap pm = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
        pm.setColor(1, 1, 1, 1);
        pm.fillRectangle(0, 0, 1, 1);
        Texture texture = new Texture(pm);
        pm.dispose();
        Image ret = new Image(texture);
        ret.setBounds(0, 0, 1, 1);
        return ret;
    }
}
