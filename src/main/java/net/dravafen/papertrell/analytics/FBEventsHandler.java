package net.dravafen.papertrell.analytics;

import android.app.Application;

import com.facebook.appevents.AppEventsLogger;

/**
 * Facebook app events: activated once per process from the Application.
 */
public class FBEventsHandler {

    private FBEventsHandler() {
    }

    public static void initSDK(Application application) {
        AppEventsLogger.activateApp(application);
    }
}
