package com.garbemex.game;

import static com.garbemex.game.GameDriver.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.garbemex.game.desktop.DesktopLauncher;
import com.garbemex.game.entity.GroupTarget;
import com.garbemex.game.entity.GroupUpgrade;
import com.garbemex.game.entity.Ship;
import com.garbemex.game.screen.overlay.ConfigOverlay;
import com.garbemex.game.screen.overlay.HangerOverlay;
import com.garbemex.game.screen.overlay.PirateShopOverlay;
import com.garbemex.game.screen.overlay.TitleOverlay;
import com.garbemex.game.screen.overlay.TutorialOverlay;

import org.junit.After;
import org.junit.Test;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Each of the game's jobs, run from the desktop start and driven through its input.
 */
public class GameJobsTest {

    @After
    public void closeTheGame() throws Exception {
        stop();
    }

    private static TitleOverlay title() {
        return overlay("titleOverlay");
    }

    private static Actor titleButton(String name) {
        return field(title(), name);
    }

    /** Starts a run from the title with its Play button. */
    private static void play() {
        clickWhenReady(() -> titleButton("playButton"));
        waitUntil(() -> !title().isVisible(), 200);
    }

    /** Waits, with no input, until the enemies shoot the player down. */
    private static void waitForDeath() {
        waitUntil(() -> ((Actor) overlay("continueOverlay")).isVisible() || title().isVisible()
                || overlay("unlockedOverlay") != null, 20000);
    }

    private static String stage(TutorialOverlay t) {
        return String.valueOf((Object) field(t, "stage"));
    }

    private static String profileText() throws Exception {
        return Files.readString(PROFILE.toPath());
    }

    @Test
    public void startShowsTheTitleOverTheDemoFlightAndWritesANewProfile() throws Exception {
        start(true);
        for (Assets.Pack pack : Assets.Pack.values()) {
            assertTrue(pack.toString(), onGl(() -> Assets.inst().isLoaded(pack.toString())));
        }
        assertTrue(visible(title()));
        assertTrue(PilotGame.getDemoMode());
        long ticks = onGl(() -> simulation().getTicks());
        frames(30);
        assertTrue(onGl(() -> simulation().getTicks()) > ticks);
        assertTrue(profileText().contains("v:20"));
        assertTrue(profileText().contains("c:false"));
    }

    @Test
    public void firstPlayIsTheTutorial() throws Exception {
        start(true);
        assertFalse(visible(titleButton("hangerButton")));
        play();
        TutorialOverlay tutorial = overlay("tutorialOverlay");
        hold(170);
        for (int i = 0; i < 4 && stage(tutorial).equals("COINS"); i++) {
            flyTo(() -> {
                List<com.garbemex.game.entity.Coin> c = field(field(simulation(), "coins"), "coins");
                return c.isEmpty() ? null : c.get(0).getPosition();
            }, () -> !stage(tutorial).equals("COINS") || field(field(simulation(), "coins"), "coins").equals(List.of()), 3000);
        }
        waitUntil(() -> !stage(tutorial).equals("COINS"), 3000);
        assertTrue(PilotGame.config.getPlayerGold() >= 4);
        flyTo(() -> {
            GroupUpgrade u = field(simulation(), "upgrades");
            return u.size() == 0 ? null : u.get(0).getPosition();
        }, () -> stage(tutorial).equals("TARGETS"), 6000);
        Ship player = field(simulation(), "player");
        assertTrue(onGl(() -> player.maxedUpgrades()));
        flyTo(() -> ((GroupTarget) field(simulation(), "target")).getPosition(), PilotGame::hasFinishedTutorial, 6000);
        // after "good luck" the cargo bay opens
        waitUntil(() -> player.hasCargoBay, 600);

        clickWhenReady(() -> overlay("playOverlay") == null ? null : field(overlay("playOverlay"), "pauseButton"));
        clickWhenReady(() -> field(overlay("pauseOverlay"), "quitButton"));
        clickWhenReady(() -> field(overlay("pauseOverlay"), "yesButton"));
        waitUntil(() -> title().isVisible(), 600);
        assertTrue(visible(titleButton("hangerButton")));
        assertTrue(visible(titleButton("pirateShopButton")));
        assertTrue(visible(titleButton("highScoreButton")));
    }
}
