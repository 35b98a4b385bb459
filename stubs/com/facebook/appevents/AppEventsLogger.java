/*
 * Stand-in for the Facebook SDK app events (com.facebook.android:facebook-core): there is no Facebook
 * service here, so activating the app only records the activation event locally (device log, tag
 * "AppEventsLogger"). No network.
 */
package com.facebook.appevents;

import android.app.Application;
import android.util.Log;

public class AppEventsLogger {

    private static final String TAG = "AppEventsLogger";

    private AppEventsLogger() {
    }

    public static void activateApp(Application application) {
        Log.i(TAG, "fb_mobile_activate_app " + application.getPackageName());
    }
}
