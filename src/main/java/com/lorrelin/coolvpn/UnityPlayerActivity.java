/*
 * Hosts the Unity player under the ad containers of one layout, builds the three ad wrappers with
 * a reference to itself, restores the day's click counts, then starts every ad load and the
 * install-referrer lookup. The click counters are per-day state that the ad wrappers read and
 * raise. SaveTime stores them with a day stamp, and ReadTime either restores them or tells each
 * wrapper that a new day began. The Facebook native-ad show and close methods both post to the UI
 * thread and share shownFBNative, so a close destroys whatever the last show put up.
 */
package com.lorrelin.coolvpn;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.lorrelin.coolvpn.admob.AdmobInterstitialAdActivity;
import com.lorrelin.coolvpn.facebookAd.FBNativeManager;
import com.lorrelin.coolvpn.facebookAd.FBNativeTemp;
import com.lorrelin.coolvpn.facebookAd.InterstitialAdActivity;
import com.lorrelin.coolvpn.facebookAd.NativeBannerAdActivity;
import com.unity3d.player.UnityPlayer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The launcher activity: the Unity player with the ad containers over it. Unity scripts call its
 * public members; the ad classes read and raise its click counts.
 */
public class UnityPlayerActivity extends Activity {
    /**
     * TAG also names the SharedPreferences file, which is why the tests open "UnityPlayerActivity"
     * directly; renaming the class moves where the counts are kept.
     */
    private final String TAG = UnityPlayerActivity.class.getSimpleName();

    protected UnityPlayer mUnityPlayer;

    // 当天的点击次数和点击上限，上限可由Unity设置
    public int iAdClickTime = 0;
    /**
     * Default limits of 3; the tests show that a show is still allowed when a count equals its
     * limit and refused only once it is above it.
     */
    public int iClickTime = 3;
    public int fbNativeClickTime = 0;
    public int fbNativeClickLimitTime = 3;
    public int nbAdClickTime = 0;
    public int nbClickTime = 3;
    public boolean isActive = false;

    public AdmobInterstitialAdActivity admobInterstitialAd;
    public InterstitialAdActivity interstitialAd;
    public NativeBannerAdActivity nativeBannerAd;
    private FBNativeTemp shownFBNative;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v(TAG, "onCreate");
        // Inflated with no parent so the returned view is the layout root itself, ready to take
        // the Unity player as its first child.
        ViewGroup layout = (ViewGroup) getLayoutInflater().inflate(R.layout.activity_unity_player, null);
        mUnityPlayer = new UnityPlayer(this);
        // Behind the ad containers.
        layout.addView(mUnityPlayer, 0);
        setContentView(layout);

        // The wrappers must exist before ReadTime runs, because on a new day it calls OnDayUpdate
        // on each of them.
        admobInterstitialAd = new AdmobInterstitialAdActivity(this);
        interstitialAd = new InterstitialAdActivity(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
        nativeBannerAd = new NativeBannerAdActivity(this, "YOUR_FB_NATIVE_BANNER_PLACEMENT_ID");
        ReadTime();

        // Loads start only after the counts are settled, so the wrappers begin the day with the
        // right numbers.
        admobInterstitialAd.OnLoadInterstitialAd("YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID");
        interstitialAd.OnLoadInterstitialAd();
        nativeBannerAd.OnLoadNativeBannerAd();
        FBNativeManager.getInstance().OnInit(this);
        // Started here and ended in onDestroy, so the helper lives as long as this activity.
        GoogleReferrerHelper.getIns().start(this);
    }

    @Override
    protected void onDestroy() {
        GoogleReferrerHelper.getIns().end();
        super.onDestroy();
    }

    /**
     * 保存当天的点击次数
     */
    public void SaveTime() {
        // The day stamp is written with the counts so that ReadTime can reject counts left from an
        // earlier day; apply() writes in the background.
        getSharedPreferences(TAG, MODE_PRIVATE).edit()
                .putString("day", today())
                .putInt("iAdClickTime", iAdClickTime)
                .putInt("fbNativeClickTime", fbNativeClickTime)
                .putInt("nbAdClickTime", nbAdClickTime)
                .apply();
    }

    /**
     * Counts saved today are read back; on a new day they start from 0 and each ad object is told.
     */
    private void ReadTime() {
        // With the stored day "2000-01-01" and any other date today, the equals check fails, the
        // fields keep their initial 0 and the stored 2, 1, 3 are ignored, not removed; on a first
        // launch getString gives null, which takes the same branch.
        SharedPreferences preferences = getSharedPreferences(TAG, MODE_PRIVATE);
        if (today().equals(preferences.getString("day", null))) {
            iAdClickTime = preferences.getInt("iAdClickTime", 0);
            fbNativeClickTime = preferences.getInt("fbNativeClickTime", 0);
            nbAdClickTime = preferences.getInt("nbAdClickTime", 0);
        } else {
            admobInterstitialAd.OnDayUpdate();
            interstitialAd.OnDayUpdate();
            nativeBannerAd.OnDayUpdate();
        }
        Log.v(TAG, "iAdClickTime:" + iAdClickTime + ",fbNativeClickTime:" + fbNativeClickTime + ",nbAdClickTime:" + nbAdClickTime);
    }

    private static String today() {
        // Locale.US keeps the digits ASCII so the stored and current strings compare equal under
        // any device locale; the default time zone makes the day turn at local midnight.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * The event name is passed through unchanged, and the text travels as the one bundle value
     * under the key "text".
     */
    public void OnFirebaseAnalytices(String eventName, String text) {
        Bundle params = new Bundle();
        params.putString("text", text);
        FirebaseAnalytics.getInstance(this).logEvent(eventName, params);
    }

    /**
     * 展示一个缓存的facebook原生广告；没有缓存时不展示
     */
    public void OnShowFBNativeAd() {
        // Posted to the UI thread so a caller on any thread can use it, while the views are
        // touched only on the UI thread.
        runOnUiThread(() -> {
            FBNativeTemp nativeTemp = FBNativeManager.getInstance().GetFBNative();
            if (nativeTemp == null) {
                return;
            }
            // Each shown ad gets the shared container and a freshly inflated native_ad_unit;
            // attachToRoot false leaves adding the view to OnShow.
            nativeTemp.nativeAdLayout = findViewById(R.id.native_ad_container);
            nativeTemp.adView = (LinearLayout) getLayoutInflater().inflate(R.layout.native_ad_unit, nativeTemp.nativeAdLayout, false);
            FBNativeManager.getInstance().OnShow(this, nativeTemp);
            // Kept so that OnCloseFBNativeAd can hand this same ad back to the manager.
            shownFBNative = nativeTemp;
        });
    }

    /**
     * 关闭展示中的facebook原生广告
     */
    public void OnCloseFBNativeAd() {
        runOnUiThread(() -> {
            // A close with nothing shown does nothing, and clearing the field afterwards turns a
            // second close into a no-op.
            if (shownFBNative != null) {
                FBNativeManager.getInstance().OnDestory(shownFBNative);
                shownFBNative = null;
            }
        });
    }
}
