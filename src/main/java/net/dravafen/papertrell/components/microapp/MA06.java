/*
 * Lists bookmarks stored in a per-instance table of the extras database and stores new ones.
 * onCreate builds the header, reads every row into arrBookmarkDBData by descending Id and binds
 * that list to MA06Adapter. A tap URL-decodes the stored link and passes it to CustomWebClient.
 * Writes go through executeInComponent, whose ExecuteInComponentAsync checks the extras and
 * inserts one URL-encoded row. Both paths use getTableName and initDB, so the reader and the
 * writer name the same table and it exists before either touches it.
 */
package net.dravafen.papertrell.components.microapp;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

import net.dravafen.papertrell.baselibrary.DBProcessor;
import net.dravafen.papertrell.baselibrary.HomeComponentProperties;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.customviews.PTextView;
import net.dravafen.papertrell.glide.GlideUtils;
import net.dravafen.papertrell.utils.CustomWebClient;
import net.dravafen.papertrell.utils.DataProcessor;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.TextUtils;
import net.dravafen.papertrell.utils.Utils;

/**
 * Bookmarks: the links stored for this component, newest first; a tap opens one through
 * CustomWebClient. Content stores a bookmark through executeInComponent, as it does a last-read
 * link with MA09: "hashMapExtra" with method "bookmark", "title" and optional "subtitle", and the
 * link as "contextKey". They are rows of MA06_&lt;instance id without '-'&gt; in the extras
 * database, kept URL-encoded.
 */
public class MA06 extends Activity {

    /**
     * Compared case-insensitively with the "method" entry of the extras.
     */
    public static final String METHOD_BOOKMARK = "bookmark";

    private static final String TAG = "MA06";

    private Context mContext;
    private ListView lvBookmarks;
    /**
     * Filled once in onCreate and shared with the adapter, so the click position indexes it
     * directly.
     */
    private ArrayList<BookmarkData> arrBookmarkDBData = new ArrayList<BookmarkData>();

    private static String getTableName(String instanceId) {
        // Hyphens are dropped from the id, which then goes quoted into SQL as part of the table
        // name. A null id gives "MA06_".
        return "MA06_" + (instanceId != null ? TextUtils.replaceWith(instanceId, "-", "") : "");
    }

    private static DBProcessor initDB(Context context, String tableName) {
        DBProcessor dbProcessor = new DBProcessor(context, DBProcessor.EXTRAS_DB);
        // IF NOT EXISTS lets the list and the writer both call this every time. Id is an INTEGER
        // PRIMARY KEY and so takes SQLite's rowid on insert, which the descending order relies on.
        dbProcessor.executeDBManagement("CREATE TABLE IF NOT EXISTS '" + tableName + "'("
                + "'Id' INTEGER PRIMARY KEY NOT NULL UNIQUE, 'BookmarkTitle' TEXT NOT NULL, "
                + "'BookmarkSubTitle' TEXT, 'PapertrellInternalLink' TEXT NOT NULL)");
        return dbProcessor;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PapyrusConst.CURRENT_COMPONENT_DATA == null) {
            finish();
            return;
        }
        setContentView(R.layout.ma06);
        mContext = this;
        Utils.setHardWareFlags(getWindow());
        DisplayUtils.setScreenConfiguration(this);

        ArrayList<HashMap<String, String>> propertiesList = DataProcessor.parseProperties(
                "/sections/section[@name='ComponentProperties']/properties", PapyrusConst.CURRENT_COMPONENT_DATA);
        HashMap<String, String> properties = (propertiesList != null && propertiesList.size() > 0)
                ? propertiesList.get(0) : new HashMap<String, String>();
        HomeComponentProperties home = HomeComponentProperties.getInstance();

        ImageView ivHeader = (ImageView) findViewById(R.id.ivHeader);
        FrameLayout.LayoutParams headerParams = (FrameLayout.LayoutParams) ivHeader.getLayoutParams();
        headerParams.height = PapyrusConst.layoutHeights.getTopBarHeight();
        ivHeader.setLayoutParams(headerParams);
        GlideUtils glideUtils = new GlideUtils();
        glideUtils.setheadershadowImg(mContext, (ImageView) findViewById(R.id.ivheaderShadow));
        glideUtils.setHeaderImage(mContext, Utils.getKeyValue(properties, "HeaderBackground", "#cccccc"), ivHeader, null);
        glideUtils.setBackgroundImage(mContext, Utils.getKeyValue(properties, "BgImage", home.getBgImagePath()),
                (ImageView) findViewById(R.id.ivBG), null);
        TextUtils.setHeaderTextProperties((PTextView) findViewById(R.id.tvHeader),
                TextUtils.parseStringToColor(Utils.getKeyValue(properties, "HeaderTextColor", "#ffffff"), "#ffffff"),
                Utils.getKeyValue(properties, "HeaderText", ""), DisplayUtils.CURRENT_DISPLAY_WIDTH - 150,
                Utils.getKeyValue(properties, "ShowHeaderText", "true"));

