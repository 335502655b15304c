/*
 * Lazily created singleton that keeps a cache of loaded native ads for two placements, refills it
 * through FBNative loaders and binds a cached ad into views. OnInit must run first because it
 * stores the activity used for analytics and click limits. OnLoad then starts three loads per
 * placement, whose successes arrive through AddFBNative. A caller takes an entry from GetFBNative
 * and passes it to OnShow, which removes it from the cache, binds it into the caller's layout and
 * starts one replacement load. OnDestory tears down a shown entry's views and ad.
 */
package com.lorrelin.coolvpn.facebookAd;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAdBase;
import com.lorrelin.coolvpn.R;
import com.lorrelin.coolvpn.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class FBNativeManager {
    private static FBNativeManager instance;
    public static FBNativeManager getInstance() {
        if (instance == null) {
            instance = new FBNativeManager();
        }
        return instance;
    }

    private final String TAG = FBNativeManager.class.getSimpleName();
    private UnityPlayerActivity activity;
    private FBNative fbNative1;
    private FBNative fbNative2;
    public String fbNativeAdId1 = "YOUR_FB_NATIVE_PLACEMENT_ID_1";
    public String fbNativeAdId2 = "YOUR_FB_NATIVE_PLACEMENT_ID_2";

    /**
     * Kept in insertion order, so GetFBNative hands out the oldest surviving ad. Entries are
     * appended by FBNative's onAdLoaded and removed by GetFBNative (invalidated ones),
     * RemoveFBNative and OnShow.
     */
    private List<FBNativeTemp> fbNativeAdList = new ArrayList<>();

    public void OnInit(UnityPlayerActivity activity1)
    {
        Log.v(TAG,"初始化facebook原生广告管理器");
        activity = activity1;
        OnLoad();
    }

    /**
     * Each call replaces both loaders with new FBNative objects. The three OnLoadAd calls per
     * placement are independent requests, each able to add one entry, so up to six ads can be
     * cached. The three requests of one placement share that loader's failTime retry counter.
     */
    public void OnLoad()
    {
        fbNative1 = new FBNative(activity,fbNativeAdId1);
        fbNative2 = new FBNative(activity,fbNativeAdId2);

        fbNative1.OnLoadAd();
        fbNative1.OnLoadAd();
        fbNative1.OnLoadAd();
        fbNative2.OnLoadAd();
        fbNative2.OnLoadAd();
        fbNative2.OnLoadAd();
    }

    /**
     * The nativeTemp passed in must already have nativeAdLayout and adView set, since inflateAd
     * uses both without checks. activity1 supplies the ad-choices container, while the stored
     * field supplies analytics.
     */
    public void OnShow(Activity activity1, FBNativeTemp nativeTemp) {
        activity.OnFirebaseAnalytices("FB_NativeBanner_Need_Show","facebook原生banner广告展示");
        Log.v(TAG,"展示原生广告");

        // Taking the entry out of the cache first stops GetFBNative from returning it again.
        RemoveFBNative(nativeTemp);

        Log.v(TAG, "facebook原生banner广告展示成功");
        inflateAd(activity1, nativeTemp);

        // Each show starts exactly one load from the placement the shown ad came from, which keeps
        // the cache topped up.
        nativeTemp.fbNative.OnLoadAd();
    }

    private  void inflateAd( Activity activity1, FBNativeTemp nativeTemp) {
        // Add the Ad view into the ad container.
        nativeTemp.nativeAdLayout.addView(nativeTemp.adView);
        // The container is looked up in activity1's whole hierarchy, not in adView. It is cleared
        // first so repeated shows do not stack several AdOptionsViews.
        LinearLayout adChoicesContainer = activity1.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(activity1, nativeTemp.nativeAd, nativeTemp.nativeAdLayout);
        adChoicesContainer.removeAllViews();

        adChoicesContainer.addView(adOptionsView, 0);

        MediaView nativeAdIcon = nativeTemp.adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = nativeTemp.adView.findViewById(R.id.native_ad_title);
        // Stored on the wrapper so OnDestory can destroy the media view later.
        nativeTemp.nativeAdMedia = nativeTemp.adView.findViewById(R.id.native_ad_media);
        nativeTemp.nativeAdMedia.setListener(getMediaViewListener());
        TextView nativeAdSocialContext = nativeTemp.adView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = nativeTemp.adView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = nativeTemp.adView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = nativeTemp.adView.findViewById(R.id.native_ad_call_to_action);

        // Setting the Text.
        nativeAdTitle.setText(nativeTemp.nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeTemp.nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeTemp.nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout.
        nativeAdCallToAction.setVisibility(nativeTemp.nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeTemp.nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeTemp.nativeAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeTemp.nativeAd.registerViewForInteraction(
                nativeTemp.adView,
                nativeTemp.nativeAdMedia,
                nativeAdIcon,
                clickableViews);

        // Tags each bound view with its asset role for the SDK.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);

        Log.v("fbNativeClickTime", "activity.fbNativeClickTime:"+activity.fbNativeClickTime+",activity.fbNativeClickLimitTime"+activity.fbNativeClickLimitTime);
        // The comparison is strict. With a limit of 5, ads stay clickable up to 5 clicks. From the
        // 6th click on, each show registers the views and then unregisters them, so the ad still
        // displays but without click handling. The success event below is logged either way.
        if (activity.fbNativeClickTime>activity.fbNativeClickLimitTime)
        {
            activity.OnFirebaseAnalytices("FB_Native_Click_Show","facebook原生banner广告展示成功,超过点击数，注销点击事件");
            nativeTemp.nativeAd.unregisterView();
            Log.v("fbNativeClickTime", "取消点击事件");
        }
        activity.OnFirebaseAnalytices("FB_Native_Show_SUCC","facebook原生广告展示成功");
    }

    /**
     * Does not remove the returned entry. Until it is passed to OnShow or RemoveFBNative, later
     * calls return the same one. Returns null when nothing valid remains and, unlike the
     * interstitial path, starts no load. Dropped entries are not destroyed.
     */
    public FBNativeTemp GetFBNative()
    {
        Log.v(TAG, "获取facebook原生缓存列表"+fbNativeAdList.size());


        // Invalid entries are collected first and removed afterwards, since removing by index
        // inside the loop would skip the element after each removal.
        List invalidList = new ArrayList();
        for (int i=0;i<fbNativeAdList.size();i++)
        {
            FBNativeTemp fbNativeTemp = fbNativeAdList.get(i);
            if (fbNativeTemp.nativeAd == null || fbNativeTemp.nativeAd.isAdInvalidated() == true)
            {
                invalidList.add(fbNativeTemp);
            }
        }
        fbNativeAdList.removeAll(invalidList);

        if (fbNativeAdList.size()>0) {
            return fbNativeAdList.get(0);
        }
        return null;
    }

    public void AddFBNative(FBNativeTemp nativeAd)
    {
        fbNativeAdList.add(nativeAd);
        Log.v(TAG, "添加facebook原生缓存列表中"+fbNativeAdList.size());
    }

    public void RemoveFBNative(FBNativeTemp nativeAd)
    {
        // Removes the first matching entry and does nothing if the entry is absent.
        fbNativeAdList.remove(nativeAd);
        Log.v(TAG, "移除facebook原生" );
    }

    /**
     * Returns the live list itself, so callers' changes affect the cache directly.
     */
    public List<FBNativeTemp> GetFBNativeList()
    {
        return fbNativeAdList;
    }

    /**
     * Does not touch fbNativeAdList. Each step is null-guarded, and nativeAdLayout and nativeAd
     * are nulled so a repeated call skips those steps.
     */
    public void OnDestory(FBNativeTemp fbNativeAdTemp)
    {
        Log.v(TAG, "摧毁facebook原生广告");
        if (fbNativeAdTemp.nativeAdLayout!=null)
        {
            fbNativeAdTemp.nativeAdLayout.removeView(fbNativeAdTemp.adView);
            fbNativeAdTemp.nativeAdLayout = null;
        }
        if (fbNativeAdTemp.nativeAdMedia!=null)
        {
            fbNativeAdTemp.nativeAdMedia.destroy();
        }
        if (fbNativeAdTemp.nativeAd!=null)
        {
            fbNativeAdTemp.nativeAd.unregisterView();
            fbNativeAdTemp.nativeAd.destroy();
            fbNativeAdTemp.nativeAd = null;
        }
    }

    /**
     * Static and stateless. It builds a new listener that only logs playback and fullscreen
     * events.
     */
    private static MediaViewListener getMediaViewListener() {
        String TAG =MediaViewListener.class.getSimpleName();
        return new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float volumePercentage) {
                Log.i(TAG, "MediaViewEvent: Volume " + volumePercentage);
            }

            @Override
            public void onPause(MediaView mediaView) {
                Log.i(TAG, "MediaViewEvent: Paused");
            }

            @Override
            public void onPlay(MediaView mediaView) {
                Log.i(TAG, "MediaViewEvent: Play");
            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {
                Log.i(TAG, "MediaViewEvent: FullscreenBackground");
            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {
                Log.i(TAG, "MediaViewEvent: FullscreenForeground");
            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {
                Log.i(TAG, "MediaViewEvent: ExitFullscreen");
            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {
                Log.i(TAG, "MediaViewEvent: EnterFullscreen");
            }

            @Override
            public void onComplete(MediaView mediaView) {
                Log.i(TAG, "MediaViewEvent: Completed");
            }
        };
    }
}
