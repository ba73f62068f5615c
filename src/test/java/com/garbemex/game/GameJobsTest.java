/*
 * Drives the real game end to end, one job per test, starting from the desktop start. Each test
 * writes or deletes the profile, starts the game in its window, and taps actors, presses keys or
 * drags through the installed input processor. It then checks state read from private fields by
 * reflection, or from the profile text on disk. Some state outlives a test: PilotGame.GOD,
 * PilotGame.config and singletons such as PirateTime.inst() and Effects.inst(). The @After step
 * therefore clears god mode and closes the window after every test, failed ones included.
 */
package com.garbemex.game;

import static com.garbemex.game.GameDriver.*;
import static org.junit.Assert.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Base64Coder;
import com.garbemex.game.desktop.DesktopLauncher;
import com.badlogic.gdx.math.Vector3;
import com.garbemex.game.entity.AiShip;
import com.garbemex.game.entity.Coin;
import com.garbemex.game.entity.Effects;
import com.garbemex.game.entity.GroupCoin;
import com.garbemex.game.entity.GroupTarget;
import com.garbemex.game.entity.GroupUpgrade;
import com.garbemex.game.entity.Ship;
import com.garbemex.game.entity.Upgrade;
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
        // GOD is static, so it is cleared even when a test failed with it on; otherwise the next
        // test would start immune.
        PilotGame.GOD = false;
        stop();
    }

    private static TitleOverlay title() {
        // screen() casts to PlayScreen, so this and every overlay lookup only work while the play
        // screen is current.
        return overlay("titleOverlay");
    }

    private static Actor titleButton(String name) {
        return field(title(), name);
    }

    /** Starts a run from the title with its Play button. */
    private static void play() {
        // clickWhenReady waits until the button is in view, holds still across two samples and is
        // hit by a touch at its centre, so a tap during its entrance is not lost.
        clickWhenReady(() -> titleButton("playButton"));
        waitUntil(() -> !title().isVisible(), 200);
    }

    private static boolean continueOffered() {
        Actor overlay = overlay("continueOverlay");
        // The button must take touches as well as the overlay being visible, so "offered" means a
        // tap would actually land.
        return overlay.isVisible() && ((Actor) field(overlay, "continueButton")).isTouchable();
    }

    /** Waits, with no input, until the enemies shoot the player down. */
    private static void waitForDeath() {
        // A death ends in one of three ways: a continue offer when gold allows, a return to the
        // title, or the unlocked screen when the run unlocked a ship. 20000 frames is about 5.5
        // minutes at 60 fps.
        waitUntil(() -> continueOffered() || title().isVisible() || overlay("unlockedOverlay") != null, 20000);
    }

    private static Vector3 firstCoin() {
        List<Coin> c = field(field(simulation(), "coins"), "coins");
        // Returns null when no coin is left, and flyTo then leaves the Z key as it is.
        return c.isEmpty() ? null : c.get(0).getPosition();
    }

    private static String stage(TutorialOverlay t) {
        // The cast picks String.valueOf(Object), so the stage is compared by its text, such as
        // COINS or TARGETS.
        return String.valueOf((Object) field(t, "stage"));
    }

    private static String profileText() throws Exception {
        return Files.readString(PROFILE.toPath());
    }

    @Test
    public void startShowsTheTitleOverTheDemoFlightAndWritesANewProfile() throws Exception {
        start(true);
        // By the time the title shows, every asset pack is loaded, not only the ones the title
        // uses.
        for (Assets.Pack pack : Assets.Pack.values()) {
            assertTrue(pack.toString(), onGl(() -> Assets.inst().isLoaded(pack.toString())));
        }
        assertTrue(visible(title()));
        assertTrue(PilotGame.getDemoMode());
        // The demo flight behind the title runs: its tick count grows over 30 frames.
        long ticks = onGl(() -> simulation().getTicks());
        frames(30);
        assertTrue(onGl(() -> simulation().getTicks()) > ticks);
        assertTrue(profileText().contains("v:20"));
        // A new profile is written at once, with c:false, unlike the c:true that
        // GameDriver.profile writes for a player past the tutorial.
        assertTrue(profileText().contains("c:false"));
    }

    @Test
    public void firstPlayIsTheTutorial() throws Exception {
        start(true);
        // Before the tutorial is done, the hangar button stays hidden.
        assertFalse(visible(titleButton("hangerButton")));
        // the game's own god mode keeps the target's fire from ending the tutorial early
        PilotGame.GOD = true;
        play();
        TutorialOverlay tutorial = overlay("tutorialOverlay");
        hold(170);
        // Coins can keep appearing during the COINS stage, so the chase is retried up to four
        // times. Each chase ends when the stage moves on or the coin list equals List.of(), that
        // is, it is empty.
        for (int i = 0; i < 4 && stage(tutorial).equals("COINS"); i++) {
            flyTo(GameJobsTest::firstCoin, () -> !stage(tutorial).equals("COINS") || field(field(simulation(), "coins"), "coins").equals(List.of()), 3000);
        }
        waitUntil(() -> !stage(tutorial).equals("COINS"), 3000);
        // Four coins' worth of gold is the least the coin stage leaves.
        assertTrue(PilotGame.config.getPlayerGold() >= 4);
        flyTo(() -> {
            GroupUpgrade u = field(simulation(), "upgrades");
            return u.size() == 0 ? null : u.get(0).getPosition();
        }, () -> stage(tutorial).equals("TARGETS"), 6000);
        Ship player = field(simulation(), "player");
        assertTrue(onGl(() -> player.maxedUpgrades()));
        // The tutorial's target is chased until the game records the tutorial as finished.
        flyTo(() -> ((GroupTarget) field(simulation(), "target")).getPosition(), PilotGame::hasFinishedTutorial, 6000);
        // after "good luck" the cargo bay opens
        waitUntil(() -> player.hasCargoBay, 600);

        clickWhenReady(() -> overlay("playOverlay") == null ? null : field(overlay("playOverlay"), "pauseButton"));
        // Quitting takes three taps: pause, quit, then yes in the are-you-sure prompt.
        clickWhenReady(() -> field(overlay("pauseOverlay"), "quitButton"));
        clickWhenReady(() -> field(overlay("pauseOverlay"), "yesButton"));
        waitUntil(() -> title().isVisible(), 600);
        // Once the tutorial is finished, the title offers the hangar, the pirate shop and the high
        // score buttons.
        assertTrue(visible(titleButton("hangerButton")));
        assertTrue(visible(titleButton("pirateShopButton")));
        assertTrue(visible(titleButton("highScoreButton")));
    }

    @Test
    public void aRunSteersFiresScoresMeetsTheBossAndEndsAtTheTitle() throws Exception {
        // With no gold, death can offer no continue, which the later steps rely on.
        veteran(0);
        start(false);
        play();
        assertTrue(visible(overlay("playOverlay")));
        assertFalse(PilotGame.getDemoMode());
        Ship player = field(simulation(), "player");

        // no key turns the plane one way, Z the other
        int a0 = onGl(() -> player.getAngle());
        frames(10);
        int a1 = onGl(() -> player.getAngle());
        onGl(() -> Gdx.input.getInputProcessor().keyDown(Input.Keys.Z));
        frames(40);
        int a2 = onGl(() -> player.getAngle());
        frames(10);
        int a3 = onGl(() -> player.getAngle());
        onGl(() -> Gdx.input.getInputProcessor().keyUp(Input.Keys.Z));
        // floorMod maps any angle change into 0 to 359. For example, 350 to 10 gives 20, below
        // 180, so the angle grew. Later, 10 to 355 gives floorMod(345), above 180, so it shrank.
        // a2 is sampled 40 frames after Z goes down, so a2 to a3 covers only frames with Z held.
        assertTrue(Math.floorMod(a1 - a0, 360) < 180);
        assertTrue(Math.floorMod(a3 - a2, 360) > 180);

        // it fires on its own
        assertFalse(onGl(() -> ((List<?>) field(field(simulation(), "bullets"), "bullets")).isEmpty()));

        // kills score, and the tenth brings the boss (god mode keeps the player alive meanwhile)
        PilotGame.GOD = true;
        // Setting kills to 9 leaves one enemy to kill before the tenth.
        setField(simulation(), "kills", 9);
        waitUntil(() -> (int) field(simulation(), "kills") >= 10, 3000);
        assertTrue(PilotGame.config.getPlayerScore() > 0);
        assertFalse(onGl(() -> ((List<?>) field(field(simulation(), "bosses"), "bosses")).isEmpty()));
        PilotGame.GOD = false;

        // with too little gold for a continue, death brings the title back
        waitForDeath();
        // The score is read after death and must equal the saved top score, since the veteran
        // profile starts with a top score of 0.
        int score = PilotGame.config.getPlayerScore();
        assertTrue(visible(title()));
        assertFalse(onGl(() -> continueOffered()));
        assertEquals(score, PilotGame.config.getConfig().playerTopScore);

        // Enter starts the next run as the Play button does; the new run takes down a "well
        // done" popup still showing, and its enemies come from the pool with only their own route
        waitUntil(() -> ((Actor) field(title(), "playButton")).isTouchable(), 300);
        // A "well done" popup is raised just before Enter, so the new run has to take it down.
        onGl(() -> Effects.inst().showWellDone(0, 0));
        key(Input.Keys.ENTER);
        // Enter makes the Play button untouchable at once, as a tap on it does.
        assertFalse(onGl(() -> ((Actor) field(title(), "playButton")).isTouchable()));
        waitUntil(() -> !title().isVisible(), 200);
        assertFalse(PilotGame.getDemoMode());
        frames(2);
        // Two frames into the run, the popup's alpha is already 0.
        assertEquals(0f, onGl(() -> ((Actor) field(Effects.inst(), "wellDoneImage")).getColor().a), 0f);
        List<AiShip> enemies = field(field(simulation(), "enemies"), "ships");
        waitUntil(() -> !enemies.isEmpty(), 300);
        // Five waypoints is one route. A pooled enemy still holding an earlier route would have
        // more.
        assertTrue(onGl(() -> enemies.stream().allMatch(e -> ((List<?>) field(e, "waypoints")).size() == 5)));
        waitForDeath();
        assertTrue(visible(title()));
        assertTrue(PilotGame.config.getConfig().playerTopScore >= score);
    }

    @Test
    public void pauseResumesAndQuitsAfterAsking() throws Exception {
        veteran(0);
        start(false);
        play();
        // The pause overlay is fetched once and reused, so the same actor is checked as it opens
        // and closes.
        Actor pauseOverlay = overlay("pauseOverlay");
        clickWhenReady(() -> field(overlay("playOverlay"), "pauseButton"));
        assertTrue(PilotGame.getPaused());
        assertTrue(visible(pauseOverlay));
        long ticks = onGl(() -> simulation().getTicks());
        frames(20);
        // While paused, the tick count holds still for 20 frames.
        assertEquals(ticks, (long) onGl(() -> simulation().getTicks()));

        clickWhenReady(() -> field(pauseOverlay, "resumeButton"));
        assertFalse(PilotGame.getPaused());
        assertFalse(visible(pauseOverlay));
        frames(5);
        assertTrue(onGl(() -> simulation().getTicks()) > ticks);

        clickWhenReady(() -> field(overlay("playOverlay"), "pauseButton"));
        clickWhenReady(() -> field(pauseOverlay, "quitButton"));
        // Quit does not leave at once: it shows an are-you-sure message, and No hides it again.
        assertTrue(visible(field(pauseOverlay, "areYouSureMsg")));
        clickWhenReady(() -> field(pauseOverlay, "noButton"));
        assertFalse(visible(field(pauseOverlay, "areYouSureMsg")));
        clickWhenReady(() -> field(pauseOverlay, "quitButton"));
        clickWhenReady(() -> field(pauseOverlay, "yesButton"));
        waitUntil(() -> title().isVisible(), 600);
        // Quitting brings back the demo flight behind the title, unpaused.
        assertTrue(PilotGame.getDemoMode());
        assertFalse(PilotGame.getPaused());
    }

    @Test
    public void continueCosts250GoldAndRevivesOncePerRun() throws Exception {
        // 600 gold covers one 250-gold continue and leaves at least 350 for the second death.
        veteran(600);
        start(false);
        play();
        waitForDeath();
        assertTrue(onGl(() -> continueOffered()));
        Actor continueButton = field(overlay("continueOverlay"), "continueButton");
        // a bullet or missile left where the player fell must not kill it again before the check
        PilotGame.GOD = true;
        clickWhenReady(() -> continueButton);
        int gold = PilotGame.config.getPlayerGold();
        // 600 − 250 = 350. Coins picked up during the run can raise it, but staying below 600
        // shows the price was taken.
        assertTrue(gold >= 350 && gold < 600);
        assertFalse(onGl(() -> ((Ship) field(simulation(), "player")).isDead()));
        assertTrue(visible(overlay("playOverlay")));
        PilotGame.GOD = false;
        // The second death offers no continue, although the gold would pay for one, so it is once
        // per run.
        waitForDeath();
        assertTrue(visible(title()));
        assertFalse(onGl(() -> continueOffered()));
        // No gold is taken when no continue is bought.
        assertTrue(PilotGame.config.getPlayerGold() >= gold);
    }

    /** Opens the hangar, scrolls one ship on to the Barron and buys it for 200 gold. */
    private static HangerOverlay buyTheBarron() {
        // The hangar opens on ship 0. A 100-pixel drag to the left moves the selection to ship 1,
        // and its cost button buys it.
        clickWhenReady(() -> titleButton("hangerButton"));
        HangerOverlay hangar = field(title(), "hangerOverlay");
        drag(300, 200, 400);
        waitUntil(() -> (int) field(hangar, "selectedIndex") == 1, 300);
        clickWhenReady(() -> field(hangar, "costButton"));
        return hangar;
    }

    @Test
    public void hangarScrollsSelectsAndSellsShips() throws Exception {
        veteran(300);
        start(false);
        HangerOverlay hangar = buyTheBarron();
        // 300 − 200 = 100.
        assertEquals(100, PilotGame.config.getPlayerGold());
        assertTrue(PilotGame.getShips().get(1).isUnlocked());
        // Buying a ship also makes it the player's ship.
        assertEquals(Assets.Pack.FOKKER, PilotGame.getPlayerPack());
        assertTrue(visible(field(hangar, "selectButton")));

        // the Warhawk costs 250: too little gold buys nothing
        drag(300, 200, 400);
        // A second drag moves on to ship 2, the 250-gold Warhawk, which 100 gold cannot buy.
        waitUntil(() -> (int) field(hangar, "selectedIndex") == 2, 300);
        clickWhenReady(() -> field(hangar, "costButton"));
        assertEquals(100, PilotGame.config.getPlayerGold());
        assertFalse(PilotGame.getShips().get(2).isUnlocked());

        // back to the Forever One and select it
        drag(100, 400, 400);
        waitUntil(() -> (int) field(hangar, "selectedIndex") == 0, 300);
        clickWhenReady(() -> field(hangar, "selectButton"));
        assertEquals(Assets.Pack.FOREVER, PilotGame.getPlayerPack());
        // Selecting a ship closes the hangar.
        waitUntil(() -> !hangar.isVisible(), 300);

        // the Interrogator, last, is sold in the store: its question view opens, and it stays unpaid
        clickWhenReady(() -> titleButton("hangerButton"));
        // Five 360-pixel drags to the left reach index 14, the last ship.
        for (int i = 0; i < 5; i++) {
            drag(400, 40, 400);
        }
        waitUntil(() -> (int) field(hangar, "selectedIndex") == 14, 300);
        clickWhenReady(() -> field(hangar, "questionButton"));
        assertTrue(visible(field(hangar, "questionBackButton")));
        // no store price here, so the padlock stands in for the price button
        assertFalse(visible(field(hangar, "priceButton")));
        clickWhenReady(() -> field(hangar, "padlockButton"));
        // The padlock tap reaches DesktopLauncher.purchase, whose handler is never called, so
        // nothing is unlocked.
        assertFalse(PilotGame.hasUnlockedInterrogator());
        clickWhenReady(() -> field(hangar, "questionBackButton"));
        clickWhenReady(() -> field(hangar, "backButton"));
        waitUntil(() -> !hangar.isVisible(), 300);
        clickWhenReady(() -> titleButton("playButton"));
        waitUntil(() -> !title().isVisible(), 200);
        // The ship selected in the hangar is the one the next run flies.
        assertEquals(Assets.Pack.FOREVER, PilotGame.getPlayerShipConfig().getPack());
    }

    @Test
    public void pirateShopBringsTheRaidForGoldAndLeavesProductBLocked() throws Exception {
        veteran(600);
        start(false);
        // The veteran profile puts the pirates an hour away, so no raid is on.
        assertFalse(PirateTime.inst().isRaiding());
        clickWhenReady(() -> titleButton("pirateShopButton"));
        PirateShopOverlay shop = field(title(), "pirateShopOverlay");
        // product B has no store price on the desktop: its padlock stays
        assertFalse(visible(field(shop, "costButtonB")));
        clickWhenReady(() -> field(shop, "padlockButtonB"));
        assertFalse(PirateTime.inst().hasProdB());
        // Product A costs 500 gold: 600 − 500 = 100, and the raid begins at once.
        clickWhenReady(() -> field(shop, "costButtonA"));
        assertEquals(100, PilotGame.config.getPlayerGold());
        assertTrue(PirateTime.inst().isRaiding());
        clickWhenReady(() -> field(shop, "backButton"));
        waitUntil(() -> field(title(), "pirateShopOverlay") == null, 300);
        clickWhenReady(() -> titleButton("huntPiratesButton"));
    }

    @Test
    public void settingsToggleRestoreCreditsAndReset() throws Exception {
        veteran(500);
        start(false);
        clickWhenReady(() -> titleButton("configButton"));
        ConfigOverlay config = field(title(), "configOverlay");
        // Each checkbox tap turns its setting off, starting from the on state that the veteran
        // profile writes.
        clickWhenReady(() -> field(config, "soundCheckBox"));
        assertFalse(PilotGame.getSound());
        clickWhenReady(() -> field(config, "helpCheckBox"));
        assertFalse(PilotGame.getHelp());

        // DesktopLauncher.restoreIAP calls onRestoreComplete right away, so the success message
        // shows.
        clickWhenReady(() -> field(config, "restoreButton"));
        Actor restored = field(config, "restoreCompleteOverlay");
        assertTrue(visible(field(restored, "successMsg")));
        clickWhenReady(() -> field(restored, "okButton"));
        // Closing an overlay clears its field, so the next tap builds a new one.
        assertNull(field(config, "restoreCompleteOverlay"));

        clickWhenReady(() -> field(config, "creditsButton"));
        Actor credits = field(config, "creditsOverlay");
        assertTrue(visible(credits));
        clickWhenReady(() -> field(credits, "backButton"));
        assertNull(field(config, "creditsOverlay"));

        clickWhenReady(() -> field(config, "backButton"));
        waitUntil(() -> field(title(), "configOverlay") == null, 300);
        // Stopping the game writes the profile, so the two settings can be read back as s:false
        // and h:false.
        stop();
        assertTrue(profileText().contains("s:false"));
        assertTrue(profileText().contains("h:false"));

        start(false);
        clickWhenReady(() -> titleButton("configButton"));
        // The reset only shows after a restart: the tutorial is unfinished again, gold is 0 and
        // sound is back on.
        clickWhenReady(() -> field(field(title(), "configOverlay"), "resetProfileButton"));
        stop();
        start(false);
        assertFalse(PilotGame.hasFinishedTutorial());
        assertEquals(0, PilotGame.config.getPlayerGold());
        assertTrue(PilotGame.getSound());
    }

    @Test
    public void highScoreButtonHandsTheTopScoreToTheHandler() throws Exception {
        List<Integer> shown = new ArrayList<Integer>();
        profile(0, 1234, 0, 3600000);
        // An anonymous handler records each score it is given, in place of the desktop's no-op.
        start(new DesktopLauncher() {
            @Override
            public void showLeaderboards(int score) {
                shown.add(score);
            }
        }, false);
        clickWhenReady(() -> titleButton("highScoreButton"));
        // The button hands over the top score from the profile (t:1234), and it does so exactly
        // once.
        assertEquals(List.of(1234), shown);
    }

    /** Drops an upgrade of this type just ahead of the player and flies into it. */
    private static void collect(String group, Upgrade.Type type) {
        // The upgrade is dropped 3 units ahead of the player on both axes. The player then flies
        // at it until its group is empty, which means it was collected.
        onGl(() -> {
            Vector3 p = simulation().getPlayerPosition();
            ((GroupUpgrade) field(simulation(), group)).addUpgrade(p.x + 3, p.y + 3, type);
        });
        flyTo(() -> {
            GroupUpgrade u = field(simulation(), group);
            return u.size() == 0 ? null : u.get(0).getPosition();
        }, () -> ((GroupUpgrade) field(simulation(), group)).size() == 0, 6000);
    }

    @Test
    public void upgradesAndCoinsTakeEffectInARun() throws Exception {
        veteran(0);
        start(false);
        // the game's own god mode keeps enemies from ending the run while the pickups are flown to
        PilotGame.GOD = true;
        play();
        Ship player = field(simulation(), "player");
        collect("upgrades", Upgrade.Type.SHIELD);
        assertTrue(onGl(() -> player.hasShield()));
        collect("upgrades", Upgrade.Type.GUN);
        // A gun upgrade makes the weapon's wait 4.
        assertEquals(4, (int) field(field(player, "weapon"), "wait"));
        // The magnet, nuke, missile and watch come from the cargo bay group, not the plain
        // upgrades group.
        collect("cargoBayUpgrades", Upgrade.Type.MAGNET);
        assertTrue(onGl(() -> player.hasMagnet()));
        assertTrue(visible(field(overlay("playOverlay"), "magnetIcon")));
        collect("cargoBayUpgrades", Upgrade.Type.NUKE);
        assertTrue(onGl(() -> player.hasNuke()));
        collect("cargoBayUpgrades", Upgrade.Type.MISSILE);
        assertTrue(onGl(() -> player.hasMissile()));

        onGl(() -> {
            Vector3 p = simulation().getPlayerPosition();
            ((GroupCoin) field(simulation(), "coins")).addCoin(p.x + 3, p.y + 3, Coin.CoinSize.MEDIUM);
        });
        // A medium coin is worth at least 10 gold, starting from 0.
        flyTo(GameJobsTest::firstCoin, () -> PilotGame.config.getPlayerGold() >= 10, 3000);
    }

    @Test
    public void pirateRaidHuntsWithTheSessionsLeftAndAWatchCutsTheWait() throws Exception {
        // A wait of 0 with 3 sessions means the raid is on as soon as the game starts.
        profile(0, 0, 3, 0);
        start(false);
        assertTrue(PirateTime.inst().isRaiding());
        clickWhenReady(() -> titleButton("huntPiratesButton"));
        // Starting a hunt uses one session: 3 becomes 2.
        assertEquals(2, PirateTime.inst().getSessionRemaining());
        waitUntil(() -> !title().isVisible(), 200);
        assertTrue((boolean) field(simulation(), "pirateMode"));
        assertTrue(visible(field(overlay("playOverlay"), "pirateIcon1")));
        stop();

        // waiting for the next raid, a watch takes an hour off
        veteran(0);
        // A run is started with pirates an hour away, and the timer's end is read before the watch
        // is taken.
        start(false);
        PilotGame.GOD = true;
        play();
        long end = field(PirateTime.inst(), "end");
        collect("cargoBayUpgrades", Upgrade.Type.WATCH);
        // More than 50 minutes must come off, which leaves room for the time the run itself takes.
        assertTrue(end - (long) field(PirateTime.inst(), "end") > 50 * 60 * 1000);
        assertTrue(visible(field(overlay("reduceTimeOverlay"), "piratesArrive")));
    }

    /** A handler with an ad network that plays each ad through. */
    static class AdHandler extends DesktopLauncher {
        @Override
        public boolean canShowAd() {
            return true;
        }

        @Override
        public void showAd(AdFinishedHandler handler) {
            // The result is posted to the game thread rather than given inside showAd, as an ad
            // network would deliver it later.
            Gdx.app.postRunnable(() -> handler.onAdFinished(true));
        }
    }

    private static void watchTheOfferedAd(int gold, String banner) throws Exception {
        // The banner is offered only because this handler reports that it can show an ad.
        start(new AdHandler(), false);
        Actor bannerBg = field(title(), "bannerBg");
        assertTrue(visible(field(title(), "showAdButton")));
        clickWhenReady(() -> bannerBg);
        // Gold reaches the expected amount from 0, and the matching message shows.
        waitUntil(() -> PilotGame.config.getPlayerGold() == gold, 600);
        waitUntil(() -> ((Actor) field(title(), banner)).isVisible(), 300);
        assertFalse(PilotGame.getPaused());
        stop();
    }

    @Test
    public void watchingTheOfferedAdEarns50GoldOr100WithTheInterrogator() throws Exception {
        veteran(0);
        // The "i:0" that GameDriver.profile writes is replaced in the profile text. The second
        // case also adds a k list entry, which earns double.
        Files.writeString(PROFILE.toPath(), profileText().replace("i:0", "i:99999999"));
        watchTheOfferedAd(50, "earnedMsg");

        veteran(0);
        Files.writeString(PROFILE.toPath(), profileText().replace("i:0", "i:99999999,k:[{i:1,t:0,p:true}]"));
        watchTheOfferedAd(100, "doubleEarnedMsg");
    }

    @Test
    public void killingTheRogueMissileUnlocksItAndTheUnlockedScreenSelectsIt() throws Exception {
        veteran(0);
        start(false);
        // The stage 6 target's ship config is the Rogue Missile, and it starts locked.
        ShipConfig missile = PilotGame.getStage6Target();
        assertFalse(missile.isUnlocked());
        GroupTarget target = field(simulation(), "target");
        // the Rogue Missile is stage 6's target: it is put in the player's way, and the game's own
        // god mode keeps the enemies off until it falls
        PilotGame.GOD = true;
        play();
        // Shield, gun and missile are collected first, to give the player the firepower to bring
        // the target down.
        collect("upgrades", Upgrade.Type.SHIELD);
        collect("upgrades", Upgrade.Type.GUN);
        collect("cargoBayUpgrades", Upgrade.Type.MISSILE);
        // The target is spawned with the missile config at stage 6.
        onGl(() -> target.spawn(simulation(), missile, 6));
        // The player flies at the target until killing it unlocks the missile.
        flyTo(target::getPosition, missile::isUnlocked, 6000);
        PilotGame.GOD = false;
        assertTrue(visible(field(overlay("shipUnlockOverlay"), "toastBg")));

        waitForDeath();
        Actor unlocked = overlay("unlockedOverlay");
        assertNotNull(unlocked);
        // After the death, the unlocked screen shows instead of the title.
        assertFalse(visible(title()));
        clickWhenReady(() -> field(unlocked, "selectButton"));
        assertEquals(Assets.Pack.MISSILE, PilotGame.getPlayerPack());
        // Selecting the ship there clears its recently-unlocked mark and returns to the title.
        assertFalse(missile.getRecentlyUnlocked());
        assertTrue(visible(title()));
        assertNull(overlay("unlockedOverlay"));
    }

    @Test
    public void theProfileKeepsGoldScoreShipsSettingsAndPirateTimer() throws Exception {
        // 700 gold and a top score of 50, with the pirates an hour away.
        profile(700, 50, 0, 3600000);
        start(false);
        HangerOverlay hangar = buyTheBarron();
        clickWhenReady(() -> field(hangar, "backButton"));
        waitUntil(() -> !hangar.isVisible(), 300);
        clickWhenReady(() -> titleButton("configButton"));
        clickWhenReady(() -> field(field(title(), "configOverlay"), "soundCheckBox"));
        stop();

        start(false);
        // 700 − 200 for the Barron = 500, read back from disk after the restart.
        assertEquals(500, PilotGame.config.getPlayerGold());
        assertEquals(50, PilotGame.config.getConfig().playerTopScore);
        assertTrue(PilotGame.getShips().get(1).isUnlocked());
        assertEquals(Assets.Pack.FOKKER, PilotGame.getPlayerPack());
        assertFalse(PilotGame.getSound());
        long left = (long) field(PirateTime.inst(), "end") - System.currentTimeMillis();
        // The timer is kept across the restart: less than an hour is left but more than 50
        // minutes, since it counts from when the profile was written.
        assertTrue("pirates in " + left, left > 50 * 60 * 1000 && left <= 60 * 60 * 1000);
    }

    @Test
    public void aBrokenProfileIsReplacedAndABase64OneIsRead() throws Exception {
        PROFILE.getParentFile().mkdirs();
        // "{g:" cannot be parsed as JSON.
        Files.writeString(PROFILE.toPath(), "{g:");
        start(false);
        assertFalse(PilotGame.hasFinishedTutorial());
        // The broken profile is replaced by a new one, which starts with the tutorial unfinished.
        assertTrue(profileText().contains("v:20"));
        stop();

        veteran(321);
        // The same profile text, Base64-encoded, is read as readily as plain text.
        Files.writeString(PROFILE.toPath(), Base64Coder.encodeString(profileText()));
        start(false);
        assertTrue(PilotGame.hasFinishedTutorial());
        assertEquals(321, PilotGame.config.getPlayerGold());
    }

    @Test
    public void piratesArriveWhenTheWaitRunsOut() throws Exception {
        // The pirates arrive 3000 ms after the profile is written. The 600-frame wait is about 10
        // s at 60 fps.
        profile(0, 0, 0, 3000);
        start(false);
        assertFalse(PirateTime.inst().isRaiding());
        waitUntil(() -> PirateTime.inst().isRaiding(), 600);
        // A new raid starts with 3 sessions, although the profile held 0.
        assertEquals(3, PirateTime.inst().getSessionRemaining());
        waitUntil(() -> ((Actor) titleButton("huntPiratesButton")).isVisible(), 300);
    }
}
