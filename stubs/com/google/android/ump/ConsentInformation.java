/*
 * Stand-in for Google's User Messaging Platform consent information, with no consent server. The
 * choice lives in the app's default SharedPreferences as the IAB TCF keys, so it lasts into the
 * next start. An update fails while the device has no active network; otherwise every user counts
 * as one whom consent rules cover.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

public class ConsentInformation {
    private static final String KEY_TCF_GDPR_APPLIES = "IABTCF_gdprApplies";
    private static final String KEY_TCF_PURPOSE_CONSENTS = "IABTCF_PurposeConsents";

    private final SharedPreferences prefs;
    private int consentStatus;
    private PrivacyOptionsRequirementStatus privacyOptionsRequirementStatus = PrivacyOptionsRequirementStatus.UNKNOWN;

    ConsentInformation(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        consentStatus = prefs.contains(KEY_TCF_PURPOSE_CONSENTS) ? ConsentStatus.OBTAINED : ConsentStatus.UNKNOWN;
    }

    /**
     * This stub ignores params, which the real SDK uses for debug settings and the under-age tag,
     * and it calls back at once instead of after asking Google's server.
     */
    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
            OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
        NetworkInfo network = activity.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            onFailure.onConsentInfoUpdateFailure(new FormError(FormError.ErrorCode.INTERNET_ERROR, "No network connection."));
            return;
        }
        consentStatus = prefs.contains(KEY_TCF_PURPOSE_CONSENTS) ? ConsentStatus.OBTAINED : ConsentStatus.REQUIRED;
        // Always REQUIRED in this stub; the real SDK takes this from the server's answer and can
        // report NOT_REQUIRED, which this enum lacks.
        privacyOptionsRequirementStatus = PrivacyOptionsRequirementStatus.REQUIRED;
        onSuccess.onConsentInfoUpdateSuccess();
    }

    public boolean canRequestAds() {
        return consentStatus == ConsentStatus.OBTAINED || consentStatus == ConsentStatus.NOT_REQUIRED;
    }

    public int getConsentStatus() {
        return consentStatus;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return privacyOptionsRequirementStatus;
    }

    void storeChoice(boolean consent) {
        prefs.edit()
                .putInt(KEY_TCF_GDPR_APPLIES, 1)
                .putString(KEY_TCF_PURPOSE_CONSENTS, (consent ? "1" : "0").repeat(10))
                .apply();
        consentStatus = ConsentStatus.OBTAINED;
    }

    public @interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public enum PrivacyOptionsRequirementStatus {
        UNKNOWN, REQUIRED
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError error);
    }
}
