/*
 * Stand-in for Google's User Messaging Platform, with no consent server: the consent form and the
 * privacy options form are one plain dialog that stores the user's choice (see ConsentInformation).
 */
package com.google.android.ump;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.google.android.ump.ConsentForm.OnConsentFormDismissedListener;
import com.google.android.ump.ConsentInformation.PrivacyOptionsRequirementStatus;

public class UserMessagingPlatform {
    private static ConsentInformation consentInformation;

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation(context);
        }
        return consentInformation;
    }

    public static void loadAndShowConsentFormIfRequired(Activity activity, OnConsentFormDismissedListener listener) {
        if (getConsentInformation(activity).getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
            showForm(activity, listener);
        } else {
            listener.onConsentFormDismissed(null);
        }
    }

    public static void showPrivacyOptionsForm(Activity activity, OnConsentFormDismissedListener listener) {
        if (getConsentInformation(activity).getPrivacyOptionsRequirementStatus() == PrivacyOptionsRequirementStatus.REQUIRED) {
            showForm(activity, listener);
        } else {
            listener.onConsentFormDismissed(new FormError(FormError.ErrorCode.INVALID_OPERATION, "Privacy options form is not required."));
        }
    }

    private static void showForm(Activity activity, OnConsentFormDismissedListener listener) {
        ConsentInformation information = getConsentInformation(activity);
        // This stub shows a plain AlertDialog whose dismissal always reports null, while the real
        // SDK loads its form from Google's server and can report a load error.
        new AlertDialog.Builder(activity)
                .setMessage("May this app and its ad partners use your data for ads?")
                .setPositiveButton("Consent", (dialog, which) -> information.storeChoice(true))
                .setNegativeButton("Do not consent", (dialog, which) -> information.storeChoice(false))
                .setOnDismissListener(dialog -> listener.onConsentFormDismissed(null))
                .show();
    }
}
