/*
 * Runs the libGDX game and serves as a static facade for the rest of the program. The constructor
 * stores the instance in inst and builds the ship catalogue. It also splits that catalogue into
 * common and rare pools, which feed random target picks. create registers tween accessors, loads
 * the saved profile into the ships and counters, and opens a LoadingScreen; onLoaded later
 * switches to a PlayScreen. The static methods read inst, and most also read the profile service,
 * so they need both the constructor and create to have run. pause writes ship progress and ad
 * ticks back to the profile and persists it.
 */
package com.garbemex.game;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.math.Vector3;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.WidgetGroup;
import com.badlogic.gdx.utils.Array;
import com.garbemex.game.entity.Effects;
import com.garbemex.game.entity.Prop;
import com.garbemex.game.screen.LoadingScreen;
import com.garbemex.game.screen.PlayScreen;
import com.garbemex.game.screen.overlay.ScoreOverlay;
import com.garbemex.game.util.Profile;
import com.garbemex.game.util.ProfileService;
import com.garbemex.game.util.StrangeImage;
import com.garbemex.game.util.TweenAccessors;
import com.garbemex.game.util.Util;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Random;

/**
 * Only one instance is expected: every static method works on whichever PilotGame was constructed
 * last.
 */
public class PilotGame extends Game {

    public static final boolean DEV = true;
    public static final boolean AUTO_FIRE = true;
    public static final boolean SHOW_HIT_BOXES = false;

    public static final float LOGO_TIME = 0;
    /**
     * tick() counts up to just past this value, and canShowAd needs ticks above it before an ad
     * can be offered.
     */
    public static final int TICKS_UNTIL_AD = 10 * 1000;
    /**
     * getTarget draws from the rare pool whenever rareCounter has reached this value.
     */
    private static int UNTIL_FORCE_RARE = 10;
    public static final int PROB_COIN = 10;
    public static final int INTERROGATOR_PROB_COIN = 5;
    public static final int MAX_COINS_ON_SCREEN = 2;
    /**
     * Seeded with the current wall-clock milliseconds; canShowPiratesArriveIn and canShowAd draw
     * from it, while getTarget and getRandomRareShip use the Random passed to them.
     */
    private static Random rng = new Random(Calendar.getInstance().getTime().getTime());

    /**
     * Set in the constructor; each static method dereferences it.
     */
    private static PilotGame inst;

    public static boolean GOD = false;
    /**
     * Ad tick counter: loaded from the profile in create, saved in pause, reset to 0 by showAd and
     * advanced by tick.
     */
    private static long ticks = 0L;

    public static final Color stage1 = new Color(0.33f, 0.62f, 0.8f, 1f);
    public static final Color stage2 = new Color(0.21f, 0.4f, 0.51f, 1f);
    public static final Color stage3 = new Color(0.09f, 0.18f, 0.23f, 1f);
    public static final Color stage4 = new Color(0.09f, 0.11f, 0.23f, 1f);
    public static final Color stage5 = new Color(0f, 0f, 0f, 1f);
    public static final Color stage6 = new Color(0.75f, 0.1f, 0.1f, 1f);
    public static final Color stage7 = new Color(0f, 0.05f, 0f, 1f);
    public static final Color background = new Color(0.33f, 0.62f, 0.8f, 1f);

    public static final String LOG = PilotGame.class.getSimpleName();

    /**
     * Separate from the libGDX pause lifecycle; while true, getDeltaTime returns 0.
     */
    public boolean paused = false;
    private ProfileService profileService;
    /**
     * getCanContinue also requires the player to hold at least continueCost gold.
     */
    private boolean canContinue = false;

    /**
     * Shared simulation state: attached to the profile service in create and loaded with the top
     * score and gold in onLoaded.
     */
    public final static SimulationConfig config = new SimulationConfig();

    /**
     * Full catalogue in build order; a position in this array is the saved-player number stored in
     * the profile.
     */
    private Array<ShipConfig> ships;
    /**
     * Random-pick pool of RARE ships without the PIRATE pack.
     */
    private Array<ShipConfig> rares;
    /**
     * Random-pick pool of COMMON ships; UNIQUE ships are in neither pool.
     */
    private Array<ShipConfig> commons;

