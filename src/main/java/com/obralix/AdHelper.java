/*
 * Static bridge between a Cocos2d-x game and the AdMob and AppLovin MAX SDKs. init stores the game
 * activity, then on the UI thread starts the SDKs at once if stored consent already allows ads,
 * and runs the consent flow. initAds starts both SDKs on a background thread and reports
 * nativeOnInitialized once, either when both have finished or after a ten-second timer. Consent
 * results, privacy-form closes, paid events and returns to the foreground all reach native code
 * through runOnGLThread. Everything is static state, and init must come first because the thread
 * helpers silently drop work while no activity is stored.
 */
package com.obralix;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.ResponseInfo;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.obralix.ad.BaseAd;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.lib.Cocos2dxActivity;

public class AdHelper {
    public static final String TAG = "TohAds";
    /**
     * Read by log and logError, which print nothing while it is false; init overwrites it.
     */
    public static boolean ENABLE_LOG = false;
    public static boolean USE_TEST_ID = false;

    /**
     * Handed to the AppLovin configuration builder in initAppLovin.
     */
    private static final String MAX_SDK_KEY = "YOUR_APPLOVIN_SDK_KEY";

    // IAB TCF keys stored in the default SharedPreferences
    private static final String KEY_TCF_GDPR_APPLIES = "IABTCF_gdprApplies";
    private static final String KEY_TCF_PURPOSE_CONSENTS = "IABTCF_PurposeConsents";

    /**
     * Null until init runs, and runOnUiThread and runOnGLThread do nothing while it is null.
     */
    private static Cocos2dxActivity sActivity;
    /**
     * Filled only through addCommonAd, and the HashSet keeps one entry for an ad added twice;
     * nothing in this class removes entries, so destroy leaves them in the set.
     */
    private static final Set<BaseAd> sAds = new HashSet<>();
    private static GoogleMobileAdsConsentManager consentManager = null;
    /**
     * Set by the first initAds call so the SDKs start once; retryConsent also reads it to skip
     * retries after ads have started.
     */
    private static final AtomicBoolean isAdsInitialized = new AtomicBoolean(false);

    public static void addCommonAd(BaseAd ad) {
        sAds.add(ad);
    }

    public static Cocos2dxActivity getActivity() {
        return sActivity;
    }

    /**
     * Initializes ads right away if consent already allows it, then gathers consent.
     */
    public static void init(boolean enableLog, boolean useTestId) {
        ENABLE_LOG = enableLog;
        USE_TEST_ID = useTestId;
        // The cast throws ClassCastException if the Cocos context is not a Cocos2dxActivity.
        sActivity = (Cocos2dxActivity) Cocos2dxActivity.getContext();
        runOnUiThread(() -> {
            consentManager = GoogleMobileAdsConsentManager.getInstance(sActivity);
            // When consent stored from an earlier session already allows ads, they start before
            // the form flow ends; the call after gathering then returns early at the
            // isAdsInitialized guard.
            if (consentManager.canRequestAds()) {
                initAds();
            }
            gatherConsent();
        });
    }

    private static final AtomicBoolean isGatheringConsent = new AtomicBoolean(false);

    private static void gatherConsent() {
        // getAndSet stops a second flow from overlapping a running one; the callback clears the
        // flag, so retryConsent can start another flow afterwards.
        if (isGatheringConsent.getAndSet(true)) {
            return;
        }

        consentManager.gatherConsent(sActivity, error -> {
            isGatheringConsent.set(false);
            if (error != null) {
                Log.w(TAG, String.format("%s: %s", error.getErrorCode(), error.getMessage()));
            }

            // An error is only logged and does not stop this check, because the stored consent
            // state may still allow ads.
            if (consentManager.canRequestAds()) {
                initAds();
            }

            // Native code hears that the flow finished whatever the error or consent outcome.
            runOnGLThread(AdHelper::nativeOnConsentFinished);
        });
    }

    public static void retryConsent() {
        runOnUiThread(() -> {
            // A retry is skipped before init has created the manager and once ads have started.
            if (consentManager != null && !isAdsInitialized.get()) {
                gatherConsent();
            }
        });
    }

    public static boolean canRequestAds() {
        return consentManager != null && consentManager.canRequestAds();
    }

    public static boolean isPrivacyOptionsRequired() {
        return consentManager != null && consentManager.isPrivacyOptionsRequired();
    }

    public static boolean isConsentObtainedOrNotRequired() {
        return consentManager != null && consentManager.isConsentObtainedOrNotRequired();
    }

