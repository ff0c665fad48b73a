// Stand-in for the User Messaging Platform's ConsentForm (user-messaging-platform): a plain dialog
// whose button records consent and tells the dismissed listener.
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class ConsentForm {
    private final ConsentInformation consentInformation;

    ConsentForm(ConsentInformation consentInformation) {
        this.consentInformation = consentInformation;
    }

    /**
     * The dialog has only a consent button, while the real form also lets the user refuse, which
     * this stub cannot record.
     */
    public void show(Activity activity, final OnConsentFormDismissedListener dismissedListener) {
        new AlertDialog.Builder(activity)
                .setMessage("Usamos tus datos para mostrar anuncios y medir el uso de la aplicación.")
                .setPositiveButton("Consentir", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        consentInformation.consentStatus = ConsentInformation.ConsentStatus.OBTAINED;
                        dismissedListener.onConsentFormDismissed(null);
                    }
                })
                .show();
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
