// Stand-in for Play Games' LeaderboardScoreBuffer (play-services-games-v2): the scores a load
// answers, here none or one (the player's own, or the top page's best).
package com.google.android.gms.games.leaderboard;

public class LeaderboardScoreBuffer {
    private final LeaderboardScore score;

    /** A buffer of that one score, or an empty one for null. */
    public LeaderboardScoreBuffer(LeaderboardScore score) {
        this.score = score;
    }

    public int getCount() {
        return score == null ? 0 : 1;
    }

    public LeaderboardScore get(int position) {
        if (position >= getCount()) throw new IndexOutOfBoundsException("position " + position);
        return score;
    }
}
