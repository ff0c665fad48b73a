// Stand-in for the User Messaging Platform's ConsentRequestParameters (user-messaging-platform).
package com.google.android.ump;

public class ConsentRequestParameters {
    private ConsentRequestParameters() {
    }

    public static final class Builder {
        /**
         * The flag is ignored, while the real builder keeps it in the request.
         */
        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
