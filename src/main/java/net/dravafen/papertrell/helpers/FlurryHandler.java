/*
 * getInstance lazily creates one shared instance, and every call site shares it and its
 * initialised flag. initFlurry is synchronized, so concurrent first calls build the agent only
 * once. After that, the token passes straight through to FlurryMessaging on every call.
 */
package net.dravafen.papertrell.helpers;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.flurry.android.marketing.messaging.FlurryMessaging;
import com.flurry.android.marketing.messaging.notification.FlurryMessage;

import net.dravafen.papertrell.R;
import net.dravafen.papertrell.utils.Utils;

/**
 * Flurry analytics and Flurry push messages. initFlurry starts the agent once per process and
 * hands Flurry the FCM token; later token changes arrive through setToken.
 */
public class FlurryHandler {

    private static final String TAG = "FlurryHandler";
    private static FlurryHandler instance;

    private boolean mIsInitialized = false;

    private FlurryHandler() {
    }

    public static synchronized FlurryHandler getInstance() {
        if (instance == null) {
            instance = new FlurryHandler();
        }
        return instance;
    }

    public synchronized void initFlurry(Context context, String token) {
        if (!mIsInitialized) {
            // The API key comes from the app's string resources.
            new FlurryAgent.Builder().build(context, context.getString(R.string.flurry_api_key));
            mIsInitialized = true;
            Utils.Logd(TAG, "flurry initialised");
        }
        // Runs even when the agent already exists, so calling initFlurry again also refreshes the
        // token.
        setToken(token);
    }

    public void setToken(String token) {
        FlurryMessaging.setToken(token);
    }

    /**
     * context is not used; the message is handed to Flurry to display.
     */
    public void showNotification(Context context, FlurryMessage flurryMessage) {
        FlurryMessaging.displayNotification(flurryMessage);
    }
}
