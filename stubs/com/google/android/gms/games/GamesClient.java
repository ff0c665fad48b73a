// Stand-in for Play Games' GamesClient (play-services-games-v2): the popup settings, which change
// nothing here.
package com.google.android.gms.games;

import android.view.View;

public class GamesClient {
    /**
     * Does nothing here; the real one shows popups over that view.
     */
    public void setViewForPopups(View view) {
    }

    public void setGravityForPopups(int gravity) {
    }
}
