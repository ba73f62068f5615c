package com.garbemex.game.util;

import com.badlogic.gdx.utils.Pool;
import com.badlogic.gdx.utils.Pools;

/**
 * Processes inputs from the player and dispatches Move objects to the observers.
 */
public class PlayerInput extends Subject<Move> {
    private final Pool<Move> movePool = Pools.get(Move.class);
    private boolean lastLeft=false, lastRight=false;
    // Move is left
    public boolean left = false;
    // Move is right
    public boolean right = false;

    /**
     * Notify observers if the player's state changes.
     *
     * @param tick - the current tick
     */
    public void update(long tick) {
        if (lastLeft != left || lastRight != right) {
            // The Move is taken from a pool and returned right after notify, so observers must
            // copy what they need and must not keep the reference.
            Move move = movePool.obtain();
            move.init(tick, left, right);
            notify(move);
            movePool.free(move);
            // remember the dispatched state so only changes are reported
            lastLeft = left;
            lastRight = right;
        }
    }

    /**
     * Clears both the current and the last dispatched state, so no change is reported until a
     * direction is pressed again.
     */
    public void reset() {
        left = false;
        right = false;
        lastRight = false;
        lastLeft = false;
    }

}
