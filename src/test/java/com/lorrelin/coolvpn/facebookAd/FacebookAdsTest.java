/*
 * Checks the Facebook ad wrappers the activity builds. It covers the interstitial shown per scene,
 * with click counting and a replacement after dismissal, and the three-deep caches of
 * interstitials and banners that skip invalidated ads. It also covers banner placement by scene,
 * the click limits, and the close messages sent to Unity. Finally it checks FBNativeManager's
 * cache of six native ads, its refill after each show and its retries after a failed load. The
 * singleton's list is emptied before each test so that only the new activity's loads fill it.
 */
package com.lorrelin.coolvpn.facebookAd;

import static com.lorrelin.coolvpn.AppDriver.clickAd;
import static com.lorrelin.coolvpn.AppDriver.eventLogged;
import static com.lorrelin.coolvpn.AppDriver.idle;
import static com.lorrelin.coolvpn.AppDriver.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAdBase.NativeComponentTag;
import com.facebook.ads.NativeBannerAd;
import com.lorrelin.coolvpn.R;
import com.lorrelin.coolvpn.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FacebookAdsTest {
    private UnityPlayerActivity activity;
    /**
     * The same singleton that the activity's OnInit fills.
     */
    private final FBNativeManager nativeManager = FBNativeManager.getInstance();

    @Before
    public void start() {
        // The manager outlives activities; each test starts from the loads of its own.
        nativeManager.GetFBNativeList().clear();
        activity = Robolectric.setupActivity(UnityPlayerActivity.class);
    }

    @Test
    public void interstitialShowsForASceneCountsItsClickAndIsReplacedWhenDismissed() {
        InterstitialAdActivity ads = activity.interstitialAd;
        // The first cached ad is kept so the test can check it leaves the list on show and is
        // invalidated on dismissal.
        InterstitialAd cached = ads.interstitialAdList.get(0);

        ads.OnShowInterstitialAd("2");
        idle();
        assertTrue(ads.isShow);
        assertFalse(ads.interstitialAdList.contains(cached));

        Dialog dialog = ShadowDialog.getLatestDialog();
        clickAd(dialog);
        assertEquals(1, activity.iAdClickTime);
        // The event name is a prefix plus the scene id passed to the show: "2" gives
        // I_Click_Index2.
        assertTrue(eventLogged("I_Click_Index2"));

        dialog.dismiss();
        idle();
        assertTrue(cached.isAdInvalidated());
        // After dismissal the shown ad is invalidated, and the list again holds one ad, because
        // idle() let the new load answer.
        assertEquals(1, ads.interstitialAdList.size());
    }

    @Test
    public void interstitialCacheHoldsThreeAndDropsInvalidatedAds() {
        InterstitialAdActivity ads = activity.interstitialAd;
        // Starting from the ad loaded at start, three more loads still leave three ads, so the
        // cache stops at three.
        for (int i = 0; i < 3; i++) {
            ads.OnLoadInterstitialAd();
            idle();
        }
        assertEquals(3, ads.interstitialAdList.size());

        InterstitialAd second = ads.interstitialAdList.get(1);
        // destroy() marks the head invalidated; GetInterstitalAd passes over it and returns the
        // next ad, and the list falls from 3 to 2.
        ads.interstitialAdList.get(0).destroy();
        assertSame(second, ads.GetInterstitalAd());
        assertEquals(2, ads.interstitialAdList.size());
    }

    @Test
    public void interstitialIsRefusedPastTheClickLimit() {
        InterstitialAdActivity ads = activity.interstitialAd;
        // One above the limit gives an IAd_Show_Fail event and no dialog; at exactly the limit the
        // show goes ahead.
        activity.iAdClickTime = activity.iClickTime + 1;
        ads.OnShowInterstitialAd("1");
        idle();
        assertTrue(eventLogged("IAd_Show_Fail"));
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        activity.iAdClickTime = activity.iClickTime;
        ads.OnShowInterstitialAd("1");
        idle();
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void bannerShowsAtItsScenesHeightCountsClicksAndClosesWithItsMessage() {
        NativeBannerAdActivity banner = activity.nativeBannerAd;
        assertEquals(1, banner.nativeBannerAdList.size());
        banner.adSceneId = 1;
        banner.OnShowNativeBannerAd();

        ViewGroup container = activity.findViewById(R.id.native_banner_ad_container);
        // Scene 1 puts the container at 85% of the height from getScreenHigh with "y", for example
        // 850 on a height of 1000; the 0.5 tolerance absorbs float rounding.
        assertEquals(banner.getScreenHigh(activity, "y") * 0.85f, container.getY(), 0.5f);
        TextView title = container.getChildAt(0).findViewById(R.id.native_ad_title);
        assertEquals("Advertiser of YOUR_FB_NATIVE_BANNER_PLACEMENT_ID", title.getText().toString());
        // One click on the title counts as one banner click.
        title.performClick();
        assertEquals(1, activity.nbAdClickTime);

        // Close index 2 empties the container, clears the current banner, and sends
        // MainPanel.OnShowSelectVPNPanel; that single log entry also shows the show itself sent
        // nothing to Unity.
        banner.OnDestroy(2);
        assertEquals(0, container.getChildCount());
        assertNull(banner.curNativeBannerAd);
        assertEquals(Arrays.asList("UnitySendMessage MainPanel.OnShowSelectVPNPanel(\"\")"), logged("Unity"));
    }

    @Test
    public void bannerCacheHoldsThreeAndDropsInvalidatedAds() {
        NativeBannerAdActivity banner = activity.nativeBannerAd;
        for (int i = 0; i < 3; i++) {
            banner.OnLoadNativeBannerAd();
            idle();
        }
        assertEquals(3, banner.nativeBannerAdList.size());

        NativeBannerAd second = banner.nativeBannerAdList.get(1);
        banner.nativeBannerAdList.get(0).destroy();
        assertSame(second, banner.getNativeBannerAd());
        assertEquals(2, banner.nativeBannerAdList.size());
    }

    @Test
    public void sceneSixShowsTheBannerInTheMidScreenAlert() {
        NativeBannerAdActivity banner = activity.nativeBannerAd;
        banner.adSceneId = 6;
        banner.OnShowNativeBannerAd();

        ViewGroup alert = activity.findViewById(R.id.native_banner_ad_alert);
        // Scene 6 uses the alert container at half the height and leaves the bottom container
        // empty.
        assertEquals(1, alert.getChildCount());
        assertEquals(banner.getScreenHigh(activity, "y") * 0.5f, alert.getY(), 0.5f);
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.native_banner_ad_container)).getChildCount());
    }

    @Test
    public void bannerTakesNoClicksPastItsLimit() {
        NativeBannerAdActivity banner = activity.nativeBannerAd;
        banner.adSceneId = 1;
        // At the limit one click still counts (3 becomes 4); once above it, a fresh show takes no
        // click.
        activity.nbAdClickTime = activity.nbClickTime;
        banner.OnShowNativeBannerAd();
        clickBannerTitle();
        assertEquals(activity.nbClickTime + 1, activity.nbAdClickTime);

        // Index 0 closes the banner, and idle() runs the posted work before the banner is shown
        // again.
        banner.OnDestroy(0);
        idle();
        banner.OnShowNativeBannerAd();
        clickBannerTitle();
        assertEquals(activity.nbClickTime + 1, activity.nbAdClickTime);
    }

    private void clickBannerTitle() {
        ViewGroup container = activity.findViewById(R.id.native_banner_ad_container);
        container.getChildAt(0).findViewById(R.id.native_ad_title).performClick();
    }

    @Test
    public void closeIndexSevenIsSentWithOrWithoutACurrentBanner() {
        NativeBannerAdActivity banner = activity.nativeBannerAd;
        // With no banner shown, the close still sends its message: 7 goes to
        // DisconnectPanel.OnShowMainPanel and 1 to MainPanel.OnShowSettingPanel, in call order.
        banner.OnDestroy(7);
        banner.OnDestroy(1);
        assertEquals(Arrays.asList("UnitySendMessage DisconnectPanel.OnShowMainPanel(\"\")",
                "UnitySendMessage MainPanel.OnShowSettingPanel(\"\")"), logged("Unity"));

        banner.adSceneId = 7;
        banner.OnShowNativeBannerAd();
        // With a banner shown for scene 7, closing sends the same message.
        banner.OnDestroy(7);
        assertTrue(logged("Unity").contains("UnitySendMessage DisconnectPanel.OnShowMainPanel(\"\")"));
    }

    @Test
    public void bannerClosedTwiceFromTheGameThreadSendsBothMessages() throws InterruptedException {
        NativeBannerAdActivity banner = activity.nativeBannerAd;
        banner.adSceneId = 3;
        banner.OnShowNativeBannerAd();
        // Both closes run off the main thread; join() makes sure both have been made before idle()
        // runs what they posted, and there must be one message per call.
        Thread game = new Thread(() -> {
            banner.OnDestroy(3);
            banner.OnDestroy(3);
        });
        game.start();
        game.join();
        idle();
        assertNull(banner.curNativeBannerAd);
        assertEquals(2, logged("Unity").size());
    }

    @Test
    public void nativeAdShowsWithAdChoicesTextsAndTagsCountsClicksAndIsReplaced() {
        List<FBNativeTemp> cache = nativeManager.GetFBNativeList();
        // After setup the manager holds six ads; a show takes the first and leaves five until
        // idle() lets the refill answer, which brings the count back to six without the shown ad.
        assertEquals(6, cache.size());
        FBNativeTemp first = cache.get(0);

        activity.OnShowFBNativeAd();
        ViewGroup container = activity.findViewById(R.id.native_ad_container);
        View adView = container.getChildAt(0);
        assertTrue(((ViewGroup) adView.findViewById(R.id.ad_choices_container)).getChildAt(0) instanceof AdOptionsView);
        TextView title = adView.findViewById(R.id.native_ad_title);
        assertEquals("Advertiser of YOUR_FB_NATIVE_PLACEMENT_ID_1", title.getText().toString());
        // The title carries the AD_TITLE component tag as well as the advertiser text.
        assertEquals(NativeComponentTag.AD_TITLE, title.getTag());
        assertEquals(5, cache.size());
        idle();
        assertEquals(6, cache.size());
        assertFalse(cache.contains(first));

        adView.findViewById(R.id.native_ad_call_to_action).performClick();
        // A call-to-action click counts as one native click.
        assertEquals(1, activity.fbNativeClickTime);

        activity.OnCloseFBNativeAd();
        assertEquals(0, container.getChildCount());
        // Closing removes the view and clears the shown wrapper's nativeAd.
        assertNull(first.nativeAd);
    }

    @Test
    public void nativeAdTakesNoClicksPastItsLimit() {
        // At the limit one click counts; after a close and a new show, a click counts nothing.
        activity.fbNativeClickTime = activity.fbNativeClickLimitTime;
        activity.OnShowFBNativeAd();
        clickNativeTitle();
        assertEquals(activity.fbNativeClickLimitTime + 1, activity.fbNativeClickTime);

        activity.OnCloseFBNativeAd();
        activity.OnShowFBNativeAd();
        clickNativeTitle();
        assertEquals(activity.fbNativeClickLimitTime + 1, activity.fbNativeClickTime);
    }

    private void clickNativeTitle() {
        ViewGroup container = activity.findViewById(R.id.native_ad_container);
        container.getChildAt(0).findViewById(R.id.native_ad_title).performClick();
    }

    @Test
    public void nativeCacheDropsInvalidatedAds() {
        List<FBNativeTemp> cache = nativeManager.GetFBNativeList();
        FBNativeTemp second = cache.get(1);
        // The destroyed head is passed over, GetFBNative returns the second ad, and the cache
        // falls from 6 to 5.
        cache.get(0).nativeAd.destroy();
        assertSame(second, nativeManager.GetFBNative());
        assertEquals(5, cache.size());
    }

    @Test
    public void failedNativeLoadIsRetriedThreeTimes() {
        // Four FB_Native_load_fail events are the first attempt plus three retries, and the cache
        // stays at six, so a failed load adds nothing.
        new FBNative(activity, "").OnLoadAd();
        idle();
        assertEquals(4, logged("FirebaseAnalytics").stream().filter(msg -> msg.startsWith("logEvent FB_Native_load_fail ")).count());
        assertEquals(6, nativeManager.GetFBNativeList().size());
    }
}
