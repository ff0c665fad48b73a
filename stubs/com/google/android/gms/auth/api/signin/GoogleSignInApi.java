// Stand-in for Google sign-in's GoogleSignInApi (play-services-auth): reads the account chooser's
// answer, signs that account in and reports the result.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

public class GoogleSignInApi {
    /** Signs in the account that the answer carries; null or an answer without one fails, with no message. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null || data.getStringExtra(GoogleSignInClient.EXTRA_ACCOUNT_ID) == null) {
            return new GoogleSignInResult(new Status(CommonStatusCodes.SIGN_IN_REQUIRED));
        }
        GoogleSignIn.account = new GoogleSignInAccount(data.getStringExtra(GoogleSignInClient.EXTRA_ACCOUNT_ID),
                data.getStringExtra(GoogleSignInClient.EXTRA_ACCOUNT_NAME));
        return new GoogleSignInResult(Status.RESULT_SUCCESS);
    }
}
