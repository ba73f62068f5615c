/*
 * Helpers for logging under an automatic caller tag, tightening font spacing, and formatting
 * millisecond counters as text.
 */
package com.garbemex.game.util;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

public class Util {

    // Logs with the simple name of the calling class as tag.
    public static void log(String msg) {
        // Frame 0 is this method and frame 1 is its caller, whose fully qualified class name is
        // split on dots.
        String[] tmp = new Exception().getStackTrace()[1].getClassName().split("\\.");
        // Cutting at the first '$' turns a nested or anonymous class such as Menu$1 into Menu.
        String cls = tmp[tmp.length - 1].split("\\$")[0];
        Gdx.app.log(cls, msg);
    }

    // Reduces the horizontal advance of every glyph in the font.
    public static void fix(BitmapFont font, int xadvance) {
        for (int i = 0; i < font.getData().glyphs.length; i++) {
            if (font.getData().glyphs[i] != null) {
                for (int j = 0; j < font.getData().glyphs[i].length; j++) {
                    if (font.getData().glyphs[i][j] != null) {
                        // Changes the font data in place, so each further call subtracts again.
                        font.getData().glyphs[i][j].xadvance -= xadvance;
                    }
                }
            }
        }
    }

    /**
     * Reused by every formatCounter call and cleared at its start.
     */
    private static StringBuilder timeSb = new StringBuilder();

    public static String formatCounter(long t) {
        timeSb.setLength(0);
        // t is in milliseconds: 3,725,000 gives s=5, m=2, h=1, which renders as "01:02.05".
        long sDiff = t / 1000 % 60;
        long mDiff = t / (1000 * 60) % 60;
        long hDiff = t / (1000 * 60 * 60) % 24;
        if (t <= 0) {
            timeSb.append("00:00.00");
        } else {
            timeSb.append("0");
            timeSb.append(hDiff);
            timeSb.append(":");
            if (mDiff < 10) {
                timeSb.append("0");
            }
            timeSb.append(mDiff);
            timeSb.append(".");
            if (sDiff < 10) {
                timeSb.append("0");
            }
            timeSb.append(sDiff);
        }
        return timeSb.toString();
    }
}
