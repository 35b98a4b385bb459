/*
 * Drives the timers micro-app with Robolectric. Each test opens it from the home screen and
 * presses the buttons of its first row. Every command the row sends goes to one Ma10IntentService
 * built per test. The test then reads back the row's texts, the countdown broadcasts and the
 * scheduled alarms. The app state and the service's static map of running timers are cleared
 * before every test, so no timer carries over. Any button that starts the service must be pressed
 * through press, since press is what routes the started-service intent into the controller.
 */
package net.dravafen.papertrell.microapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import net.dravafen.papertrell.components.microapp.MA10;
import net.dravafen.papertrell.components.microapp.Ma10IntentService;
import net.dravafen.papertrell.components.microapp.R;
import net.dravafen.papertrell.testsupport.AppDriver;
import net.dravafen.papertrell.testsupport.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * MA10 from the bundled book: the timer "Soak the seeds" of 3 s, run by Ma10IntentService.
 */
@RunWith(RobolectricTestRunner.class)
public class TimersTest {

    private Activity home;
    private Activity ma10;
    /**
     * The first list row, taken once in setUp; code that needs the row after the list redraws
     * reads it from the list again.
     */
    private View row;
    /**
     * Null until the first press; later presses reuse the same service instance.
     */
    private ServiceController<Ma10IntentService> service;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        // The map is static and outlives a test; a timer left in it by an earlier test would
        // otherwise still count as running.
        Ma10IntentService.mapRunningTimer.clear();
        home = MicroApps.home();
        ma10 = MicroApps.open(home, "ma10", null);
        assertTrue(ma10 instanceof MA10);
        row = rows(ma10).getChildAt(0);
    }

    private static ListView rows(Activity ma10) {
        ListView list = (ListView) ma10.findViewById(R.id.lvTimers);
        // Waits up to 3 s for both rows, the timer and the reminder, to be laid out; with fewer
        // children getChildAt(1) would return null.
        AppDriver.settleUntil(() -> list.getChildCount() == 2, 3000);
        return list;
    }

    /** Presses the row's button and hands the service the command it was sent. */
    private void press(int button) {
        row.findViewById(button).performClick();
        // Takes the intent the click asked to start; Robolectric records it but does not run the
        // service by itself.
        Intent command = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service == null) {
            // The first command creates the service, with startId 1.
            service = Robolectric.buildService(Ma10IntentService.class, command).create().startCommand(0, 1);
        } else {
            // Later commands go to the same instance, so its state, such as the time left after a
            // pause, is kept.
            service.withIntent(command).startCommand(0, 2);
        }
        // 50 ms lets posted updates reach the row before the caller asserts.
        idle(50);
    }

    /** Lets the given time pass on the main thread's clock. */
    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private String countdown() {
        return ((TextView) row.findViewById(R.id.tvSubCaption)).getText().toString();
    }

    private List<Integer> events() {
        List<Integer> events = new ArrayList<>();
        for (Intent intent : shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Only countdown broadcasts are kept; one with no event type extra is read as 0.
            if (Ma10IntentService.INTENT_COUNT_DOWN.equals(intent.getAction())) {
                events.add(intent.getIntExtra(Ma10IntentService.EXTRA_EVENT_TYPE, 0));
            }
        }
        return events;
    }

    @Test
    public void timerThatRunsOutRaisesItsFinishEvent() {
        assertEquals("Soak the seeds", ((TextView) row.findViewById(R.id.tvCaption)).getText().toString());
        // The 3 s timer is shown as hours, minutes and seconds before any start.
        assertEquals("00:00:03", countdown());

        press(R.id.btnStart);
        assertEquals(Ma10IntentService.EVENT_TYPE_ON_START, (int) events().get(0));
        // After the start and 50 ms of idling, the row already shows 2 s left.
        assertEquals("00:00:02", countdown());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btnPause).getVisibility());

        // Waits up to 10 s of settling for the finish broadcast of the 3 s timer.
        AppDriver.settleUntil(() -> events().contains(Ma10IntentService.EVENT_TYPE_ON_FINISH), 10000);
        assertTrue(events().contains(Ma10IntentService.EVENT_TYPE_ON_TICK));
        assertEquals(Ma10IntentService.EVENT_TYPE_ON_FINISH, (int) events().get(events().size() - 1));
        AppDriver.settle(200);
        // The row is taken from the list again rather than from the field, since the finished
        // state may be drawn in a new view.
        View finished = ((ListView) ma10.findViewById(R.id.lvTimers)).getChildAt(0);
        TextView shown = (TextView) finished.findViewById(R.id.tvSubCaption);
        assertEquals("00:00:00", shown.getText().toString());
        assertEquals(Color.RED, shown.getCurrentTextColor());
        // A finished timer is removed from the running map.
        assertTrue(Ma10IntentService.mapRunningTimer.isEmpty());
    }

    @Test
    public void pausedTimerResumesWithTheTimeLeft() {
        press(R.id.btnStart);
        // About 1.1 s runs before the pause, so the shown time is below 3 s.
        idle(1100);
        press(R.id.btnPause);
        assertEquals(Ma10IntentService.EVENT_TYPE_ON_PAUSE, (int) events().get(events().size() - 1));
        assertEquals(View.VISIBLE, row.findViewById(R.id.btnResume).getVisibility());
        String paused = countdown();
        // 1.5 s more must leave a paused countdown unchanged.
        idle(1500);
        assertEquals(paused, countdown());
        // Pausing, like finishing, drops the timer from the running map.
        assertTrue(Ma10IntentService.mapRunningTimer.isEmpty());

        int before = events().size();
        press(R.id.btnResume);
        // The first broadcast after the resume, at the index counted before the press, is a start
        // event.
        assertEquals(Ma10IntentService.EVENT_TYPE_ON_START, (int) events().get(before));
        assertEquals(paused, countdown());
        AppDriver.settleUntil(() -> events().contains(Ma10IntentService.EVENT_TYPE_ON_FINISH), 10000);
        assertTrue(events().contains(Ma10IntentService.EVENT_TYPE_ON_FINISH));
    }

    @Test
    public void aReminderShowsItsTimeAndARunningOneStopsAtTheFirstTap() throws Exception {
        View reminder = rows(ma10).getChildAt(1);
        assertEquals("Water the beds", ((TextView) reminder.findViewById(R.id.tvCaption)).getText().toString());
        assertEquals("07:30", ((TextView) reminder.findViewById(R.id.tvSubCaptionAlarm)).getText().toString());
        Button toggle = reminder.findViewById(R.id.btnStop);
        // The reminder begins off; one tap turns it on and schedules exactly one alarm.
        assertEquals("OFF", toggle.getText().toString());
        toggle.performClick();
        assertEquals("ON", toggle.getText().toString());
        AlarmManager alarms = (AlarmManager) ma10.getSystemService(Context.ALARM_SERVICE);
        assertEquals(1, shadowOf(alarms).getScheduledAlarms().size());

        // Back in Timers later, the running reminder shows ON and one tap stops it.
        Activity again = MicroApps.open(home, "ma10", null);
        // A fresh instance of the screen must show the reminder as ON and cancel it with one tap,
        // leaving no alarm scheduled.
        Button shown = rows(again).getChildAt(1).findViewById(R.id.btnStop);
        assertEquals("ON", shown.getText().toString());
        shown.performClick();
        assertEquals("OFF", shown.getText().toString());
        assertEquals(0, shadowOf(alarms).getScheduledAlarms().size());
    }
}
