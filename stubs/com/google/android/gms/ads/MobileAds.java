// Stand-in for the Google Mobile Ads SDK (not served here): no ad service is reachable, so every load fails.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        if (listener == null) {
            return;
        }
        InitializationStatus status = new InitializationStatus() {
        };
        // Starts nothing; the SDK initializes before calling back.
        new Handler(Looper.getMainLooper()).post(() -> listener.onInitializationComplete(status));
    }
}
