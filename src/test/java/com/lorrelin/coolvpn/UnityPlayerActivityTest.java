/*
 * Checks the launcher activity under Robolectric. It covers the layout order and that every ad
 * load has started, and that MyApplication's callbacks make each resumed activity the current one
 * in MyActivityManager. It also checks that click counts survive a restart on the same day and
 * reset on another day, that analytics events reach Firebase, and that NativeAdActivity is
 * declared and opens.
 */
package com.lorrelin.coolvpn;

import static com.lorrelin.coolvpn.AppDriver.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.view.ViewGroup;

import com.facebook.ads.NativeAdLayout;
import com.lorrelin.coolvpn.facebookAd.FBNativeManager;
import com.lorrelin.coolvpn.facebookAd.NativeAdActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class UnityPlayerActivityTest {
    private final Application application = RuntimeEnvironment.getApplication();

    @Test
    public void startShowsTheUnityPlayerUnderTheAdContainersAndStartsTheLoads() {
        // The manifest's application class is the one whose lifecycle callbacks feed
        // MyActivityManager, which the second test relies on.
        assertTrue(application instanceof MyApplication);
        assertEquals(UnityPlayerActivity.class.getName(), application.getPackageManager()
                .getLaunchIntentForPackage(application.getPackageName()).getComponent().getClassName());

        UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);

        // The Unity player is reached as the first child of the native ad container's parent; as
        // child 0 it is drawn first, under the ads.
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.native_ad_container).getParent();
        assertTrue(root.getChildAt(0) instanceof UnityPlayer);
        assertTrue(activity.findViewById(R.id.native_banner_ad_container) instanceof NativeAdLayout);
        assertTrue(activity.findViewById(R.id.native_banner_ad_alert) instanceof NativeAdLayout);
        // No idle() is called, yet the loads report success, so their answers have already arrived
        // by the time setupActivity returns.
        assertTrue(activity.admobInterstitialAd.isLoadSucc);
        assertTrue(activity.interstitialAd.isLoadSucc);
        assertTrue(activity.nativeBannerAd.isLoadSucc);
        assertNotNull(FBNativeManager.getInstance().GetFBNative());
        assertTrue(logged("--- ReferrerHelper").contains("start"));
    }

    @Test
    public void eachResumedActivityBecomesTheCurrentOne() {
        // The controller is kept so the same activity can later be paused and resumed.
        ActivityController<UnityPlayerActivity> unity = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        assertSame(unity.get(), MyActivityManager.getInstance().getCurrentActivity());

        Activity other = Robolectric.setupActivity(NativeAdActivity.class);
        assertSame(other, MyActivityManager.getInstance().getCurrentActivity());

        // Resuming again makes the Unity activity current once more, after the other activity took
        // its place.
        unity.pause().resume();
        assertSame(unity.get(), MyActivityManager.getInstance().getCurrentActivity());
    }

    @Test
    public void clickCountsSurviveARestartOnTheSameDay() {
        // Both activities read the same preferences file, because the file is named after the
        // class, so the second one sees what the first saved.
        UnityPlayerActivity first = Robolectric.setupActivity(UnityPlayerActivity.class);
        first.iAdClickTime = 2;
        first.fbNativeClickTime = 1;
        first.nbAdClickTime = 3;
        // apply() updates the in-process preferences at once, so the next activity's ReadTime sees
        // these values without waiting for the disk.
        first.SaveTime();

        UnityPlayerActivity again = Robolectric.setupActivity(UnityPlayerActivity.class);
        assertEquals(2, again.iAdClickTime);
        assertEquals(1, again.fbNativeClickTime);
        assertEquals(3, again.nbAdClickTime);
    }

    @Test
    public void clickCountsStartFromZeroOnANewDay() {
        // Mode 0 is MODE_PRIVATE, and commit() writes before the activity starts; the past day
        // stamp sends ReadTime into its new-day branch, so 2, 1 and 3 must read back as 0.
        application.getSharedPreferences("UnityPlayerActivity", 0).edit()
                .putString("day", "2000-01-01")
                .putInt("iAdClickTime", 2)
                .putInt("fbNativeClickTime", 1)
                .putInt("nbAdClickTime", 3)
                .commit();

        UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        assertEquals(0, activity.iAdClickTime);
        assertEquals(0, activity.fbNativeClickTime);
        assertEquals(0, activity.nbAdClickTime);
    }

    @Test
    public void analyticsEventsGoToFirebase() {
        UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
        activity.OnFirebaseAnalytices("Native_Click", "clicked");
        // The logged line holds the event name and a bundle whose only key is "text".
        assertTrue(logged("FirebaseAnalytics").contains("logEvent Native_Click Bundle[{text=clicked}]"));
    }

    @Test
    public void nativeAdActivityIsDeclaredAndOpens() throws Exception {
        // getActivityInfo throws when the manifest lacks the activity, hence the throws clause.
        assertNotNull(application.getPackageManager().getActivityInfo(new ComponentName(application, NativeAdActivity.class), 0));
        Activity activity = Robolectric.setupActivity(NativeAdActivity.class);
        assertTrue(activity.getWindow().getDecorView().isShown());
    }
}
