// Stand-in for the User Messaging Platform's ConsentInformation (user-messaging-platform): the
// user stands in the EU, so consent starts REQUIRED, and the info update succeeds.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {
    int consentStatus = ConsentStatus.REQUIRED;

    ConsentInformation() {
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener successListener, OnConsentInfoUpdateFailureListener failureListener) {
        // Succeeds at once; the real update runs asynchronously and can fail.
        successListener.onConsentInfoUpdateSuccess();
    }

    public static final class ConsentStatus {
        public static final int NOT_REQUIRED = 1;
        public static final int REQUIRED = 2;
        public static final int OBTAINED = 3;
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
