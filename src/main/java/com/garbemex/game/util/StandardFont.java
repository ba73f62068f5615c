/*
 * A non-flipped BitmapFont that keeps its own text in a reused StringBuilder and draws it at the x
 * and y given at construction. Each setText overload empties the builder and then appends the new
 * value.
 */
package com.garbemex.game.util;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

/**
 * BitmapFont that draws a stored text at a fixed position.
 */
public class StandardFont extends BitmapFont {

    private final StringBuilder sb = new StringBuilder();
    private int x;
    private int y;

    /**
     * Leaves x and y at 0 and the text empty until setText is called.
     */
    public StandardFont(FileHandle file, TextureRegion texture) {
        super(file, texture, false);
    }

    /**
     * Constructor.
     *
     * @param text - text string.
     */
    public StandardFont(FileHandle file, TextureRegion texture, int x, int y, String text) {
        super(file, texture, false);
        this.x = x;
        this.y = y;
        sb.append(text);
    }

    public void setText(String text) {
        sb.setLength(0);
        sb.append(text);
    }

    public void setText(StringBuilder stringBuilder) {
        sb.setLength(0);
        sb.append(stringBuilder);
    }

    public void setText(int n) {
        sb.setLength(0);
        sb.append(n);
    }

    public void setText(float n) {
        sb.setLength(0);
        // Appends the float's decimal form, so 1.5f shows as 1.5.
        sb.append(n);
    }

    public void draw(Batch batch) {
        super.draw(batch, sb, x, y);
    }
}
