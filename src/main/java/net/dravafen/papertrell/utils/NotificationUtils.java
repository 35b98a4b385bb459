package net.dravafen.papertrell.utils;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.core.app.NotificationCompat;

import java.io.InputStream;
import java.net.URL;

import net.dravafen.papertrell.baselibrary.PushNotificationObject;

/**
 * Shows push messages as notifications on the "PushNotification" channel (created by the
 * application). A tap opens the message's link, or the app when the message has none.
 */
public class NotificationUtils {

    private static final String TAG = "NotificationUtils";
    public static final String CHANNEL_ID = "PushNotification";

    private Context mContext;

    public NotificationUtils(Context context) {
        mContext = context;
    }

    /**
     * Posts the message under its notification id. Its picture, when it has an image URL that
     * can be loaded, is shown expanded. Runs off the main thread, as the messaging service does.
     */
    public void showNotificationMessage(PushNotificationObject pushNotificationObject) {
        Intent intent;
        if (!android.text.TextUtils.isEmpty(pushNotificationObject.getAction())) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pushNotificationObject.getAction()));
        } else {
            intent = mContext.getPackageManager().getLaunchIntentForPackage(mContext.getPackageName());
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext,
                pushNotificationObject.getNotificationId(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setSmallIcon(mContext.getApplicationInfo().icon)
                .setContentTitle(pushNotificationObject.getTitle())
                .setContentText(pushNotificationObject.getMessage())
                .setAutoCancel(true)
                .setContentIntent(pendingIntent);
        Bitmap picture = loadPicture(pushNotificationObject.getImageUrl());
        if (picture != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture));
        }
        NotificationManager notificationManager = (NotificationManager) mContext
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(pushNotificationObject.getNotificationId(), builder.build());
    }

    private Bitmap loadPicture(String imageUrl) {
        if (android.text.TextUtils.isEmpty(imageUrl)) {
            return null;
        }
        try (InputStream inputStream = new URL(imageUrl).openStream()) {
            return BitmapFactory.decodeStream(inputStream);
        } catch (Exception e) {
            Utils.Loge(TAG, "picture not loaded: " + imageUrl, e);
            return null;
        }
    }
}
