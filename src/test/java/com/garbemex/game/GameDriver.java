package com.garbemex.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.garbemex.game.desktop.DesktopLauncher;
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
            PROFILE.delete();
        }
        Gdx.app = null;
        game = new PilotGame(handler);
        thread = new Thread(() -> new Lwjgl3Application(game, DesktopLauncher.config()));
        thread.start();
        long end = System.currentTimeMillis() + 60000;
        while (Gdx.app == null || Gdx.graphics == null) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the game did not start");
            }
            Thread.sleep(20);
        }
        waitUntil(() -> game.getScreen() instanceof PlayScreen, 3000);
        frames(10);
    }

    public static void start(boolean fresh) throws Exception {
        start(new DesktopLauncher(), fresh);
    }

    /** Exits the game as closing its window does (pause, then dispose). */
    public static void stop() throws Exception {
        if (thread != null) {
            Gdx.app.postRunnable(() -> Gdx.app.exit());
            thread.join(30000);
            thread = null;
        }
    }

    public static <T> T onGl(Callable<T> job) {
        CompletableFuture<T> f = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try {
                f.complete(job.call());
            } catch (Throwable t) {
                f.completeExceptionally(t);
            }
        });
        try {
            return f.get(30, TimeUnit.SECONDS);
        } catch (Exception e) {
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
        long end = onGl(() -> Gdx.graphics.getFrameId()) + n;
        waitUntil(() -> Gdx.graphics.getFrameId() >= end, n + 600);
    }

    /** Waits, at most maxFrames frames, until the condition holds on the game's thread. */
    public static void waitUntil(Callable<Boolean> cond, int maxFrames) {
        long end = onGl(() -> Gdx.graphics.getFrameId()) + maxFrames;
        while (!onGl(cond)) {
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
            Vector2 v = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
            actor.getStage().stageToScreenCoordinates(v);
            InputProcessor p = Gdx.input.getInputProcessor();
            p.touchDown((int) v.x, (int) v.y, 0, Input.Buttons.LEFT);
            p.touchUp((int) v.x, (int) v.y, 0, Input.Buttons.LEFT);
        });
    }

    /** Waits for the actor to stand still on screen and take touches, then taps it. */
    public static void clickWhenReady(Callable<Actor> actor) {
        Vector2 last = new Vector2(Float.NaN, 0);
        for (int i = 0; i < 200; i++) {
            Vector2 now = onGl(() -> {
                Actor a = actor.call();
                Vector2 v = a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
                Actor hit = a.getStage() == null ? null : a.getStage().hit(v.x, v.y, true);
                return hit != null && hit.isDescendantOf(a) ? v : new Vector2(Float.NaN, 0);
            });
            if (!Float.isNaN(now.x) && now.equals(last)) {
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

    /** A private field of the game's own objects. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) {
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return (T) f.get(o);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    public static PlayScreen screen() {
        return (PlayScreen) game.getScreen();
    }

    public static <T> T overlay(String name) {
        return field(screen(), name);
    }
}
