// Stand-in for the Google Mobile Ads SDK (not served here): no ad service is reachable, so every load fails.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
