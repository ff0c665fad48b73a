// Stand-in for Google sign-in's Auth entry point (play-services-auth), which is not rebuilt here:
// only the sign-in API that the records screen calls.
package com.google.android.gms.auth.api;

import com.google.android.gms.auth.api.signin.GoogleSignInApi;

public final class Auth {
    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi();
}
