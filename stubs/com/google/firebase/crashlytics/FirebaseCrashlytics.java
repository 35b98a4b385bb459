/*
 * Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics): there is no crash
 * reporting service here, so breadcrumbs and non-fatal exceptions are recorded locally, in the
 * device log under the tag "FirebaseCrashlytics". Nothing is sent anywhere.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final String TAG = "FirebaseCrashlytics";
    private static FirebaseCrashlytics sInstance;

    private boolean mCollectionEnabled = true;

    private FirebaseCrashlytics() {
    }

    public static synchronized FirebaseCrashlytics getInstance() {
        if (sInstance == null) {
            sInstance = new FirebaseCrashlytics();
        }
        return sInstance;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        mCollectionEnabled = enabled;
        Log.i(TAG, "collection enabled: " + enabled);
    }

    public void log(String message) {
        Log.i(TAG, message);
    }

    public void recordException(Throwable throwable) {
        Log.w(TAG, "non-fatal exception recorded (collection enabled: " + mCollectionEnabled + ")", throwable);
    }
}
