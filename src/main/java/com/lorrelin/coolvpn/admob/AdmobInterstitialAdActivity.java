/*
 * Wraps an AdMob interstitial ad for a UnityPlayerActivity: loading it, showing it within a click
 * limit, and releasing it. OnLoadInterstitialAd resets isLoadSucc and, on the UI thread, builds a
 * new ad, requests it and attaches a listener. That listener sets isLoadSucc and isShow, and on
 * each click it raises the activity's iAdClickTime and calls SaveTime. OnShowInterstitialAd needs
 * a prior load so that mInterstitialAd exists. OnDestroy clears the ad and both flags. The flags
 * are volatile so that writes made on the UI thread are visible to readers on other threads.
 */
package com.lorrelin.coolvpn.admob;

import android.util.Log;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.lorrelin.coolvpn.UnityPlayerActivity;

public class AdmobInterstitialAdActivity{
    private final String TAG = AdmobInterstitialAdActivity.class.getSimpleName();

    private UnityPlayerActivity activity = null;
    public InterstitialAd mInterstitialAd = null;
    /**
     * True only after onAdLoaded; false again at each load start, on load failure and after
     * OnDestroy.
     */
    public volatile boolean isLoadSucc = false; // 加载广告结果
    /**
     * True from onAdOpened until onAdClosed or OnDestroy.
     */
    public volatile boolean isShow = false; // 展示广告结果

    public AdmobInterstitialAdActivity(UnityPlayerActivity activity) {
        this.activity = activity;
    }

    /**
     * 加载admob插屏广告
     * 
     */
    public void OnLoadInterstitialAd(String interstitialAdId) {
        Log.v(TAG, "加载admob插屏广告" + interstitialAdId);
        // Cleared before the asynchronous load so that a true value left from an earlier ad is not
        // read while the new ad loads.
        isLoadSucc = false;
        activity.runOnUiThread(() -> {
            mInterstitialAd = new InterstitialAd(activity);
            mInterstitialAd.setAdUnitId(interstitialAdId);
            mInterstitialAd.loadAd(new AdRequest.Builder().build());
            mInterstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    Log.v(TAG, "ad load finish");
                    isLoadSucc = true;
                }

                @Override
                public void onAdFailedToLoad(LoadAdError adError) {
                    Log.v(TAG, "ad load fail" + adError.getMessage());
                    isLoadSucc = false;
                }

                @Override
                public void onAdOpened() {
                    Log.v(TAG, "ad is displayed");
                    isShow = true;
                }

                @Override
                public void onAdClicked() {
                    Log.v(TAG, "ad is click");
                    // Each click raises the activity's counter, which the limit in
                    // OnShowInterstitialAd then sees; SaveTime runs right after every increment.
                    activity.iAdClickTime++;
                    activity.SaveTime();
                }

                @Override
                public void onAdClosed() {
                    Log.v(TAG, "Code to be executed when the interstitial ad is closed.");
                    isShow = false;
                }
            });
        });
    }

    /**
     * 展示admob插屏广告，点击次数超过上限时不展示
     * 
     */
    public void OnShowInterstitialAd() {
        Log.v(TAG, "admob插屏广告展示OnShowInterstitialAd");
        // Example: with iClickTime 3, the ad still shows after 3 clicks and stops once
        // iAdClickTime reaches 4, because the test is <=.
        if (activity.iAdClickTime <= activity.iClickTime)
        {
            Log.v(TAG, "admob插屏广告展示OnShowInterstitialAd 1111111111111111");
            activity.runOnUiThread(() -> {
                mInterstitialAd.show();
                Log.v(TAG, "admob插屏广告展示OnShowInterstitialAd 22222222222222222");
            });
        }else {
            Log.v(TAG,"超过插屏广告点击次数，取消展示插屏广告");
        }
    }

    public void OnDayUpdate() {}

    /**
     * 跟activity生命周期没关系，是给调用者销毁广告资源的
     * 
     */
    public void OnDestroy(){
        // The null check runs on the calling thread, while the clearing is posted to the UI
        // thread. The fields therefore change only after that runnable runs.
        if(mInterstitialAd!=null){
            activity.runOnUiThread(() -> {
                Log.v(TAG, "摧毁插屏广告");
                mInterstitialAd = null;
                isShow = false;
                isLoadSucc = false;
            });
        }
    }
}
