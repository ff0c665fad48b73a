// Stand-in for Play Games (play-services-games-v2), which is not rebuilt here: the clients that the
// records screen asks for, each acting for the signed-in account that it is made for.
package com.google.android.gms.games;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

public final class Games {
    public static LeaderboardsClient getLeaderboardsClient(Context context, GoogleSignInAccount account) {
        return new LeaderboardsClient(player(account));
    }

    public static AchievementsClient getAchievementsClient(Context context, GoogleSignInAccount account) {
        return new AchievementsClient(player(account));
    }

    public static PlayersClient getPlayersClient(Context context, GoogleSignInAccount account) {
        return new PlayersClient(player(account));
    }

    public static GamesClient getGamesClient(Context context, GoogleSignInAccount account) {
        return new GamesClient();
    }

    private static Player player(GoogleSignInAccount account) {
        return new Player(account.getId(), account.getDisplayName());
    }
}
