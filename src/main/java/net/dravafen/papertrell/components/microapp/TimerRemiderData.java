package net.dravafen.papertrell.components.microapp;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/**
 * A timer ("timer", its interval "HH:MM:SS") or an alarm ("alarm", its time of day as shown, for
 * example "07:45 AM", due at EndTime, epoch ms) of MA10. Title and interval are URL-encoded.
 * Status: 0 stopped or paused, 1 running, 2 done. TimeRemaining (ms) is what a paused timer has
 * left.
 */
public class TimerRemiderData {

    private String id;
    private String timerReminderTitle;
    private String timerReminderInterval;
    private String type;
    private String endTime;
    private int status;
    private boolean paused;
    private long timeRemaining;

    public TimerRemiderData(String id, String title, String interval, String type, String endTime, int status,
            long timeRemaining) {
        this.id = id;
        this.timerReminderTitle = title;
        this.timerReminderInterval = interval;
        this.type = type;
        this.endTime = endTime;
        this.status = status;
        this.timeRemaining = timeRemaining;
        // A stopped timer with time left was paused.
        this.paused = status == 0 && timeRemaining > 0;
    }

    public String getId() {
        return id;
    }

    public String getTimerReminderTitle() {
        return timerReminderTitle;
    }

    public String getTimerReminderInterval() {
        return timerReminderInterval;
    }

    public String getType() {
        return type;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public long getTimeRemaining() {
        return timeRemaining;
    }

    public void setTimeRemaining(long timeRemaining) {
        this.timeRemaining = timeRemaining;
    }

    private static PendingIntent getAlarmIntent(String id, Context context) {
        Intent intent = new Intent(Ma10IntentService.INTENT_COUNT_DOWN);
        intent.setPackage(context.getPackageName());
        intent.putExtra(Ma10IntentService.EXTRA_TIMER_ID, id);
        intent.putExtra(Ma10IntentService.EXTRA_EVENT_TYPE, Ma10IntentService.EVENT_TYPE_ALARM);
        return PendingIntent.getBroadcast(context, id.hashCode(), intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    /**
     * Sets the end time timeInMillis from now and asks the system for an ALARM event of this id
     * then, which reaches the list even when the countdown service is gone. exact asks for an
     * exact time rather than one the system may batch.
     */
    public void setTimerAlarm(boolean exact, String id, long timeInMillis, Context context, String title,
            String interval, String type) {
        long due = System.currentTimeMillis() + timeInMillis;
        this.endTime = String.valueOf(due);
        this.timerReminderTitle = title;
        this.timerReminderInterval = interval;
        this.type = type;
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (exact)
            alarmManager.setExact(AlarmManager.RTC_WAKEUP, due, getAlarmIntent(id, context));
        else
            alarmManager.set(AlarmManager.RTC_WAKEUP, due, getAlarmIntent(id, context));
    }

    public void stopTimerAlarm(String id, Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(getAlarmIntent(id, context));
    }
}
