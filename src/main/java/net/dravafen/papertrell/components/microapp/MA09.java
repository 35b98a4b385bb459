/*
 * Saves and replays a "last read" link for one component instance in its own SQLite table.
 * executeInComponent starts a background task. For method "lastread", that task URL-encodes the
 * context key, may append a selector, and then either appends a row ("add") or rewrites the newest
 * row ("override"). When the activity is launched fresh, onCreate reads the newest row,
 * URL-decodes its link, passes it to CustomWebClient and finishes. Both paths call initDB first,
 * because initDB sets the static table name that every query uses and creates the table.
 */
package net.dravafen.papertrell.components.microapp;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

import net.dravafen.papertrell.baselibrary.ComponentData;
import net.dravafen.papertrell.baselibrary.DBProcessor;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.utils.CustomWebClient;
import net.dravafen.papertrell.utils.TextUtils;
import net.dravafen.papertrell.utils.Utils;

public class MA09 extends Activity{


    /**
     * Value of the "method" key that triggers a save; it is compared case-insensitively.
     */
    public static final String METHOD_LAST_READ = "lastread";
    /**
     * "override" rewrites the newest row in place, while "add" always appends a row.
     */
    public static final String TYPE_LAST_READ_OVERRIDE = "override";
    public static final String TYPE_LAST_READ_ADD = "add";

    /**
     * Static, so the most recent initDB call decides the table for every instance; for example,
     * instance id "ab-12" gives "MA09_ab12".
     */
    private static String MA09_TABLE_NAME = null;
    private String instanceId;
    private ComponentData componentData;

    private DBProcessor dbProcessor;

    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A restored activity finishes at once, so the link is replayed only on a fresh launch.
        if(savedInstanceState != null) {
            finish();
            return;
        }
        if (PapyrusConst.CURRENT_COMPONENT_DATA == null)
            return;
        mContext = this;
        this.componentData = PapyrusConst.CURRENT_COMPONENT_DATA;
        this.instanceId = componentData.getInstanceID();

        // Must run before the query below, because it sets MA09_TABLE_NAME and ensures the table
        // exists.
        this.dbProcessor = initDB(this.mContext);
        // Rows are ordered by Id descending and limited to one, so only the latest saved link is
        // read.
        Cursor cursor = this.dbProcessor.executeQuery("select * from '" + MA09_TABLE_NAME
                + "' ORDER BY Id DESC LIMIT 1");
        if(cursor != null && cursor.moveToFirst()) {
            String internalLink = cursor.getString(cursor.getColumnIndex("PapertrellInternalLink"));
            try {
                // Links are URL-encoded when written, so decoding here restores them; for example,
                // "%3A" becomes ":".
                String url = URLDecoder.decode(internalLink, "utf-8");
                CustomWebClient.getInstance().processUrl(mContext,url,null,null);
                // Finishes only after processUrl returns; if decoding throws, the activity stays
                // open.
                finish();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        } else {
            finish();
        }
        // Cleanup runs on both branches, and the DB is closed whether or not a row was found.
        if(cursor != null)
            cursor.close();
        this.dbProcessor.closeDB();
    }

    /**
     * Uses the thread-pool executor when Utils.doExecuteOnExecutor allows it, otherwise the
     * default serial execute.
     */
    public void executeInComponent(Context contextToExecute, String instanceID,Bundle extras,WebView webView) {
        if (Utils.doExecuteOnExecutor()) {
            new ExecuteInComponentAsync(contextToExecute, instanceID,extras).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new ExecuteInComponentAsync(contextToExecute, instanceID,extras).execute();
        }
    }