    public static void showPrivacyOptionsForm() {
        runOnUiThread(() -> {
            // Native code still gets the close callback when init never ran, so a caller waiting
            // for it is always answered.
            if (consentManager == null) {
                runOnGLThread(AdHelper::nativeOnPrivacyOptionsClosed);
                return;
            }
            consentManager.showPrivacyOptionsForm(sActivity, error -> {
                if (error != null) {
                    Log.w(TAG, String.format("%s: %s", error.getErrorCode(), error.getMessage()));
                }
                runOnGLThread(AdHelper::nativeOnPrivacyOptionsClosed);
            });
        });
    }

    private static SharedPreferences getDefaultPrefs() {
        Context ctx = Cocos2dxActivity.getContext();
        if (ctx == null) return null;
        // The name package name plus "_preferences" is the file Android uses for default shared
        // preferences, where the consent SDK writes the IAB TCF keys.
        return ctx.getSharedPreferences(ctx.getPackageName() + "_preferences", Context.MODE_PRIVATE);
    }

    /** Returns IABTCF_gdprApplies value, or -1 if missing or unreadable. */
    public static int getTcfGdprApplies() {
        SharedPreferences p = getDefaultPrefs();
        // Returns -1 both when preferences are unavailable and when the key was never written.
        if (p == null || !p.contains(KEY_TCF_GDPR_APPLIES)) return -1;
        try {
            // If the value was stored as a string, getInt throws ClassCastException and the
            // fallback parses it, so "1" gives 1 and text that is not a number gives -1.
            return p.getInt(KEY_TCF_GDPR_APPLIES, -1);
        } catch (ClassCastException e) {
            try {
                return Integer.parseInt(p.getString(KEY_TCF_GDPR_APPLIES, "-1"));
            } catch (Exception ex) {
                return -1;
            }
        }
    }

    /** Returns IABTCF_PurposeConsents value, or "" if absent. */
    public static String getTcfPurposeConsents() {
        SharedPreferences p = getDefaultPrefs();
        if (p == null) return "";
        try {
            String v = p.getString(KEY_TCF_PURPOSE_CONSENTS, "");
            // Guards against a stored null so callers always get a non-null string.
            return v != null ? v : "";
        } catch (ClassCastException e) {
            return "";
        }
    }

    // Track foreground/background by counting started activities; notify native code
    // when the app returns to the foreground after having been backgrounded.
    private static int sStartedActivities = 0;
    private static boolean sWasBackgrounded = false;
    /**
     * Only the first call registers callbacks; later calls return at once, even with a different
     * activity.
     */
    private static boolean sLifecycleRegistered = false;

