/*
 * Prepares shared services once per process start. onCreate initialises Firebase first, then
 * Fabric and Facebook events, and asks asynchronously for the FCM token. It then enables WebView
 * debugging on debuggable builds, registers three notification channels and starts loading the
 * Google Tag Manager container. The token and Tag Manager callbacks run later, so code that relies
 * on the stored token, on Flurry or on the container holder cannot assume they are ready when
 * onCreate returns.
 */
package net.dravafen.papertrell.shelfd78d4014e0644aecb2034389bc08ddb4.application;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.webkit.WebView;

import androidx.multidex.MultiDexApplication;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.tagmanager.Container;
import com.google.android.gms.tagmanager.ContainerHolder;
import com.google.android.gms.tagmanager.TagManager;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import net.dravafen.papertrell.analytics.ContainerHolderSingleton;
import net.dravafen.papertrell.analytics.FBEventsHandler;
import net.dravafen.papertrell.helpers.FabricHandler;
import net.dravafen.papertrell.helpers.FlurryHandler;
import net.dravafen.papertrell.shelfd78d4014e0644aecb2034389bc08ddb4.R;
import net.dravafen.papertrell.utils.Utils;

public class PapertrellApp extends MultiDexApplication {

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs before FirebaseMessaging.getInstance below, which needs the default Firebase app to
        // exist.
        FirebaseApp.initializeApp(this);
        FabricHandler.initFabric(this);
        FBEventsHandler.initSDK(this);
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(task -> {
                    // On failure the error is logged and neither token storage nor Flurry
                    // initialisation happens in this callback.
                    if (!task.isSuccessful()) {
                        Utils.Logd("PapertrellApp", "getInstanceId failed", task.getException());
                        return;
                    }
                    String token = task.getResult();
                    Utils.storeFirebaseToken(getApplicationContext(), token);
                    FlurryHandler.getInstance().initFlurry(getApplicationContext(), token);
                });

        // FLAG_DEBUGGABLE is one bit of the flags mask; a non-zero AND means the build is
        // debuggable.
        if (0 != (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE)) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // On Android 8.0+ (API >= 26)
        // need to create a notification channel.
        HashMap<String, String> notifList = new HashMap<>();
        notifList.put("MediaGallery", "Media Notifications");
        notifList.put("PushNotification", "Push Notifications");
        notifList.put("Miscellaneous", "Miscellaneous");
        createNotificationChannel(notifList);
        setUpGoogleTagmanager();
    }

    /**
     * Creates one channel per map entry, using the key as channel id and the value as the
     * user-visible name. Below API 26 nothing happens. Android accepts creating a channel whose id
     * already exists and keeps any importance the user has changed, so this runs on every start
     * without resetting user settings.
     */
    private void createNotificationChannel(HashMap<String, String> notifList) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            for (String id : notifList.keySet()) {
                // IMPORTANCE_HIGH lets notifications on these channels make sound and appear on
                // screen. VISIBILITY_PUBLIC shows their full content on the lock screen.
                NotificationChannel mChannel = new NotificationChannel(id, notifList.get(id), NotificationManager.IMPORTANCE_HIGH);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.createNotificationChannel(mChannel);
            }
        }
    }

    private void setUpGoogleTagmanager() {
        TagManager tagManager = TagManager.getInstance(getApplicationContext());
        tagManager.setVerboseLoggingEnabled(true);
        // Loads the container named by the google_tag_mager_key string, preferring a saved or
        // network version and falling back to the bundled gtm_default resource.
        PendingResult<ContainerHolder> pending =
                tagManager.loadContainerPreferNonDefault(getResources().getString(R.string.google_tag_mager_key),
                        R.raw.gtm_default);


        // If loading has not finished within two seconds, the callback gets a result with a
        // non-success status. The holder is stored in ContainerHolderSingleton in every case, and
        // a failure is only logged.
        pending.setResultCallback(new ResultCallback<ContainerHolder>() {
            @Override
            public void onResult(ContainerHolder cHolder) {
                ContainerHolderSingleton.setContainerHolder(cHolder);
                Container container = cHolder.getContainer();
                if (!cHolder.getStatus().isSuccess()) {
                    Utils.Loge("CuteAnimals", "failure loading container");
                }
            }
        }, 2, TimeUnit.SECONDS);
    }
}
