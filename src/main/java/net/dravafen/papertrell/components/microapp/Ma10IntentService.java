/*
 * Runs countdown timers keyed by id in a started Service, driven only by intents to
 * onStartCommand. An intent for an id can reset or force-stop a timer, pause a running one (saving
 * Status '0' and the cancelled value), or start a new timer for its "interval" extra. Timers
 * announce start, tick, pause, reset and finish through broadcasts with action INTENT_COUNT_DOWN,
 * and a finished timer stores Status '2'. Running timers live in the static mapRunningTimer, which
 * getCountOf reads, and the service stops itself once the map is empty after a stop, pause or
 * finish.
 */
package net.dravafen.papertrell.components.microapp;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.IBinder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import net.dravafen.papertrell.baselibrary.DBProcessor;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.utils.TextUtils;
import net.dravafen.papertrell.utils.Utils;

public class Ma10IntentService extends Service {

    private static final String TAG = "MA10IntentService";

    private DBProcessor dbProcessor;
    private String MA10_TABLE_NAME;
    private String instanceId;


    public static final String INTENT_COUNT_DOWN = "net.dravafen.papertrell.timer.receiver";
    public static final String EXTRA_TIME_REMAINING = "timeRemaining";
    public static final String EXTRA_END_TIME_VALUE = "endTimeValue";
    public static final String EXTRA_EVENT_TYPE = "eventtype";
    public static final String EXTRA_TIME_RESUME = "timeRemainingForResume";
    public static final String EXTRA_TIMER_ID = "id";
    public static final String EXTRA_TIMER_COUNT = "count";

    public static final int EVENT_TYPE_ON_START = 1;
    public static final int EVENT_TYPE_ON_TICK = 2;
    public static final int EVENT_TYPE_ON_FINISH = 3;
    public static final int EVENT_TYPE_ON_PAUSE = 4;
    public static final int EVENT_TYPE_ON_RESET = 5;
    public static final int EVENT_TYPE_ALARM = 6;

    /**
     * Taken from the first intent's "tableName" extra and kept for later intents, even if they
     * carry another name.
     */
    private String ma10Tablename;

    /**
     * Maps timer id to its running timer; put and onFinish removal lock on this map.
     */
    public static HashMap<String, CustomCountDownTimer> mapRunningTimer = new HashMap<String, CustomCountDownTimer>();

