// Stand-in for Google sign-in's GoogleSignIn (play-services-auth): remembers the signed-in account
// in memory, for the whole process.
package com.google.android.gms.auth.api.signin;

import android.content.Context;

import com.google.android.gms.common.api.Scope;

public final class GoogleSignIn {
    static GoogleSignInAccount account;

    public static GoogleSignInAccount getLastSignedInAccount(Context context) {
        return account;
    }

    public static GoogleSignInClient getClient(Context context, GoogleSignInOptions options) {
        return new GoogleSignInClient();
    }

    /** A signed-in account holds every scope that the games sign-in asks for. */
    public static boolean hasPermissions(GoogleSignInAccount account, Scope... scopes) {
        // Ignores the scopes, unlike the real check of the granted ones.
        return account != null;
    }
}
