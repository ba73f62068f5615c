/*
 * Checks that PlayerInput, attached to a ReplayPackage's replay, records a move only when the
 * left/right state changes, stamped with the package's tick, and only once the package is started.
 * Each tick runs input.update, then updateReplay, then updateTicks. The recorded moves must also
 * survive a libGDX Json round trip, and a package built from a replay must keep those moves after
 * the original is re-initialised.
 */
package com.garbemex.game.util;

import static org.junit.Assert.*;

import com.badlogic.gdx.utils.Json;

import org.junit.Test;

/**
 * The replay records the player's input as PlayerInput reports it, tick by tick.
 */
public class ReplayTest {

    /**
     * Writes each move as its tick plus L and/or R, space-separated; a move with neither flag
     * prints the tick alone, e.g. 7.
     */
    private static String moves(Replay replay) {
        StringBuilder sb = new StringBuilder();
        for (Move m : replay.moves) {
            sb.append(m.tick).append(m.left ? "L" : "").append(m.right ? "R" : "").append(' ');
        }
        return sb.toString().trim();
    }

    @Test
    public void recordsEachChangeOfInputAtItsTickAndSurvivesTheProfileJson() {
        PlayerInput input = new PlayerInput();
        ReplayPackage pack = new ReplayPackage();
        input.attach(pack.replay);
        // Without started, nothing is recorded, as the second test shows.
        pack.started = true;
        // Left is held for ticks 2–4 and right for 4–6, giving 2L, 4LR, 5R and 7 (both released);
        // ticks 3 and 6 change nothing, so they add no move.
        for (int tick = 0; tick < 10; tick++) {
            input.left = tick >= 2 && tick < 5;
            input.right = tick >= 4 && tick < 7;
            input.update(pack.ticks);
            pack.updateReplay();
            pack.updateTicks();
        }
        assertEquals("2L 4LR 5R 7", moves(pack.replay));

        Json json = new Json();
        ReplayPackage read = json.fromJson(ReplayPackage.class, json.toJson(pack));
        assertEquals("2L 4LR 5R 7", moves(read.replay));

        // a copy keeps its moves when the original starts again
        ReplayPackage copy = new ReplayPackage(1L, pack.replay);
        pack.init();
        assertEquals("", moves(pack.replay));
        assertEquals("2L 4LR 5R 7", moves(copy.replay));
    }

    @Test
    public void recordsNothingBeforeTheStart() {
        PlayerInput input = new PlayerInput();
        ReplayPackage pack = new ReplayPackage();
        input.attach(pack.replay);
        input.left = true;
        // Input changes before the start leave the replay empty.
        input.update(0);
        pack.updateReplay();
        assertEquals("", moves(pack.replay));
    }
}
