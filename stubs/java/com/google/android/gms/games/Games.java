/*
 * Stand-in for Google Play games (game service, not rebuilt). It keeps the best score submitted to
 * each leaderboard and the achievements unlocked, and the show intents carry them.
 */
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;

import java.util.ArrayList;
import java.util.HashMap;

public final class Games {
	public static final Api API = new Api("Games.API");
	public static final Scope SCOPE_GAMES = new Scope("https://www.googleapis.com/auth/games");

	public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
	public static final String ACTION_SHOW_ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";

	private static final HashMap<String, Long> ms_bestScores = new HashMap<String, Long>();
	private static final ArrayList<String> ms_unlocked = new ArrayList<String>();

	public static void signOut(GoogleApiClient client) {
		client.disconnect();
	}

	public static final class Leaderboards {
		/**
		 * Ignores client and keeps only the highest score per leaderboard, in a static map shared
		 * by all clients; the real service sends scores to Google's servers, where a leaderboard
		 * may rank lower scores first.
		 */
		public static synchronized void submitScore(GoogleApiClient client, String leaderboardId, long score) {
			Long best = ms_bestScores.get(leaderboardId);
			if (best == null || best < score) {
				ms_bestScores.put(leaderboardId, score);
			}
		}

		public static synchronized Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
			return new Intent(ACTION_SHOW_LEADERBOARD)
					.putExtra("leaderboardId", leaderboardId)
					.putExtra("score", ms_bestScores.get(leaderboardId));
		}
	}

	public static final class Achievements {
		public static synchronized void unlock(GoogleApiClient client, String achievementId) {
			if (!ms_unlocked.contains(achievementId)) {
				ms_unlocked.add(achievementId);
			}
		}

		public static synchronized Intent getAchievementsIntent(GoogleApiClient client) {
			return new Intent(ACTION_SHOW_ACHIEVEMENTS)
					.putStringArrayListExtra("unlocked", new ArrayList<String>(ms_unlocked));
		}
	}
}