    /**
     * Creates the table only if absent; an insert without Id gets an auto-assigned integer key.
     * Also runs the shared settings-table statement. The caller owns the returned processor and
     * must call closeDB.
     */
    private DBProcessor initDB(Context contextToExecute) {
        DBProcessor dbProcessor = new DBProcessor(contextToExecute,1);
        MA09_TABLE_NAME = "MA09_" + (this.instanceId != null ? TextUtils.replaceWith(this.instanceId,"-","") : "");
        dbProcessor.executeDBManagement("CREATE TABLE  IF NOT EXISTS '" + MA09_TABLE_NAME + "'("
                + "'Id' INTEGER PRIMARY KEY  NOT NULL UNIQUE ," +
                "'PapertrellInternalLink' TEXT NOT NULL" + ")");
        dbProcessor.executeDBManagement(Utils.getSettingsTableQuery());
        return dbProcessor;
    }

    public class ExecuteInComponentAsync extends AsyncTask<Void, Void, Boolean> {

        private Context contextToExecute;
        private Bundle bundleExtras;

        /**
         * Writes the outer instanceId, so the initDB call in doInBackground builds the table name
         * from this id.
         */
        public ExecuteInComponentAsync(Context contextToExecute, String instanceID,Bundle extras) {
            this.contextToExecute = contextToExecute;
            MA09.this.instanceId = instanceID;
            this.bundleExtras = extras;
        }
        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
        @Override
        protected Boolean doInBackground(Void... params) {
            // Stays null when no query runs (another method, an unknown type, or an exception).
            Boolean result = null;
            try {
                dbProcessor = initDB(contextToExecute);
                // Missing "method", "type" or "selector" keys fall back to "", so no branch
                // matches and nothing is written.
                HashMap<String, Object> hashMap = (HashMap<String, Object>)bundleExtras.get("hashMapExtra");
                String method = hashMap.containsKey("method") ? hashMap.get("method").toString(): "";
                if(method.equalsIgnoreCase(METHOD_LAST_READ)) {
                    // A missing contextKey makes URLEncoder throw, which the catch below absorbs,
                    // leaving result null.
                    String contextKey = URLEncoder.encode(bundleExtras.getString("contextKey"),"utf-8");

                    String type = hashMap.containsKey("type") ? hashMap.get("type").toString(): "";
                    String elementID = hashMap.containsKey("selector") ? hashMap.get("selector").toString(): "";
                    // The selector is appended unencoded and only to "papertrell" keys; for
                    // example, "papertrell%3A%2F%2Fx" becomes "papertrell%3A%2F%2Fx&selector=p3".
                    if(contextKey.startsWith("papertrell") && elementID != null&&!elementID.isEmpty())
                    {
                        contextKey += "&selector="+elementID;
                    }
                    // Escape single quotes for use inside the SQL string literal
                    contextKey = contextKey.replace("'", "''");
                    String query = null;
                    if(type.equalsIgnoreCase(TYPE_LAST_READ_ADD)) {
                        query = "INSERT INTO '" + MA09_TABLE_NAME + "'("+
                                "PapertrellInternalLink) VALUES('" + contextKey + "')";
                    } else if(type.equalsIgnoreCase(TYPE_LAST_READ_OVERRIDE)) {
                        // Finds the highest Id; -1 marks an empty table, which then gets an insert
                        // instead of an update.
                        Cursor cursor = dbProcessor.executeQuery("select Id from '"+MA09_TABLE_NAME+"' ORDER BY Id DESC " +
                                " LIMIT 1");
                        int recordId = -1;
                        if(cursor!= null && cursor.moveToFirst()) {
                            recordId = cursor.getInt(cursor.getColumnIndex("Id"));
                        }
                        if(cursor != null)
                            cursor.close();
                        if(recordId == -1) {
                            query = "INSERT INTO '" + MA09_TABLE_NAME + "'("+
                                    "PapertrellInternalLink) VALUES('" + contextKey + "')";
                        } else {
                            query = "UPDATE '"+MA09_TABLE_NAME+"' SET PapertrellInternalLink='"+contextKey+"' WHERE Id="
                                    + recordId;
                        }

                    }
                    // An unrecognized type leaves query null, so nothing is executed.
                    if(query != null) {
                        result = dbProcessor.executeDBManagement(query);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs after success or exception, closing the DB and clearing the outer field.
            if(dbProcessor != null) {
                dbProcessor.closeDB();
                dbProcessor = null;
            }
            return result;
        }
    }
}
