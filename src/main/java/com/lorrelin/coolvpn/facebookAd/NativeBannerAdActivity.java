/*
 * Keeps a cache of up to three loaded Facebook native banner ads and shows one of them in a
 * container view of the Unity host activity. OnLoadNativeBannerAd starts a request, and its
 * listener adds the ad to nativeBannerAdList once it loads. OnShowNativeBannerAd runs on the UI
 * thread: getNativeBannerAd drops expired ads and returns the oldest, which is taken off the list.
 * inflateAd then places it according to adSceneId, binds its text and click views, and requests a
 * replacement. OnDestroy removes the view, destroys the current ad and tells Unity which panel to
 * open next. The list and the flags are shared by listener callbacks, UI-thread runnables and
 * direct callers.
 */
package com.lorrelin.coolvpn.facebookAd;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.unity3d.player.UnityPlayer;
import com.lorrelin.coolvpn.R;
import com.lorrelin.coolvpn.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.List;

public class NativeBannerAdActivity {
    private static final String TAG = "NativeBannerAdActivity";
    private UnityPlayerActivity activity;
    /**
     * Cleared when each request starts, on a load error and in OnDestroy, and set on any
     * successful load, so it reflects the latest request rather than whether the list still holds
     * ads.
     */
    public boolean isLoadSucc = false;
    /**
     * Set when inflateAd starts binding an ad and cleared only by OnDestroy's UI-thread cleanup.
     */
    public boolean isShow = false;
    /**
     * Callers set this before showing; it picks the container, vertical offset, layout and
     * analytics event in inflateAd. Any value other than 1 to 7 leaves nativeAdLayout and adView
     * as a previous show left them.
     */
    public int adSceneId = 0;

    private String nativeBannerAdId;
    private NativeAdLayout nativeAdLayout;
    private LinearLayout adView;
    /**
     * The ad now on screen; it is no longer in nativeBannerAdList, so OnDestroy is the place that
     * destroys it.
     */
    public NativeBannerAd curNativeBannerAd;
    /**
     * Loaded ads kept oldest first; the next one shown is at index 0.
     */
    List<NativeBannerAd> nativeBannerAdList = null;

    public NativeBannerAdActivity(UnityPlayerActivity act, String nativeBannerAdId)
    {
        activity = act;
        this.nativeBannerAdId = nativeBannerAdId;
        nativeBannerAdList = new ArrayList<>();
    }

