/*
 * Stand-in for Firebase Cloud Messaging's RemoteMessage (com.google.firebase:firebase-messaging):
 * built, as in the SDK, from the message Bundle. Keys "gcm.n.title"/"gcm.notification.title" and
 * "gcm.n.body"/"gcm.notification.body" make the notification block; every key that is not a
 * "google."/"gcm." key, "from", "message_type" or "collapse_key" is a data entry.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class RemoteMessage {

    private final Map<String, String> mData = new HashMap<String, String>();
    private Notification mNotification;

    public RemoteMessage(Bundle bundle) {
        boolean hasNotification = false;
        for (String key : bundle.keySet()) {
            if (key.startsWith("gcm.n.") || key.startsWith("gcm.notification.")) {
                hasNotification = true;
            } else if (!key.startsWith("google.") && !key.startsWith("gcm.") && !key.equals("from")
                    && !key.equals("message_type") && !key.equals("collapse_key")) {
                Object value = bundle.get(key);
                if (value instanceof String) {
                    mData.put(key, (String) value);
                }
            }
        }
        if (hasNotification) {
            mNotification = new Notification(
                    firstOf(bundle, "gcm.n.title", "gcm.notification.title"),
                    firstOf(bundle, "gcm.n.body", "gcm.notification.body"));
        }
    }

    private static String firstOf(Bundle bundle, String shortKey, String longKey) {
        String value = bundle.getString(shortKey);
        return value != null ? value : bundle.getString(longKey);
    }

    /** The notification block, or null when the message has none. */
    public Notification getNotification() {
        return mNotification;
    }

    /** The data payload; empty, never null, when the message has none. */
    public Map<String, String> getData() {
        return Collections.unmodifiableMap(mData);
    }

    public static class Notification {
        private final String mTitle;
        private final String mBody;

        Notification(String title, String body) {
            mTitle = title;
            mBody = body;
        }

        public String getTitle() {
            return mTitle;
        }

        public String getBody() {
            return mBody;
        }
    }
}
