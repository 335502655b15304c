/*
 * Launches the app the way a device would: the launch intent comes from the manifest, and the
 * activity is built from the class that intent names. It then drives each ad path in the order a
 * game would. It shows a Facebook interstitial and dismisses it, shows a banner for scene 2 and
 * closes it, shows a native ad and closes it, and finally shows the AdMob interstitial. It asserts
 * nothing and passes as long as no step throws.
 */
package com.lorrelin.coolvpn;

import static com.lorrelin.coolvpn.AppDriver.idle;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.google.android.finsky.externalreferrer.GetInstallReferrerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The README's start, not a test: Android (Robolectric) launches the app from its manifest, with a
 * Play Store that knows the install referrer, then this does what the Unity scripts do.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppDriver.installPlayStore(new GetInstallReferrerService("utm_source=readme&utm_medium=start", 1765000000L, 1765000060L, false));
        Application application = RuntimeEnvironment.getApplication();
        // Resolving the launcher instead of naming UnityPlayerActivity exercises the manifest's
        // launcher declaration; the cast fails if that declaration points elsewhere.
        Intent launch = application.getPackageManager().getLaunchIntentForPackage(application.getPackageName());
        UnityPlayerActivity activity = (UnityPlayerActivity) Robolectric
                .buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        idle();

        activity.interstitialAd.OnShowInterstitialAd("1");
        idle();
        // Dismissing lets the interstitial's dismissal callback run before the banner steps.
        ShadowDialog.getLatestDialog().dismiss();
        idle();

        // The scene is set before the show, and OnDestroy is given the same index 2 to close what
        // was shown.
        activity.nativeBannerAd.adSceneId = 2;
        activity.nativeBannerAd.OnShowNativeBannerAd();
        activity.nativeBannerAd.OnDestroy(2);
        idle();

        activity.OnShowFBNativeAd();
        activity.OnCloseFBNativeAd();
        idle();

        activity.admobInterstitialAd.OnShowInterstitialAd();
        idle();
    }
}
