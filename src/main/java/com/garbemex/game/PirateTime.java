/*
 * Runs a repeating pirate cycle: a wall-clock wait (start and end in epoch millis) that, once
 * expired, becomes a raid of three sessions spent one by one, after which a longer wait begins.
 * While waiting both start and end are nonzero; while raiding both are zero and sessions remain.
 * update() advances a tween and a tick counter, and full ticks let canSpawnWatch offer a watch
 * that cuts an hour off the wait. reduce() also feeds a tween so getTime's countdown shrinks
 * smoothly. State changes reschedule a notification, and saves store remaining time rather than
 * timestamps.
 */
package com.garbemex.game;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;

import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.utils.Json;
import com.badlogic.gdx.utils.JsonValue;
import com.garbemex.game.util.Util;
import com.garbemex.game.util.TweenAccessors.Vector3Accessor;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

public class PirateTime implements Json.Serializable {
    private static PirateTime instance = null;
    /**
     * Amount cut from the wait by each collected watch, 3,600,000 ms.
     */
    private static final int REDUCE = 1000 * 60 * 60; // 60 minutes

    private TweenManager tweenManager = new TweenManager();
    private final Vector3 timeTween = new Vector3();

    private long start, end;
    private int raidNumber = 0;
    private int sessionNumber = 0;
    /**
     * Number of counted update calls needed before a watch may spawn; ticks stop growing at
     * MAX_TICKS + 1.
     */
    private final long MAX_TICKS = 15000;
    private long ticks = 0;
    private boolean prodB = false;

    public PirateTime() {
        // singleton
    }

    /**
     * Creates the shared instance on first call.
     */
    public static PirateTime inst() {
        if (instance == null) {
            instance = new PirateTime();
        }
        return instance;
    }

    /**
     * Clears the cycle and counters; prodB and any running tween are left as they are.
     */
    public void nuke() {
        sessionNumber = 0;
        raidNumber = 0;
        ticks = end = start = 0;
        timeTween.set(0, 0, 0);
    }
    
    /**
     * Copies into the shared instance whatever the receiver is; timeTween and prodB are not
     * copied.
     */
    public void restore(PirateTime other) {
        instance.end = other.end;
        instance.start = other.start;
        instance.raidNumber = other.raidNumber;
        instance.sessionNumber = other.sessionNumber;
        instance.ticks = other.ticks;
    }

    public void update() {
        tweenManager.update(1.0f);

        // Ticks do not count in demo mode or before the tutorial is finished.
        if (!PilotGame.getDemoMode() && PilotGame.hasFinishedTutorial() && ticks <= MAX_TICKS) {
            ++ticks;
        }
    }

    public boolean canSpawnWatch(Random rng) {
        // Needs at least one wait already started, no sessions left, a full tick count, and a 1 in
        // 5 roll, since nextInt(5) yields 0 to 4.
        return raidNumber != 0 && sessionNumber <= 0 && ticks >= MAX_TICKS && rng.nextInt(5) == 2;
    }

    public void onWatchCollected() {
        // Zeroing ticks means the next watch needs another full MAX_TICKS of counted updates.
        ticks = 0;
        // reduce timer
        reduce(REDUCE);
    }

    public void spendSession() {
        // Can go below zero; updateState tests sessionNumber <= 0 for that reason.
        --sessionNumber;
        sendNotification();
    }
    
    public int getSessionRemaining() {
    	return sessionNumber;
    }

    private boolean timerExpired() {
        // Also true when end is 0, so callers pair it with waiting().
        return Calendar.getInstance().getTimeInMillis() >= end;
    }

    private boolean waiting() {
        return end != 0 && start != 0;
    }

    private boolean raiding() {
        return end == 0 && start == 0 && sessionNumber > 0;
    }

    public void updateState(boolean startWaiting) {
        if (PilotGame.hasFinishedTutorial()) {

            // First ever start: nothing set yet. Later branches move a finished wait into a raid,
            // or begin a new wait once no wait is set and sessions are used up.
            if (raidNumber == 0 && end == 0 && start == 0 && sessionNumber == 0) {
                // start waiting
                if (startWaiting) startWaiting();

            } else if (timerExpired() && waiting()) {
                // start raiding
                startRaiding();
            } else if (!waiting() && sessionNumber <= 0 && startWaiting) {
                // start waiting
                startWaiting();
            }
        }
    }

    public boolean canPurchaseProdA() {
         // While a wait is set, end holds epoch millis and easily passes 60,000, so this mostly
         // checks that a timer exists and no raid is on.
         return !isRaiding() && end >= 60 * 1000;
    }
    
