package com.garbemex.game.util;

import com.badlogic.gdx.utils.Array;

/**
 * The player's left/right input by tick, as PlayerInput reports it: one Move for each tick at
 * which the input changed.
 */
public class Replay implements Subject.Observer<Move> {
    /**
     * Ordered by tick. Each entry holds the full left/right state from its tick until the next
     * entry.
     */
    public Array<Move> moves = new Array<Move>();
    // PlayerInput frees its Move after notifying, so the current input is kept as a copy.
    private transient final Move current = new Move();

    public void init() {
        moves.clear();
        current.reset();
    }

    public void copyFrom(Replay other) {
        moves.clear();
        // Fresh Move objects, so later changes to the other replay do not reach this one.
        for (Move m : other.moves) {
            Move copy = new Move();
            copy.init(m.tick, m.left, m.right);
            moves.add(copy);
        }
    }

    /**
     * Records the current input at this tick if it differs from the last record.
     */
    public void update(long tick) {
        // With no record yet, the last state counts as neither side held, so an empty replay
        // records only a pressed side.
        Move last = moves.size > 0 ? moves.peek() : null;
        boolean lastLeft = last != null && last.left;
        boolean lastRight = last != null && last.right;
        if (current.left != lastLeft || current.right != lastRight) {
            Move move = new Move();
            // Stores the tick passed in here, not the tick carried by the notified Move.
            move.init(tick, current.left, current.right);
            moves.add(move);
        }
    }

    @Override
    public void onNotify(Move move) {
        current.init(move.tick, move.left, move.right);
    }
}