    private static int rareCounter = 0;

    public boolean demoMode = true;

    /**
     * Platform bridge for ads, purchases, leaderboards, notifications and analytics-style events.
     */
    private final IActivityRequestHandler handler;
    /**
     * Becomes true once the handler returns a non-empty product map, after which loadShipCostings
     * does nothing.
     */
    private boolean loaded = false;

    private ShipUnlockListener shipUnlockListener = null;

    /**
     * Receives each ship that notifyUnlock moves from locked to unlocked; only one listener is
     * held at a time.
     */
    public interface ShipUnlockListener {
        void onUnlocked(final ShipConfig sc);
    }

    /**
     * inst is assigned before buildShips because buildShips writes through inst.ships; saved ship
     * state is applied later in create, once the profile exists.
     */
    public PilotGame(final IActivityRequestHandler h) {
        ships = new Array<>();
        rares = new Array<>();
        commons = new Array<>();

        handler = h;
        inst = this;

        buildShips();
    }

    @Override
    public void create() {
        Tween.registerAccessor(Image.class, new TweenAccessors.ImageAccessor());
        Tween.registerAccessor(Sprite.class, new TweenAccessors.SpriteAccessor());
        Tween.registerAccessor(WidgetGroup.class, new TweenAccessors.WidgetGroupAccessor());
        Tween.registerAccessor(Prop.class, new TweenAccessors.PropAccessor());
        Tween.registerAccessor(Color.class, new TweenAccessors.ColorAccessor());
        Tween.registerAccessor(StrangeImage.class, new TweenAccessors.StrangeImageAccessor());
        Tween.registerAccessor(Vector3.class, new TweenAccessors.Vector3Accessor());

        profileService = new ProfileService();
        profileService.retrieveProfile();
        restoreShipsFromProfile();

        ticks = profileService.getProfile().getAdTicks();
        if (profileService.getProfile().hasPirateProdB()) {
            PirateTime.inst().setHasProdB();
        }

        config.attach(profileService);

        handler.loginToGameCenter();
        // Until the tutorial is finished, coins are reset on every launch.
        if (!hasFinishedTutorial()) {
            config.resetCoins();
        }
        PirateTime.inst().updateState(true);
        setScreen(new LoadingScreen(this));
    }

    public static long getUptime() {
        return inst.handler.getUptime();
    }

    /**
     * Persists the profile before telling the handler, so progress is stored at the start of each
     * game.
     */
    public static void onGameStarted() {
        inst.profileService.persist();
        inst.handler.onGameStarted();
    }

    public static boolean hasFinishedTutorial() {
        return inst.profileService.getProfile().getTutorialComplete();
    }

    public static void setTutorialComplete() {
        inst.profileService.getProfile().setTutorialComplete();
    }

    public static void onPirateBringItPurchased() {
        inst.handler.onPirateBringItPurchased();
    }

    public static void onGreenLevelReached() {
        inst.handler.onGreenLevelReached();
    }

    public static void onRedLevelReached() {
        inst.handler.onRedLevelReached();
    }

    public static void onInterrogatorPurchased() {
        inst.handler.onInterrogatorPurchased();
    }

    public static void onPirateTimeReducePurchased() {
        inst.handler.onPirateTimeReducePurchased();
    }

    /**
     * Only after the tutorial, and then on roughly one call in three.
     */
    public static boolean canShowPiratesArriveIn() {
        return inst.profileService.getProfile().getTutorialComplete() && rng.nextInt(3) == 0;
    }

    /**
     * During the tutorial this returns the first FOKKER ship. Otherwise it picks a rare ship when
     * the draw nextInt(10) lands on 3, a one-in-ten chance, or when rareCounter has reached
     * UNTIL_FORCE_RARE; every other draw gives a common ship.
     */
    public static ShipConfig getTarget(final Random rng) {
        ShipConfig sc;

        if (!hasFinishedTutorial()) {
            for (int i = 0; i < inst.ships.size; ++i) {
                sc = inst.ships.get(i);
                if (sc.getPack() == Assets.Pack.FOKKER) {
                    return sc;
                }
            }
        }

        if (rng.nextInt(10) == 3 || rareCounter >= UNTIL_FORCE_RARE) {
            // As built, the rare and common pools each hold five ships, so either branch picks
            // uniformly from five.
            sc = inst.rares.get(rng.nextInt(inst.rares.size));
        } else {
            sc = inst.commons.get(rng.nextInt(inst.commons.size));
        }
        return sc;
    }

