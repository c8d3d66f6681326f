package com.obralix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the game's native code: records each call of AdHelper's native methods.
 */
@Implements(AdHelper.class)
public class ShadowAdHelper {
    public static final List<String> calls = new ArrayList<>();

    @Implementation
    protected static void nativeOnPaidEvent(String adUnitID, double value, String currencyCode, int precision, String network, String adSystem) {
        calls.add(String.format("nativeOnPaidEvent(%s, %s, %s, %d, %s, %s)", adUnitID, value, currencyCode, precision, network, adSystem));
    }

    @Implementation
    protected static void nativeOnInitialized() {
        calls.add("nativeOnInitialized");
    }

    @Implementation
    protected static void nativeOnConsentFinished() {
        calls.add("nativeOnConsentFinished");
    }

    @Implementation
    protected static void nativeOnPrivacyOptionsClosed() {
        calls.add("nativeOnPrivacyOptionsClosed");
    }

    @Implementation
    protected static void nativeOnAppForeground() {
        calls.add("nativeOnAppForeground");
    }

    /** Idles the main looper, for five seconds at most, until native code has had the call. */
    public static void await(String call) throws InterruptedException {
        for (int i = 0; i < 500 && !calls.contains(call); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
