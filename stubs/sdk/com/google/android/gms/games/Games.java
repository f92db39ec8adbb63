// Stand-in for Google Play Games (see com.google.android.gms.common.api.GoogleApiClient): the player is the
// signed-in account; leaderboards keep each board's best submitted score.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;
import java.util.Map;

public final class Games {
    public static final Api API = new Api();
    public static final LeaderboardsApi Leaderboards = new LeaderboardsApi();
    public static final PlayersApi Players = new PlayersApi();

    private Games() {}

    /**
     * This does nothing here, while Play Games signs the player out.
     */
    public static void signOut(GoogleApiClient client) {}

    public static final class LeaderboardsApi {
        public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
        public static final String EXTRA_LEADERBOARD_ID = "com.google.android.gms.games.LEADERBOARD_ID";

        private final Map<String, Long> mBestScores = new HashMap<String, Long>();

        public void submitScore(GoogleApiClient client, String leaderboardId, long score) {
            // Scores are kept per board, not per player as in Play Games, and a submit while
            // disconnected is dropped.
            if (client.isConnected() && (!mBestScores.containsKey(leaderboardId) || mBestScores.get(leaderboardId) < score)) {
                mBestScores.put(leaderboardId, score);
            }
        }

        /** The board's best submitted score, or null. */
        public Long getBestScore(String leaderboardId) {
            return mBestScores.get(leaderboardId);
        }

        public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
            return getAllLeaderboardsIntent(client).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId);
        }

        public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
            return new Intent(ACTION_SHOW_LEADERBOARD);
        }
    }

    public static final class PlayersApi {
        public String getCurrentPlayerId(GoogleApiClient client) {
            return getCurrentPlayer(client).getPlayerId();
        }

        public Player getCurrentPlayer(GoogleApiClient client) {
            return new Player(client.getAccount().name);
        }
    }
}
