// Stand-in for Play Games' LeaderboardsClient (play-services-games-v2): keeps each player's best
// score on each leaderboard in memory, for the whole process, and answers it back.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.LeaderboardScoreBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LeaderboardsClient {
    public static final String ACTION_SHOW_LEADERBOARD = "com.google.android.gms.games.SHOW_LEADERBOARD";
    public static final String ACTION_SHOW_ALL_LEADERBOARDS = "com.google.android.gms.games.SHOW_ALL_LEADERBOARDS";
    public static final String EXTRA_LEADERBOARD_ID = "leaderboard_id";
    /** Player id to each leaderboard's best score. */
    public static final Map<String, Map<String, LeaderboardScore>> scores = new ConcurrentHashMap<>();
    /** The ids of the leaderboards ordered smaller-is-better, a setting of the game's set-up; the others keep the larger score. */
    public static final Set<String> smallerIsBetter = ConcurrentHashMap.newKeySet();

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

    /** Keeps the better of the player's score and this one. */
    public void submitScore(String leaderboardId, long score) {
        scores.computeIfAbsent(player.getPlayerId(), k -> new ConcurrentHashMap<>()).merge(leaderboardId,
                new LeaderboardScore(score, player), (kept, sent) -> better(leaderboardId, sent, kept) ? sent : kept);
    }

    /**
     * The player's own score as a one-entry list; without one, the top page (here its best score, of
     * another player); an empty list when nobody has a score on that leaderboard.
     */
    public Task<AnnotatedData<LeaderboardScores>> loadPlayerCenteredScores(String leaderboardId, int timeSpan,
            int collection, int maxResults, boolean forceReload) {
        // Time span, collection, maxResults and forceReload are ignored here, and at most one
        // entry is answered; the real load honours them.
        LeaderboardScore shown = score(leaderboardId);
        if (shown == null) {
            for (Map<String, LeaderboardScore> board : scores.values()) {
                LeaderboardScore other = board.get(leaderboardId);
                if (other != null && (shown == null || better(leaderboardId, other, shown))) shown = other;
            }
        }
        return Tasks.forResult(new AnnotatedData<>(new LeaderboardScores(new LeaderboardScoreBuffer(shown))));
    }

    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String leaderboardId, int timeSpan,
            int collection) {
        return Tasks.forResult(new AnnotatedData<>(score(leaderboardId)));
    }

    private LeaderboardScore score(String leaderboardId) {
        return scores.getOrDefault(player.getPlayerId(), Map.of()).get(leaderboardId);
    }

    private static boolean better(String leaderboardId, LeaderboardScore score, LeaderboardScore than) {
        return smallerIsBetter.contains(leaderboardId) ? score.getRawScore() < than.getRawScore()
                : score.getRawScore() > than.getRawScore();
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
