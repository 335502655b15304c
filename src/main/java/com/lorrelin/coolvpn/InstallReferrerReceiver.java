/*
 * Logs three package broadcast actions and any install referrer sent as a string extra named
 * referrer. Each of the three actions logs the intent's data URI. Any other action skips that step
 * but still reaches the referrer lookup. Nothing is stored or forwarded.
 */
package com.lorrelin.coolvpn;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class InstallReferrerReceiver extends BroadcastReceiver {
    private static final String TAG = "InstallReferrerReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {

        // 获得Action
        String action = intent.getAction();
        if (Intent.ACTION_PACKAGE_INSTALL.equals(action)) {
            Log.v(TAG, "android.intent.action.PACKAGE_INSTALL:"+intent.getData());
        } else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
            Log.v(TAG, "android.intent.action.PACKAGE_ADDED:"+intent.getData());
        } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
            Log.v(TAG, "android.intent.action.PACKAGE_REMOVED:"+intent.getData());
        }
        // getStringExtra returns null when the extra is absent, and the check below handles that.
        String referrerStr = intent.getStringExtra("referrer");
        Log.v(TAG, "install referrer:"+referrerStr);
        if (referrerStr != null && referrerStr.length() > 0) {
            Log.v(TAG, "install referrer:"+referrerStr);
        }

    }
}
