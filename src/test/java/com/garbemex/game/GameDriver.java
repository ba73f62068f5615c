package com.garbemex.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.garbemex.game.desktop.DesktopLauncher;
import com.garbemex.game.entity.Ship;
import com.garbemex.game.entity.Simulation;
import com.garbemex.game.screen.PlayScreen;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs the real game as the desktop start does, in a window on its own thread, and drives it
 * through the input processor it installs.
 */
public class GameDriver {
    public static final File PROFILE = new File("data/profile.json");
    public static PilotGame game;
    private static Thread thread;

    /** Starts the game and waits for the title; fresh deletes the profile first. */
    public static void start(IActivityRequestHandler handler, boolean fresh) throws Exception {
        if (fresh) {
            // Without a profile the game writes a new one, as on a first install.
            PROFILE.delete();
        }
        // Cleared so the wait below sees only the new application, not one left by an earlier
        // start.
        Gdx.app = null;
        game = new PilotGame(handler);
        // The Lwjgl3Application constructor runs the game loop until exit, so it needs its own
        // thread.
        thread = new Thread(() -> new Lwjgl3Application(game, DesktopLauncher.config()));
        thread.start();
        // Allows up to a minute for the window and GL context to come up.
        long end = System.currentTimeMillis() + 60000;
        while (Gdx.app == null || Gdx.graphics == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the game did not start");
            }
            Thread.sleep(20);
        }
        // The title shows over the PlayScreen's demo flight, so that screen is the first one.
        waitUntil(() -> game.getScreen() instanceof PlayScreen, 3000);
        frames(10);
    }

    public static void start(boolean fresh) throws Exception {
        start(new DesktopLauncher(), fresh);
    }

    /** Exits the game as closing its window does (pause, then dispose). */
    public static void stop() throws Exception {
        if (thread != null) {
            // Exit is asked for on the game's thread. The loop then pauses and disposes, and the
            // tests read the saved profile after this.
            Gdx.app.postRunnable(() -> Gdx.app.exit());
            thread.join(300000);
            Thread t = thread;
            thread = null;
            if (t.isAlive()) {
                AssertionError e = new AssertionError("the game did not exit");
                // The error carries the stuck game thread's stack rather than this one's.
                e.setStackTrace(t.getStackTrace());
                throw e;
            }
        }
    }

    /**
     * Writes the profile a player who finished the tutorial would have, with this gold and top
     * score, and the pirates either raiding with these sessions or arriving after waitMs.
     */
    public static void profile(int gold, int topScore, int sessions, long waitMs) throws Exception {
        PROFILE.getParentFile().mkdirs();
        // Same millisecond clock as DesktopLauncher.getUptime, so the stored uptime compares on
        // the game's own scale.
        long uptime = System.nanoTime() / 1000000L;
        // The tests below edit this text by replacing "i:0", so that part must stay written
        // exactly like this.
        java.nio.file.Files.writeString(PROFILE.toPath(), "{n:false,v:20,t:" + topScore + ",g:" + gold
                + ",i:0,p:0,s:true,h:true,c:true,r:{r:1,s:" + sessions + ",t:0,u:" + uptime + ",m:" + waitMs
                + "},b:false}");
    }

    /** The profile of a player who finished the tutorial, with pirates an hour away. */
    public static void veteran(int gold) throws Exception {
        profile(gold, 0, 0, 3600000);
    }

    /**
     * Runs the job on the game's thread, where libGDX objects may be touched, and waits at most 30
     * seconds for the result.
     */
    public static <T> T onGl(Callable<T> job) {
        CompletableFuture<T> f = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try {
                // as input does, asks for a frame even while the game renders only on demand
                Gdx.graphics.requestRendering();
                f.complete(job.call());
            } catch (Throwable t) {
                f.completeExceptionally(t);
            }
        });
        try {
            return f.get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
            // A job that throws or times out fails the test here.
            throw new AssertionError(e);
        }
    }

    public static void onGl(Runnable job) {
        onGl(() -> {
            job.run();
            return null;
        });
    }

    public static void frames(int n) {
        // Passing n + 600 to waitUntil gives 600 frames of slack beyond the n to wait for.
        long end = onGl(() -> Gdx.graphics.getFrameId()) + n;
        waitUntil(() -> Gdx.graphics.getFrameId() >= end, n + 600);
    }

    /** Waits, at most maxFrames frames, until the condition holds on the game's thread. */
    public static void waitUntil(Callable<Boolean> cond, int maxFrames) {
        // The limit counts frames, not time, so a slow machine gets the same amount of game time.
        long end = onGl(() -> Gdx.graphics.getFrameId()) + maxFrames;
        while (!onGl(cond)) {
            // Checked only after the condition fails, so a condition met on the last allowed frame
            // still passes.
            if (onGl(() -> Gdx.graphics.getFrameId()) > end) {
                throw new AssertionError("condition not reached in " + maxFrames + " frames");
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A tap in the middle of the actor, on the screen. */
    public static void click(Actor actor) {
        onGl(() -> {
            // Takes the actor's centre into stage coordinates, then into screen coordinates (y
            // down), which the input processor expects.
            Vector2 v = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
            actor.getStage().stageToScreenCoordinates(v);
            InputProcessor p = Gdx.input.getInputProcessor();
            // Down and up go in one job, so no frame falls between them.
            p.touchDown((int) v.x, (int) v.y, 0, Input.Buttons.LEFT);
            p.touchUp((int) v.x, (int) v.y, 0, Input.Buttons.LEFT);
        });
    }

    /** Waits for the actor to stand still on screen and take touches, then taps it. */
    public static void clickWhenReady(Callable<Actor> actor) {
        // An x of NaN marks "not ready". The tap needs two equal ready readings 5 frames apart, so
        // a moving actor is not tapped.
        Vector2 last = new Vector2(Float.NaN, 0);
        for (int i = 0; i < 200; i++) {
            Vector2 now = onGl(() -> {
                Actor a = actor.call();
                Vector2 v = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
                // With touchable true, the hit test finds only actors that take touches. The
                // centre must land on this actor or a child of it, not on something covering it.
                Actor hit = a.getStage() == null ? null : a.getStage().hit(v.x, v.y, true);
                boolean inView = v.x > 0 && v.y > 0 && v.x < a.getStage().getWidth() && v.y < a.getStage().getHeight();
                return inView && hit != null && hit.isDescendantOf(a) ? v : new Vector2(Float.NaN, 0);
            });
            if (!Float.isNaN(now.x) && now.equals(last)) {
                // Fetched again, since the callable may return a newer actor.
                click(onGl(actor));
                return;
            }
            last = now;
            frames(5);
        }
        throw new AssertionError("the actor never became ready to tap");
    }

    public static void key(int keycode) {
        onGl(() -> {
            Gdx.input.getInputProcessor().keyDown(keycode);
            Gdx.input.getInputProcessor().keyUp(keycode);
        });
    }

    /** Holds a touch for the given frames, as a finger on the screen does. */
    public static void hold(int frames) {
        onGl(() -> Gdx.input.getInputProcessor().touchDown(240, 700, 0, Input.Buttons.LEFT));
        frames(frames);
        onGl(() -> Gdx.input.getInputProcessor().touchUp(240, 700, 0, Input.Buttons.LEFT));
    }

    /**
     * Flies the player toward the target with the Z key, as a player would, until done holds. With
     * no key the plane turns counter-clockwise and with one it turns clockwise.
     */
    public static void flyTo(Callable<Vector3> target, Callable<Boolean> done, int maxFrames) {
        long end = onGl(() -> Gdx.graphics.getFrameId()) + maxFrames;
        // An array so the lambda below can change the held state.
        boolean[] held = {false};
        while (!onGl(done)) {
            if (onGl(() -> Gdx.graphics.getFrameId()) > end) {
                // key() ends with Z released, so a failed flight leaves no key held.
                key(Input.Keys.Z);
                throw new AssertionError("target not reached in " + maxFrames + " frames");
            }
            onGl(() -> {
                Vector3 to = target.call();
                if (to != null) {
                    Simulation sim = simulation();
                    Ship player = field(sim, "player");
                    Vector3 p = sim.getPlayerPosition();
                    double a = Math.toRadians(player.getAngle());
                    // thrust where the velocity must change to head at the target at full speed
                    Vector3 want = new Vector3(to).sub(p).nor().scl(Ship.SPEED_LIMIT).sub(sim.getPlayerMomentum());
                    // the plane's nose points along (-sin a, cos a)
                    boolean clockwise = -Math.sin(a) * want.y - Math.cos(a) * want.x < 0;
                    // Key events are sent only on a change, so Z stays held through a whole turn
                    // instead of being pressed every frame.
                    if (clockwise != held[0]) {
                        if (clockwise) {
                            Gdx.input.getInputProcessor().keyDown(Input.Keys.Z);
                        } else {
                            Gdx.input.getInputProcessor().keyUp(Input.Keys.Z);
                        }
                        held[0] = clockwise;
                    }
                }
                return null;
            });
            frames(1);
        }
        // Releases Z so the next step starts with no key held.
        if (held[0]) {
            onGl(() -> Gdx.input.getInputProcessor().keyUp(Input.Keys.Z));
        }
    }

    public static Simulation simulation() {
        return field(screen(), "simulation");
    }

    /** A private field of the game's own objects, looked up through the superclasses. */
    private static Field declared(Object o, String name) {
        // Walks up from the runtime class, so fields declared in superclasses are found too. The
        // match nearest the runtime class wins.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new AssertionError("no field " + name);
    }

    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) {
        try {
            // Unchecked cast: a wrong T fails later, where the caller uses the result.
            return (T) declared(o, name).get(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    public static void setField(Object o, String name, Object value) throws Exception {
        declared(o, name).set(o, value);
    }

    /** A drag across the screen, a step each frame, as a finger scrolls. */
    public static void drag(int fromX, int toX, int y) {
        onGl(() -> Gdx.input.getInputProcessor().touchDown(fromX, y, 0, Input.Buttons.LEFT));
        for (int i = 1; i <= 10; i++) {
            // Integer steps that end exactly at toX. For example, 300 to 200 moves 10 pixels a
            // frame over 10 frames.
            int x = fromX + (toX - fromX) * i / 10;
            // One frame between steps, so the scroll sees motion over time.
            frames(1);
            onGl(() -> Gdx.input.getInputProcessor().touchDragged(x, y, 0));
        }
        onGl(() -> Gdx.input.getInputProcessor().touchUp(toX, y, 0, Input.Buttons.LEFT));
    }

    public static boolean visible(Object actor) {
        return onGl(() -> ((Actor) actor).isVisible());
    }

    public static PlayScreen screen() {
        // The cast fails if a screen other than PlayScreen is showing.
        return (PlayScreen) game.getScreen();
    }

    public static <T> T overlay(String name) {
        return field(screen(), name);
    }
}
