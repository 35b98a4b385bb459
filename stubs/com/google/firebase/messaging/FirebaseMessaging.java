/*
 * Stand-in for Firebase Cloud Messaging (com.google.firebase:firebase-messaging): there is no FCM
 * service here, so getToken() completes successfully with a token generated locally (a random UUID,
 * kept in memory for the life of the process). No network.
 */
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

public class FirebaseMessaging {

    private static FirebaseMessaging sInstance;

    private String mToken;

    private FirebaseMessaging() {
    }

    /** Like the SDK, needs the default FirebaseApp (throws IllegalStateException without it). */
    public static synchronized FirebaseMessaging getInstance() {
        FirebaseApp.getInstance();
        if (sInstance == null) {
            sInstance = new FirebaseMessaging();
        }
        return sInstance;
    }

    /** Returns a task already completed with this process's token; listeners run on the main thread. */
    public Task<String> getToken() {
        synchronized (this) {
            if (mToken == null) {
                mToken = UUID.randomUUID().toString();
            }
            return Tasks.forResult(mToken);
        }
    }
}
