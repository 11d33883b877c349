// Stand-in for the Google Mobile Ads SDK (not served here): no ad service is reachable, so every load fails.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // No ad service: the banner stays empty.
    public void loadAd(AdRequest adRequest) {
    }
}
