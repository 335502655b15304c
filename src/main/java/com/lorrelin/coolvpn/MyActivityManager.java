package com.lorrelin.coolvpn;

import android.app.Activity;

/**
 * Holds the activity that resumed last, as MyApplication's lifecycle callbacks report it.
 */
public class MyActivityManager {
    private static MyActivityManager instance;

    private Activity currentActivity;

    public static MyActivityManager getInstance() {
        if (instance == null)
            instance = new MyActivityManager();
        return instance;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }
}
