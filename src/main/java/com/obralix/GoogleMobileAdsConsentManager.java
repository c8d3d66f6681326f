/*
 * Wraps the User Messaging Platform's ConsentInformation behind one lazily created instance per
 * process. The three query methods read that object's current state directly. gatherConsent first
 * requests a consent information update and, only on success, lets the platform load and show the
 * form when consent is required. showPrivacyOptionsForm passes its arguments straight to the
 * platform. getInstance must have run before any other method, because every call goes through the
 * stored ConsentInformation.
 */
package com.obralix;

import android.app.Activity;
import android.content.Context;

import com.google.android.ump.ConsentForm.OnConsentFormDismissedListener;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentInformation.PrivacyOptionsRequirementStatus;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Drives Google's User Messaging Platform for AdHelper: one instance a process. Each listener gets
 * the error of the step that failed, or null.
 */
public class GoogleMobileAdsConsentManager {
    private static GoogleMobileAdsConsentManager instance;
    private final ConsentInformation consentInformation;

    private GoogleMobileAdsConsentManager(Context context) {
        consentInformation = UserMessagingPlatform.getConsentInformation(context);
    }

    /**
     * Only the first call's context picks the ConsentInformation; later calls ignore their context
     * and return the same instance.
     */
    public static GoogleMobileAdsConsentManager getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleMobileAdsConsentManager(context);
        }
        return instance;
    }

    public boolean canRequestAds() {
        return consentInformation.canRequestAds();
    }

    public boolean isPrivacyOptionsRequired() {
        return consentInformation.getPrivacyOptionsRequirementStatus() == PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public boolean isConsentObtainedOrNotRequired() {
        int status = consentInformation.getConsentStatus();
        return status == ConsentInformation.ConsentStatus.OBTAINED || status == ConsentInformation.ConsentStatus.NOT_REQUIRED;
    }

    /**
     * Updates the consent information, then loads and shows the consent form if it is required.
     */
    public void gatherConsent(Activity activity, OnConsentFormDismissedListener listener) {
        // Uses default request parameters. The dismissed listener also serves as the failure
        // listener, since both take a single FormError.
        consentInformation.requestConsentInfoUpdate(activity, new ConsentRequestParameters.Builder().build(),
                () -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, listener),
                listener::onConsentFormDismissed);
    }

    public void showPrivacyOptionsForm(Activity activity, OnConsentFormDismissedListener listener) {
        UserMessagingPlatform.showPrivacyOptionsForm(activity, listener);
    }
}