    public static void registerLifecycle(Activity activity) {
        if (sLifecycleRegistered) return;
        sLifecycleRegistered = true;
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityCreated(Activity a, Bundle s) {}
            @Override public void onActivityStarted(Activity a) {
                // The post-increment compares the old count, so only the step from 0 to 1 counts
                // as a return; on first launch sWasBackgrounded is still false and nothing is
                // sent.
                if (sStartedActivities++ == 0 && sWasBackgrounded) {
                    sWasBackgrounded = false;
                    runOnGLThread(AdHelper::nativeOnAppForeground);
                }
            }
            @Override public void onActivityResumed(Activity a) {}
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {
                // The positive check keeps the count from going negative when a stop arrives for
                // an activity that started before registration.
                if (sStartedActivities > 0 && --sStartedActivities == 0) {
                    sWasBackgrounded = true;
                }
            }
            @Override public void onActivitySaveInstanceState(Activity a, Bundle b) {}
            @Override public void onActivityDestroyed(Activity a) {}
        });
    }

    public static void runOnGLThread(Runnable runnable) {
        if (sActivity != null) {
            sActivity.runOnGLThread(runnable);
        }
    }

    public static void runOnUiThread(Runnable runnable) {
        if (sActivity != null) {
            sActivity.runOnUiThread(runnable);
        }
    }

    public static void pause() {
        for (BaseAd ad : sAds) {
            ad.pause();
        }
    }

    public static void resume() {
        for (BaseAd ad : sAds) {
            ad.resume();
        }
    }

    public static void destroy() {
        for (BaseAd ad : sAds) {
            ad.destroy();
        }
    }

    public static void onPaidEvent(String adUnitId, ResponseInfo responseInfo, AdValue value) {
        // The network is the mediation adapter class name, or "N/A" when there is no response
        // info.
        String network = responseInfo == null ? "N/A" : responseInfo.getMediationAdapterClassName();
        // AdMob reports value in micros, widened from long to double, while the MAX overload
        // passes revenue unscaled, so native code must read the amount by adSystem.
        onPaidEvent(adUnitId, value.getValueMicros(), value.getCurrencyCode(), value.getPrecisionType(), network, "admob");
    }

    public static void onPaidEvent(MaxAd ad) {
        String adUnitId = ad.getAdUnitId();
        double revenue = ad.getRevenue();
        String network = ad.getNetworkName();
        // A precision string missing from MAX_PRECISIONS is sent as -1; the currency is always
        // "USD" for MAX.
        onPaidEvent(adUnitId, revenue, "USD", MAX_PRECISIONS.getOrDefault(ad.getRevenuePrecision(), -1), network, "applovin");
    }

    /**
     * Maps MAX precision strings to integers for native code; the AdMob path passes
     * getPrecisionType through unmapped.
     */
    private static final Map<String, Integer> MAX_PRECISIONS = Map.of(
            "publisher_defined", 0,
            "exact", 1,
            "estimated", 2,
            "undefined", 3
    );

    public static void log(String s, Object... params) {
        if (!ENABLE_LOG) return;

        // Formatting only when arguments are given means a message with '%' and no arguments is
        // logged as written rather than parsed.
        if (params.length > 0) {
            Log.d(TAG, String.format(s, params));
        } else {
            Log.d(TAG, s);
        }
    }

    public static void logError(String s, Object... params) {
        if (!ENABLE_LOG) return;

        if (params.length > 0) {
            Log.e(TAG, String.format(s, params));
        } else {
            Log.e(TAG, s);
        }
    }

    private static void onPaidEvent(String adUnitId, double value, String currencyCode, int precision, String network, String adSystem) {
        // Arguments are captured in the lambda and delivered on the GL thread, whichever SDK
        // thread raised the event.
        runOnGLThread(() -> nativeOnPaidEvent(adUnitId, value, currencyCode, precision, network, adSystem));
    }

    private static void initAds() {
        if (isAdsInitialized.getAndSet(true)) {
            return;
        }

        Runnable init = () -> {
            // Starts at 2, one count per SDK; each SDK's completion runs cb, and the second
            // decrement reaches 0 and notifies.
            AtomicInteger counter = new AtomicInteger(2);
            Runnable cb = () -> {
                if (counter.decrementAndGet() == 0) {
                    notifyInitialized();
                }
            };
            // Fallback timer: after 10000 ms it notifies even if an SDK never calls back;
            // isInitNotified makes the timer and the counter together produce one native call.
            sActivity.getWindow().getDecorView().postDelayed(AdHelper::notifyInitialized, INIT_TIMEOUT_MS);
            MobileAds.initialize(sActivity, initializationStatus -> {
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapterClass : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapterClass);
                    if (status != null) {
                        log("Adapter name: %s, Description: %s, Latency: %d", adapterClass, status.getDescription(), status.getLatency());
                    }
                }
                cb.run();
            });
            initAppLovin(cb);
        };

        // Both SDK initializations are started off the UI thread.
        new Thread(init).start();
    }

    private static final long INIT_TIMEOUT_MS = 10_000L;
    private static final AtomicBoolean isInitNotified = new AtomicBoolean(false);

    private static void notifyInitialized() {
        // getAndSet lets only the first caller, counter or timer, reach native code.
        if (isInitNotified.getAndSet(true)) return;
        runOnGLThread(AdHelper::nativeOnInitialized);
    }

    private static void initAppLovin(Runnable cb) {
        AppLovinSdkInitializationConfiguration initConfig = AppLovinSdkInitializationConfiguration
                .builder(MAX_SDK_KEY)
                .setMediationProvider("max")
                .build();
        AppLovinSdk.getInstance(sActivity).initialize(initConfig, sdkConfiguration -> {
            log("AppLovin initialized: " + sdkConfiguration.toString());
            // Counts AppLovin toward the two-SDK counter in initAds.
            cb.run();
        });
    }

    /*************************************************************************
     * JNI methods
     *************************************************************************/

    private static native void nativeOnPaidEvent(String adUnitID, double value, String currencyCode, int precision, String network, String adSystem);

    private static native void nativeOnInitialized();

    private static native void nativeOnConsentFinished();

    private static native void nativeOnPrivacyOptionsClosed();

    private static native void nativeOnAppForeground();
}
