// Stand-in for the Google Mobile Ads SDK (not served here): no ad service is reachable, so every load fails.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message, String domain) {
        super(code, message, domain);
    }
}