    public void OnLoadNativeBannerAd()
    {
        // Only ads that have already loaded count toward the cap of three; requests still in
        // flight do not.
        if (nativeBannerAdList.size() >= 3){
            return;
        }

        Log.v(TAG, "加载广告OnLoadNativeBannerAd:"+this.nativeBannerAdId);
        isLoadSucc = false;

        // Declared final so the anonymous listener can compare each callback's ad against this
        // exact request.
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(activity, nativeBannerAdId);

        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.v(TAG, "Native ad finished downloading all assets." + nativeBannerAdId);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e(TAG, "Native ad failed to load: " + adError.getErrorMessage() + nativeBannerAdId);
                // A failed request adds nothing to the list and starts no new request here.
                isLoadSucc = false;
                activity.OnFirebaseAnalytices("Native_Load_onError","原生横幅广告加载失败"+adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Only the callback for this listener's own request may add an ad, matched by
                // identity rather than by equals.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Native ad is loaded and ready to be displayed
                isLoadSucc = true;
                Log.v(TAG, "Native ad is loaded and ready to be displayed!" + nativeBannerAdId);

                // Appended at the end, so getNativeBannerAd, which returns index 0, serves the
                // oldest loaded ad first.
                nativeBannerAdList.add(nativeBannerAd);
                activity.OnFirebaseAnalytices("Native_Load_onAdLoaded","原生横幅广告加载成功");
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Native ad clicked
                Log.v(TAG, "Native ad clicked!");
                // The click count lives on the activity and SaveTime persists it; inflateAd
                // compares it with nbClickTime to decide whether a newly shown ad stays clickable.
                activity.nbAdClickTime = activity.nbAdClickTime + 1;
                activity.SaveTime();
                activity.OnFirebaseAnalytices("NativeBanner_Click","点击原生横幅广告");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Native ad impression
                Log.v(TAG, "Native ad impression logged!" + nativeBannerAdId);
            }
        };

// Request an ad
        nativeBannerAd.loadAd(
                nativeBannerAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    public void OnShowNativeBannerAd()
    {
        Log.v(TAG, "Inflate Native Banner Ad into Container same as in previous code example");

        // View changes must happen on the UI thread, and running the list access there keeps it in
        // the same thread as inflateAd.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                curNativeBannerAd = getNativeBannerAd();
                // The ad is removed from the cache before it is shown, so it cannot be handed out
                // twice. When the list is empty, remove(null) changes nothing and the null check
                // below ends the call.
                nativeBannerAdList.remove(curNativeBannerAd);
                if (curNativeBannerAd == null){
                    activity.OnFirebaseAnalytices("Native_No_Load","原生横幅列表没有加载到广告");
                    return;
                }
                inflateAd(curNativeBannerAd);
            }
        });
    }

    /**
     * Expired ads are first collected and then removed with removeAll, so the list is not
     * shortened while the loop still indexes it. Each expired ad is destroyed. The first remaining
     * ad is returned but left in the list; the caller removes it.
     */
    public NativeBannerAd getNativeBannerAd(){
        Log.v(TAG, "原生横幅广告存储数据个数" + nativeBannerAdList.size());
        List<NativeBannerAd> removes = new ArrayList();
        for (int i = 0; i < nativeBannerAdList.size(); i++){
            NativeBannerAd temp = nativeBannerAdList.get(i);
            if (temp.isAdInvalidated()){
                removes.add(temp);
                temp.destroy();
            }
        }
        nativeBannerAdList.removeAll(removes);
        Log.v(TAG, "原生横幅广告没有过期的数据" + nativeBannerAdList.size());
        if (nativeBannerAdList.size() > 0){
            return nativeBannerAdList.get(0);
        } else {
            Log.v(TAG, "没有缓存数据");
            return null;
        }
    }

    //type： x 宽, y 高
    //0 不识别
    public int getScreenHigh(Context activity, String type)
    {
        // Gets the display size in pixels: "x" returns the width, "y" the height, and any other
        // string returns 0. For example, on a 1080 by 2340 display, "y" returns 2340.
        WindowManager wm = (WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        Point outPoint = new Point();
        // From KitKat on, getRealSize reports the full display, including any area taken by
        // on-screen navigation keys; older versions use getSize.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 可能有虚拟按键的情况
            display.getRealSize(outPoint);
        } else {
            // 不可能有虚拟按键
            display.getSize(outPoint);
        }
        int realHeight = outPoint.y;
        int realWidth = outPoint.x;

        if (type.equals("x")) {
            return realWidth;
        }else if (type.equals("y")) {
            return realHeight;
        }
        return 0;
    }

    private void inflateAd(NativeBannerAd nativeBannerAd) {
        isShow = true;
        // Only the height is used, to set the container's vertical position; the width result on
        // the next line is discarded.
        int screenHigh = getScreenHigh(activity, "y");
        getScreenHigh(activity, "x");

        // Clear any previous view registration of this ad
        nativeBannerAd.unregisterView();

        // Add the Ad view into the ad container.
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Each scene sets a top offset as a fraction of screen height. With a height of 2000,
        // scenes 1 and 3 get Y 1700, and scenes 2, 4, 5 and 7 get 1640. Scene 6 instead uses the
        // alert container at Y 1000, with 20 px side padding and the alternate layout.
        if (this.adSceneId == 1){
            // Inflate the Ad view.
            nativeAdLayout = activity.findViewById(R.id.native_banner_ad_container);
            nativeAdLayout.setY(screenHigh * 0.85f);
            nativeAdLayout.setPadding(0, 0, 0, 0);
            // Inflated with attachToRoot false so the view gets the container's layout params; it
            // is then added explicitly below.
            adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeAdLayout, false);
        }else if (this.adSceneId == 2){
            // Inflate the Ad view.
            nativeAdLayout = activity.findViewById(R.id.native_banner_ad_container);
            nativeAdLayout.setY(screenHigh * 0.82f);
            nativeAdLayout.setPadding(0, 0, 0, 0);
            adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeAdLayout, false);
        }else if (this.adSceneId == 3){
            // Inflate the Ad view.
            nativeAdLayout = activity.findViewById(R.id.native_banner_ad_container);
            nativeAdLayout.setY(screenHigh * 0.85f);
            nativeAdLayout.setPadding(0, 0, 0, 0);
            adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeAdLayout, false);
        }else if (this.adSceneId == 4){
            // Inflate the Ad view.
            nativeAdLayout = activity.findViewById(R.id.native_banner_ad_container);
            nativeAdLayout.setY(screenHigh * 0.82f);
            nativeAdLayout.setPadding(0, 0, 0, 0);
            adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeAdLayout, false);
        }
        else if (this.adSceneId == 5)
        {
            // Inflate the Ad view.
            nativeAdLayout = activity.findViewById(R.id.native_banner_ad_container);
            nativeAdLayout.setY(screenHigh * 0.82f);
            nativeAdLayout.setPadding(0, 0, 0, 0);
            adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeAdLayout, false);
        }
        else if (this.adSceneId == 6)
        {
            // Inflate the Ad view.
            nativeAdLayout = activity.findViewById(R.id.native_banner_ad_alert);
            nativeAdLayout.setY(screenHigh * 0.5f);
            nativeAdLayout.setPadding(20, 0, 20, 0);
            adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit1, nativeAdLayout, false);
        }
        else if (this.adSceneId == 7)
        {
            // Inflate the Ad view.
            nativeAdLayout = activity.findViewById(R.id.native_banner_ad_container);
            nativeAdLayout.setY(screenHigh * 0.82f);
            nativeAdLayout.setPadding(0, 0, 0, 0);
            adView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_unit, nativeAdLayout, false);
        }

        // Index 0 puts the ad view first among the container's children.
        nativeAdLayout.addView(adView, 0);

        // Add the AdChoices icon
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        // The options view is given both the ad and its layout. Clearing the choices container
        // first means a reused layout never holds two icons.
        AdOptionsView adOptionsView = new AdOptionsView(activity, nativeBannerAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

        // Create native UI using the ad metadata.
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        nativeAdTitle.setTextColor(Color.WHITE);
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        nativeAdSocialContext.setTextColor(Color.WHITE);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        sponsoredLabel.setTextColor(Color.WHITE);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE keeps the button's space in the layout when the ad has no call to action, so
        // the row does not reflow.
        nativeAdCallToAction.setVisibility(
                nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        Log.v(TAG,"nbAdClickTime:"+activity.nbAdClickTime+",nbClickTime:"+activity.nbClickTime);

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button take clicks; the MediaView is passed as the
        // ad's icon view.
        nativeBannerAd.registerViewForInteraction(
                adView, nativeAdIconView, clickableViews);

        if (this.adSceneId == 1){
            activity.OnFirebaseAnalytices("Panel_1_Show_SUCC","主页面原生横幅广告展示成功");
        }else if (this.adSceneId == 2){
            activity.OnFirebaseAnalytices("Panel_2_Show_SUCC","选择vpn原生横幅广告展示成功");
        }else if (this.adSceneId == 3){
            activity.OnFirebaseAnalytices("Panel_3_Show_SUCC","连接vpn成功原生横幅广告展示成功");
        }else if (this.adSceneId == 4){
            activity.OnFirebaseAnalytices("Panel_4_Show_SUCC","连接vpn成功原生横幅广告展示成功");
        }else if (this.adSceneId == 5){
            activity.OnFirebaseAnalytices("Panel_5_Show_SUCC","连接vpn成功原生横幅广告展示成功");
        }else if (this.adSceneId == 6){
            activity.OnFirebaseAnalytices("Panel_6_Show_SUCC","连接vpn成功原生横幅广告展示成功");
        }else if (this.adSceneId == 7){
            activity.OnFirebaseAnalytices("Panel_7_Show_SUCC","连接vpn成功原生横幅广告展示成功");
        }

        // Sent for every show, in addition to the scene-specific event above, which only scenes 1
        // to 7 send.
        activity.OnFirebaseAnalytices("Native_Show_SUCC","连接vpn成功原生横幅广告展示成功");

        // Once saved ad clicks exceed nbClickTime, the ad is detached from its views right after
        // registration. It stays on screen, but further taps are no longer registered for it.
        if (activity.nbAdClickTime > activity.nbClickTime){
            nativeBannerAd.unregisterView();
        }

        // Refills the cache after one ad has been taken from it; the cap check in
        // OnLoadNativeBannerAd still applies.
        OnLoadNativeBannerAd();
    }

    public void OnDayUpdate() {
    }
    /**
     * closeIndex picks the Unity object and method told to open the next panel; 6 sends nothing.
     * With a current ad, cleanup and the message run later on the UI thread; without one, they run
     * on the calling thread.
     */
    public void OnDestroy(final int closeIndex)
    {
        Log.v(TAG, "OnDestroy");
        if (curNativeBannerAd != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Log.v(TAG, "摧毁原生横幅广告");
                    // nativeAdLayout stays null until the first inflateAd, so this guard covers an
                    // OnDestroy that comes before any show.
                    if (nativeAdLayout != null) {
                        nativeAdLayout.removeView(adView);
                    }
                    // A second OnDestroy posted before this one ran finds the ad already gone.
                    if (curNativeBannerAd != null) {
                        curNativeBannerAd.unregisterView();
                        curNativeBannerAd.destroy();
                    }
                    // Clearing the reference sends later OnDestroy calls to the branch that does
                    // not destroy an ad, until another ad is shown.
                    curNativeBannerAd = null;
                    isShow = false;
                    // Cleared even though loaded ads may still be waiting in nativeBannerAdList.
                    isLoadSucc = false;

                    // Indexes 3, 5 and 7 return the user to the main panel from different panels.
                    // Any value without a branch, including 6, still gets the cleanup above but
                    // sends no message.
                    if (closeIndex == 1) {
                        UnityPlayer.UnitySendMessage("MainPanel", "OnShowSettingPanel", "");
                    } else if (closeIndex == 2) {
                        UnityPlayer.UnitySendMessage("MainPanel", "OnShowSelectVPNPanel", "");
                    } else if (closeIndex == 3) {
                        UnityPlayer.UnitySendMessage("SelectVPNPanel", "OnShowMainPanel", "");
                    } else if (closeIndex == 4) {
                        UnityPlayer.UnitySendMessage("MainPanel", "OnShowConnectSuccessPanel", "");
                    } else if (closeIndex == 5) {
                        UnityPlayer.UnitySendMessage("ConnectSuccessPanel", "OnShowMainPanel", "");
                    } else if (closeIndex == 7) {
                        UnityPlayer.UnitySendMessage("DisconnectPanel", "OnShowMainPanel", "");
                    }
                    Log.v("AAAAAAAAAAAAA", "closeIndex:" + closeIndex);
                }
            });
        } else {
            // No ad is on screen, so only a leftover view is removed. This runs directly on the
            // caller's thread, unlike the branch above.
            if (nativeAdLayout != null) {
                nativeAdLayout.removeView(adView);
            }

            if (closeIndex == 1)
            {
                UnityPlayer.UnitySendMessage("MainPanel", "OnShowSettingPanel", "");
            }
            else if (closeIndex == 2)
            {
                UnityPlayer.UnitySendMessage("MainPanel", "OnShowSelectVPNPanel", "");
            }
            else if (closeIndex == 3)
            {
                UnityPlayer.UnitySendMessage("SelectVPNPanel", "OnShowMainPanel", "");
            }
            else if (closeIndex == 4)
            {
                UnityPlayer.UnitySendMessage("MainPanel", "OnShowConnectSuccessPanel", "");
            }
            else if (closeIndex == 5)
            {
                UnityPlayer.UnitySendMessage("ConnectSuccessPanel", "OnShowMainPanel", "");
            }
            else if (closeIndex == 7)
            {
                UnityPlayer.UnitySendMessage("DisconnectPanel", "OnShowMainPanel", "");
            }
            Log.v("AAAAAAAAAAAAA", "closeIndex:" + closeIndex);
        }
    }
}