    public boolean canPurchaseProdB() {
         return !prodB;
    }

    public boolean isRaiding() {
        return raiding();
    }

    private void startRaiding() {
        sessionNumber = 3;
        end = start = 0;
        Util.log("Pirate raid has started");

        sendNotification();
    }

    private void startWaiting() {
        long duration = 1000 * 60;

        // Waits grow per raid: 15, 30, 60, 120 minutes, then 360 from the fifth wait on; for
        // example raidNumber 2 gives 60,000 × 60 = 3,600,000 ms.
        switch (raidNumber) {
        case 0:
            duration *= 15;
            break;
        case 1:
            duration *= 30;
            break;
        case 2:
            duration *= 60;
            break;
        case 3:
            duration *= 60 * 2;
            break;
        default:
            duration *= 60 * 6;
            break;
        }

        if (prodB) {
            duration = 1000 * 60 * 60; // one hour override
        }

        raidNumber++;
        // Capping at 4 keeps later waits on the default case.
        raidNumber = Math.min(raidNumber, 4);
        start = Calendar.getInstance().getTimeInMillis();
        end = start + duration;
        sessionNumber = 0;
        ticks = 0;
        
        Util.log("Pirate wait timer has started");

    }

    public boolean hasSubSessionsRemaining() {
        return sessionNumber > 0;
    }

    public boolean hasProdB() {
        return prodB;
    }

    public void setHasProdB() {
        prodB = true;
    }

    public void purchaseProdB() {
        setHasProdB();
        sessionNumber = 3;
    }

    public void bringIt() {
        // Subtracting all of end lets the clamp in reduce set end to start, so the timer is
        // expired and updateState starts the raid.
        reduce(end);
        updateState(false);
    }

    private void reduce(long duration) {
        long previousEnd = end;
        end -= duration;
        // Keeps end from going below start; with no wait set both stay 0.
        end = Math.max(end, start); // clamp

        // Animates only the time actually removed: with 20 minutes left and a 60 minute cut, t is
        // 20 minutes; it is never negative.
        long t = Math.max(Math.min(duration, previousEnd - Calendar.getInstance().getTimeInMillis()), 0);
        timeTween.set(t, 0, 0);
        tweenManager.killAll();
        // The tween takes 50 update calls, since update advances it by 1.0 each time.
        Tween.to(timeTween, Vector3Accessor.X, 50.0f).ease(Linear.INOUT).target(0.0f).start(tweenManager);

        sendNotification();
    }

    public String getTime() {
        return Util
                .formatCounter(Math.max(end - Calendar.getInstance().getTimeInMillis(), 0) + (long) timeTween.x);
    }

    private void sendNotification() {

        if (PilotGame.hasFinishedTutorial()) {
            // With a wait set, notify when it ends; otherwise remind six hours from now.
            if (end != 0) {
                PilotGame.schedulePirateNotification("Pirates have arrived!", new Date(end));
            } else {
                PilotGame.schedulePirateNotification("Pirates be waiting!", new Date(
                        Calendar.getInstance().getTimeInMillis() + 60 * 1000 * 60 * 6));
            }
        }

    }

    @Override
    public void write(Json json) {
        json.writeValue("r", raidNumber); // raidNumber
        json.writeValue("s", sessionNumber); // sessionNumber
        json.writeValue("t", ticks); // ticks

        json.writeValue("u", PilotGame.getUptime()); // uptime
        // Saves remaining milliseconds rather than end, plus current uptime so read can subtract
        // time elapsed since.
        json.writeValue("m", Math.max(end - Calendar.getInstance().getTimeInMillis(), 0)); // time

        sendNotification();
    }

    @Override
    public void read(Json json, JsonValue jsonData) {
        raidNumber = json.readValue("r", Integer.class, jsonData);
        // Sessions read back are capped at 3.
        sessionNumber = Math.min(json.readValue("s", Integer.class, jsonData), 3);
        ticks = json.readValue("t", Long.class, jsonData);
        long delta = PilotGame.getUptime();
        long lastReadTime = json.readValue("u", Long.class, jsonData);
        // If uptime grew since the save, only the elapsed part is subtracted; for example saved
        // 10,000 and now 25,000 gives a delta of 15,000. Otherwise the whole current uptime is
        // used.
        if (delta > lastReadTime) {
            delta -= lastReadTime;
        }
        long time = json.readValue("m", Long.class, jsonData);
        if (time == 0) {
            end = start = 0;
        } else {
            start = Calendar.getInstance().getTimeInMillis();
            // If delta exceeds the saved time, end falls before start and the timer counts as
            // expired.
            end = (time - delta) + start;
        }
    }
}
