// Stand-in for Play Games' GamesClientStatusCodes (play-services-games-v2): the two codes that the
// records screen looks for at the start of a failed load's message.
package com.google.android.gms.games;

public final class GamesClientStatusCodes {
    public static final int NETWORK_ERROR_NO_DATA = 26504;
    public static final int CONSENT_REQUIRED = 26703;
}
