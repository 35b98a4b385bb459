/*
 * Builds the sleep timer screen in code: a title and one radio button for each entry of MINUTES.
 * The preferences file and the key are both MG03.TIMER_PREF, and the value stored there is in
 * milliseconds. A change stores the new time, copies it to PlayerConstants.SLEEP_TIMER_TIME and
 * calls SongServiceManager.setSleepTimer.
 */
package net.dravafen.papertrell.components.mediagallery;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import net.dravafen.papertrell.components.mediagallery.service.SongServiceManager;
import net.dravafen.papertrell.components.mediagallery.util.PlayerConstants;

/**
 * Settings of the audio player: the sleep timer. The chosen time (off, 15, 30, 45 or 60 minutes)
 * is kept in the "SleepTime" preferences and the timer starts (or stops) at once.
 */
public class MGSettingsActivity extends AppCompatActivity {

	private static final int[] MINUTES = {0, 15, 30, 45, 60};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final SharedPreferences preferences = getSharedPreferences(MG03.TIMER_PREF, MODE_PRIVATE);
		// The stored time is in milliseconds; 0, also the default, means off.
		long current = preferences.getLong(MG03.TIMER_PREF, 0);

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		// 16 dp converted to pixels, for example 16 * 2.0 = 32 px on a density 2.0 screen.
		int padding = (int) (16 * getResources().getDisplayMetrics().density);
		root.setPadding(padding, padding, padding, padding);
		TextView title = new TextView(this);
		title.setText(R.string.sleep_timer);
		title.setTextSize(20);
		title.setTextColor(Color.BLACK);
		root.addView(title);

		RadioGroup group = new RadioGroup(this);
		for (int i = 0; i < MINUTES.length; i++) {
			RadioButton option = new RadioButton(this);
			// Ids are i + 1, so the listener gets back the MINUTES index as checkedId - 1.
			option.setId(i + 1);
			option.setText(MINUTES[i] == 0 ? getString(R.string.sleep_timer_off)
					: getString(R.string.sleep_timer_minutes, MINUTES[i]));
			group.addView(option);
			// A button is checked only when the stored time exactly equals its minutes * 60000;
			// any other stored value leaves every button unchecked.
			if (current == MINUTES[i] * 60000L)
				option.setChecked(true);
		}
		// The listener is added after the loop, so checking the stored choice above writes nothing
		// and does not restart the timer.
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				// For example, the 30-minute button has id 3, so MINUTES[2] = 30 and 30 * 60000 =
				// 1,800,000 ms; the long literal keeps the product in long arithmetic.
				long time = MINUTES[checkedId - 1] * 60000L;
				preferences.edit().putLong(MG03.TIMER_PREF, time).apply();
				PlayerConstants.SLEEP_TIMER_TIME = time;
				SongServiceManager.getInstance(getApplicationContext());
				SongServiceManager.setSleepTimer();
			}
		});
		root.addView(group, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(root);
	}
}
