/*
 * Loads one Audience Network native ad for a fixed placement id and, on success, hands it to the
 * FBNativeManager singleton cache wrapped in an FBNativeTemp. Each OnLoadAd call builds a fresh
 * NativeAd and listener. failTime is shared by every load this object starts. The error path
 * retries while it is below failLimitTime, and a successful load resets it. Clicks raise a counter
 * on the shared activity and persist it through SaveTime.
 */
package com.lorrelin.coolvpn.facebookAd;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.lorrelin.coolvpn.UnityPlayerActivity;

public class FBNative {
    private final String TAG = FBNative.class.getSimpleName();
    private UnityPlayerActivity activity;
    private String nativeAdId;
    private int failLimitTime = 3;
    private int failTime = 0;

    public FBNative(UnityPlayerActivity activity, String id) {
        this.activity = activity;
        nativeAdId = id;
    }
    public void OnLoadAd()
    {
        Log.v(TAG,"加载facebook原生广告"+nativeAdId);

        // The wrapper is created before loading so the listener can fill it in later. Its fbNative
        // back-reference lets FBNativeManager.OnShow start a replacement load for the same
        // placement.
        final FBNativeTemp fbNativeTemp = new FBNativeTemp();
        fbNativeTemp.fbNative = this;

        final NativeAd nativeAd = new NativeAd(activity, nativeAdId);
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                // Native ad finished downloading all assets
                Log.v(TAG, "Native ad finished downloading all assets."+nativeAdId);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load; retry a limited number of times
                Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage()+nativeAdId);
                activity.OnFirebaseAnalytices("FB_Native_load_fail","facebook原生广告加载失败"+adError.getErrorMessage());
                // The check runs before the increment, so with a limit of 3, failures seen at
                // failTime 0, 1 and 2 each retry, and a fourth failure (failTime 3) stops.
                if (failTime<failLimitTime)
                {
                    OnLoadAd();
                }
                failTime++;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Native ad is loaded and ready to be displayed
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                fbNativeTemp.nativeAd = nativeAd;

                FBNativeManager.getInstance().AddFBNative(fbNativeTemp);

                Log.v(TAG, "Native ad is loaded");
                // Resetting after a success gives later failures a fresh set of retries.
                failTime = 0;
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                activity.fbNativeClickTime ++;

                Log.v("fbNativeClickTime", "Native ad clicked!"+activity.fbNativeClickTime);
                activity.OnFirebaseAnalytices("Native_Click","点击原生广告");

                activity.SaveTime();
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.v(TAG, "Native ad impression logged!"+nativeAdId);
            }
        };

        // Load ad configuration
        nativeAd.loadAd(nativeAd.buildLoadAdConfig().withAdListener(nativeAdListener).build());
    }
}
