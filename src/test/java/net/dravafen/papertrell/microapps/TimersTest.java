package net.dravafen.papertrell.microapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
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

    private Activity ma10;
    private View row;
    private ServiceController<Ma10IntentService> service;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        Ma10IntentService.mapRunningTimer.clear();
        ma10 = MicroApps.open(MicroApps.home(), "ma10", null);
        assertTrue(ma10 instanceof MA10);
        ListView list = (ListView) ma10.findViewById(R.id.lvTimers);
        AppDriver.settleUntil(() -> list.getChildCount() == 1, 3000);
        row = list.getChildAt(0);
    }

    /** Presses the row's button and hands the service the command it was sent. */
    private void press(int button) {
        row.findViewById(button).performClick();
        Intent command = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedService();
        if (service == null) {
            service = Robolectric.buildService(Ma10IntentService.class, command).create().startCommand(0, 1);
        } else {
            service.withIntent(command).startCommand(0, 2);
        }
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
            if (Ma10IntentService.INTENT_COUNT_DOWN.equals(intent.getAction())) {
                events.add(intent.getIntExtra(Ma10IntentService.EXTRA_EVENT_TYPE, 0));
            }
        }
        return events;
    }

    @Test
    public void timerThatRunsOutRaisesItsFinishEvent() {
        assertEquals("Soak the seeds", ((TextView) row.findViewById(R.id.tvCaption)).getText().toString());
        assertEquals("00:00:03", countdown());

        press(R.id.btnStart);
        assertEquals(Ma10IntentService.EVENT_TYPE_ON_START, (int) events().get(0));
        assertEquals("00:00:02", countdown());
        assertEquals(View.VISIBLE, row.findViewById(R.id.btnPause).getVisibility());

        AppDriver.settleUntil(() -> events().contains(Ma10IntentService.EVENT_TYPE_ON_FINISH), 10000);
        assertTrue(events().contains(Ma10IntentService.EVENT_TYPE_ON_TICK));
        assertEquals(Ma10IntentService.EVENT_TYPE_ON_FINISH, (int) events().get(events().size() - 1));
        AppDriver.settle(200);
        View finished = ((ListView) ma10.findViewById(R.id.lvTimers)).getChildAt(0);
        TextView shown = (TextView) finished.findViewById(R.id.tvSubCaption);
        assertEquals("00:00:00", shown.getText().toString());
        assertEquals(Color.RED, shown.getCurrentTextColor());
        assertTrue(Ma10IntentService.mapRunningTimer.isEmpty());
    }

    @Test
    public void pausedTimerResumesWithTheTimeLeft() {
        press(R.id.btnStart);
        idle(1100);
        press(R.id.btnPause);
        assertEquals(Ma10IntentService.EVENT_TYPE_ON_PAUSE, (int) events().get(events().size() - 1));
        assertEquals(View.VISIBLE, row.findViewById(R.id.btnResume).getVisibility());
        String paused = countdown();
        idle(1500);
        assertEquals(paused, countdown());
        assertTrue(Ma10IntentService.mapRunningTimer.isEmpty());

        int before = events().size();
        press(R.id.btnResume);
        assertEquals(Ma10IntentService.EVENT_TYPE_ON_START, (int) events().get(before));
        assertEquals(paused, countdown());
        AppDriver.settleUntil(() -> events().contains(Ma10IntentService.EVENT_TYPE_ON_FINISH), 10000);
        assertTrue(events().contains(Ma10IntentService.EVENT_TYPE_ON_FINISH));
    }
}
