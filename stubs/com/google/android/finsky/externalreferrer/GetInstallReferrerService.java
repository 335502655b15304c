package com.google.android.finsky.externalreferrer;

import android.os.Bundle;

/**
 * Stand-in for the Play Store's install-referrer service (no Play Store here): it answers the
 * client library with the referrer details it was given.
 */
public class GetInstallReferrerService extends IGetInstallReferrerService.Stub {
    private final Bundle details = new Bundle();

    public GetInstallReferrerService(String referrer, long clickSeconds, long installBeginSeconds, boolean instant) {
        details.putString("install_referrer", referrer);
        details.putLong("referrer_click_timestamp_seconds", clickSeconds);
        details.putLong("install_begin_timestamp_seconds", installBeginSeconds);
        details.putBoolean("google_play_instant", instant);
    }

    @Override
    public Bundle c(Bundle request) {
        return details;
    }
}
