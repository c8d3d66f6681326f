/*
 * Stand-in for the Google Mobile Ads SDK's entry point: initialization completes on the main
 * thread with the status of the SDK itself, no ad network being reached.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Map;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        long start = SystemClock.elapsedRealtime();
        new Handler(Looper.getMainLooper()).post(() -> {
            int latency = (int) (SystemClock.elapsedRealtime() - start);
            AdapterStatus status = new AdapterStatus() {
                @Override public String getDescription() { return "Ready"; }
                @Override public int getLatency() { return latency; }
            };
            listener.onInitializationComplete(() -> Map.of(MobileAds.class.getName(), status));
        });
    }
}
