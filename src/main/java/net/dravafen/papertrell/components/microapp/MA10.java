/*
 * Shows the component's timers and alarms from a per-instance table in the extras database, and
 * seeds that table from the book only when it is first created. onCreate first saves ids and paths
 * to SharedPreferences for Ma10IntentService. It then builds the header, opens the table, loads
 * its rows into arrTimerReminderDBData, binds them to MA10Adapter and registers countDownReceiver.
 * Row presses come back through buttonClicked. It writes Status and TimeRemaining, starts the
 * service with the row id and table name, or sets and clears alarms through TimerRemiderData. The
 * service's broadcasts move the adapter's rows, and an alarm event also records Status 2 in the
 * table.
 */
package net.dravafen.papertrell.components.microapp;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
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
import net.dravafen.papertrell.utils.DataProcessor;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.TextUtils;
import net.dravafen.papertrell.utils.Utils;

/**
 * Timers and alarms. The book's (objects of the MainSection: Caption, Type "timer" or "alarm",
 * Interval "HH:MM:SS" for a timer, EndTime in epoch ms for an alarm) are copied into the table
 * MA10_&lt;instance id without '-'&gt; of the extras database when it is made; the list then
 * follows the table. Ma10IntentService runs the countdowns and reports them as broadcasts,
 * which move the rows of MA10Adapter.
 */
public class MA10 extends Activity {

    private static final String TAG = "MA10";
    private static final String PREFS = "MA10";
    private static final String KEY_INSTANCE_ID = "instanceId";
    private static final String KEY_BOOK_ID = "bookId";
    private static final String KEY_BASE_DIR = "baseDir";
    private static final String KEY_BOOK_NAME = "bookName";

    private Context mContext;
    private String ma10TableName;
    private DBProcessor dbProcessor;
    private ListView lvTimers;
    private MA10Adapter adapter;
    /**
     * Filled by loadTimers and passed to the adapter. buttonClicked and the receiver index it by
     * the same positions.
     */
    private ArrayList<TimerRemiderData> arrTimerReminderDBData = new ArrayList<TimerRemiderData>();

