// Stand-in for the Google Mobile Ads SDK (not served here): no ad service is reachable, so every load fails.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

public abstract class InterstitialAd {
    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        // Every load fails here, posted to the main thread; the SDK can deliver an ad.
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdFailedToLoad(
                new LoadAdError(2, "Network error: no ad service is reachable.", "com.google.android.gms.ads")));
    }

    public abstract void show(Activity activity);
}
