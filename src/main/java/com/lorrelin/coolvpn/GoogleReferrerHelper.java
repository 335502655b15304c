/*
 * Reads the Play Store install referrer details for the app and logs them as one JSON string. A
 * lazily created shared instance holds a single InstallReferrerClient. start opens a new
 * connection, closing any earlier one first. When setup reports OK, the listener calls getArgs.
 * end closes the client and clears the field. getArgs needs a connection whose setup has finished,
 * which is why it runs from the setup callback and not right after start returns.
 */
package com.lorrelin.coolvpn;

import android.content.Context;
import android.os.RemoteException;
import android.util.Log;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 渠道参数获取
 */
public class GoogleReferrerHelper {
    private static final String TAG = "--- ReferrerHelper";

    private static GoogleReferrerHelper instance;

    private InstallReferrerClient mReferrerClient;

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static GoogleReferrerHelper getIns(){
        if (instance == null)
            instance = new GoogleReferrerHelper();
        return instance;
    }

    public void start(Context context){
        Log.d(TAG, "start");
        // Closes any previous client so that each call to start leaves only one connection open.
        if (mReferrerClient != null)
            end();

        // 创建client
        mReferrerClient = InstallReferrerClient.newBuilder(context).build();
        // 设置监听器
        mReferrerClient.startConnection(new InstallReferrerStateListener() {
            @Override
            public void onInstallReferrerSetupFinished(int responseCode) {
                Log.d(TAG, String.format("onInstallReferrerSetupFinished, responseCode: %d", responseCode));
                // Only OK leads to reading the details. The two failure codes only log, and any
                // other code does nothing.
                switch (responseCode) {
                    case InstallReferrerClient.InstallReferrerResponse.OK:
                        getArgs();
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                        Log.v("FEATURE_NOT_SUPPORTED", "API not available on the current Play Store app");
                        // API not available on the current Play Store app.
                        break;
                    case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                        Log.v("SERVICE_UNAVAILABLE", "Connection couldn't be established.");
                        // Connection couldn't be established.
                        break;
                }
            }

            @Override
            public void onInstallReferrerServiceDisconnected() {
                Log.d(TAG, "onInstallReferrerServiceDisconnected");
            }
        });
    }

    /**
     * Expects a client whose setup has reported OK. After end the field is null.
     */
    public void getArgs(){
        try {
            // 获取参数详情
            ReferrerDetails response = mReferrerClient.getInstallReferrer();
            String referrerUrl = response.getInstallReferrer();
            long referrerClickTime = response.getReferrerClickTimestampSeconds();
            long appInstallTime = response.getInstallBeginTimestampSeconds();
            boolean instantExperienceLaunched = response.getGooglePlayInstantParam();
            Map<String,Object> args = new HashMap<>();
            args.put("referrerUrl",referrerUrl);
            args.put("referrerClickTime",referrerClickTime);
            args.put("installTime",appInstallTime);
            args.put("instantExperienceLaunched",instantExperienceLaunched);
            // The longs become JSON numbers and the flag becomes true or false. HashMap does not
            // fix the key order in the output.
            JSONObject jsonObject = new JSONObject(args);
            String jsonString = jsonObject.toString();
            Log.d(TAG, String.format("--- args: %s", jsonString));
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    /**
     * A second call does nothing, because the field is already null.
     */
    public void end(){
        if (mReferrerClient != null) {
            mReferrerClient.endConnection();
            mReferrerClient = null;
        }
    }
}
