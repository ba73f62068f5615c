/*
 * Builds a TextButton styled from the interface atlas, using the pirate.up and pirate.down
 * drawables and orange text that turns pale yellow while pressed. Constructors without a Skin get
 * their style from getTextButtonStyle, whose font is tightened by fix, and setText resizes the
 * button to fit its text.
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

public class PirateCostButton extends TextButton {

    public PirateCostButton(String text, Skin skin) {
        super(text, skin);
    }

    public PirateCostButton(String text) {
        super(text, getTextButtonStyle());
    }

    public PirateCostButton(String text, InputListener touch) {
        super(text, getTextButtonStyle());
        addListener(touch);
    }

    /**
     * Edits the font in place: each non-null glyph's xadvance drops by pad and its yoffset rises
     * by 8. With pad 10, a glyph that advanced 30 now advances 20, and repeated calls on one font
     * stack.
     */
    protected static void fix (BitmapFont font, int pad) {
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

    private static TextButtonStyle getTextButtonStyle() {
        TextureAtlas ta = Assets.inst().get(Assets.Pack.INTERFACE);
        Skin skin = new Skin();
        skin.addRegions(ta);
        TextButtonStyle style = new TextButtonStyle();
        style.up = skin.getDrawable("pirate.up");
        style.down = skin.getDrawable("pirate.down");
        // A new font is loaded on every call, so fix changes only this style's copy.
        style.font = new BitmapFont(Gdx.files.internal("fonts/MEgalopolis-32d.fnt"),  ta.findRegion("MEgalopolis-32d"));
        style.downFontColor = new Color(1, 1, 0.45f, 1);
        style.fontColor = new Color(0.98f, 0.56f, 0.2f, 1);
        PirateCostButton.fix(style.font, 10);
        return style;
    }
}
