/*
 * Stand-in for the Flurry Marketing SDK messaging API (com.flurry.android:marketing): there is no
 * Flurry service here. An FCM message counts as a Flurry message when its data payload has a key
 * starting with "fl."; its title and body are taken from the notification block, else from the data
 * keys "fl.title" and "fl.body". The push token is kept in memory, and displayNotification records
 * the message locally (device log, tag "FlurryMessaging"). No network.
 */
package com.flurry.android.marketing.messaging;

import android.util.Log;

import com.flurry.android.marketing.messaging.notification.FlurryMessage;
import com.google.firebase.messaging.RemoteMessage;

import java.util.HashMap;
import java.util.Map;

public final class FlurryMessaging {

    private static final String TAG = "FlurryMessaging";
    private static volatile String sToken;

    private FlurryMessaging() {
    }

    public static boolean isFlurryMessage(RemoteMessage remoteMessage) {
        if (remoteMessage == null) {
            return false;
        }
        for (String key : remoteMessage.getData().keySet()) {
            if (key.startsWith("fl.")) {
                return true;
            }
        }
        return false;
    }

    public static FlurryMessage convertFcmMessageToFlurryMessage(RemoteMessage remoteMessage) {
        Map<String, String> data = new HashMap<String, String>(remoteMessage.getData());
        String title = data.get("fl.title");
        String body = data.get("fl.body");
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
            body = remoteMessage.getNotification().getBody();
        }
        return new FlurryMessage(title, body, data);
    }

    public static void setToken(String token) {
        sToken = token;
        Log.i(TAG, "push token set");
    }

    public static void displayNotification(FlurryMessage flurryMessage) {
        Log.i(TAG, "notification: " + flurryMessage.getTitle() + " - " + flurryMessage.getBody()
                + " (token " + (sToken != null ? "set" : "not set") + ")");
    }
}
