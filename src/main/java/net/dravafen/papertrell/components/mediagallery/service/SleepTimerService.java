/*
 * Pauses audio playback once a sleep-timer deadline passes, running as a foreground service while
 * the timeout is pending. A SET_TIMER command schedules the timeout on the main thread, and any
 * other command cancels it. Both a fired timeout and a cancel end in stopTimer, which clears the
 * callback, drops the notification and stops the service.
 */
package net.dravafen.papertrell.components.mediagallery.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import net.dravafen.papertrell.components.mediagallery.R;
import net.dravafen.papertrell.components.mediagallery.util.PlayerConstants;
import net.dravafen.papertrell.utils.Utils;

/**
 * The audio player's sleep timer: with SET_TIMER it pauses playback when
 * PlayerConstants.SLEEP_TIMER_TIME has passed since SLEEP_TIMER_START_TIME; without, it cancels
 * the timer. It runs in the foreground while the timer is set.
 */
public class SleepTimerService extends Service {

	private static final String TAG = "SleepTimerService";
	private static final int NOTIFICATION_ID = 3;

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Runnable mTimeUp = new Runnable() {
		@Override
		public void run() {
			Utils.Logd(TAG, "sleep timer ended");
			SongServiceManager.playPauseEvent(false, true, false, -1);
			stopTimer();
		}
	};

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null && intent.getBooleanExtra("SET_TIMER", false)) {
			Notification notification = new NotificationCompat.Builder(this, "MediaGallery")
					.setSmallIcon(R.drawable.albumart_default)
					.setContentTitle(getString(R.string.sleep_timer))
					.setOngoing(true)
					.build();
			startForeground(NOTIFICATION_ID, notification);
			// Removing the pending timeout first lets a repeated SET_TIMER replace it instead of
			// leaving two timeouts queued.
			mHandler.removeCallbacks(mTimeUp);
			// For example, a start time of 1,000,000 ms, a 600,000 ms timer and a command at
			// 1,300,000 ms post the timeout 300,000 ms later; a deadline already past gives 0, so
			// it fires at once.
			long remaining = PlayerConstants.SLEEP_TIMER_START_TIME + PlayerConstants.SLEEP_TIMER_TIME
					- System.currentTimeMillis();
			mHandler.postDelayed(mTimeUp, Math.max(0, remaining));
		} else {
			stopTimer();
		}
		// The system does not recreate the service after killing its process, so a timer lost that
		// way is not resumed.
		return START_NOT_STICKY;
	}

	private void stopTimer() {
		mHandler.removeCallbacks(mTimeUp);
		// stopForeground(int) needs API 24; on older versions only stopSelf runs.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
			stopForeground(STOP_FOREGROUND_REMOVE);
		stopSelf();
	}

	@Override
	public void onDestroy() {
		// This stops a queued timeout from firing after the service has been destroyed by other
		// means.
		mHandler.removeCallbacks(mTimeUp);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
