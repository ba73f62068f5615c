/*
 * Drives AndroidLauncher through Robolectric's activity lifecycle and checks each service it gives
 * the game: billing, rewarded ads, pirate notifications, analytics events, leaderboards and
 * uptime. IabHelper keeps its store in static fields, so emptyStore resets it before each test,
 * and tests add products or ownership before launching so the setup query sees them. Callbacks
 * land in order in Recorder's list. Analytics hits are read from the app tracker's list, counted
 * from a size taken before the action.
 */
package com.garbemex.game.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.garbemex.game.IActivityRequestHandler;
import com.garbemex.game.PilotGame;
import com.garbemex.game.android.util.IabHelper;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.games.PlayGames;
import com.jirbo.adcolony.AdColonyV4VCAd;
import com.unity3d.ads.android.UnityAds;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Each Android job, through the real launcher as Robolectric starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {
    /** Records what the launcher reports to the game. */
    static class Recorder implements IActivityRequestHandler.PurchaseCompleteHandler,
            IActivityRequestHandler.AdFinishedHandler {
        /**
         * Ordered log of every callback; tests compare the whole list, so both order and count
         * matter.
         */
        final List<String> calls = new ArrayList<String>();

        public void onPurchaseComplete(String sku) { calls.add("purchase " + sku); }
        public void onRestorePurchase(String sku) { calls.add("restore " + sku); }
        public void onRestoreComplete() { calls.add("complete"); }
        public void onRestoreFailed() { calls.add("failed"); }
        public void onAdFinished(boolean success) { calls.add("ad " + success); }
        public void onAdFailed() { calls.add("ad failed"); }
    }

    private final Recorder recorder = new Recorder();

    /**
     * IabHelper.clear replaces the static inventory and empties the paying set; without it,
     * products and purchases from an earlier test would reach the next launch's query.
     */
    @Before
    public void emptyStore() {
        IabHelper.clear();
    }

    /**
     * setup() drives the activity to resumed, which is when billing is set up and the inventory
     * queried; the product map filled then is emptied.
     */
    private static AndroidLauncher launch() {
        AndroidLauncher a = Robolectric.buildActivity(AndroidLauncher.class).setup().get();
        a.getProducts().clear();
        return a;
    }

    /**
     * The tracker's list only grows, so tests take its size before an action and read only the
     * hits after it.
     */
    private static List<Map<String, String>> hits(AndroidLauncher a) {
        return a.getTracker(AnalyticsActivity.TrackerName.APP_TRACKER).sent;
    }

    @Test
    public void launchSetsUpTheChainAndCreatesTheGameWithTheActivityAsHandler() throws Exception {
        // Owned before launch, so the inventory query made during setup finds it; the game side
        // sees it upper-cased as P001.
        IabHelper.addOwned("p001");
        AndroidLauncher a = launch();

        assertTrue(a.getApplicationListener() instanceof PilotGame);
        // The game's private handler field is read by reflection to check that the activity itself
        // was passed in.
        Field handler = PilotGame.class.getDeclaredField("handler");
        handler.setAccessible(true);
        assertSame(a, handler.get(a.getApplicationListener()));
        assertTrue(a.isAndroid());
        // ads configured
        assertTrue(a.canShowAd());
        // billing set up and the inventory queried: a restore now answers from it
        a.restoreIAP(recorder);
        assertEquals(Arrays.asList("restore P001", "complete"), recorder.calls);
    }

    @Test
    public void storeGivesPricesAndPurchasesCompleteOnlyWhenPaid() {
        // Built without launch(), so the product map keeps the prices the setup query found.
        IabHelper.addProduct("p001", "$1.99");
        IabHelper.addProduct("pp00a", "$0.99");
        IabHelper.addOwned("pp00a");
        AndroidLauncher a = Robolectric.buildActivity(AndroidLauncher.class).setup().get();

        assertEquals("$1.99", a.getProducts().get("P001"));
        assertEquals("$0.99", a.getProducts().get("PP00A"));
        // Keys are upper-cased, so the store's lowercase SKU misses.
        assertFalse(a.getProducts().containsKey("p001"));

        // P003 is not in the paying set, so the purchase flow answers response 1 with no purchase,
        // and the launcher reports nothing at all, not even a failure.
        a.purchase("P003", recorder);
        assertTrue(recorder.calls.isEmpty());

        // Paying makes the purchase flow store a Purchase and report success; PP00A can be bought
        // again because its owned copy was consumed at start.
        IabHelper.pay("p003");
        IabHelper.pay("pp00a");
        a.purchase("P003", recorder);
        a.purchase("PP00A", recorder);
        assertEquals(Arrays.asList("purchase P003", "purchase PP00A"), recorder.calls);

        // the owned PP00A was consumed at start, the bought one after its purchase: the store
        // holds P003 alone when the next launch queries it
        recorder.calls.clear();
        // launch() empties only the product map; IabHelper's static store carries over to this new
        // activity's query.
        launch().restoreIAP(recorder);
        assertEquals(Arrays.asList("restore P003", "complete"), recorder.calls);
    }

    @Test
    public void restoreBeforeTheInventoryFails() {
        // No setup(), so the inventory was never queried and the restore answers with a single
        // failure.
        AndroidLauncher a = Robolectric.buildActivity(AndroidLauncher.class).get();
        a.restoreIAP(recorder);
        assertEquals(Arrays.asList("failed"), recorder.calls);
    }

    @Test
    public void rewardedAdsReportToTheGameAndRewardOnlyWhenWatched() {
        AndroidLauncher a = launch();
        int before = hits(a).size();

        assertTrue(a.canShowAd());
        // A watched ad reports true and sends exactly one hit, in category Ad.
        a.showAd(recorder);
        assertEquals(Arrays.asList("ad true"), recorder.calls);
        assertEquals(before + 1, hits(a).size());
        assertEquals("Ad", hits(a).get(before).get("category"));

        // A skipped ad reports false and sends no hit, so the count stays at before + 1.
        UnityAds.skipNext();
        a.showAd(recorder);
        assertEquals(Arrays.asList("ad true", "ad false"), recorder.calls);
        assertEquals(before + 1, hits(a).size());

        // AdColony's V4VC reward reaches the same handler through the listener the launcher registered
        new AdColonyV4VCAd("zone").withListener(a).show();
        // The AdColony reward also sends a hit, bringing the count to before + 2.
        assertEquals(Arrays.asList("ad true", "ad false", "ad true"), recorder.calls);
        assertEquals(before + 2, hits(a).size());
    }

    @Test
    public void pirateNotificationIsScheduledPostedAndAcknowledged() {
        AndroidLauncher a = launch();
        AlarmManager alarms = (AlarmManager) a.getSystemService(Context.ALARM_SERVICE);
        NotificationManager notes = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);

        a.schedulePirateNotification("Pirates!", new Date(System.currentTimeMillis() + 60000));
        // The same text and time scheduled twice leaves only one alarm.
        a.schedulePirateNotification("Pirates!", new Date(System.currentTimeMillis() + 60000));
        List<ShadowAlarmManager.ScheduledAlarm> scheduled = shadowOf(alarms).getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, scheduled.get(0).getType());
        // Measured on the elapsed-realtime clock: the 60000 ms target minus whatever passed
        // between building the Date and scheduling, so the window allows up to a second.
        long delay = scheduled.get(0).getTriggerAtMs() - SystemClock.elapsedRealtime();
        assertTrue("delay " + delay, delay > 59000 && delay <= 60000);

        // The alarm's saved intent is handed to NotificationPublisher directly, as the alarm
        // firing would.
        Intent fired = shadowOf(scheduled.get(0).operation).getSavedIntent();
        new NotificationPublisher().onReceive(a, fired);
        // The pirate notification is posted under id 1.
        Notification posted = shadowOf(notes).getNotification(1);
        assertNotNull(posted);
        assertEquals("Pirates!", shadowOf(posted).getContentText());
        // Auto-cancel removes it when tapped, and its content intent opens AndroidLauncher.
        assertTrue((posted.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        assertEquals(AndroidLauncher.class.getName(),
                shadowOf(posted.contentIntent).getSavedIntent().getComponent().getClassName());

        // Acknowledging cancels both the posted notification and the pending alarm.
        a.acknowledgeNotifications();
        assertNull(shadowOf(notes).getNotification(1));
        assertTrue(shadowOf(alarms).getScheduledAlarms().isEmpty());
    }

    @Test
    public void analyticsEventsSendTheirCategoryActionAndLabel() {
        AndroidLauncher a = launch();
        int before = hits(a).size();
        a.onShipPurchased("packs/fokker.pack");
        a.onPirateBringItPurchased();
        a.onNemesisUnlocked();
        a.onMissileUnlocked();
        a.onGameStarted();
        a.onRedLevelReached();
        a.onGreenLevelReached();
        a.onInterrogatorPurchased();
        a.onPirateTimeReducePurchased();
        // Each entry is category/action/label, in the order of the calls above; the ship's label
        // is the pack path as given.
        String[] expected = {
            "Purchase/packs/fokker.pack/Gold Purchase", "Purchase/Bring It!/Gold Purchase",
            "Unlock/Nemesis/Special Unlock", "Unlock/Rogue Missile/Special Unlock",
            "Game/Game Started/Game Started", "Game/Red Level/Level Reached",
            "Game/Green Level/Level Reached", "Purchase/Interrogator/Money Purchase",
            "Purchase/Pirate Time Reduction/Money Purchase"};
        List<String> sent = new ArrayList<String>();
        for (Map<String, String> hit : hits(a).subList(before, hits(a).size())) {
            sent.add(hit.get("category") + "/" + hit.get("action") + "/" + hit.get("label"));
        }
        assertEquals(Arrays.asList(expected), sent);
    }

    @Test
    public void leaderboardsSignInSubmitAndOpen() {
        AndroidLauncher a = launch();
        // Signing in sets PlayGames' static player, so any client reports authenticated.
        a.loginToGameCenter();
        assertTrue(PlayGames.getGamesSignInClient(a).isAuthenticated());

        // Submits the score and starts the leaderboard screen for a result; the board keeps the
        // best score per id, -1 when none.
        a.showLeaderboards(1200);
        PlayGames.LeaderboardsClient board = PlayGames.getLeaderboardsClient(a);
        assertEquals(1200, board.getScore("YOUR_LEADERBOARD_ID"));
        Intent shown = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(PlayGames.ACTION_SHOW_LEADERBOARD, shown.getAction());

        // 1500 beats 1200, so it replaces it; a lower score would leave 1200.
        a.postScoreToLeaderboard(1500);
        assertEquals(1500, board.getScore("YOUR_LEADERBOARD_ID"));
    }

    @Test
    public void uptimeIsTheDevicesUptime() {
        AndroidLauncher a = launch();
        // Robolectric's clock moves only when advanced, so sleep(1234) moves it exactly and
        // getUptime must match uptimeMillis exactly.
        SystemClock.sleep(1234);
        assertEquals(SystemClock.uptimeMillis(), a.getUptime());
    }
}
