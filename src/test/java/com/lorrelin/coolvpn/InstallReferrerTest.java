/*
 * Checks the install-referrer path that UnityPlayerActivity starts. With a Play Store put in place
 * by AppDriver, the referrer details are logged under "--- ReferrerHelper" as JSON. Without one,
 * only the failing response code and a feature-not-supported message appear. A third test checks
 * that the manifest's InstallReferrerReceiver logs both a referrer broadcast and a package-added
 * broadcast.
 */
package com.lorrelin.coolvpn;

import static com.lorrelin.coolvpn.AppDriver.idle;
import static com.lorrelin.coolvpn.AppDriver.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.android.finsky.externalreferrer.GetInstallReferrerService;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstallReferrerTest {
    /**
     * The helper's own log tag; the assertions read its lines back through ShadowLog.
     */
    private static final String TAG = "--- ReferrerHelper";

    @Test
    public void theStartLogsThePlayStoresReferrerAsJson() throws Exception {
        AppDriver.installPlayStore(new GetInstallReferrerService("utm_source=test", 1700000000L, 1700000100L, true));
        Robolectric.setupActivity(UnityPlayerActivity.class);
        // Lets the posted main-thread work, the service connection and its callbacks, run before
        // the log is read.
        idle();

        assertTrue(logged(TAG).contains("onInstallReferrerSetupFinished, responseCode: 0"));
        // The args line is the prefix followed by a JSON object, so stripping the prefix leaves
        // text that JSONObject parses; each field is then matched to the value given to the
        // service.
        String args = logged(TAG).stream().filter(msg -> msg.startsWith("--- args: ")).findFirst().get();
        JSONObject json = new JSONObject(args.substring("--- args: ".length()));
        assertEquals("utm_source=test", json.getString("referrerUrl"));
        assertEquals(1700000000L, json.getLong("referrerClickTime"));
        assertEquals(1700000100L, json.getLong("installTime"));
        assertTrue(json.getBoolean("instantExperienceLaunched"));
    }

    @Test
    public void withoutAPlayStoreTheResponseCodeIsLogged() {
        // Destroying the activity as well runs end() after a failed setup, and the test passes
        // only if that does not throw.
        Robolectric.buildActivity(UnityPlayerActivity.class).setup().destroy();
        idle();

        // The code logged next to the FEATURE_NOT_SUPPORTED message; no args line follows, because
        // there is no referrer to report.
        assertTrue(logged(TAG).contains("onInstallReferrerSetupFinished, responseCode: 2"));
        assertTrue(logged("FEATURE_NOT_SUPPORTED").contains("API not available on the current Play Store app"));
        assertFalse(logged(TAG).stream().anyMatch(msg -> msg.startsWith("--- args")));
    }

    @Test
    public void theManifestsReceiverLogsReferrerAndPackageBroadcasts() {
        Application application = RuntimeEnvironment.getApplication();
        // A referrer broadcast carries only its action and extra, so the manifest's receiver gets
        // it through the system.
        application.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"));
        idle();
        // Robolectric registers the manifest's receivers by their actions alone, so a broadcast with
        // package data is matched against the manifest by the package manager and handed on here.
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.other"));
        List<ResolveInfo> receivers = application.getPackageManager().queryBroadcastReceivers(added, 0);
        // Confirms the manifest routes package-added broadcasts with package data to this receiver
        // before onReceive is called by hand.
        assertEquals(InstallReferrerReceiver.class.getName(), receivers.get(0).activityInfo.name);
        new InstallReferrerReceiver().onReceive(application, added);

        assertTrue(logged("InstallReferrerReceiver").contains("install referrer:utm_source=test"));
        assertTrue(logged("InstallReferrerReceiver").contains("android.intent.action.PACKAGE_ADDED:package:com.example.other"));
    }
}
