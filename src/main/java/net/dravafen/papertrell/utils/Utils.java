package net.dravafen.papertrell.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Toast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import net.dravafen.papertrell.baselibrary.BookShelfTheme;
import net.dravafen.papertrell.baselibrary.PapyrusConst;

/**
 * Static helpers used across the library: logging, toasts and dialogs, network state, saved
 * details and small string and map helpers.
 */
public class Utils {

    /** Preferences that hold the details saved by saveDetails. */
    private static final String PREF_DETAILS = "PapyrusDetails";
    /** Preferences that hold the book opened last (storeCurrBookDetails). */
    private static final String PREF_CURR_BOOK = "CurrBookDetails";
    /** Preferences that hold the component read last (storelastFFReadDetails). */
    private static final String PREF_LAST_FF_READ = "LastFFReadDetails";
    /** Preferences that hold the type of the title read last. */
    private static final String PREF_LAST_FF_READ_TYPE = "LastFFReadType";
    /** Preferences that hold the push token. */
    private static final String PREF_FIREBASE = "FirebaseToken";

    private static final String NO_NETWORK_MESSAGE = "No internet connection!";

    // -------------------------------------------------------------------------------------------
    // Logging
    // -------------------------------------------------------------------------------------------

    public static void Logd(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void Logd(String tag, String msg, Throwable tr) {
        Log.d(tag, String.valueOf(msg), tr);
    }

    public static void Logv(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }

    public static void Logi(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void Loge(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void Loge(String tag, String msg, Throwable tr) {
        Log.e(tag, String.valueOf(msg), tr);
    }

    /**
     * Logs at the level named by level: "d" debug, "e" error, anything else verbose.
     */
    public static void logData(String tag, String msg, String level) {
        if ("d".equalsIgnoreCase(level)) {
            Logd(tag, msg);
        } else if ("e".equalsIgnoreCase(level)) {
            Loge(tag, msg);
        } else {
            Logv(tag, msg);
        }
    }

    // -------------------------------------------------------------------------------------------
    // UI
    // -------------------------------------------------------------------------------------------

    /**
     * Shows a short toast. Safe from any thread: off the main thread the toast is posted to it.
     */
    public static void showToast(final Context context, final String message) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Shows a toast that reports a finished action. Safe from any thread.
     */
    public static void showSuccessToast(Context context, String message) {
        showToast(context, message);
    }

    /**
     * Builds a progress dialog that is not shown yet. The two flags are handed to the dialog as
     * in ProgressDialog.show: indeterminate, then cancelable.
     */
    public static ProgressDialog getNewProgressDialog(Context context, String message,
                                                      boolean indeterminate, boolean cancelable) {
        ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(indeterminate);
        progressDialog.setCancelable(cancelable);
        return progressDialog;
    }

    /**
     * Turns on hardware acceleration for the window where the platform has it (API 11 and up).
     * Returns true when it was turned on.
     */
    public static boolean setHardWareFlags(Window window) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            window.setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
            return true;
        }
        return false;
    }

    /**
     * Runs a "javascript:..." URL in the web view, on the view's thread.
     */
    public static void callJavascript(final WebView webView, final String javascript) {
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl(javascript);
            }
        });
    }

    /**
     * From Jelly Bean on, pages loaded from files may read other files only when allowed; book
     * pages load their scripts and data from the book's folder.
     */
    public static void fixJellyBeanWebviewIssues(WebView webView) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            WebSettings settings = webView.getSettings();
            settings.setAllowFileAccess(true);
            settings.setAllowFileAccessFromFileURLs(true);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }
    }

    /**
     * Opens the camera app to take a photo. The context may be the application context, so the
     * camera runs as a new task.
     */
    public static void startCamera(Context context) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the gallery to pick an image. The context may be the application context, so the
     * gallery runs as a new task.
     */
    public static void startGallery(Context context) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void GarbageCollect() {
        System.gc();
    }

    /**
     * Runtime permissions are asked from API 23 on.
     */
    public static boolean checkIfPermissionCheckNeeded() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    // -------------------------------------------------------------------------------------------
    // Network and executor
    // -------------------------------------------------------------------------------------------

    /**
     * True when the device has a connected network. May be called from any thread.
     */
    public static boolean checkNetworkStatus(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * As checkNetworkStatus; when offline and showToast is true, a toast says so.
     */
    public static boolean checkNetworkAndShowToast(Context context, boolean showToast) {
        boolean isConnected = checkNetworkStatus(context);
        if (!isConnected && showToast) {
            showToast(context, NO_NETWORK_MESSAGE);
        }
        return isConnected;
    }

    /**
     * True where AsyncTask.executeOnExecutor exists (API 11 and up), so callers run their tasks
     * on the thread pool.
     */
    public static boolean doExecuteOnExecutor() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
    }

    // -------------------------------------------------------------------------------------------
    // Streams, XML and files
    // -------------------------------------------------------------------------------------------

    /**
     * Reads the whole stream as UTF-8 text and closes it. A read error ends the text where it
     * happened.
     */
    public static String convertStreamToString(InputStream inputStream) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int count;
        try {
            while ((count = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            return outputStream.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            return outputStream.toString();
        }
    }

    /**
     * True when the text parses as an XML document.
     */
    public static boolean isValidXML(String xml) {
        if (xml == null) {
            return false;
        }
        try {
            DocumentBuilderFactory.newInstance().newDocumentBuilder()
                    .parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The name/value pairs of every &lt;property name value&gt; element of a shelf settings file
     * (a file path, or an asset path when fromAssets). With isShelfFolder the path is the shelf's
     * folder: its app.xml is read, and the shelf's look (ThemeColour, HeaderTextColor,
     * HeaderBackground, ShelfBackground) is set from it into BookShelfTheme.
     */
    public static HashMap<String, String> parseBookShelfAppXML(boolean fromAssets, String path, Context context,
                                                               boolean isShelfFolder) throws Exception {
        if (isShelfFolder) {
            path = path + File.separator + "app.xml";
        }
        InputStream inputStream = fromAssets ? context.getAssets().open(path) : new FileInputStream(path);
        HashMap<String, String> properties = new HashMap<String, String>();
        try {
            NodeList nodes = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputStream)
                    .getElementsByTagName("property");
            for (int i = 0; i < nodes.getLength(); i++) {
                Element property = (Element) nodes.item(i);
                properties.put(property.getAttribute("name"), property.getAttribute("value"));
            }
        } finally {
            inputStream.close();
        }
        if (isShelfFolder) {
            if (properties.containsKey("ThemeColour")) {
                BookShelfTheme.BOOKSHELF_THEME_COLOUR = Color.parseColor(properties.get("ThemeColour"));
            }
            if (properties.containsKey("HeaderTextColor")) {
                BookShelfTheme.HEADER_TEXT_COLOR = Color.parseColor(properties.get("HeaderTextColor"));
            }
            if (properties.containsKey("HeaderBackground")) {
                BookShelfTheme.HEADER_BACKGROUND_IMAGE = properties.get("HeaderBackground");
            }
            if (properties.containsKey("ShelfBackground")) {
                BookShelfTheme.SHELF_BACKGROUND = properties.get("ShelfBackground");
            }
        }
        return properties;
    }

    /**
     * The entries of a folder, or null when it is not a folder.
     */
    public static File[] getDirectoryList(String directory) {
        return new File(directory).listFiles();
    }

    /**
     * True when one of the checksum folders of the title holds a sample (its "sampleapp.xml").
     */
    public static boolean isSampleChecksumfolder(Context context, String titleId) {
        File[] checksumFolders = getDirectoryList(PapyrusConst.PAPYRUS_BASE_DIRECTORY
                + File.separator + titleId);
        if (checksumFolders != null) {
            for (File folder : checksumFolders) {
                if (folder.isDirectory() && new File(folder, "sampleapp.xml").exists()) {
                    Logv("CACHE", "sample checksum folder --> " + folder);
                    return true;
                }
            }
        }
        return false;
    }

    // -------------------------------------------------------------------------------------------
    // Saved state
    // -------------------------------------------------------------------------------------------

    /**
     * Saves one named detail, such as the "server" URL.
     */
    public static void saveDetails(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_DETAILS,
                Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * Reads a detail saved by saveDetails, or def when there is none.
     */
    public static String getDetails(Context context, String key, String def) {
        return context.getSharedPreferences(PREF_DETAILS, Context.MODE_PRIVATE)
                .getString(key, def);
    }

    public static void storeFirebaseToken(Context context, String token) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_FIREBASE,
                Context.MODE_PRIVATE).edit();
        editor.putString("token", token);
        editor.commit();
    }

    /**
     * Records the book being opened: its id, name, app.xml location and whether it is the
     * standalone book.
     */
    public static void storeCurrBookDetails(Context context, String bookId, String bookName,
                                            String xmlLocation, boolean isStandalone) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_CURR_BOOK,
                Context.MODE_PRIVATE).edit();
        editor.putString("bookId", bookId);
        editor.putString("bookName", bookName);
        editor.putString("xmlLocation", xmlLocation);
        editor.putBoolean("isStandalone", isStandalone);
        editor.commit();
    }

    /**
     * Records the component read last: the book and the component instance id ("contextkey"),
     * with its structured data when there is any.
     */
    public static void storelastFFReadDetails(Context context, String bookId, String bookName,
                                              String contextKey, boolean isStructured,
                                              String structuredDataId, String structuredDataSrc) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_LAST_FF_READ,
                Context.MODE_PRIVATE).edit();
        editor.putString("bookId", bookId);
        editor.putString("bookName", bookName);
        editor.putString("contextkey", contextKey);
        editor.putBoolean("isStructured", isStructured);
        editor.putString("structuredDataId", structuredDataId);
        editor.putString("structuredDataSrc", structuredDataSrc);
        editor.commit();
    }

    /**
     * One value saved by storelastFFReadDetails ("bookId", "contextkey", ...), or def.
     */
    public static String getlastFFReadDetails(Context context, String key, String def) {
        return context.getSharedPreferences(PREF_LAST_FF_READ, Context.MODE_PRIVATE)
                .getString(key, def);
    }

    public static void clearlastFFReadDetails(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_LAST_FF_READ,
                Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.commit();
    }

    public static void clearlastFFReadeType(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREF_LAST_FF_READ_TYPE,
                Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.commit();
    }

    // -------------------------------------------------------------------------------------------
    // Maps and strings
    // -------------------------------------------------------------------------------------------

    /**
     * The value of key, or def when the map is null or has no such key.
     */
    public static String getKeyValue(Map<String, String> map, String key, String def) {
        if (map == null || !map.containsKey(key)) {
            return def;
        }
        return map.get(key);
    }

    /**
     * As getKeyValue; when useDefaultIfEmpty is true an empty or null value also gives def.
     */
    public static String getKeyValue(Map<String, String> map, String key, String def,
                                     boolean useDefaultIfEmpty) {
        String value = getKeyValue(map, key, def);
        if (useDefaultIfEmpty && (value == null || value.trim().length() == 0)) {
            return def;
        }
        return value;
    }

    /**
     * The query part of a URL (after "?"), or null when it has none.
     */
    public static String getQueryStringFromImageUri(String url) {
        if (url == null) {
            return null;
        }
        int index = url.indexOf('?');
        if (index < 0 || index == url.length() - 1) {
            return null;
        }
        return url.substring(index + 1);
    }

    /**
     * Splits "a=1&b=2" into a map with URL-decoded values. Null or empty input gives null.
     */
    public static HashMap<String, String> getQueryStringMap(String query) {
        if (query == null || query.length() == 0) {
            return null;
        }
        return (HashMap<String, String>) MapUtils.convertToMap(query);
    }

    /**
     * The id used as the map and database key of a title, from the id text of a title XML:
     * the text without surrounding white space.
     */
    public static String getBookIDWithISBN(String titleId) {
        if (titleId == null) {
            return null;
        }
        return titleId.trim();
    }

    /**
     * True for a title still in development on the store: its id ends in the development
     * indicator "_D" (as "_A" and "_S" mark Android books and samples). Such a title keeps its
     * version while it changes, so an update is told by its checksum instead.
     */
    public static boolean isDevelopmentTitle(String titleId) {
        return titleId != null && titleId.endsWith(DEVELOPMENT_TITLE_ID_INDICATOR);
    }

    private static final String DEVELOPMENT_TITLE_ID_INDICATOR = "_D";

    /**
     * In effect the current time in milliseconds.
     */
    public static long getCurrentTiem() {
        return System.currentTimeMillis();
    }

    /**
     * Creates, if missing, the Settings table of the extras database: one value per key.
     */
    public static String getSettingsTableQuery() {
        return "CREATE TABLE IF NOT EXISTS 'Settings'('Key' TEXT PRIMARY KEY NOT NULL UNIQUE, 'Value' TEXT)";
    }
}
