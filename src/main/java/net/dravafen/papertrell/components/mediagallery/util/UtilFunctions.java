/*
 * Static helpers for the player: finding a running service by class name, loading embedded or
 * default album art, formatting millisecond durations as text, and checking API levels.
 * getAlbumart reads the current song index from PlayerConstants.
 */
package net.dravafen.papertrell.components.mediagallery.util;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import net.dravafen.papertrell.baselibrary.ContentData;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.components.mediagallery.R;

public class UtilFunctions {
    static String LOG_CLASS = "UtilFunctions";

    /**
     * Scans every running service and matches on the component's class name, so serviceName must
     * be the fully qualified name.
     */
    public static boolean isServiceRunning(String serviceName, Context context) {
        boolean serviceRunning = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> l = am.getRunningServices(Integer.MAX_VALUE);
        Iterator<ActivityManager.RunningServiceInfo> i = l.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningServiceInfo runningServiceInfo = i.next();

            if (serviceName.equals(runningServiceInfo.service.getClassName())) {
                serviceRunning = true;
            }
        }
        return serviceRunning;
    }

    /**
     * Reads the song at PlayerConstants.SONG_NUMBER in SONGS_LIST. Returns null when the file has
     * no embedded picture; an exception from get or setDataSource reaches the caller, since the
     * try has only a finally.
     */
    public static Bitmap getAlbumart(String sdCardPath) {
        Bitmap bm = null;
        final MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
        final ContentData sData = PlayerConstants.SONGS_LIST.get(PlayerConstants.SONG_NUMBER);
        String path;
        // The UserData copy is used only when downloadUrl is non-empty and that file exists;
        // otherwise the path is the given directory plus url.
        if(sData.downloadUrl != null && !sData.downloadUrl.equalsIgnoreCase("") &&  new File(PapyrusConst.PAPYRUS_BASE_DIRECTORY + "/" + PapyrusConst.CURRENT_BOOK_ID + "/UserData/" + sData.url).exists()) {
            path = PapyrusConst.PAPYRUS_BASE_DIRECTORY + "/" + PapyrusConst.CURRENT_BOOK_ID + "/UserData/" + sData.url;
        }else{
            path = sdCardPath + sData.url;
        }
        mmr.setDataSource(path);
        final byte[] data = mmr.getEmbeddedPicture();
        // convert the byte array to a bitmap
        if (data != null) {
            bm = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        } finally {
            try {
                mmr.release();
            } catch (Exception e) {
            }
        }
        return bm;
    }

    /**
     * Catches Error as well as Exception, so a failed decode, including running out of memory,
     * returns null instead of throwing.
     */
    public static Bitmap getDefaultAlbumArt(Context context) {
        Bitmap bm = null;
        try {
            final BitmapFactory.Options options = new BitmapFactory.Options();
            bm = BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.albumart_default, options);
        } catch (Error | Exception e1) {
        }
        return bm;
    }


    /**
     * Minutes and seconds are padded to two digits and hours are not. Example: 3725000 gives 1 h,
     * 2 min, 5 s, so "1:02:05"; 65000 gives "01:05".
     */
    public static  String getDuration(long milliseconds) {

        long sec = (milliseconds / 1000) % 60;
        long min = (milliseconds / (60 * 1000)) % 60;
        long hour = milliseconds / (60 * 60 * 1000);

        String s = (sec < 10) ? "0" + sec : "" + sec;
        String m = (min < 10) ? "0" + min : "" + min;
        String h = "" + hour;

        String time = "";
        if (hour > 0) {
            time = h + ":" + m + ":" + s;
        } else {
            time = m + ":" + s;
        }
        return time;
    }

    /**
     * Same split as getDuration with unit letters. Example: 3725000 gives "1 H 02 M 05 S" and
     * 65000 gives "01 M 05 S".
     */
    public static  String getDurationinFormat(long milliseconds) {

        long sec = (milliseconds / 1000) % 60;
        long min = (milliseconds / (60 * 1000)) % 60;
        long hour = milliseconds / (60 * 60 * 1000);

        String s = (sec < 10) ? "0" + sec : "" + sec;
        String m = (min < 10) ? "0" + min : "" + min;
        String h = "" + hour;

        String time = "";
        if (hour > 0) {
            time = h + " H " + m + " M " + s+" S";
        } else {
            time = m + " M " + s+" S";
        }
        return time;
    }

    /**
     * Depends only on PapyrusConst.DEVICE_API_LEVEL being 16 or higher; the lock-screen check
     * below uses 14.
     */
    public static boolean currentVersionSupportBigNotification() {
        if (PapyrusConst.DEVICE_API_LEVEL >= 16) {
            return true;
        }
        return false;
    }

    public static boolean currentVersionSupportLockScreenControls() {
        if (PapyrusConst.DEVICE_API_LEVEL >= 14) {
            return true;
        }
        return false;
    }
}
