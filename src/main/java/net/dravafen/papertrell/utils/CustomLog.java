package net.dravafen.papertrell.utils;

import android.content.Context;

import java.io.File;

import net.dravafen.papertrell.baselibrary.PapyrusConst;

/**
 * Trace of the install steps. It never throws, so a trace line cannot stop an install.
 */
public class CustomLog {

    private static final String TAG = "CustomLog";

    public static void writeCustomLog(String message) {
        try {
            Utils.Logd(TAG, message);
        } catch (Throwable t) {
            // Tracing must not disturb the caller.
        }
    }

    /**
     * Writes every file under PAPYRUS_BASE_DIRECTORY to the trace.
     */
    public static void startListingFiles(Context context) {
        try {
            listFiles(new File(PapyrusConst.PAPYRUS_BASE_DIRECTORY));
        } catch (Throwable t) {
            writeCustomLog("startListingFiles failed: " + t);
        }
    }

    private static void listFiles(File folder) {
        File[] children = folder.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            writeCustomLog(child.getAbsolutePath() + (child.isDirectory() ? File.separator : " (" + child.length() + ")"));
            if (child.isDirectory()) {
                listFiles(child);
            }
        }
    }
}
