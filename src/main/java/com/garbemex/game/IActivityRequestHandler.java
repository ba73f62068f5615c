/*
 * Declares the calls the game makes into platform code for leaderboards, in-app purchases, ads,
 * notifications and unlock events. Purchase, restore and ad requests report their outcome through
 * the nested handler objects passed with them.
 */
package com.garbemex.game;

import java.util.Date;
import java.util.HashMap;

public interface IActivityRequestHandler {
    void loginToGameCenter();

    boolean isAndroid();

    boolean isiOS();

    void showLeaderboards(int leaderboard);

    void postScoreToLeaderboard(int value);

    void onRedLevelReached();

    void onGreenLevelReached();

    void onGameStarted();

    void onInterrogatorPurchased();

    void onMissileUnlocked();

    void onNemesisUnlocked();

    long getUptime();

    // in-app purchase
    HashMap<String, String> getProducts();

    void purchase(String product, PurchaseCompleteHandler handler);

    void restoreIAP(PurchaseCompleteHandler handler);

    void onPirateTimeReducePurchased();

    void onPirateBringItPurchased();

    // advertisement
    boolean canShowAd();

    void showAd(AdFinishedHandler handler);

    void onAdReward();

    // game specific
    void schedulePirateNotification(String title, Date at);

    void acknowledgeNotifications();

    void onShipPurchased(String productID);

    /**
     * Receives the result of showAd, either a finished ad with a success flag or a failure.
     */
    interface AdFinishedHandler {
        void onAdFinished(boolean success);
        void onAdFailed();
    }

    /**
     * Receives purchase and restoreIAP results: per-SKU callbacks, then completion or failure of a
     * restore.
     */
    interface PurchaseCompleteHandler {
        void onPurchaseComplete(String sku);
        void onRestorePurchase(String sku);
        void onRestoreComplete();
        void onRestoreFailed();
    }
}
