package net.dravafen.papertrell.analytics;

import android.content.Context;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

/**
 * Sends a Google Analytics event (category, action, label, value) through the Tag Manager data
 * layer, together with the title name and the user's access token.
 */
public class GoogleAnalyticsTracking {

    private Context mContext;

    public GoogleAnalyticsTracking(Context context) {
        mContext = context;
    }

    public void setAnalyticsParameters(String titleName, String category, String action, String label,
                                       long value, String accessToken) {
        DataLayer dataLayer = TagManager.getInstance(mContext).getDataLayer();
        dataLayer.push(DataLayer.mapOf(
                "event", action,
                "eventCategory", category,
                "eventAction", action,
                "eventLabel", label,
                "eventValue", value,
                "titleName", titleName,
                "accessToken", accessToken));
    }
}