    /** Reads the service's events and moves the rows. */
    private final BroadcastReceiver countDownReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every event names its row by timer id, and the adapter looks the row up itself.
            String id = intent.getStringExtra(Ma10IntentService.EXTRA_TIMER_ID);
            // Event types without a case here are ignored.
            switch (intent.getIntExtra(Ma10IntentService.EXTRA_EVENT_TYPE, 0)) {
                case Ma10IntentService.EVENT_TYPE_ON_START:
                    // The service sends the countdown's length in ms; the row shows seconds.
                    adapter.updateOnTimerStart(id, intent.getLongExtra(Ma10IntentService.EXTRA_END_TIME_VALUE, 0) / 1000);
                    break;
                case Ma10IntentService.EVENT_TYPE_ON_TICK:
                    adapter.updateTimerCount(id, intent.getStringExtra(Ma10IntentService.EXTRA_TIMER_COUNT));
                    break;
                case Ma10IntentService.EVENT_TYPE_ON_PAUSE:
                    // Hands the row the time left when the service paused it.
                    adapter.updateOnTimerPause(id, intent.getLongExtra(Ma10IntentService.EXTRA_TIME_RESUME, 0));
                    break;
                case Ma10IntentService.EVENT_TYPE_ON_FINISH:
                    adapter.updateOnTimerFinish(id);
                    break;
                case Ma10IntentService.EVENT_TYPE_ON_RESET:
                    adapter.updateonTimerReset(id);
                    break;
                case Ma10IntentService.EVENT_TYPE_ALARM:
                    // Only an alarm row still in the list is completed. A deleted row gives -1,
                    // and a timer row is left alone.
                    int position = adapter.getPositionById(id);
                    if (position != -1 && "alarm".equalsIgnoreCase(arrTimerReminderDBData.get(position).getType())) {
                        // Written to the table first, so a reload reads the same state the adapter
                        // is about to show.
                        setStatus(id, 2, 0);
                        adapter.updateOnAlarmComplete(id);
                    }
                    break;
            }
        }
    };

    /**
     * These getters read what onCreate stores. Until an MA10 screen has been opened once, they
     * return null for the instance id and base dir and "" for the book id and name.
     */
    public static String getInstanceId(Context context) {
        return context.getSharedPreferences(PREFS, MODE_PRIVATE).getString(KEY_INSTANCE_ID, null);
    }

    public static String getBookId(Context context) {
        return context.getSharedPreferences(PREFS, MODE_PRIVATE).getString(KEY_BOOK_ID, "");
    }

    public static String getFromStoredBaseDirPref(Context context) {
        return context.getSharedPreferences(PREFS, MODE_PRIVATE).getString(KEY_BASE_DIR, null);
    }

    public static String getBookName(Context context) {
        return context.getSharedPreferences(PREFS, MODE_PRIVATE).getString(KEY_BOOK_NAME, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PapyrusConst.CURRENT_COMPONENT_DATA == null) {
            finish();
            return;
        }
        setContentView(R.layout.ma10);
        mContext = this;
        Utils.setHardWareFlags(getWindow());
        DisplayUtils.setScreenConfiguration(this);

        String instanceId = PapyrusConst.CURRENT_COMPONENT_DATA.getInstanceID();
        // Kept for the service, which may be started again when the book is no longer open.
        SharedPreferences.Editor editor = getSharedPreferences(PREFS, MODE_PRIVATE).edit();
        editor.putString(KEY_INSTANCE_ID, instanceId);
        editor.putString(KEY_BOOK_ID, PapyrusConst.CURRENT_BOOK_ID);
        editor.putString(KEY_BASE_DIR, PapyrusConst.PAPYRUS_BASE_DIRECTORY);
        editor.putString(KEY_BOOK_NAME, PapyrusConst.APP_NAME);
        editor.apply();
        // The same name goes to the service in getServiceIntent. For example, an id "a-b-c" gives
        // MA10_abc.
        ma10TableName = "MA10_" + TextUtils.replaceWith(instanceId, "-", "");

        ArrayList<HashMap<String, String>> propertiesList = DataProcessor.parseProperties(
                "/sections/section[@name='ComponentProperties']/properties", PapyrusConst.CURRENT_COMPONENT_DATA);
        HashMap<String, String> properties = (propertiesList != null && propertiesList.size() > 0)
                ? propertiesList.get(0) : new HashMap<String, String>();
        configUI(properties);
        // Must come before loadTimers, which reads both dbProcessor and the table made here.
        initDB();
        loadTimers();

        HomeComponentProperties home = HomeComponentProperties.getInstance();
        lvTimers = (ListView) findViewById(R.id.lvTimers);
        adapter = new MA10Adapter(mContext, R.layout.ma10_item, arrTimerReminderDBData,
                TextUtils.parseStringToColor(home.getButtonTextColor(), "#000000"),
                home.getMainSectionCaptionbackground() != null ? home.getMainSectionCaptionbackground() : "#cccccc",
                this, lvTimers);
        lvTimers.setAdapter(adapter);

        // Only this app's broadcasts: the service's and the alarms'.
        IntentFilter filter = new IntentFilter(Ma10IntentService.INTENT_COUNT_DOWN);
        // From Tiramisu the receiver is registered as not exported, so only broadcasts sent from
        // inside this app reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(countDownReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(countDownReceiver, filter);
    }

    private void configUI(HashMap<String, String> properties) {
        ImageView ivHeader = (ImageView) findViewById(R.id.ivHeader);
        FrameLayout.LayoutParams headerParams = (FrameLayout.LayoutParams) ivHeader.getLayoutParams();
        headerParams.height = PapyrusConst.layoutHeights.getTopBarHeight();
        ivHeader.setLayoutParams(headerParams);
        GlideUtils glideUtils = new GlideUtils();
        glideUtils.setheadershadowImg(mContext, (ImageView) findViewById(R.id.ivheaderShadow));
        glideUtils.setHeaderImage(mContext, Utils.getKeyValue(properties, "HeaderBackground", "#cccccc"), ivHeader, null);
        glideUtils.setBackgroundImage(mContext, Utils.getKeyValue(properties, "BgImage",
                HomeComponentProperties.getInstance().getBgImagePath()), (ImageView) findViewById(R.id.ivBG), null);
        TextUtils.setHeaderTextProperties((PTextView) findViewById(R.id.tvHeader),
                TextUtils.parseStringToColor(Utils.getKeyValue(properties, "HeaderTextColor", "#ffffff"), "#ffffff"),
                Utils.getKeyValue(properties, "HeaderText", ""), DisplayUtils.CURRENT_DISPLAY_WIDTH - 150,
                Utils.getKeyValue(properties, "ShowHeaderText", "true"));
    }

    /** Makes the table; a new table gets the book's timers and alarms. */
    private void initDB() {
        dbProcessor = new DBProcessor(mContext, DBProcessor.EXTRAS_DB);
        // The table is looked up in sqlite_master first because the book's items are copied only
        // into a table created now. CREATE IF NOT EXISTS alone could not tell a new table from an
        // old one.
        Cursor exists = dbProcessor.myDb.rawQuery("SELECT name FROM sqlite_master WHERE type='table' AND name=?",
                new String[]{ma10TableName});
        boolean isNew = !exists.moveToFirst();
        exists.close();
        if (!isNew)
            return;
        dbProcessor.executeDBManagement("CREATE TABLE IF NOT EXISTS \"" + ma10TableName + "\"("
                + "'Id' TEXT PRIMARY KEY NOT NULL UNIQUE, 'Title' TEXT, 'Interval' TEXT, 'Type' TEXT, "
                + "'EndTime' TEXT, 'Status' TEXT, 'TimeRemaining' TEXT)");
        ArrayList<HashMap<String, String>> timers = DataProcessor.parseProperties(
                "/sections/section[@name='MainSection']/objects", PapyrusConst.CURRENT_COMPONENT_DATA);
        // With no MainSection objects the new table stays empty.
        if (timers == null)
            return;
        for (HashMap<String, String> timer : timers) {
            try {
                // INSERT OR IGNORE skips a second object with the same ObjInstanceId instead of
                // failing on the primary key. The caption is stored URL-encoded, and every row
                // starts with Status and TimeRemaining '0'.
                dbProcessor.myDb.execSQL("INSERT OR IGNORE INTO \"" + ma10TableName
                                + "\"(Id, Title, Interval, Type, EndTime, Status, TimeRemaining) VALUES(?,?,?,?,?,'0','0')",
                        new Object[]{timer.get("ObjInstanceId"), URLEncoder.encode(Utils.getKeyValue(timer, "Caption", ""), "utf-8"),
                                Utils.getKeyValue(timer, "Interval", "00:00:00"),
                                Utils.getKeyValue(timer, "Type", "timer"), Utils.getKeyValue(timer, "EndTime", "0")});
            } catch (UnsupportedEncodingException e) {
                // A failed encoding skips only that item. The rest are still inserted.
                Utils.Loge(TAG, e.getMessage());
            }
        }
    }

    private void loadTimers() {
        arrTimerReminderDBData.clear();
        // rowid order follows insertion, so rows appear in the order the book listed them.
        Cursor cursor = dbProcessor.myDb.rawQuery("SELECT * FROM \"" + ma10TableName + "\" ORDER BY rowid", null);
        while (cursor.moveToNext()) {
            String id = cursor.getString(cursor.getColumnIndex("Id"));
            long timeRemaining = TextUtils.parseStringToInt(cursor.getString(cursor.getColumnIndex("TimeRemaining")), 0);
            int status = TextUtils.parseStringToInt(cursor.getString(cursor.getColumnIndex("Status")), 0);
            TimerRemiderData data = new TimerRemiderData(id, cursor.getString(cursor.getColumnIndex("Title")),
                    cursor.getString(cursor.getColumnIndex("Interval")), cursor.getString(cursor.getColumnIndex("Type")),
                    cursor.getString(cursor.getColumnIndex("EndTime")), status, timeRemaining);
            // A timer the service no longer runs (the app was closed) shows as stopped.
            if (status == 1 && "timer".equalsIgnoreCase(data.getType()) && Ma10IntentService.getCountOf(id) == 0)
                data.setStatus(0);
            arrTimerReminderDBData.add(data);
        }
        cursor.close();
    }

    private void setStatus(String id, int status, long timeRemaining) {
        // Numbers are written as text to match the TEXT columns, and loadTimers parses them back.
        dbProcessor.myDb.execSQL("UPDATE \"" + ma10TableName + "\" SET Status=?, TimeRemaining=? WHERE Id=?",
                new Object[]{String.valueOf(status), String.valueOf(timeRemaining), id});
    }

    private Intent getServiceIntent(String id) {
        Intent intent = new Intent(mContext, Ma10IntentService.class);
        intent.putExtra(Ma10IntentService.EXTRA_TIMER_ID, id);
        // The table name travels with the intent so the service can work on the same table.
        intent.putExtra("tableName", ma10TableName);
        return intent;
    }

    /**
     * "HH:MM:SS", "MM:SS" or "SS", URL-encoded as stored, in ms.
     */
    public long convertTimeformatToMillis(String interval) {
        long seconds = 0;
        try {
            for (String part : URLDecoder.decode(interval, "utf-8").trim().split(":")) {
                seconds = seconds * 60 + Long.parseLong(part.trim());
            }
        } catch (Exception e) {
            Utils.Loge(TAG, "Bad interval " + interval);
            return 0;
        }
        return seconds * 1000;
    }

    /**
     * A press on a row; the view's tag is the row's position.
     */
    public void buttonClicked(View v, int code) {
        // The tag must hold an Integer. The bounds check drops a press whose position is no longer
        // in the list.
        int position = (Integer) v.getTag();
        if (position < 0 || position >= arrTimerReminderDBData.size())
            return;
        TimerRemiderData data = arrTimerReminderDBData.get(position);
        String id = data.getId();
        Intent intent = getServiceIntent(id);
        switch (code) {
            case MA10Adapter.BTN_START:
                // Start always sends the full interval from the row, whatever time was left
                // before.
                setStatus(id, 1, 0);
                intent.putExtra("interval", convertTimeformatToMillis(data.getTimerReminderInterval()));
                startService(intent);
                break;
            case MA10Adapter.BTN_RESUME:
                // Resume saves the row's remaining time and sends it in the same "interval" extra
                // that a start uses.
                setStatus(id, 1, data.getTimeRemaining());
                intent.putExtra("interval", data.getTimeRemaining());
                startService(intent);
                break;
            case MA10Adapter.BTN_PAUSE:
                // The service pauses a running id and saves the time left.
                startService(intent);
                break;
            case MA10Adapter.BTN_RESET:
                // Reset clears the table, the in-memory row and any set alarm before telling the
                // service with isReset.
                setStatus(id, 0, 0);
                data.setTimeRemaining(0);
                data.stopTimerAlarm(id, mContext);
                intent.putExtra("isReset", true);
                startService(intent);
                break;
            case MA10Adapter.BTN_DELETE:
                // The row's alarm is stopped and the service told to stop, then the row leaves the
                // table, the list and the adapter. remove(position) comes after every use of data
                // and position.
                data.stopTimerAlarm(id, mContext);
                intent.putExtra("forceStopOnly", true);
                startService(intent);
                dbProcessor.myDb.execSQL("DELETE FROM \"" + ma10TableName + "\" WHERE Id=?", new Object[]{id});
                arrTimerReminderDBData.remove(position);
                adapter.notifyDatasetChanged(arrTimerReminderDBData);
                break;
            case MA10Adapter.TOGGLE_ON:
                // EndTime is read as epoch ms. An alarm time already past gives a negative value,
                // which is clamped to 0.
                long left = Long.parseLong(data.getEndTime()) - System.currentTimeMillis();
                data.setStatus(1);
                setStatus(id, 1, 0);
                data.setTimerAlarm(true, id, Math.max(left, 0), mContext, data.getTimerReminderTitle(),
                        data.getTimerReminderInterval(), data.getType());
                break;
            case MA10Adapter.TOGGLE_OFF:
                // Off updates the row and the table, then cancels the alarm.
                data.setStatus(0);
                setStatus(id, 0, 0);
                data.stopTimerAlarm(id, mContext);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // adapter is assigned only on a full onCreate, just before the receiver is registered.
        // After the early finish, neither the receiver nor dbProcessor exists.
        if (adapter != null)
            unregisterReceiver(countDownReceiver);
        if (dbProcessor != null)
            dbProcessor.closeDB();
    }
}