    @Override
    public void setScreen(final Screen screen) {
        if (super.getScreen() != null) {
            super.getScreen().dispose();
        }
        super.setScreen(screen);
        Util.log("Setting screen: " + screen.getClass().getSimpleName());
    }

    /**
     * The PlayScreen is constructed before config is loaded with the profile's top score and gold.
     */
    public void onLoaded() {
        PlayScreen playScreen = new PlayScreen(this);
        config.load(profileService.getProfile().getTopScore(), profileService.getProfile().getGold());
        setScreen(playScreen);
    }

    /**
     * Before the tutorial is complete, notifications are dropped.
     */
    public static void schedulePirateNotification(final String msg, final Date when) {
        if (PilotGame.hasFinishedTutorial()) {
            inst.handler.schedulePirateNotification(msg, when);
        }
    }

    /**
     * Goes through the full pause and resume lifecycle, so showing an ad also persists the
     * profile.
     */
    public static void pauseForAd(final boolean p) {
        if (p) {
            inst.pause();
        } else {
            inst.resume();
        }
    }

    @Override
    public void pause() {
        super.pause();
        profileService.getProfile().saveShips(ships);
        profileService.getProfile().saveAdTicks(ticks);
        // The flag only flows from PirateTime into the profile; it is never cleared here.
        if (PirateTime.inst().hasProdB()) {
            profileService.getProfile().setPirateProdB();
        }
        profileService.persist();
        Gdx.app.log(LOG, "Pausing game.");
    }

    @Override
    public void dispose() {
        // Releases the shared asset, atlas and effect singletons after the screen-level dispose.
        super.dispose();
        Assets.inst().dispose();
        ScoreOverlay.destroyAtlas();
        Effects.inst().dispose();
        Gdx.app.log(LOG, "Disposing game.");
    }

    @Override
    public void resume() {
        super.resume();
        inst.handler.acknowledgeNotifications();
    }

    /**
     * Only increments the profile's version number; nothing else is reset here.
     */
    public static void resetProfile() {
        inst.profileService.getProfile().version += 1;
    }

    public static void setPaused(final boolean p) {
        inst.paused = p;
    }

    public static boolean getPaused() {
        return inst.paused;
    }

    /**
     * Returning 0 while paused stops any update that scales by this delta.
     */
    public static float getDeltaTime() {
        if (inst.paused) {
            return 0;
        }
        return Gdx.graphics.getDeltaTime();
    }

    public static void restoreIAP(final IActivityRequestHandler.PurchaseCompleteHandler ph) {
        inst.handler.restoreIAP(ph);
    }

    /**
     * The "PP00B" SKU sets the pirate flag in both the profile and PirateTime. Any other SKU marks
     * every ship carrying it as purchased, and an unknown SKU changes nothing.
     */
    public static void savePurchase(final String sku) {
        if (sku.equals("PP00B")) {
            inst.profileService.getProfile().setPirateProdB();
            PirateTime.inst().setHasProdB();
        } else {
            for (int i = 0; i < inst.ships.size; ++i) {
                final ShipConfig sc = inst.ships.get(i);
                if (sc.getSKU().equals(sku)) {
                    sc.setPurchased();
                }
            }
        }
    }

    /**
     * n indexes the ships array. The INTERROGATOR pack goes through a platform purchase; other
     * ships are paid in gold. When gold is short, nothing happens and ph is never called.
     */
    public static void purchaseShip(final int n, final IActivityRequestHandler.PurchaseCompleteHandler ph) {
        final ShipConfig conf = inst.ships.get(n);
        if (conf.getPack() == Assets.Pack.INTERROGATOR) {
            inst.handler.purchase(conf.getSKU(), ph);
        } else {
            if (config.getPlayerGold() >= conf.getCost()) {
                config.buyShip(conf.getCost());
                ph.onPurchaseComplete(conf.getSKU());
                inst.handler.onShipPurchased(conf.getPack().toString());
            }
        }
    }

