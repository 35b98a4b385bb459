/*
 * Stand-in for the Flurry Marketing SDK (com.flurry.android:marketing): a Flurry push campaign
 * message, made by FlurryMessaging.convertFcmMessageToFlurryMessage from an FCM message.
 */
package com.flurry.android.marketing.messaging.notification;

import java.util.Map;

public class FlurryMessage {

    private final String mTitle;
    private final String mBody;
    private final Map<String, String> mAppData;

    public FlurryMessage(String title, String body, Map<String, String> appData) {
        mTitle = title;
        mBody = body;
        mAppData = appData;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getBody() {
        return mBody;
    }

    public Map<String, String> getAppData() {
        return mAppData;
    }
}
