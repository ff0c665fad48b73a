// Stand-in for Play Games' LeaderboardsClient (play-services-games-v2): keeps each player's score
// on each leaderboard in memory, for the whole process, and answers it back.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String ACTION_SHOW_ALL_LEADERBOARDS = "com.google.android.gms.games.SHOW_ALL_LEADERBOARDS";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";
    /** Player id to each leaderboard's score. */
    private static final Map<String, Map<String, Long>> scores = new ConcurrentHashMap<>();

    private final Player player;

    LeaderboardsClient(Player player) {
        this.player = player;
    }

    public Task<Intent> getLeaderboardIntent(String leaderboardId) {
        return Tasks.forResult(new Intent(ACTION_SHOW_LEADERBOARD).putExtra(EXTRA_LEADERBOARD_ID, leaderboardId));
    }

    public Task<Intent> getAllLeaderboardsIntent() {
        return Tasks.forResult(new Intent(ACTION_SHOW_ALL_LEADERBOARDS));
    }

    public void submitScore(String leaderboardId, long score) {
        scores.computeIfAbsent(player.getPlayerId(), k -> new ConcurrentHashMap<>()).put(leaderboardId, score);
    }

    /** The player's own score as a one-entry list, or an empty list when there is none. */
    public Task<AnnotatedData<LeaderboardScores>> loadPlayerCenteredScores(String leaderboardId, int timeSpan,
            int collection, int maxResults, boolean forceReload) {
        return Tasks.forResult(new AnnotatedData<>(new LeaderboardScores(new LeaderboardScoreBuffer(score(leaderboardId)))));
    }

    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int timeSpan,
            int collection) {
        return Tasks.forResult(new AnnotatedData<>(score(leaderboardId)));
    }

    private LeaderboardScore score(String leaderboardId) {
        Long score = scores.getOrDefault(player.getPlayerId(), Map.of()).get(leaderboardId);
        return score == null ? null : new LeaderboardScore(score, player);
    }

    public static class LeaderboardScores implements Releasable {
        private final LeaderboardScoreBuffer buffer;

        LeaderboardScores(LeaderboardScoreBuffer buffer) {
            this.buffer = buffer;
        }

        public LeaderboardScoreBuffer getScores() {
            return buffer;
        }

        @Override
        public void release() {
        }
    }
}