    public static void purchaseProduct(final String sku, final IActivityRequestHandler.PurchaseCompleteHandler ph) {
        inst.handler.purchase(sku, ph);
    }

    /**
     * Ticks reset before the ad, so the next ad must wait for another TICKS_UNTIL_AD ticks.
     */
    public static void showAd(final IActivityRequestHandler.AdFinishedHandler h) {
        ticks = 0;
        inst.handler.showAd(h);
    }

    /**
     * Never true before the tutorial is done. A count equal to Profile.NEW_PROFILE_ADTICKS defers
     * entirely to the handler. Otherwise ticks must exceed 10000 and the handler must be ready,
     * and then a one-in-three draw decides. For example, at 10001 ticks with the handler ready,
     * about one call in three returns true.
     */
    public static boolean canShowAd() {
        boolean can = false;
        if (hasFinishedTutorial()) {
            if (hasFinishedTutorial() && ticks == Profile.NEW_PROFILE_ADTICKS) {
                can = inst.handler.canShowAd();
            } else if (ticks > TICKS_UNTIL_AD && inst.handler.canShowAd()) {
                if (rng.nextInt(3) == 0) {
                    can = true;
                }
            }
        }
        return can;
    }

    public static void setDemoMode(final boolean mode) {
        inst.demoMode = mode;
    }

    public static boolean getDemoMode() {
        return inst.demoMode;
    }

    /**
     * Counts only outside demo mode and after the tutorial. It stops once ticks passes 10000, so
     * the counter settles at 10001.
     */
    public static void tick() {
        if (!inst.demoMode) {
            if (inst.profileService.getProfile().getTutorialComplete() && ticks <= TICKS_UNTIL_AD) {
                ticks++;
            }
        }
    }

    /**
     * Reads the top score from a freshly retrieved profile rather than from config.
     */
    public static void showLeaderboards() {
        inst.handler.showLeaderboards(inst.profileService.retrieveProfile().getTopScore());
    }

    public static void postScoreToLeaderboard(final int score) {
        inst.handler.postScoreToLeaderboard(score);
    }

