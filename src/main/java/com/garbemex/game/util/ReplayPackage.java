/*
 * Bundles a replay with its random seed and a tick counter that only advances once started is set.
 * Only seed and replay go into JSON, so a package read back starts with ticks 0 and started false.
 */
package com.garbemex.game.util;

import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;

/**
 * Contains the data needed to replay a simulation while in progress.
 */
public class ReplayPackage implements Json.Serializable {
    public Replay replay = new Replay();
    public long ticks = 0;
    public boolean started = false;
    public long seed;

    public ReplayPackage() {

    }
    public ReplayPackage(long seed, Replay replay) {
        this.seed = seed;
        // Copies into this package's own Replay rather than keeping the caller's object.
        this.replay.copyFrom(replay);
    }
    public void init() {
        ticks = 0;
        started = false;
        seed = 0;
        replay.init();
    }

    public void copyFrom(ReplayPackage other) {
        ticks = other.ticks;
        started = other.started;
        seed = other.seed;
        replay.copyFrom(other.replay);
    }

    public void updateReplay() {
        if (started) {
            replay.update(ticks);
        }
    }

    public void updateTicks() {
        if (started) {
            ticks++;
        }
    }

    @Override
    public void write(final Json json) {
        json.writeValue("s", seed);
        json.writeValue("r", replay);
    }

    @Override
    public void read(final Json json, final JsonValue jsonData) {
        seed = json.readValue("s", Long.class, jsonData);
        // Replaces the Replay created at construction with the one parsed from key r.
        replay = json.readValue("r", Replay.class, jsonData);
    }

}