    /**
     * Holds the value returned by the last cancel() during a pause; if that timer is null, the
     * previous value is broadcast and stored again.
     */
    private long timeElapsed = 0;
    /**
     * Only ever set to true, on the first tick.
     */
    public static boolean isCounting = false;

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // If DBProcessor construction throws, dbProcessor stays null and every later update is
            // skipped by the null checks.
            dbProcessor = initDB(this.getApplicationContext());
        } catch (Exception e) {
            // Reloads the instance id, book id, base directory and names from MA10's stored values
            // and writes them into the PapyrusConst globals.
            this.instanceId = MA10.getInstanceId(this.getApplicationContext());
            PapyrusConst.CURRENT_BOOK_ID = MA10.getBookId(this.getApplicationContext());
            PapyrusConst.PAPYRUS_BASE_DIRECTORY = MA10.getFromStoredBaseDirPref(this.getApplicationContext());
            PapyrusConst.APP_NAME = MA10.getBookName(this.getApplicationContext());
            PapyrusConst.CURRENT_BOOK_NAME = PapyrusConst.APP_NAME;
            Utils.Logv("instanceId", "instanceId_onreboot : " + this.instanceId);
            // The extras database lives at <base dir>/<book id>/PapertrellExtras.sqlite.
            File dbfile = new File(PapyrusConst.PAPYRUS_BASE_DIRECTORY + "/" + PapyrusConst.CURRENT_BOOK_ID
                    + "/PapertrellExtras.sqlite");
            Utils.Logv("Alarm_receiver", "Alarm_receiver : dbfile" + dbfile);
            SQLiteDatabase sqLiteDatabase = SQLiteDatabase.openOrCreateDatabase(dbfile, null);
            MA10_TABLE_NAME = "MA10_" + (this.instanceId != null ? TextUtils.replaceWith(this.instanceId, "-", "") : "");
            Utils.Logv("Alarm_receiver", "Alarm_receiver " + "");
            try {
                sqLiteDatabase.rawQuery("", null).close();
            } finally {
                sqLiteDatabase.close();
            }

        }
    }

    private DBProcessor initDB(Context contextToExecute) {

        DBProcessor dbProcessor = new DBProcessor(contextToExecute, 1);

        return dbProcessor;
    }

    /**
     * Wraps the value in single quotes and doubles embedded ones, so ab'c becomes 'ab''c'; null
     * becomes 'null'.
     */
    private static String quoteLiteral(String value) {
        return "'" + String.valueOf(value).replace("'", "''") + "'";
    }

    /**
     * Double-quotes a table name and doubles embedded double quotes, so MA10_x becomes "MA10_x".
     */
    private static String quoteIdentifier(String name) {
        return "\"" + String.valueOf(name).replace("\"", "\"\"") + "\"";
    }

    /**
     * Returns the running timer's current tick, or 0 when no timer runs under that id.
     */
    public static long getCountOf(String id) {

        if (mapRunningTimer.containsKey(id)) {
            CustomCountDownTimer timer = mapRunningTimer.get(id);
            return timer.getCurrentTick();
        }

        return 0;
    }

    /**
     * Formats in the default time zone; for example, 0 ms in UTC gives "01/01/1970".
     */
    public static String getDateFromMillis(long millis) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
        return dateFormat.format(new Date(millis));
    }

    /**
     * Hours do not wrap at 24; for example, 3725000 ms gives 1 h, 62−60 = 2 min and 3725−3720 = 5
     * s, so "01:02:05".
     */
    public static String getTimeFromMillis(long millis) {
        return String.format("%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(millis),
                TimeUnit.MILLISECONDS.toMinutes(millis) - TimeUnit.HOURS.toMinutes(
                        TimeUnit.MILLISECONDS.toHours(millis)),
                TimeUnit.MILLISECONDS.toSeconds(millis) - TimeUnit.MINUTES.toSeconds(
                        TimeUnit.MILLISECONDS.toMinutes(millis)));
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent receivedIntent, int flags, int startId) {

        try {
            // An intent without extras throws here, and the outer catch drops the whole command.
            final String id = receivedIntent.getExtras().getString(EXTRA_TIMER_ID);
            if (ma10Tablename == null) {
                ma10Tablename = receivedIntent.getExtras().getString("tableName");
            }
            Utils.Logv("MA10IntentService", "TEST 111");

            // forceStopOnly cancels without a reset broadcast, while isReset both cancels and
            // broadcasts a reset.
            boolean isStopOnly = receivedIntent.getBooleanExtra("forceStopOnly", false);
            boolean isStopAndSendReset = (receivedIntent.getBooleanExtra("isReset", false) || isStopOnly);
            boolean isReset = receivedIntent.getBooleanExtra("isReset", false);

            if (isStopAndSendReset && mapRunningTimer.containsKey(id)) {
                CustomCountDownTimer timer = mapRunningTimer.get(id);
                timer.cancel();
                mapRunningTimer.remove(id);
            }

            if (isReset) {
                Intent intent = new Intent(INTENT_COUNT_DOWN);
                intent.putExtra(EXTRA_TIMER_ID, id);
                intent.putExtra(EXTRA_EVENT_TYPE, EVENT_TYPE_ON_RESET);
                sendBroadcast(intent);
                // After a reset, the intent is treated as stop-only so it does not fall through to
                // pause or start.
                isStopOnly = true;
            }

            if (isStopOnly) {
                if (mapRunningTimer.size() <= 0) {
                    stopSelf();
                }
            } else if (mapRunningTimer.containsKey(id)) {
                CustomCountDownTimer timer = mapRunningTimer.get(id);

                Utils.Logv("MA10IntentService", "TEST 222");
                if (timer != null) {
                    long tempTimeElapsed = timeElapsed;
                    Utils.Logv("MA10IntentService", "timeElapsed --> " + tempTimeElapsed);
                    // Stores the value that cancel() returns; it becomes the resume extra and
                    // TimeRemaining below.
                    timeElapsed = timer.cancel();

                }
                Utils.Logv("MA10IntentService", "TEST 333");
                Intent intent = new Intent(INTENT_COUNT_DOWN);
                intent.putExtra(EXTRA_TIMER_ID, id);
                intent.putExtra(EXTRA_EVENT_TYPE, EVENT_TYPE_ON_PAUSE);
                intent.putExtra(EXTRA_TIME_RESUME, timeElapsed);
                sendBroadcast(intent);
                // Status '0' marks the row paused, with the value from cancel() saved in
                // TimeRemaining.
                String query = "update " + quoteIdentifier(ma10Tablename) + " set Status='0',TimeRemaining='" + timeElapsed
                        + "' WHERE Id=" + quoteLiteral(id);
                if (dbProcessor != null) {
                    dbProcessor.executeDBManagement(query);
                }
                // The paused timer leaves the map, so the next intent for this id starts a new one
                // from its "interval".
                mapRunningTimer.remove(id);

                if (mapRunningTimer.size() <= 0) {
                    stopSelf();
                }

            } else {

                // Countdown length in milliseconds; getLong returns 0 if the extra is absent.
                long endTimeValue = receivedIntent.getExtras().getLong("interval");

                Intent intent = new Intent(INTENT_COUNT_DOWN);
                intent.putExtra(EXTRA_TIMER_ID, id);
                intent.putExtra(EXTRA_EVENT_TYPE, EVENT_TYPE_ON_START);
                intent.putExtra(EXTRA_END_TIME_VALUE, endTimeValue);
                sendBroadcast(intent);

                // Ticks every 1000 ms, and the id passes through to each callback.
                final CustomCountDownTimer timer = new CustomCountDownTimer(endTimeValue, 1000, id) {
                    public void onTick(long millisUntilFinished, String id) {
                        isCounting = true;
                        Utils.Logd("MA10IntentService", "on timer tick");
                        // Floors to whole seconds, so 5999 ms gives 5.999 and then 5.
                        double count = millisUntilFinished * 0.001;
                        int timerInSecond = (int) Math.floor(count);
                        Utils.Logd("timer in secs", "timer in secs" + timerInSecond + "millis" + count);
                        Intent intent = new Intent(INTENT_COUNT_DOWN);
                        intent.putExtra(EXTRA_TIMER_COUNT, String.valueOf(timerInSecond));
                        intent.putExtra(EXTRA_TIMER_ID, id);
                        intent.putExtra(EXTRA_EVENT_TYPE, EVENT_TYPE_ON_TICK);
                        sendBroadcast(intent);
                    }

                    public void onFinish(String id) {
                        Utils.Logd("MA10IntentService", "on timer finish");

                        // Removal and the empty check happen under the same lock as put, before
                        // the finish broadcast.
                        synchronized (mapRunningTimer) {
                            mapRunningTimer.remove(id);
                            if (mapRunningTimer.size() <= 0) {
                                stopSelf();
                            }

                        }
                        Intent intent = new Intent(INTENT_COUNT_DOWN);
                        intent.putExtra(EXTRA_TIMER_ID, id);
                        intent.putExtra(EXTRA_EVENT_TYPE, EVENT_TYPE_ON_FINISH);
                        sendBroadcast(intent);
                        // Status '2' with TimeRemaining '0' marks the timer finished.
                        String query = "update " + quoteIdentifier(ma10Tablename) + " set Status='2',TimeRemaining='0' WHERE Id="
                                + quoteLiteral(id);
                        if (dbProcessor != null) {
                            dbProcessor.executeDBManagement(query);
                        }

                    }
                };

                // The timer is registered before start, so its callbacks and later intents find it
                // in the map.
                synchronized (mapRunningTimer) {
                    mapRunningTimer.put(id, timer);
                }
                timer.start();
            }
        } catch (Exception ex) {

        }
        // Returns the default restart mode of Service.
        return super.onStartCommand(receivedIntent, flags, startId);
    }


}
