package net.dravafen.papertrell.helpers;

import android.content.Context;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

/**
 * Crash reporting (Fabric's Crashlytics, now Firebase Crashlytics).
 */
public class FabricHandler {

    private FabricHandler() {
    }

    public static void initFabric(Context context) {
        FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true);
    }

    /**
     * Records a store search, with the category it ran in, as a Crashlytics breadcrumb.
     */
    public static void setSearchAnswers(String searchQuery, String category, Context context) {
        FirebaseCrashlytics.getInstance().log("Search: query=" + searchQuery + ", category=" + category);
    }
}