    /**
     * Catalogue order fixes the saved-player numbers, and index 0 is the FOREVER ship that
     * getSavedPlayer falls back to.
     */
    private void buildShips() {
        inst.ships.add(new ShipConfig("P000", "Forever One", "Forever", 0, Assets.Pack.FOREVER, 0, 1.6500001f, ShipConfig.Rarity.UNIQUE));

        inst.ships.add(new ShipConfig("P002", "Barron", "Fokker", 1, Assets.Pack.FOKKER, 2, 2f, ShipConfig.Rarity.COMMON));
        inst.ships.add(new ShipConfig("P004", "Warhawk", "Warhawk", 2, Assets.Pack.WARHAWK, 4, 2f, ShipConfig.Rarity.COMMON));
        inst.ships.add(new ShipConfig("P006", "Chopper", "Hughes", 3, Assets.Pack.HUGHES, 6, 2f, ShipConfig.Rarity.COMMON));
        inst.ships.add(new ShipConfig("P007", "Valkyrie", "Valkyrie", 4, Assets.Pack.VALKYRIE, 7, 2.6f, ShipConfig.Rarity.COMMON));
        inst.ships.add(new ShipConfig("P009", "UFO", "UFO", 5, Assets.Pack.UFO, 9, 1.4f, ShipConfig.Rarity.COMMON));

        inst.ships.add(new ShipConfig("P003", "Dark Barron", "FokkerII", 1, Assets.Pack.FOKKERII, 3, 2f, ShipConfig.Rarity.RARE));
        inst.ships.add(new ShipConfig("P005", "Dark Warhawk", "WarhawkII", 2, Assets.Pack.WARHAWKII, 5, 2f, ShipConfig.Rarity.RARE));
        inst.ships.add(new ShipConfig("P013", "Dark Chopper", "HughesII", 3, Assets.Pack.HUGHESII, 13, 2f, ShipConfig.Rarity.RARE));
        inst.ships.add(new ShipConfig("P008", "Dark Valkyrie", "ValkyrieII", 4, Assets.Pack.VALKYRIEII, 8, 2.6f, ShipConfig.Rarity.RARE));
        inst.ships.add(new ShipConfig("P010", "Flying Saucer", "Saucer", 5, Assets.Pack.SAUCER, 10, 1.4f, ShipConfig.Rarity.RARE));
        inst.ships.add(new ShipConfig("P012", "Pirate", "Pirate", 6, Assets.Pack.PIRATE, 12, 2f, ShipConfig.Rarity.RARE));

        inst.ships.add(new ShipConfig("P014", "Rogue Missile", "Missile", 4, Assets.Pack.MISSILE, 14, 2, ShipConfig.Rarity.UNIQUE));
        inst.ships.add(new ShipConfig("P015", "Nemesis One", "Nemesis", 7, Assets.Pack.NEMESIS, 15, 1.6500001f, ShipConfig.Rarity.UNIQUE, "" + ShipConfig.Rarity.UNIQUE + ShipConfig.Rarity.RARE + ShipConfig.Rarity.COMMON + ShipConfig.Rarity.NONE));

        inst.ships.add(new ShipConfig("P001", "The Interrogator", "Interrogator", 5, Assets.Pack.INTERROGATOR, 1, 1.6500001f, ShipConfig.Rarity.UNIQUE));
        // Each ship's notified flag starts equal to its current unlock state.
        for (int i = 0; i < inst.ships.size; ++i) {
            final ShipConfig sc = inst.ships.get(i);
            sc.setNotified(sc.isUnlocked());
        }

        for (int i = 0; i < inst.ships.size; ++i) {
            final ShipConfig sc = inst.ships.get(i);
            if (sc.getRarity() == ShipConfig.Rarity.COMMON) {
                commons.add(sc);
            } else if (sc.getRarity() == ShipConfig.Rarity.RARE) {
                // PIRATE counts as rare but stays out of random picks; getPirateTarget reaches it
                // directly.
                if (sc.getPack() != Assets.Pack.PIRATE) {
                    rares.add(sc);
                }
            }
        }
    }

    /**
     * Copies platform prices onto ships whose SKU appears in the product map. An empty map leaves
     * loaded false, so the next call asks the handler again.
     */
    public static void loadShipCostings() {
        if (!inst.loaded) {
            final HashMap<String, String> products = inst.handler.getProducts();
            if (products.size() > 0) {
                inst.loaded = true;
            }

            for (int i = 0; i < inst.ships.size; ++i) {
                final ShipConfig sc = inst.ships.get(i);
                if (products.containsKey(sc.getSKU())) {
                    sc.setPrice(products.get(sc.getSKU()));
                }
            }
        }
    }

    public static HashMap<String, String> getAllCostings() {
        return inst.handler.getProducts();
    }

    /**
     * Checks every RARE ship, PIRATE included, unlike the rare pool. The result is true when no
     * rare ship exists.
     */
    public static boolean hasUnlockedAllRares() {
        boolean unlocked = true;
        for (int i = 0; i < inst.ships.size; ++i) {
            final ShipConfig sc = inst.ships.get(i);
            if (sc.getRarity() == ShipConfig.Rarity.RARE) {
                unlocked &= sc.isUnlocked();
            }
        }

        return unlocked;
    }

    /**
     * Covers commons, rares, PIRATE and MISSILE; FOREVER, NEMESIS and INTERROGATOR do not affect
     * the result.
     */
    public static boolean hasUnlockedAllShips() {
        boolean unlocked = true;
        for (int i = 0; i < inst.ships.size; ++i) {
            final ShipConfig sc = inst.ships.get(i);
            if (sc.getRarity() == ShipConfig.Rarity.COMMON ||
                    sc.getRarity() == ShipConfig.Rarity.RARE ||
                    sc.getPack() == Assets.Pack.PIRATE ||
                    sc.getPack() == Assets.Pack.MISSILE) {
                unlocked &= sc.isUnlocked();
            }
        }

        return unlocked;
    }

