/*
 * Checks in a single test that calls made before init are harmless and that a start without
 * network starts no ads. Removing the active network makes the consent update fail, so init ends
 * with nativeOnConsentFinished alone and the TCF getters give -1 and an empty string. Restoring
 * the network and calling retryConsent shows the form again; after Consent the SDKs start. With
 * logging off, only the two FormError messages reach the log.
 */
package com.obralix;

import static com.obralix.ShadowAdHelper.await;
import static com.obralix.ShadowAdHelper.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** Calls before init, then a start with no network, with logging off, and a retry once it is back. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAdHelper.class)
public class AdHelperOfflineStartTest {
    @Test
    public void offlineStartStartsNoAdsUntilRetry() throws Exception {
        // These run before init with no activity, and they must send no native call, because calls
        // later starts at nativeOnConsentFinished.
        AdHelper.showPrivacyOptionsForm();
        AdHelper.retryConsent();
        assertFalse(AdHelper.canRequestAds());
        assertFalse(AdHelper.isPrivacyOptionsRequired());
        assertFalse(AdHelper.isConsentObtainedOrNotRequired());

        Cocos2dxActivity game = Robolectric.buildActivity(Cocos2dxActivity.class).setup().get();
        ConnectivityManager connectivity = game.getSystemService(ConnectivityManager.class);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // A null active network makes requestConsentInfoUpdate fail with INTERNET_ERROR, code 2,
        // which is the first logged line.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        AdHelper.init(false, false);
        await("nativeOnConsentFinished");
        AdHelper.showPrivacyOptionsForm();
        await("nativeOnPrivacyOptionsClosed");
        // Ten idle seconds would let any timed start run, yet calls must still lack
        // nativeOnInitialized.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(List.of("nativeOnConsentFinished", "nativeOnPrivacyOptionsClosed"), calls);
        assertFalse(AdHelper.canRequestAds());
        assertEquals(-1, AdHelper.getTcfGdprApplies());
        assertEquals("", AdHelper.getTcfPurposeConsents());

        shadowOf(connectivity).setActiveNetworkInfo(network);
        AdHelper.retryConsent();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("nativeOnInitialized");
        assertEquals(List.of("nativeOnConsentFinished", "nativeOnPrivacyOptionsClosed", "nativeOnConsentFinished",
                "nativeOnInitialized"), calls);

        AdHelper.log("shown only with logging on");
        AdHelper.logError("shown only with logging on");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(AdHelper.TAG);
        assertEquals(2, logs.size());
        assertEquals("2: No network connection.", logs.get(0).msg);
        // Code 3 comes from the privacy options form: its requirement status stayed UNKNOWN
        // because the update failed.
        assertEquals("3: Privacy options form is not required.", logs.get(1).msg);
    }
}
