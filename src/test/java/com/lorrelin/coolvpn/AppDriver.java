package com.lorrelin.coolvpn;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.pm.PackageInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.view.ViewGroup;

import com.google.android.finsky.externalreferrer.GetInstallReferrerService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/**
 * What the tests and the start share: letting the main thread answer, reading the app's log,
 * clicking the ad in an interstitial's dialog, and putting a Play Store on the device.
 */
public final class AppDriver {
    private AppDriver() {
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<String> logged(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** True when some event of that name went to Firebase Analytics. */
    public static boolean eventLogged(String eventName) {
        return logged("FirebaseAnalytics").stream().anyMatch(msg -> msg.startsWith("logEvent " + eventName + " "));
    }

    public static void clickAd(Dialog dialog) {
        ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0).performClick();
    }

    /** The Play Store, at a version with the install-referrer service, answering with the stand-in. */
    public static void installPlayStore(GetInstallReferrerService service) {
        Application application = RuntimeEnvironment.getApplication();
        ServiceInfo serviceInfo = new ServiceInfo();
        serviceInfo.packageName = "com.android.vending";
        serviceInfo.name = "com.google.android.finsky.externalreferrer.GetInstallReferrerService";
        PackageInfo playStore = new PackageInfo();
        playStore.packageName = serviceInfo.packageName;
        playStore.setLongVersionCode(80837300);
        playStore.services = new ServiceInfo[] {serviceInfo};
        shadowOf(application.getPackageManager()).installPackage(playStore);
        shadowOf(application).setComponentNameAndServiceForBindService(
                new ComponentName(serviceInfo.packageName, serviceInfo.name), service);
    }
}