    /**
     * Stops at the first unlocked INTERROGATOR ship.
     */
    public static boolean hasUnlockedInterrogator() {
        boolean unlocked = false;
        for (int i = 0; i < inst.ships.size; ++i) {
            final ShipConfig sc = inst.ships.get(i);
            if (sc.getPack() == Assets.Pack.INTERROGATOR && sc.isUnlocked()) {
                unlocked = true;
                break;
            }
        }

        return unlocked;
    }

    public static boolean hasUnlockedPirateShips() {
        boolean unlocked = true;
        for (int i = 0; i < inst.ships.size; ++i) {
            final ShipConfig sc = inst.ships.get(i);
            if (sc.getPack() == Assets.Pack.PIRATE ||
                    sc.getPack() == Assets.Pack.MISSILE) {
                unlocked &= sc.isUnlocked();
            }
        }

        return unlocked;
    }

    public static Assets.Pack getPlayerPack() {
        return inst.ships.get(getSavedPlayer()).getPack();
    }

    /**
     * A saved NEMESIS that is locked falls back to index 0. Any other saved index is returned as
     * stored, even if that ship is locked.
     */
    public static int getSavedPlayer() {
        int s = inst.profileService.getProfile().getSavedPlayer();
        if (inst.ships.get(s).getPack() == Assets.Pack.NEMESIS) {
            if (!inst.ships.get(s).isUnlocked()) {
                s = 0;
            }
        }
        return s;
    }

    /**
     * Matches on getId and writes the index whatever the ship's unlock state. When several ships
     * share an id, the last match in list order is the one saved.
     */
    public static void setSavedPlayer(final ShipConfig sc) {
        for (int i = 0; i < inst.ships.size; ++i) {
            if (sc.getId() == inst.ships.get(i).getId()) {
                inst.profileService.getProfile().setSavedPlayer(i);
            }
        }
    }

    /**
     * A locked ship is silently ignored, leaving the previous choice saved.
     */
    public static void setSavedPlayer(final int n) {
        if (inst.ships.get(n).isUnlocked()) {
            inst.profileService.getProfile().setSavedPlayer(n);
        }
    }

    public static Array<ShipConfig> getShips() {
        return inst.ships;
    }

    /**
     * Returns the first ship with an equal SKU, or null.
     */
    private ShipConfig getShipBySKU(final String sku) {
        for (int i = 0; i < ships.size; ++i) {
            if (ships.get(i).getSKU().equals(sku)) {
                return ships.get(i);
            }
        }
        return null;
    }

    /**
     * An unknown SKU or an already unlocked ship does nothing, so the listener fires once per
     * unlock.
     */
    public static void notifyUnlock(final String sku) {
        final ShipConfig config = inst.getShipBySKU(sku);
        if (config != null && !config.isUnlocked()) {
            config.unlock();
            inst.onShipUnlocked(config);
        }
    }

    /**
     * Only NEMESIS and MISSILE kills count. recentlyUnlocked is marked before the unlock, and
     * savePurchase then marks the ship purchased so pause will store it.
     */
    public static void notifyKill(ShipConfig config) {
        if (config.getPack() == Assets.Pack.NEMESIS || config.getPack() == Assets.Pack.MISSILE) {
            if (!config.isUnlocked()) {
                config.setRecentlyUnlocked();
            }
            notifyUnlock(config.getSKU());
            savePurchase(config.getSKU());
        }
    }

    /**
     * First ship in the FOKKER pack, or null.
     */
    public static ShipConfig getBarronConfig() {
        for (int i = 0; i < inst.ships.size; ++i) {
            ShipConfig sc = inst.ships.get(i);
            if (sc.getPack() == Assets.Pack.FOKKER) {
                return sc;
            }
        }

        return null;
    }

    /**
     * Returns the id of the first ship on that stage, or -1 when no ship matches.
     */
    public static int getIdByStage(int stage) {
        for (int i = 0; i < inst.ships.size; ++i) {
            if (inst.ships.get(i).getStage() == stage) {
                return inst.ships.get(i).getId();
            }
        }

        Util.log("ERROR: did not find id by stage returning -1");
        return -1;
    }

