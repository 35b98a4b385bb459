package net.dravafen.papertrell.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import java.io.File;

import net.dravafen.papertrell.baselibrary.EnumForcedOrientations;
import net.dravafen.papertrell.baselibrary.LayoutHeights;
import net.dravafen.papertrell.baselibrary.PapyrusConst;

/**
 * Screen and device values. setScreenConfiguration fills the screen fields of PapyrusConst;
 * CURRENT_DISPLAY_WIDTH/HEIGHT follow the current orientation and are refreshed by
 * setCurrentScreenDimension.
 */
public class DisplayUtils {

    /** Folder names under the app's files folder. */
    private static final String BASE_FOLDER_NAME = "library";
    private static final String BOOKSHELF_FOLDER_NAME = "bookshelf";

    public static int CURRENT_DISPLAY_WIDTH = 0;
    public static int CURRENT_DISPLAY_HEIGHT = 0;

    /**
     * Called first in each screen's onCreate. Records the screen size, density, tablet and
     * resolution flags and the API level in PapyrusConst, sets the book folders and the layout
     * heights when they are not set yet, and keeps the screen in portrait when rotation is not allowed.
     */
    public static void setScreenConfiguration(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();

        PapyrusConst.SCREEN_WIDTH = metrics.widthPixels;
        PapyrusConst.SCREEN_HEIGHT = metrics.heightPixels;
        PapyrusConst.SCREEN_DENSITY = metrics.densityDpi;
        PapyrusConst.DISPLAY_DENSITY = metrics.density;
        PapyrusConst.DEVICE_API_LEVEL = Build.VERSION.SDK_INT;

        int screenSize = activity.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        PapyrusConst.IS_TABLET = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;
        PapyrusConst.IS_EXTRA_HIGH_RESOLUTION = metrics.densityDpi >= DisplayMetrics.DENSITY_XHIGH;
        PapyrusConst.IS_MEDIUM_RESOLUTION = metrics.densityDpi == DisplayMetrics.DENSITY_MEDIUM;

        CURRENT_DISPLAY_WIDTH = metrics.widthPixels;
        CURRENT_DISPLAY_HEIGHT = metrics.heightPixels;

        if (PapyrusConst.PAPYRUS_BASE_DIRECTORY == null
                || PapyrusConst.PAPYRUS_BASE_DIRECTORY.length() == 0) {
            PapyrusConst.PAPYRUS_BASE_DIRECTORY = makeFolder(activity, BASE_FOLDER_NAME);
        }
        if (PapyrusConst.PAPYRUS_BOOKSHELF_BASE_DIRECTORY == null
                || PapyrusConst.PAPYRUS_BOOKSHELF_BASE_DIRECTORY.length() == 0) {
            PapyrusConst.PAPYRUS_BOOKSHELF_BASE_DIRECTORY = makeFolder(activity, BOOKSHELF_FOLDER_NAME);
        }

        // A screen opened before any home screen (a menu from a link) still finds the bar heights.
        if (PapyrusConst.layoutHeights == null) {
            PapyrusConst.layoutHeights = new LayoutHeights();
        }
        if (!PapyrusConst.ALLOW_SCREEN_ROTATION) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Creates the folder under the app's files folder and returns its absolute path, which has
     * no trailing separator.
     */
    private static String makeFolder(Context context, String name) {
        File folder = new File(context.getFilesDir(), name);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        return folder.getAbsolutePath();
    }

    /**
     * As setScreenConfiguration, then holds the screen in the component's forced orientation; an
     * unknown orientation (null) keeps the default policy.
     */
    public static void setScreenForcedOrientations(EnumForcedOrientations orientation, Activity activity) {
        setScreenConfiguration(activity);
        if (orientation == EnumForcedOrientations.PORTRAIT) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (orientation == EnumForcedOrientations.LANDSCAPE) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    /**
     * Refreshes CURRENT_DISPLAY_WIDTH/HEIGHT for the current orientation.
     */
    public static void setCurrentScreenDimension(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        CURRENT_DISPLAY_WIDTH = metrics.widthPixels;
        CURRENT_DISPLAY_HEIGHT = metrics.heightPixels;
    }

    /**
     * The device's Android id.
     */
    public static String getDeviceUniqueId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
