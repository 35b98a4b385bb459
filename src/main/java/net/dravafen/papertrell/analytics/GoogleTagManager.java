package net.dravafen.papertrell.analytics;

import android.content.Context;

import com.google.android.gms.tagmanager.DataLayer;
import com.google.android.gms.tagmanager.TagManager;

/**
 * Pushes events to the Tag Manager data layer, where the container's tags pick them up.
 */
public class GoogleTagManager {

    private Context mContext;

    public GoogleTagManager(Context context) {
        mContext = context;
    }

    public void pushEvent(String eventName) {
        DataLayer dataLayer = TagManager.getInstance(mContext).getDataLayer();
        dataLayer.push(DataLayer.mapOf("event", eventName));
    }
}
