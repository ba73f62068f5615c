/*
 * Builds a TextButton from the interface atlas, using the pirate.bw.up and pirate.bw.down
 * drawables and white text that turns dark gray while pressed. Constructors without a Skin get
 * their style from getTextButtonStyle, which loads a fresh font and tightens it with fix, and
 * setText packs the button around its new text.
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

public class PirateCostButtonBW extends TextButton {

    /**
     * Takes the skin's default TextButtonStyle, so neither the grayscale drawables nor the glyph
     * change from fix apply here.
     */
    public PirateCostButtonBW(String text, Skin skin) {
        super(text, skin);
    }

    public PirateCostButtonBW(String text) {
        super(text, getTextButtonStyle());
    }

    public PirateCostButtonBW(String text, InputListener touch) {
        super(text, getTextButtonStyle());
        addListener(touch);
    }

    /**
     * Mutates every non-null glyph of the given font, subtracting pad from xadvance and adding 8
     * to yoffset. With pad 10, consecutive glyphs sit 10 units closer together.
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
        // pack recomputes the button's size from the new text's preferred width and height.
        pack();
    }

    private static TextButtonStyle getTextButtonStyle() {
        TextureAtlas ta = Assets.inst().get(Assets.Pack.INTERFACE);
        Skin skin = new Skin();
        skin.addRegions(ta);
        TextButtonStyle style = new TextButtonStyle();
        style.up = skin.getDrawable("pirate.bw.up");
        style.down = skin.getDrawable("pirate.bw.down");
        style.font = new BitmapFont(Gdx.files.internal("fonts/MEgalopolis-32d.fnt"),  ta.findRegion("MEgalopolis-32d"));
        style.downFontColor = new Color(0.25f, 0.25f, 0.25f, 1);
        style.fontColor = new Color(1f, 1f, 1f, 1);
        PirateCostButtonBW.fix(style.font, 10);
        return style;
    }
}
