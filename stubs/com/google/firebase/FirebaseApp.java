/*
 * Stand-in for Firebase core (com.google.firebase:firebase-common): this machine has no Google
 * services configuration, so initializeApp simply creates the default app object in memory and
 * returns it. No network.
 */
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {

    private static FirebaseApp sDefaultApp;

    private FirebaseApp() {
    }

    /** Creates the default app on the first call and returns the same object afterwards. */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (sDefaultApp == null) {
            sDefaultApp = new FirebaseApp();
        }
        return sDefaultApp;
    }

    /** As in the SDK, throws IllegalStateException until initializeApp has run in this process. */
    public static synchronized FirebaseApp getInstance() {
        if (sDefaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process. "
                    + "Make sure to call FirebaseApp.initializeApp(Context) first.");
        }
        return sDefaultApp;
    }
}
