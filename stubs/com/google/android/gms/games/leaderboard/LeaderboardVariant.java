// Stand-in for Play Games' LeaderboardVariant (play-services-games-v2): the constants that the
// records screen passes.
package com.google.android.gms.games.leaderboard;

public interface LeaderboardVariant {
    int TIME_SPAN_ALL_TIME = 2;
    int COLLECTION_PUBLIC = 0;
    int COLLECTION_FRIENDS = 3;
}
