/*
 * Holds one native ad together with its loader and the views that display it, which OnShow,
 * inflateAd and OnDestory read and fill.
 */
package com.lorrelin.coolvpn.facebookAd;

import android.widget.LinearLayout;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;

public class FBNativeTemp {
    public FBNative fbNative ;
    public NativeAd nativeAd;
    public NativeAdLayout nativeAdLayout;
    public LinearLayout adView;
    public MediaView nativeAdMedia;
}
