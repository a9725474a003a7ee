// Stand-in for the Google Mobile Ads SDK (README): no ad is ever served.
package com.google.android.gms.ads;

import android.content.Context;

public class AdSize {
    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /** A banner across the given width (dp), a tenth of it high, between 50 and 90 dp. */
    public static AdSize getCurrentOrientationAnchoredAdaptiveBannerAdSize(Context context, int width) {
        // Ignores the context, unlike the SDK: 360 dp gives 50 dp.
        return new AdSize(width, Math.max(50, Math.min(90, width / 10)));
    }
}