    /**
     * For each saved tally, every ship with the same id gets its required count and, if the tally
     * says so, its purchased flag. Purchased flags are only ever set here, never cleared. No
     * tallies means the ships keep their build defaults.
     */
    private void restoreShipsFromProfile() {
        final Array<Profile.Tally> k = profileService.getProfile().getKillTallies();
        if (k == null || k.size == 0) {
            return;
        }

        for (int i = 0; i < k.size; ++i) {
            for (int j = 0; j < ships.size; ++j) {
                final ShipConfig sc = ships.get(j);
                if (sc.getId() == k.get(i).getId()) {
                    sc.setRequiredToSave(k.get(i).getRequired());
                    if (k.get(i).getPurchased()) {
                        sc.setPurchased();
                    }
                    sc.setNotified(sc.isUnlocked());
                }
            }
        }
    }

    public static void setListener(final ShipUnlockListener l) {
        inst.shipUnlockListener = l;
    }

    /**
     * Tells the listener first, then reports NEMESIS or MISSILE unlocks to the handler.
     */
    private void onShipUnlocked(final ShipConfig sc) {
        if (shipUnlockListener != null) {
            shipUnlockListener.onUnlocked(sc);
        }

        if (sc.getPack() == Assets.Pack.NEMESIS) {
            inst.handler.onNemesisUnlocked();
        } else if (sc.getPack() == Assets.Pack.MISSILE) {
            inst.handler.onMissileUnlocked();
        }
    }

    /**
     * Turning sound off also stops every sound that is already playing.
     */
    public static void setSound(final boolean enabled) {
        inst.profileService.getProfile().setSound(enabled);

        if (!enabled) {
            Assets.inst().killAllSounds();
        }
    }

    public static void setHelp(final boolean enabled) {
        inst.profileService.getProfile().setHelp(enabled);
    }

    public static boolean getSound() {
        return inst.profileService.getProfile().getSound();
    }

    public static boolean getHelp() {
        return inst.profileService.getProfile().getHelp();
    }

    public static ShipConfig getStage6Target() {
        ShipConfig sc;
        for (int i = 0; i < inst.ships.size; ++i) {
            sc = inst.ships.get(i);
            if (sc.getPack() == Assets.Pack.MISSILE) {
                return sc;
            }
        }

        Util.log("Error : could not find target for stage 6!?");
        return null;
    }

    /**
     * The skip uses the raw saved index from the profile, not the NEMESIS fallback of
     * getSavedPlayer. The result is null when no ship matches.
     */
    public static ShipConfig getShipForStage(final int stage) {
        ShipConfig sc;
        for (int i = 0; i < inst.ships.size; ++i) {
            sc = inst.ships.get(i);
            // skip the player's own ship, except on stage 6
            if (sc.getStage() == stage && (i != inst.profileService.getProfile().getSavedPlayer() || stage == 6)) {
                return sc;
            }
        }
        Util.log("Error : could not find ship for stage " + stage);
        return null;
    }

    /**
     * Picks from the rare pool, so the PIRATE ship is never returned.
     */
    public static ShipConfig getRandomRareShip(final Random rng) {
        return inst.rares.get(rng.nextInt(inst.rares.size));
    }

    public static ShipConfig getPirateTarget() {
        ShipConfig sc;
        for (int i = 0; i < inst.ships.size; ++i) {
            sc = inst.ships.get(i);
            if (sc.getPack() == Assets.Pack.PIRATE) {
                return sc;
            }
        }
        Util.log("Error : could not find pirate!?");
        return null;
    }

    public static ShipConfig getStage7Target() {
        ShipConfig sc;
        for (int i = 0; i < inst.ships.size; ++i) {
            sc = inst.ships.get(i);
            if (sc.getPack() == Assets.Pack.NEMESIS) {
                return sc;
            }
        }
        Util.log("Error : could not find target for stage 7!?");
        return null;
    }

    public static ShipConfig getPlayerShipConfig() {
        return inst.ships.get(getSavedPlayer());
    }

    /**
     * A continue always costs 250 gold.
     */
    public static int continueCost() {
        return 250;
    }

    /**
     * For example, with the flag set and 249 gold this returns false; with 250 gold it returns
     * true.
     */
    public static boolean getCanContinue() {
        return inst.canContinue && config.getPlayerGold() >= continueCost();
    }

    public static void setCanContinue(final boolean c) {
        inst.canContinue = c;
    }

}
