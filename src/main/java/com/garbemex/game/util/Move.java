/*
 * A poolable record of whether left and right were held at one tick.
 */
package com.garbemex.game.util;

import com.badlogic.gdx.utils.Pool;

public class Move implements Pool.Poolable {
    public long tick;
    public boolean right;
    public boolean left;

    /**
     * mode packs the two flags as 0 neither, 1 left, 2 right and 3 both, so bit 0 is left and bit
     * 1 is right. Any other value leaves both false.
     */
    public Move(final long tick, final int mode) {
        this.tick = tick;
        if (mode == 0) {
            this.right = false;
            this.left = false;
        } else if (mode == 1) {
            this.right = false;
            this.left = true;
        } else if (mode == 2) {
            this.right = true;
            this.left = false;
        } else if (mode == 3) {
            this.right = true;
            this.left = true;
        }
    }
    
    public Move() { }

    /**
     * Takes left before right, the reverse of the fields' declaration order.
     */
    public void init(long tick, boolean left, boolean right) {
        this.tick = tick;
        this.left = left;
        this.right = right;
    }
    
    /**
     * Clears every field so a pooled Move comes back blank.
     */
    @Override
    public void reset() {
        this.tick = 0L;
        this.left = this.right = false;
    }
}
