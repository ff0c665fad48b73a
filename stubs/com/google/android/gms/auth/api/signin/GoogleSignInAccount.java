// Stand-in for Google sign-in's GoogleSignInAccount (play-services-auth): an account's id and
// display name, which the Play Games stand-in gives its player.
package com.google.android.gms.auth.api.signin;

public class GoogleSignInAccount {
    final String id;
    final String displayName;

    GoogleSignInAccount(String id, String displayName) {
        this.id = id;
        this.displayName = displayName;
    }

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }
}
