/*
 * The first test stores the TCF keys in default SharedPreferences before init, so consent counts
 * as obtained and ads start with no dialog. It then writes values of the wrong form to show the
 * TCF getters falling back, checks that just one return from the background reaches native code,
 * and feeds paid events from both SDKs. The second test checks that an ad registered twice gets
 * each lifecycle call once. maxAd builds MAX ads that differ only in revenue precision.
 */
package com.obralix;

import static com.obralix.ShadowAdHelper.await;
import static com.obralix.ShadowAdHelper.calls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.applovin.mediation.MaxAd;
import com.google.android.gms.ads.AdValue;
import com.google.android.gms.ads.ResponseInfo;
import com.obralix.ad.BaseAd;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A start with a choice stored at an earlier one, then the game's calls. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAdHelper.class)
public class AdHelperStoredConsentTest {
    @Test
    public void storedChoiceStartsAdsWithoutForm() throws Exception {
        ActivityController<Cocos2dxActivity> game = Robolectric.buildActivity(Cocos2dxActivity.class).setup();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(game.get());
        // Written as strings, whereas a stored choice writes gdprApplies as an int;
        // getTcfGdprApplies gives 1 in both cases (compare AdHelperStartTest).
        prefs.edit().putString("IABTCF_gdprApplies", "1").putString("IABTCF_PurposeConsents", "1111111111").commit();
        AdHelper.init(false, false);
        await("nativeOnInitialized");
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(1, AdHelper.getTcfGdprApplies());

        // A non-numeric string and an int where a string is read: the getters give -1 and ""
        // instead of throwing.
        prefs.edit().putString("IABTCF_gdprApplies", "yes").putInt("IABTCF_PurposeConsents", 1).commit();
        assertEquals(-1, AdHelper.getTcfGdprApplies());
        assertEquals("", AdHelper.getTcfPurposeConsents());

        // The activity started before registration: its stop is not counted, so only a later return is.
        AdHelper.registerLifecycle(game.get());
        // Of these two returns, only the second is reported, once, as the list below shows.
        game.pause().stop().restart();
        game.stop().restart();

        AdHelper.onPaidEvent("banner", new ResponseInfo("com.google.ads.mediation.unity.UnityAdapter"),
                new AdValue(1, "EUR", 1500));
        // A null ResponseInfo gives N/A as the network.
        AdHelper.onPaidEvent("rewarded", null, new AdValue(3, "USD", 20));
        // Precision "estimated" maps to 2 and an unknown one to -1. MAX revenue passes unchanged
        // (0.25), as does AdMob's value in micros (1500.0).
        AdHelper.onPaidEvent(maxAd("estimated"));
        AdHelper.onPaidEvent(maxAd("unknown"));
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("nativeOnConsentFinished", "nativeOnInitialized", "nativeOnAppForeground",
                "nativeOnPaidEvent(banner, 1500.0, EUR, 1, com.google.ads.mediation.unity.UnityAdapter, admob)",
                "nativeOnPaidEvent(rewarded, 20.0, USD, 3, N/A, admob)",
                "nativeOnPaidEvent(inter, 0.25, USD, 2, Unity, applovin)",
                "nativeOnPaidEvent(inter, 0.25, USD, -1, Unity, applovin)"), calls);
    }

    @Test
    public void registeredAdsFollowTheGame() {
        List<String> seen = new ArrayList<>();
        BaseAd ad = new BaseAd() {
            @Override public void pause() { seen.add("pause"); }
            @Override public void resume() { seen.add("resume"); }
            @Override public void destroy() { seen.add("destroy"); }
        };
        AdHelper.addCommonAd(ad);
        // The second add of the same ad is not kept: each callback is seen once below.
        AdHelper.addCommonAd(ad);
        AdHelper.pause();
        AdHelper.resume();
        AdHelper.destroy();
        assertEquals(List.of("pause", "resume", "destroy"), seen);
    }

    private static MaxAd maxAd(String revenuePrecision) {
        return new MaxAd() {
            @Override public String getAdUnitId() { return "inter"; }
            @Override public double getRevenue() { return 0.25; }
            @Override public String getNetworkName() { return "Unity"; }
            @Override public String getRevenuePrecision() { return revenuePrecision; }
        };
    }
}
