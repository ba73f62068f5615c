/*
 * A TextButton whose constructors without a Skin build their own look: cost.up and cost.down
 * regions from the interface atlas, a bitmap font, and orange text that turns pale yellow when
 * pressed. setText repacks the button so its size follows the new text.
 */
package com.garbemex.game.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.garbemex.game.Assets;

public class CostButton extends TextButton {
    public CostButton(String text, Skin skin) {
        super(text, skin);
    }

    public CostButton(String text) {
        super(text, getTextButtonStyle());
    }

    public CostButton(String text, InputListener touch) {
        super(text, getTextButtonStyle());
        addListener(touch);
    }

    /**
     * Edits the font data in place: each glyph's xadvance drops by pad and its yoffset grows by 8.
     * Glyph pages and entries can be null, hence the checks. Calling it twice on one font applies
     * the shift twice.
     */
    protected static void fix(BitmapFont font, int pad) {
        for (int i = 0; i < font.getData().glyphs.length; i++) {
            if (font.getData().glyphs[i] != null) {
                for (int j = 0; j < font.getData().glyphs[i].length; j++) {
                    if (font.getData().glyphs[i][j] != null) {
                        font.getData().glyphs[i][j].xadvance -= pad;
                        font.getData().glyphs[i][j].yoffset += 8;
                    }
                }
            }
        }
    }

    @Override
    public void setText(String text) {
        super.setText(text);
        pack();
    }

    /**
     * Each call makes a new Skin and loads a new font, so every button built this way gets its
     * own.
     */
    private static TextButton.TextButtonStyle getTextButtonStyle() {
        final TextureAtlas ta = Assets.inst().get(Assets.Pack.INTERFACE);
        Skin skin = new Skin();
        skin.addRegions(ta);

        TextButton.TextButtonStyle style = new TextButton.TextButtonStyle();
        style.up = skin.getDrawable("cost.up");
        style.down = skin.getDrawable("cost.down");

        style.font = new BitmapFont(Gdx.files.internal("fonts/MEgalopolis-32d.fnt"), ta.findRegion("MEgalopolis-32d"));
        style.downFontColor = new Color(1f, 1f, 0.45f, 1f);
        style.fontColor = new Color(0.98f, 0.56f, 0.2f, 1f);

        fix(style.font, 10);

        return style;
    }
}
