/*
 * Receives Firebase Cloud Messaging events for the app. An incoming message that Flurry recognises
 * is converted and handed to FlurryHandler to display. Any other message is shown only when it
 * carries a notification block: its data map is copied into a JSONObject, processNotification
 * reads a deeplink and an image URL from it, and NotificationUtils posts the result. A new token
 * is stored locally, registered with the server on a background task and passed to Flurry.
 */
package net.dravafen.papertrell.pushnotification;

import android.content.Context;
import android.text.TextUtils;

import com.flurry.android.marketing.messaging.FlurryMessaging;
import com.flurry.android.marketing.messaging.notification.FlurryMessage;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Set;

import net.dravafen.papertrell.baselibrary.AsyncTaskExecutor;
import net.dravafen.papertrell.baselibrary.PushNotificationObject;
import net.dravafen.papertrell.helpers.FlurryHandler;
import net.dravafen.papertrell.utils.NotificationUtils;
import net.dravafen.papertrell.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class PapertrellMessagingService extends FirebaseMessagingService {

    /**
     * The service itself, passed wherever a Context is needed below.
     */
    Context mContext = this;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        // Flurry marketing messages take their own display path and skip the data parsing below.
        if (FlurryMessaging.isFlurryMessage(remoteMessage)) {
            // Convert FCM RemoteMessage to FlurryMessage
            FlurryMessage flurryMessage = FlurryMessaging.convertFcmMessageToFlurryMessage(remoteMessage);
            // Launch Flurry notification
            FlurryHandler.getInstance().showNotification(mContext, flurryMessage);
        } else {
            if (remoteMessage == null)
                return;

            RemoteMessage.Notification notification = null;
            if (remoteMessage.getNotification() != null) {
                notification = remoteMessage.getNotification();
            }
            // A message with a notification block is shown; its data payload, possibly empty,
            // carries the link and the picture. A data-only message has nothing to show here.
            if (notification != null) {
                try {
                    // Every data entry is copied as a string, so "is_background" with value "true"
                    // arrives as the string "true". JSONObject.getBoolean accepts the strings
                    // "true" and "false" as well as real booleans.
                    JSONObject data = new JSONObject();
                    Map<String, String> recievedData = remoteMessage.getData();
                    Set<String> getKeys = recievedData.keySet();
                    for (String key : getKeys) {
                        data.put(key, recievedData.get(key));
                    }
                    processNotification(notification, data);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Builds a PushNotificationObject from the notification's title and body plus the data fields,
     * then hands it to NotificationUtils. With data {"deeplink":"x","banner":"b.png"} the object
     * gets action "x" and image URL "b.png". With empty data it gets action "" and a null image
     * URL.
     */
    private void processNotification(RemoteMessage.Notification notification, JSONObject json) {
        NotificationUtils utils = new NotificationUtils(mContext);
        String title = notification.getTitle();
        String message = notification.getBody();
        String imageUrl = null;
        String action = "";
        try {
            if(json.has("deeplink")) {
                action = json.getString("deeplink");
            }
            // "image" wins over "banner" when both are present.
            if (json.has("image")) {
                imageUrl = json.getString("image");
            }else if (json.has("banner")) {
                imageUrl = json.getString("banner");
            }
            String timestamp = "";
            if (json.has("timestamp")) {
                timestamp = json.getString("timestamp");
            }
            // getBoolean throws when "is_background" is absent or not a boolean. The catch below
            // then lets the notification go out with the action and image URL already read.
            boolean background = json.getBoolean("is_background");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The object is built even when reading the data failed, so title and body still reach
        // NotificationUtils.
        PushNotificationObject pno = new PushNotificationObject(title, message, action, "", 0);
        pno.setImageUrl(imageUrl);

        utils.showNotificationMessage(pno);

    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    @Override
    public void onMessageSent(String s) {
        super.onMessageSent(s);
    }

    @Override
    public void onSendError(String s, Exception e) {
        super.onSendError(s, e);
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        Utils.Logd("PapertrellMessagingService", "fcm token received");
        // A null or empty token is ignored. Otherwise it is saved before the registration task
        // starts, and the task receives the token as its only parameter.
        if ((!TextUtils.isEmpty(s))) {
            Utils.storeFirebaseToken(mContext, s);
            AsyncTaskExecutor.executeConcurrently(new RegisterPushNotification(mContext), s);
            FlurryHandler.getInstance().setToken(s);
        }
    }

}
