/*
 * Application subclass that registers lifecycle callbacks for all of the app's activities when the
 * process starts. Each callback logs its event together with the activity. Only onActivityResumed
 * does more: it hands the resumed activity to MyActivityManager's shared instance as the current
 * activity.
 */
package com.lorrelin.coolvpn;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

public class MyApplication extends Application {

    private final String TAG = MyApplication.class.getSimpleName();

    @Override
    public void onCreate() {
        super.onCreate();
        Log.v(TAG,"onCreate");
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
                Log.v(TAG,"onActivityCreated"+activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.v(TAG,"onActivityStarted"+activity);
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Set on resume rather than on create, so the value follows whichever activity
                // came to the foreground last. Nothing here clears it on pause or destroy.
                MyActivityManager.getInstance().setCurrentActivity(activity);
                Log.v(TAG,"onActivityResumed"+activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Log.v(TAG,"onActivityPaused"+activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.v(TAG,"onActivityStopped"+activity);
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
                Log.v(TAG,"onActivitySaveInstanceState"+activity);
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Log.v(TAG,"onActivityDestroyed"+activity);
            }
        });
    }

}
