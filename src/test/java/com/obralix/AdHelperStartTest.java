/*
 * Walks a first start with network: registration before start, init, Consent on the form, a change
 * to Do not consent through the privacy options, a return from the background, and two log calls.
 * After each step it compares the full list of recorded native calls, so a duplicate or missing
 * call fails the test. The purpose consents go from all 1s to all 0s, following the latest stored
 * choice.
 */
package com.obralix;

import static com.obralix.ShadowAdHelper.await;
import static com.obralix.ShadowAdHelper.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.List;
import java.util.concurrent.TimeUnit;

/** A first start with network: the player answers the consent form, then the game plays. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAdHelper.class)
public class AdHelperStartTest {
    @Test
    public void firstStartAsksConsentThenStartsAdsOnce() throws Exception {
        ActivityController<Cocos2dxActivity> game = Robolectric.buildActivity(Cocos2dxActivity.class).create();
        AdHelper.registerLifecycle(game.get());
        game.start().resume().visible();
        AdHelper.init(true, false);
        // Still false while the form is open: the successful update set the status to REQUIRED,
        // which canRequestAds does not accept.
        assertFalse(AdHelper.canRequestAds());

        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("nativeOnInitialized");
        // The ten-second timer fires after both SDKs have finished.
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(List.of("nativeOnConsentFinished", "nativeOnInitialized"), calls);
        assertTrue(AdHelper.canRequestAds());
        assertTrue(AdHelper.isPrivacyOptionsRequired());
        assertTrue(AdHelper.isConsentObtainedOrNotRequired());
        assertEquals(1, AdHelper.getTcfGdprApplies());
        assertEquals("1111111111", AdHelper.getTcfPurposeConsents());

        AdHelper.retryConsent(); // does nothing once ads have started
        AdHelper.showPrivacyOptionsForm();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await("nativeOnPrivacyOptionsClosed");
        assertEquals("0000000000", AdHelper.getTcfPurposeConsents());

        // A restart without resume is enough for nativeOnAppForeground to arrive.
        game.pause().stop().restart();
        await("nativeOnAppForeground");
        assertEquals(List.of("nativeOnConsentFinished", "nativeOnInitialized", "nativeOnPrivacyOptionsClosed",
                "nativeOnAppForeground"), calls);

        // log applies its format arguments ("%d%%" with 50 gives "50% loaded") and logs at DEBUG.
        // logError with one argument keeps "100%" unchanged and logs at ERROR.
        AdHelper.log("%d%% loaded", 50);
        AdHelper.logError("100%");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(AdHelper.TAG);
        assertEquals(Log.DEBUG, logs.get(logs.size() - 2).type);
        assertEquals("50% loaded", logs.get(logs.size() - 2).msg);
        assertEquals(Log.ERROR, logs.get(logs.size() - 1).type);
        assertEquals("100%", logs.get(logs.size() - 1).msg);
    }
}