        // Loaded before the adapter is built, so the empty-text check below sees the final count.
        loadBookmarks(getTableName(PapyrusConst.CURRENT_COMPONENT_DATA.getInstanceID()));
        // Falls back to "#cccccc" when the home component has no caption background.
        String menuItemBg = home.getMainSectionCaptionbackground() != null ? home.getMainSectionCaptionbackground() : "#cccccc";
        lvBookmarks = (ListView) findViewById(R.id.lvBookmarks);
        lvBookmarks.setAdapter(new MA06Adapter(mContext, R.layout.ma06_item, arrBookmarkDBData,
                TextUtils.parseStringToColor(home.getButtonTextColor(), "#000000"), menuItemBg));
        lvBookmarks.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openBookmark(arrBookmarkDBData.get(position));
            }
        });
        // The empty text shows only when the table has no rows.
        findViewById(R.id.tvEmpty).setVisibility(arrBookmarkDBData.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void loadBookmarks(String tableName) {
        DBProcessor dbProcessor = initDB(mContext, tableName);
        // Descending Id puts the most recently inserted bookmark first.
        Cursor cursor = dbProcessor.executeQuery("select * from '" + tableName + "' ORDER BY Id DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                arrBookmarkDBData.add(new BookmarkData(cursor.getString(cursor.getColumnIndex("BookmarkTitle")),
                        cursor.getString(cursor.getColumnIndex("BookmarkSubTitle")),
                        cursor.getString(cursor.getColumnIndex("PapertrellInternalLink"))));
            }
            // The cursor is closed before the database, which closeDB shuts next.
            cursor.close();
        }
        // Every value has been copied into BookmarkData, so the database is not needed after this.
        dbProcessor.closeDB();
    }

    private void openBookmark(BookmarkData bookmark) {
        try {
            // Links are stored URL-encoded and decoded just before use. UTF-8 is a charset every
            // Java runtime supports, so the catch only logs.
            CustomWebClient.getInstance().processUrl(mContext, URLDecoder.decode(bookmark.bookmarkLink, "utf-8"), null, null);
        } catch (UnsupportedEncodingException e) {
            Utils.Loge(TAG, "Bookmark link not decoded: " + e.getMessage());
        }
    }

    /**
     * Uses only the given context and instance id, not this activity's fields, so the write does
     * not depend on this screen. The WebView is not used.
     */
    public void executeInComponent(Context contextToExecute, String instanceID, Bundle extras, WebView webView) {
        if (Utils.doExecuteOnExecutor()) {
            new ExecuteInComponentAsync(contextToExecute, instanceID, extras).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new ExecuteInComponentAsync(contextToExecute, instanceID, extras).execute();
        }
    }

    /**
     * Stores one bookmark; true when it was written.
     */
    public static class ExecuteInComponentAsync extends AsyncTask<Void, Void, Boolean> {

        private Context contextToExecute;
        private String instanceID;
        private Bundle bundleExtras;

        public ExecuteInComponentAsync(Context contextToExecute, String instanceID, Bundle extras) {
            this.contextToExecute = contextToExecute;
            this.instanceID = instanceID;
            this.bundleExtras = extras;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // A missing entry gives null, which the next check rejects.
            HashMap<String, Object> hashMap = (HashMap<String, Object>) bundleExtras.get("hashMapExtra");
            String link = bundleExtras.getString("contextKey");
            // Nothing is written without a map, a link and method "bookmark" in any case.
            // String.valueOf turns a missing method into "null", which fails the match.
            if (hashMap == null || link == null || !METHOD_BOOKMARK.equalsIgnoreCase(String.valueOf(hashMap.get("method"))))
                return false;
            String tableName = getTableName(instanceID);
            // Creates the table if this instance has never stored a bookmark.
            DBProcessor dbProcessor = initDB(contextToExecute, tableName);
            try {
                Object title = hashMap.get("title");
                Object subTitle = hashMap.get("subtitle");
                // The values are bound as arguments and each is URL-encoded, so a title "A & B" is
                // stored as "A+%26+B" and readers must decode it. A missing title falls back to
                // the link, and a missing subtitle to an empty string.
                dbProcessor.myDb.execSQL("INSERT INTO '" + tableName
                                + "'(BookmarkTitle, BookmarkSubTitle, PapertrellInternalLink) VALUES(?,?,?)",
                        new Object[]{URLEncoder.encode(title != null ? title.toString() : link, "utf-8"),
                                URLEncoder.encode(subTitle != null ? subTitle.toString() : "", "utf-8"),
                                URLEncoder.encode(link, "utf-8")});
                // True only when execSQL returned without throwing.
                return true;
            } catch (Exception e) {
                Utils.Loge(TAG, "Bookmark not stored: " + e.getMessage());
                return false;
            } finally {
                // Runs on every path after initDB, the returns inside try and the failure path
                // alike.
                dbProcessor.closeDB();
            }
        }
    }
}
