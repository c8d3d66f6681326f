/*
 * Runs one scripted session under Robolectric while ShadowAdHelper records AdHelper's native
 * calls. The activity is registered with AdHelper between create and start, and init brings up the
 * consent dialog, whose buttons the script presses through ShadowAlertDialog. Before each
 * narration line, say drains the main looper and prints the native calls not yet printed, so the
 * output interleaves what native code heard with the script. await holds the script until a named
 * native call has arrived, and only then are the TCF values that depend on it read.
 */
package com.obralix;

import static com.obralix.ShadowAdHelper.await;
import static com.obralix.ShadowAdHelper.calls;

import android.app.AlertDialog;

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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

/**
 * The start: plays the game's part (its activity, its native code, the player) around AdHelper and
 * prints what native code hears. Run it with: mvn -q test -Dtest=AdHelperExample
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowAdHelper.class)
public class AdHelperExample {
    /**
     * Index into ShadowAdHelper.calls of the next call to print; it only grows, so each call is
     * printed once.
     */
    private int printed;

    @Test
    public void play() throws Exception {
        ShadowLog.stream = System.out;
        ActivityController<Cocos2dxActivity> game = Robolectric.buildActivity(Cocos2dxActivity.class).create();
        AdHelper.registerLifecycle(game.get());
        game.start().resume().visible();
        AdHelper.init(true, false);
        say("The consent form is shown: the player presses Consent.");
        // The positive button is Consent; clicking it stores the choice, after which
        // nativeOnInitialized arrives.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await("nativeOnInitialized");
        say("TCF: gdprApplies " + AdHelper.getTcfGdprApplies() + ", purposes " + AdHelper.getTcfPurposeConsents());

        say("Each SDK reports one paid event.");
        // The value is in micros (1500 here). Precision 1 and the adapter class name travel with
        // it, as the expected call in AdHelperStoredConsentTest shows.
        AdHelper.onPaidEvent("banner", new ResponseInfo("com.google.ads.mediation.unity.UnityAdapter"),
                new AdValue(1, "USD", 1500));
        AdHelper.onPaidEvent(new MaxAd() {
            @Override public String getAdUnitId() { return "interstitial"; }
            @Override public double getRevenue() { return 0.0025; }
            @Override public String getNetworkName() { return "AppLovin"; }
            @Override public String getRevenuePrecision() { return "exact"; }
        });
        say("The game pauses and resumes its ads:");
        AdHelper.addCommonAd(new BaseAd() {
            @Override public void pause() { System.out.println("ad paused"); }
            @Override public void resume() { System.out.println("ad resumed"); }
            @Override public void destroy() { System.out.println("ad destroyed"); }
        });
        AdHelper.pause();
        AdHelper.resume();

        say("The app goes to the background and back.");
        game.pause().stop().restart().resume();
        say("The player opens the privacy options and presses Do not consent.");
        AdHelper.showPrivacyOptionsForm();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        await("nativeOnPrivacyOptionsClosed");
        say("TCF: purposes " + AdHelper.getTcfPurposeConsents());
    }

    /** Prints the native calls that have arrived, then the line. */
    private void say(String line) {
        // Runs the work posted to the main looper first, which is where runOnGLThread work goes
        // here, so the calls it makes are recorded before printing.
        ShadowLooper.idleMainLooper();
        while (printed < calls.size()) {
            System.out.println("native: " + calls.get(printed++));
        }
        System.out.println(line);
    }
}
