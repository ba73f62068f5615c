package com.garbemex.game.android;

import com.google.android.gms.games.PlayGames;

/**
 * The leaderboard side of the platform bridge, through Google Play Games Services.
 */
public abstract class HighScoreActivity extends AnalyticsActivity {
	private static final String LEADERBOARD_ID = "YOUR_LEADERBOARD_ID";
	/**
	 * Request code under which the leaderboard activity's result comes back.
	 */
	private static final int RC_LEADERBOARD = 9004;

	@Override
	public void loginToGameCenter() {
		PlayGames.getGamesSignInClient(this).signIn();
	}

	/**
	 * Submits the score first, so the leaderboard shown includes it.
	 */
	@Override
	public void showLeaderboards(int score) {
		postScoreToLeaderboard(score);
		// The score is submitted before the leaderboard opens, so the list shown includes it. The
		// leaderboard opens as a separate activity.
		startActivityForResult(PlayGames.getLeaderboardsClient(this).getLeaderboardIntent(LEADERBOARD_ID),
				RC_LEADERBOARD);
	}

	@Override
	public void postScoreToLeaderboard(int score) {
		PlayGames.getLeaderboardsClient(this).submitScore(LEADERBOARD_ID, score);
	}
}
