/*
 * Stand-in for the Flurry Analytics SDK (com.flurry.android:analytics): there is no Flurry service
 * here, so the agent is initialised in memory by Builder.build and events are logged locally (device
 * log, tag "FlurryAgent"). As in the SDK, events logged before initialisation are dropped. No network.
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";
    private static volatile boolean sInitialized = false;

    private FlurryAgent() {
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        if (!sInitialized) {
            Log.w(TAG, "agent not initialised, event dropped: " + eventId);
            return;
        }
        Log.i(TAG, "event " + eventId + " " + parameters);
    }

    public static class Builder {

        public void build(Context context, String apiKey) {
            sInitialized = true;
            Log.i(TAG, "agent initialised for key " + apiKey);
        }
    }
}
