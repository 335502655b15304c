/*
 * A plain class, not an Android Activity, that keeps up to three loaded interstitial ads for one
 * placement. OnLoadInterstitialAd starts a load unless three are already cached, and each success
 * appends to interstitialAdList. OnShowInterstitialAd checks the activity's click counter, takes
 * the oldest valid ad from GetInterstitalAd, shows it and removes it from the list. Dismissal
 * destroys that ad and starts another load, so showing and loading form a cycle driven by the SDK
 * callbacks.
 */
package com.lorrelin.coolvpn.facebookAd;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.lorrelin.coolvpn.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class InterstitialAdActivity {
    private final String TAG = InterstitialAdActivity.class.getSimpleName();
    private UnityPlayerActivity activity;
    private String interstitialAdId;
    public boolean isLoadSucc = false;
    public boolean isShow = false;
    public List<InterstitialAd>interstitialAdList;
    private String adSceneId;

    public InterstitialAdActivity(UnityPlayerActivity activity, String id)
    {
        this.activity = activity;
        interstitialAdId = id;
        interstitialAdList = new ArrayList<InterstitialAd>();
    }

    public void OnLoadInterstitialAd()
    {
        // The cap counts only ads already loaded, not requests still in flight.
        if (interstitialAdList.size()>=3)
        {
            return;
        }

        // isLoadSucc is one flag shared by all loads, so it reflects whichever callback fired
        // last.
        isLoadSucc = false;
        final InterstitialAd interstitialAd = new InterstitialAd(activity, interstitialAdId);
        Log.v(TAG, "OnLoadInterstitialAd"+ interstitialAdId);

        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.v(TAG, "Interstitial ad displayed.");
                isShow = true;
                activity.isActive = true;
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.v(TAG, "Interstitial ad dismissed.");
                isLoadSucc = false;
                if (interstitialAd != null) {
                    interstitialAd.destroy();
                }
                // Refills after each dismissal; this is still subject to the three-ad cap.
                OnLoadInterstitialAd();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.v(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                // No retry happens here. The next load comes only from a dismissal or from
                // GetInterstitalAd finding the cache empty.
                isLoadSucc = false;
                activity.OnFirebaseAnalytices(TAG,"Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                Log.v(TAG, "Interstitial ad is loaded and ready to be displayed!");
                isLoadSucc = true;
                interstitialAdList.add(interstitialAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                activity.OnFirebaseAnalytices("I_Click_Index"+adSceneId,"插屏广告点击记录");
                activity.iAdClickTime ++;
                activity.SaveTime();
                Log.v(TAG, "Interstitial ad clicked!"+"activity.iAdClickTime:"+activity.iAdClickTime+",adSceneId"+adSceneId);
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.v(TAG, "Interstitial ad impression logged!");
            }
        };

        interstitialAd.loadAd(interstitialAd.buildLoadAdConfig().withAdListener(interstitialAdListener).build());
    }

    public void OnShowInterstitialAd(String adSceneId)
    {
        // The comparison is strict. With iClickTime 3, shows continue until iAdClickTime reaches
        // 4.
        if (activity.iAdClickTime>activity.iClickTime)
        {
            Log.v(TAG, "超过插屏广告点击次数，取消展示插屏广告");
            activity.OnFirebaseAnalytices("IAd_Show_Fail","展示插屏广告失败，超过点击次数，不展示插屏广告");
            return;
        }
        final InterstitialAd interstitialAd = GetInterstitalAd();
        if (interstitialAd == null )
        {
            activity.OnFirebaseAnalytices("IAd_Show_Fail","展示插屏广告失败，没有缓存插屏");
            return;
        }
        // Set only after an ad is found, so a failed show leaves the scene used by click analytics
        // unchanged.
        this.adSceneId = adSceneId;

        Log.v(TAG, "展示插屏广告成功");
        interstitialAd.show();
        // Removed once shown so it cannot be shown twice. The dismissal callback destroys it
        // later.
        interstitialAdList.remove(interstitialAd);

        activity.OnFirebaseAnalytices("IAd_Show_Succ","展示插屏广告成功");
    }

    /**
     * Destroys and drops invalidated ads, then returns the oldest valid one without removing it.
     * If none remain, it starts a load and returns null, so a show attempt on an empty cache fails
     * but fills the cache for a later call.
     */
    public InterstitialAd GetInterstitalAd()
    {

        Log.v(TAG, "插屏存储数据个数"+interstitialAdList.size());


        List invalidList = new ArrayList();
        for (int i = 0; i< interstitialAdList.size(); i++)
        {
            InterstitialAd interstitialAd = interstitialAdList.get(i);
            if (interstitialAd.isAdInvalidated())
            {
                invalidList.add(interstitialAd);
                interstitialAd.destroy();
            }
        }
        interstitialAdList.removeAll(invalidList);
        Log.v(TAG, "插屏广告没有过期的数据"+ interstitialAdList.size());
        if (interstitialAdList.size()>0)
        {
            return interstitialAdList.get(0);
        }

        OnLoadInterstitialAd();
        return null;
    }

    /**
     * Destroys only cached ads; one already removed by OnShowInterstitialAd is handled by its
     * dismissal callback instead.
     */
    public void OnDestroy()
    {
        for (int i=0;i<interstitialAdList.size();i++)
        {
            interstitialAdList.get(i).destroy();
        }
        interstitialAdList.clear();
    }

    public void OnDayUpdate()
    {
    }
}
