/*
 * Checks the AdMob interstitial wrapper that UnityPlayerActivity creates and loads. A loaded ad
 * shows in a dialog, a click raises iAdClickTime and saves it, dismissal clears isShow, and
 * OnDestroy drops the ad and its loaded flag. A second test checks that a show is allowed while
 * the click count is at most the limit.
 */
package com.lorrelin.coolvpn.admob;

import static com.lorrelin.coolvpn.AppDriver.clickAd;
import static com.lorrelin.coolvpn.AppDriver.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.lorrelin.coolvpn.UnityPlayerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AdmobInterstitialAdActivityTest {
    /**
     * Field initializers run for each test instance, so every test gets a fresh activity and its
     * own wrapper.
     */
    private final UnityPlayerActivity activity = Robolectric.setupActivity(UnityPlayerActivity.class);
    private final AdmobInterstitialAdActivity ad = activity.admobInterstitialAd;

    @Test
    public void loadedAdShowsAndCountsAndSavesItsClick() {
        assertTrue(ad.isLoadSucc);
        ad.OnShowInterstitialAd();
        idle();
        assertTrue(ad.isShow);

        Dialog dialog = ShadowDialog.getLatestDialog();
        clickAd(dialog);
        assertEquals(1, activity.iAdClickTime);
        // Reading the preferences shows that the click path saves the count, not just raises the
        // field.
        assertEquals(1, activity.getSharedPreferences("UnityPlayerActivity", 0).getInt("iAdClickTime", 0));

        dialog.dismiss();
        idle();
        assertFalse(ad.isShow);

        ad.OnDestroy();
        assertNull(ad.mInterstitialAd);
        assertFalse(ad.isLoadSucc);
    }

    @Test
    public void showsUpToClicksEqualToTheLimit() {
        activity.iAdClickTime = activity.iClickTime;
        ad.OnShowInterstitialAd();
        idle();
        // A count equal to the limit, 3 of 3, still shows one dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        activity.iAdClickTime = activity.iClickTime + 1;
        ad.OnShowInterstitialAd();
        idle();
        // One above the limit adds no dialog, so the count stays at the one from the first call.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
    }
}
