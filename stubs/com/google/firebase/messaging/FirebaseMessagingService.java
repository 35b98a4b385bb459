/*
 * Stand-in for Firebase Cloud Messaging's service base class (com.google.firebase:firebase-messaging):
 * a plain Service whose callbacks do nothing unless overridden. Nothing on this machine delivers FCM
 * messages, so the callbacks run only when a caller (for example a test) invokes them.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onDeletedMessages() {
    }

    public void onMessageSent(String msgId) {
    }

    public void onSendError(String msgId, Exception exception) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
