/*
 * Stand-in for Google Play Games Services' sign-in and leaderboards, which can't be had here:
 * signing in succeeds as a local player, submitted scores are kept (the best per leaderboard), and
 * the leaderboard screen is an Intent for the calling activity to start.
 */
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public class PlayGames {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

    private static String playerId = null;
    private static final Map<String, Long> best = new HashMap<String, Long>();

    public static GamesSignInClient getGamesSignInClient(Activity activity) {
        return new GamesSignInClient();
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity) {
        return new LeaderboardsClient();
    }

    public static class GamesSignInClient {
        public void signIn() {
            playerId = "local";
        }

        /**
         * Answers at once. The real client answers with a Task.
         */
        public boolean isAuthenticated() {
            return playerId != null;
        }
    }

    public static class LeaderboardsClient {
        public void submitScore(String leaderboardId, long score) {
            Long old = best.get(leaderboardId);
            if (old == null || score > old) {
                best.put(leaderboardId, score);
            }
        }

        /** The best score kept for the leaderboard, or -1 when none was submitted. */
        public long getScore(String leaderboardId) {
            Long score = best.get(leaderboardId);
            return score == null ? -1 : score;
        }

        /**
         * The real client returns a Task for this Intent.
         */
        public Intent getLeaderboardIntent(String leaderboardId) {
            return new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        }
    }
}
