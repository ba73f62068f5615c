/*
 * A plain Button that carries a text-style look and draws a small count line, such as 3 games
 * remain, over its own background. Every constructor funnels into the one that takes a style,
 * which loads the count font and sizes the button to its preferred size. The listener variant
 * builds a default style from the interface atlas. setRemaining fills the buffer that draw prints,
 * and draw picks the text color from the button's current state.
 */
package com.garbemex.game.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.garbemex.game.Assets;

public class HuntPiratesButton extends Button {
    /**
     * Holds the style as the nested type so draw can read font colors without a cast; setStyle
     * keeps it in step.
     */
    private TextButtonStyle style;

    private final StringBuilder numberSb = new StringBuilder();
    private final StandardFont numberFont;

    /**
     * A style with a font and one color per state; a state whose color is null falls back to
     * fontColor in draw.
     */
    public static class TextButtonStyle extends Button.ButtonStyle {
        public BitmapFont font;

        public Color fontColor;
        public Color downFontColor;
        public Color overFontColor;
        public Color checkedFontColor;
        public Color checkedOverFontColor;
        public Color disabledFontColor;

        public TextButtonStyle() {
        }

        public TextButtonStyle(final Drawable up, final Drawable down, final Drawable checked, final BitmapFont font) {
            super(up, down, checked);
            this.font = font;
        }

        /**
         * Colors are copied into new Color objects, so changing the copy leaves the source alone,
         * while the font is shared.
         */
        public TextButtonStyle(final TextButtonStyle style) {
            super(style);
            this.font = style.font;
            if (style.fontColor != null) fontColor = new Color(style.fontColor);
            if (style.downFontColor != null) downFontColor = new Color(style.downFontColor);
            if (style.overFontColor != null) overFontColor = new Color(style.overFontColor);
            if (style.checkedFontColor != null) checkedFontColor = new Color(style.checkedFontColor);
            if (style.checkedOverFontColor != null) checkedOverFontColor = new Color(style.checkedOverFontColor);
            if (style.disabledFontColor != null) disabledFontColor = new Color(style.disabledFontColor);
        }
    }

    public HuntPiratesButton(String text, TextButtonStyle style) {
        setStyle(style);
        this.style = style;

        final TextureAtlas ta = Assets.inst().get(Assets.Pack.INTERFACE);

        numberFont = new StandardFont(Gdx.files.internal("fonts/MEgalopolis-16an.fnt"),
                ta.findRegion("MEgalopolis-16an"));
        Util.fix(numberFont, 12);

        setSize(getPrefWidth(), getPrefHeight());
    }

    public HuntPiratesButton(String text, Skin skin) {
        // Needs a style of this nested type registered in the skin, or the lookup fails.
        this(text, skin.get(TextButtonStyle.class));
        setSkin(skin);
    }

    public HuntPiratesButton(String text, Skin skin, String styleName) {
        this(text, skin.get(styleName, TextButtonStyle.class));
        setSkin(skin);
    }

    public HuntPiratesButton(String text, InputListener touch) {
        this(text, getTextButtonStyle());
        addListener(touch);
    }

    @Override
    public void setStyle(ButtonStyle style) {
        // Rejects null and any plain ButtonStyle, because draw reads font colors that only this
        // subtype has.
        if (style == null) throw new NullPointerException("style cannot be null");
        if (!(style instanceof TextButtonStyle)) throw new IllegalArgumentException("style must be a TextButtonStyle.");
        super.setStyle(style);
        this.style = (TextButtonStyle) style;
    }

    @Override
    public TextButtonStyle getStyle() {
        return style;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        // Priority runs disabled, pressed, over, then normal, and each state is used only when its
        // color is set. With the default style a pressed button draws white text and every other
        // state draws dark grey.
        Color fontColor;
        if (isDisabled() && style.disabledFontColor != null)
            fontColor = style.disabledFontColor;
        else if (isPressed() && style.downFontColor != null)
            fontColor = style.downFontColor;
        else if (isOver() && style.overFontColor != null)
            fontColor = style.overFontColor;
        else
            fontColor = style.fontColor;

        // The background is drawn first, so the count appears over it.
        super.draw(batch, parentAlpha);

        numberFont.setColor(fontColor);
        // Centered on the button's middle with the baseline 42 above its bottom; zero width with
        // Align.center centers the text on that x. The buffer stays empty until setRemaining runs.
        numberFont.draw(batch, numberSb, getX() + getWidth() / 2f, getY() + 42f, 0, Align.center, false);
    }

    /**
     * The same glyph edit as in CostButton, except that yoffset grows by 20 instead of 8.
     */
    protected static void fix(BitmapFont font, int pad) {
        for (int i = 0; i < font.getData().glyphs.length; i++) {
            if (font.getData().glyphs[i] != null) {
                for (int j = 0; j < font.getData().glyphs[i].length; j++) {
                    if (font.getData().glyphs[i][j] != null) {
                        font.getData().glyphs[i][j].xadvance -= pad;
                        font.getData().glyphs[i][j].yoffset += 20;
                    }
                }
            }
        }
    }

    /**
     * Sets only up, down, font, fontColor and downFontColor, so other states use the fallback in
     * draw.
     */
    private static TextButtonStyle getTextButtonStyle() {
        final TextureAtlas ta = Assets.inst().get(Assets.Pack.INTERFACE);
        Skin skin = new Skin();
        skin.addRegions(ta);

        TextButtonStyle style = new TextButtonStyle();
        style.up = skin.getDrawable("huntPiratesButton.up");
        style.down = skin.getDrawable("huntPiratesButton.down");

        style.font = new BitmapFont(Gdx.files.internal("fonts/MEgalopolis-32d.fnt"), ta.findRegion("MEgalopolis-32d"));
        style.downFontColor = new Color(1f, 1f, 1f, 1f);
        style.fontColor = new Color(0.25f, 0.25f, 0.25f, 1f);

        fix(style.font, 10);

        return style;
    }

    /**
     * Rebuilds the line in place; only a count of exactly 1 uses the singular, so 0 gives 0 games
     * remain.
     */
    public void setRemaining(int count) {
        numberSb.setLength(0);
        numberSb.append(count);
        if (count == 1) {
            numberSb.append(" game remains");
        } else {
            numberSb.append(" games remain");
        }
    }
}
