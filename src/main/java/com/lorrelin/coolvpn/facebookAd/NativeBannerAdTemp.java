/*
 * Groups a native banner ad, a native ad layout and a linear layout view as public fields.
 */
package com.lorrelin.coolvpn.facebookAd;

import android.widget.LinearLayout;

import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeBannerAd;

public class NativeBannerAdTemp {
    public NativeBannerAd nativeBannerAd;
    public NativeAdLayout nativeAdLayout;
    public LinearLayout adView;
}
