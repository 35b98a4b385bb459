/*
 * Binds timer and alarm records to ListView rows and keeps the on-screen rows in step with timer
 * events. getView builds each row from the record's type ("timer" or "alarm") and its status (0, 1
 * or 2). It decides which buttons, labels and separators show, and sends every tap to
 * ma10.buttonClicked with one of the BTN_ or TOGGLE_ codes. Each update method takes a record id,
 * finds the list index with getPositionById, and changes the record's status, paused flag or
 * remaining time. It then patches the matching visible row through the ListView, so a later
 * getView for that record draws the same state. Changes to Reset's clickability come paired with
 * setButtonResetApha calls that dim it or restore it.
 */
package net.dravafen.papertrell.components.microapp;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import net.dravafen.papertrell.customviews.PTextView;
import net.dravafen.papertrell.utils.ColorUtils;
import net.dravafen.papertrell.utils.TextUtils;
import net.dravafen.papertrell.utils.Utils;

/**
 * An ArrayAdapter over TimerRemiderData records that also holds the ListView it feeds, so the
 * update methods can reach rows that are currently on screen.
 */
public class MA10Adapter extends ArrayAdapter<TimerRemiderData> {

	/**
	 * Backing list read by every method here. The constructor also hands this same list to
	 * ArrayAdapter, which keeps its own reference and counts rows from it.
	 */
	public ArrayList<TimerRemiderData> arrTimerReminderDBData;
	private Context mContext;
	private LayoutInflater inflater;
	/**
	 * Owner screen: receives every tap through buttonClicked and converts interval text to
	 * milliseconds for new timers.
	 */
	private MA10 ma10;
	private int resourceid;

	/**
	 * Action codes passed to ma10.buttonClicked together with the tapped view, which carries its
	 * row index as a tag.
	 */
	public static final int BTN_START = 1;
	public static final int BTN_RESUME = 2;
	public static final int BTN_PAUSE = 3;
	public static final int BTN_RESET = 4;
	public static final int BTN_DELETE = 5;

	public static final int TOGGLE_ON = 6;
	public static final int TOGGLE_OFF = 7;
	public static final int BTN_LIST_VIEW = 8;
	/**
	 * Set to 20 and 50 in the constructor; the alarm date label uses the caption size minus 2.
	 */
	private int captionFontSize;
	private int subCaptionFontSize;
	/**
	 * -1 means not yet computed. The constructor always replaces it: with 0, a fully transparent
	 * colour, when the colour string does not start with '#'.
	 */
	private int menuItembgColor = -1;
	/**
	 * Overwritten in each getView with the background image's own layout params. The
	 * alternate-colour view is then given that same object.
	 */
	private RelativeLayout.LayoutParams menuItemParam;
	/**
	 * Used to map a list index to its on-screen child view.
	 */
	private ListView lv;

	public MA10Adapter(Context context, int viewResourceId, ArrayList<TimerRemiderData> alarmList, int btnColor, String menuItembg,
			MA10 ma10, ListView listTimerReminder) {
		super(context, viewResourceId, alarmList);
		this.arrTimerReminderDBData = alarmList;
		this.mContext = context;
		this.resourceid = viewResourceId;
		this.ma10 = ma10;
		this.lv = listTimerReminder;
		this.captionFontSize = 20;
		this.subCaptionFontSize = 50;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A '#' colour gets opacity 200 added, and if the result does not parse, #cccccc is used
		// instead.
		if (this.menuItembgColor == -1) {
			if (menuItembg.startsWith("#")) {
				String alphaColor = ColorUtils.getColorWithOpacity(200, menuItembg);
				this.menuItembgColor = TextUtils.parseStringToColor(alphaColor, "#cccccc");
			} else {
				this.menuItembgColor = 0;
			}
		}

	}

	/**
	 * Replaces only this adapter's field before redrawing. ArrayAdapter still counts rows from the
	 * list given to the constructor.
	 */
	public void notifyDatasetChanged(ArrayList<TimerRemiderData> alarmList) {
		arrTimerReminderDBData = alarmList;
		notifyDataSetChanged();
	}

	/**
	 * Splits a count of seconds into hours, minutes and seconds, zero-padding each part below 10.
	 * For example, 3725 gives 1 hour, leaving 125 s, which gives 2 minutes and 5 seconds, so the
	 * result is "01:02:05". An hour count of 100 or more prints all its digits.
	 */
	public static String getCountdownStringValues(long l) {
		long hr = TimeUnit.SECONDS.toHours(l);
		l -= TimeUnit.HOURS.toSeconds(hr);
		long min = TimeUnit.SECONDS.toMinutes(l);
		l -= TimeUnit.MINUTES.toSeconds(min);
		long sec = TimeUnit.SECONDS.toSeconds(l);

		String str = (hr < 10 ? "0" : "") + hr + ":" + (min < 10 ? "0" : "") + min + ":" + (sec < 10 ? "0" : "") + sec;
		return str;
	}

	/**
	 * Linear scan that returns the first index whose id equals mid, or -1 when none matches. It
	 * calls equals on each record's id, so every id in the list must be non-null.
	 */
	public int getPositionById(String mid) {
		int position = -1;
		for (int i = 0; i < arrTimerReminderDBData.size(); i++) {
			if (arrTimerReminderDBData.get(i).getId().equals(mid)) {
				position = i;
				break;
			}
		}
		return position;
	}

	/**
	 * Applies a zero-length alpha change: enabled keeps full opacity, disabled drops to half.
	 * fillAfter keeps that end alpha only when isTimer is true; with false, the view goes back to
	 * its own alpha at once.
	 */
	public void setButtonResetApha(View v, boolean enabled, boolean isTimer) {
		AlphaAnimation alphaUp = new AlphaAnimation(1.0f, 1.0f);
		if (enabled) {
			alphaUp = new AlphaAnimation(1.0f, 1.0f);
		} else {
			alphaUp = new AlphaAnimation(1.0f, .5f);
		}
		alphaUp.setDuration(0);
		alphaUp.setFillAfter(isTimer);
		v.startAnimation(alphaUp);
	}

	public void updateOnTimerStart(String id, long countrunnginng) {

		int position = getPositionById(id);
		if (position == -1) {
			return;
		}
		// Only visible items have child views, so the child index is the position minus the first
		// visible position. For example, record 7 with first visible 5 is child 2; an off-screen
		// record gives null.
		View view = lv.getChildAt(position - lv.getFirstVisiblePosition());

		// Returns before the record is touched, so an off-screen row keeps its old status and no
		// alarm is set from here.
		if (view == null)
			return;
		TimerRemiderData tData = arrTimerReminderDBData.get(position);
		if (tData != null) {
			tData.setStatus(1);

			// A paused timer is rescheduled from its saved remaining time. Otherwise the remaining
			// time is cleared and the alarm runs for the full interval, which ma10 converts to
			// milliseconds.
			if (arrTimerReminderDBData.get(position).isPaused()) {
				tData.setTimerAlarm(false, id, tData.getTimeRemaining(), mContext, tData.getTimerReminderTitle(),
						tData.getTimerReminderInterval(), tData.getType());
			} else {
				tData.setTimeRemaining(0);
				tData.setTimerAlarm(false, id, ma10.convertTimeformatToMillis(tData.getTimerReminderInterval()), mContext,
						tData.getTimerReminderTitle(), tData.getTimerReminderInterval(), tData.getType());

			}

		}
		Utils.Logv("textcolour", "textcolour_white_onTimer_start");
		((TextView) (view.findViewById(R.id.tvSubCaption))).setTextColor(Color.parseColor("#ffffff"));
		((TextView) (view.findViewById(R.id.tvSubCaption))).setText(getCountdownStringValues(countrunnginng));
		Utils.Logv("HEllo", "HEllo 1");
		// Pause appears only for timers. Start and Resume are hidden, and Reset is disabled and
		// dimmed while the timer runs.
		if (arrTimerReminderDBData.get(position).getType().equalsIgnoreCase("timer")) {
			(view.findViewById(R.id.btnPause)).setVisibility(View.VISIBLE);
		}
		((view.findViewById(R.id.btnStart))).setVisibility(View.GONE);
		((view.findViewById(R.id.btnResume))).setVisibility(View.GONE);
		((view.findViewById(R.id.btnReset))).setClickable(false);
		setButtonResetApha(((view.findViewById(R.id.btnReset))), false, true);

	}

	public void updateOnAlarmComplete(String id) {

		Utils.Logv("updateAlarmOnComplete", "updateAlarmOnComplete " + id);
		int position = getPositionById(id);
		if (position == -1) {
			return;
		}
		View view = lv.getChildAt(position - lv.getFirstVisiblePosition());

		// Status 2 is stored before the visibility check, so getView draws the completed state
		// when the row scrolls into view later.
		arrTimerReminderDBData.get(position).setStatus(2);
		if (view == null)
			return;
		((TextView) (view.findViewById(R.id.tvElapsed))).setVisibility(View.VISIBLE);
		((Button) (view.findViewById(R.id.btnStop))).setVisibility(View.GONE);
		((view.findViewById(R.id.btnStart))).setVisibility(View.GONE);
		((view.findViewById(R.id.btnResume))).setVisibility(View.GONE);
		((view.findViewById(R.id.btnReset))).setVisibility(View.GONE);
		((view.findViewById(R.id.btnReset))).setClickable(false);
		// With isTimer false the half alpha is not kept, but Reset is hidden here anyway.
		setButtonResetApha(((view.findViewById(R.id.btnReset))), false, false);

	}

	public void updateOnTimerFinish(String id) {
		int position = getPositionById(id);
		if (position == -1) {
			return;
		}
		View view = lv.getChildAt(position - lv.getFirstVisiblePosition());

		// Paused is cleared, status becomes 2 and remaining time becomes 0 even when the row is
		// off screen.
		TimerRemiderData tData = arrTimerReminderDBData.get(position);
		if (tData != null) {
			tData.setPaused(false);
			tData.setStatus(2);
			tData.setTimeRemaining(0);
		}
		if (view == null)
			return;
		TextView timer = (TextView) (view.findViewById(R.id.tvSubCaption));
		Utils.Logv("textcolour", "textcolour_red_onTimer_finish");
		// A finished timer reads 00:00:00 in red, and Reset becomes clickable at full opacity.
		timer.setTextColor(Color.parseColor("#ff0000"));
		timer.setText(getCountdownStringValues(0));
		Utils.Logv("HEllo", "HEllo 2");
		(view.findViewById(R.id.btnPause)).setVisibility(View.GONE);
		(view.findViewById(R.id.btnReset)).setClickable(true);
		setButtonResetApha(((view.findViewById(R.id.btnReset))), true, true);
		(view.findViewById(R.id.btnStart)).setVisibility(View.GONE);
		// The redraw lets getView apply the full status-2 layout, including hiding Resume, which
		// this method does not touch.
		notifyDataSetChanged();

	}

	public void updateonTimerReset(String id) {
		int position = getPositionById(id);
		if (position == -1) {
			return;
		}
		View view = lv.getChildAt(position - lv.getFirstVisiblePosition());
		// Status 0 with remaining time 0 makes getView take its never-started branch, which shows
		// the interval text and Start.
		TimerRemiderData tData = arrTimerReminderDBData.get(position);
		if (tData != null) {
			tData.setPaused(false);
			tData.setStatus(0);
			tData.setTimeRemaining(0);

		}
		if (view == null)
			return;
		TextView timer = (TextView) (view.findViewById(R.id.tvSubCaption));
		// Shows the record's interval text in place of a countdown.
		timer.setText(arrTimerReminderDBData.get(position).getTimerReminderInterval());
		Utils.Logv("textcolour", "textcolour_white_onTimerReset");
		((TextView) (view.findViewById(R.id.tvSubCaption))).setTextColor(Color.parseColor("#ffffff"));
		Utils.Logv("HEllo", "HEllo 3");
		(view.findViewById(R.id.btnPause)).setVisibility(View.GONE);
		(view.findViewById(R.id.btnStart)).setVisibility(View.VISIBLE);
		(view.findViewById(R.id.btnResume)).setVisibility(View.GONE);
		((view.findViewById(R.id.btnStop))).setVisibility(View.GONE);
		// Nothing is left to reset, so Reset is dimmed and made unclickable.
		setButtonResetApha(((view.findViewById(R.id.btnReset))), false, true);
		((view.findViewById(R.id.btnReset))).setClickable(false);

		Utils.Logv("timer_inside_getview_reset", "timer_inside_getview :" + arrTimerReminderDBData.get(position).getTimerReminderInterval()
				+ ":: Id " + arrTimerReminderDBData.get(position).getId());

	}

	public void updateOnTimerResume(String id, String countrunnginng) {

		int position = getPositionById(id);
		if (position == -1) {
			return;
		}
		View view = lv.getChildAt(position - lv.getFirstVisiblePosition());

		// Returns before any record change, so an off-screen row is neither marked running nor
		// rescheduled here.
		if (view == null)
			return;
		TimerRemiderData tData = arrTimerReminderDBData.get(position);
		if (tData != null) {
			tData.setPaused(false);
			tData.setStatus(1);
			// countrunnginng must be a whole number, or parseLong throws. The same string is also
			// shown as the label text exactly as given.
			long timeremaining = Long.parseLong(countrunnginng);
			tData.setTimerAlarm(false, id, timeremaining, mContext, tData.getTimerReminderTitle(), tData.getTimerReminderInterval(),
					tData.getType());
		}
		((TextView) (view.findViewById(R.id.tvSubCaption))).setText(countrunnginng);
		Utils.Logv("textcolour", "textcolour_white_onTimerResume");
		((TextView) (view.findViewById(R.id.tvSubCaption))).setTextColor(Color.parseColor("#ffffff"));
		Utils.Logv("timer_inside_getview", "timer_inside_getview :" + countrunnginng);

		((view.findViewById(R.id.btnReset))).setClickable(false);
		setButtonResetApha(((view.findViewById(R.id.btnReset))), false, true);

	}

	/**
	 * This method saves the pause (paused, status 0, remaining
	 * count, alarm stopped) before checking whether the row is visible. A pause is therefore never
	 * lost for an off-screen row.
	 */
	public void updateOnTimerPause(String id, long pauseTimerCount) {
		int position = getPositionById(id);

		if (position == -1) {
			return;
		}

		View view = lv.getChildAt(position - lv.getFirstVisiblePosition());
		TimerRemiderData tData = arrTimerReminderDBData.get(position);
		if (tData != null) {
			tData.setPaused(true);
			tData.setStatus(0);
			tData.setTimeRemaining(pauseTimerCount);
			tData.stopTimerAlarm(id, mContext);
		}

		if (view == null)
			return;

		setButtonResetApha((view.findViewById(R.id.btnReset)), true, true);
		((view.findViewById(R.id.btnReset))).setClickable(true);
		((view.findViewById(R.id.btnReset))).setVisibility(View.VISIBLE);
		((TextView) (view.findViewById(R.id.tvSubCaption))).setTextColor(Color.parseColor("#ffffff"));
	}

	/**
	 * Strings of three or more characters lose their last three, so "12:30:00" becomes "12:30".
	 * Shorter strings and the empty string come back unchanged.
	 */
	public String removeLastChar(String s) {
		if (!s.equalsIgnoreCase("") && !s.equalsIgnoreCase(null)) {
			if (s.length() >= 3)
				if (s.length() == 3)
					return s.substring(0, s.length() - 3);
				else
					return s.substring(0, s.length() - 3);
			else
				return s;
		} else {
			return s;
		}
	}

	/**
	 * Status 1 is stored even for an off-screen row. The label is formatted from whole seconds, so
	 * the string must fit an int.
	 */
	public void updateTimerCount(String id, String countrunnginng) {

		int position = getPositionById(id);
		if (position == -1) {
			return;
		}
		View view = lv.getChildAt(position - lv.getFirstVisiblePosition());

		TimerRemiderData tData = arrTimerReminderDBData.get(position);
		if (tData != null) {
			tData.setStatus(1);
		}

		if (view == null)
			return;

		TextView timer = (TextView) (view.findViewById(R.id.tvSubCaption));
		timer.setText(getCountdownStringValues(Integer.parseInt(countrunnginng)));

	}

	/**
	 * Fills the two alarm labels: the interval text without its last three characters, and the day
	 * of the end time.
	 */
	private void getAlarmText(int position, PTextView tvAlarm, PTextView tvDateAlarm) {
		// The end time is a millisecond string. getDateFromMillis must return day/month/year text,
		// because that text is parsed below with the dd/MM/yyyy pattern.
		String timeinmillis = Ma10IntentService.getDateFromMillis(Long.parseLong(arrTimerReminderDBData.get(position).getEndTime()));

		tvAlarm.setText("" + removeLastChar(arrTimerReminderDBData.get(position).getTimerReminderInterval()));

		try {
			// A parse failure is caught and printed. The date label then keeps whatever text it
			// had, which on a recycled row is the previous record's date.
			Date date = new SimpleDateFormat("dd/MM/yyyy").parse(timeinmillis);
			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM dd yyyy");
			System.out.println(sdf.format(cal.getTime()));
			tvDateAlarm.setText("" + sdf.format(cal.getTime()));
			// 20 minus 2 gives a size of 18 for the date label.
			tvDateAlarm.setTextSize(captionFontSize - 2);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	private void getAlarmView(View v, boolean isEnabled) {

	}

	/**
	 * Reuses convertView or inflates a new row without a parent. Every visibility, text and
	 * listener is set again on each call, because a recycled row still shows the last record bound
	 * to it.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		Utils.Logv("HEllo", "HEllo");
		if (rowView == null) {

			// The cast needs the root of the row layout to be a RelativeLayout.
			rowView = (RelativeLayout) inflater.inflate(resourceid, null);

		}

		final PTextView btnStartNow = ((PTextView) rowView.findViewById(R.id.btnStart));
		final PTextView btnResume = (PTextView) rowView.findViewById(R.id.btnResume);
		Utils.Logv("HEllo", "HEllo 5");
		final PTextView btnPause = ((PTextView) rowView.findViewById(R.id.btnPause));
		final ImageButton btnReset = (ImageButton) rowView.findViewById(R.id.btnReset);
		ImageButton btnDelete = (ImageButton) rowView.findViewById(R.id.btnDelete);
		Button btnStop = (Button) rowView.findViewById(R.id.btnStop);
		PTextView tvElapsed = (PTextView) rowView.findViewById(R.id.tvElapsed);
		RelativeLayout rlItemContainer = (RelativeLayout) rowView.findViewById(R.id.rlItemContainer);
		tvElapsed.setTypeFace(6);

		// row index in the list, used for the alternate colors
		int rowPosition = position;
		final TimerRemiderData item = arrTimerReminderDBData.get(position);
		// Looked up again by id. This equals the list index unless an earlier record shares the
		// id; in that case every read below uses the earlier record.
		position = getPositionById(item.getId());
		// Each clickable view carries the row index as its tag, for the buttonClicked handling in
		// ma10.
		btnStartNow.setTag(position);
		btnPause.setTag(position);
		btnResume.setTag(position);
		rlItemContainer.setTag(position);
		btnDelete.setTag(position);
		btnReset.setTag(position);
		btnStop.setTag(position);
		Utils.Logv("TIMER", "Position --> " + position);
		ImageView ivBackground = (ImageView) rowView.findViewById(R.id.ivBackground);
		menuItemParam = (RelativeLayout.LayoutParams) ivBackground.getLayoutParams();
		ivBackground.setLayoutParams(this.menuItemParam);
		ivBackground.setBackgroundColor(this.menuItembgColor);
		(rowView.findViewById(R.id.falternateColors)).setLayoutParams(this.menuItemParam);

		final PTextView tvCaption = (PTextView) rowView.findViewById(R.id.tvCaption);
		final TextView tvSubCaption = (TextView) rowView.findViewById(R.id.tvSubCaption);
		Utils.Logv("textcolour", "textcolour_white_getview_beforecase");
		// Default white, which the completed-timer branch later turns red.
		tvSubCaption.setTextColor(Color.parseColor("#ffffff"));
		final LinearLayout tvCaptionSeparator1 = (LinearLayout) rowView.findViewById(R.id.tvCaptionSeparator1);
		final LinearLayout tvCaptionSeparator2 = (LinearLayout) rowView.findViewById(R.id.tvCaptionSeparator2);
		final LinearLayout tvCaptionSeparatorAlarm = (LinearLayout) rowView.findViewById(R.id.tvCaptionSeparatorAlarm);
		final RelativeLayout rlAlarmLayout = (RelativeLayout) rowView.findViewById(R.id.rlAlarmLayout);
		final PTextView tvDateAlarm = (PTextView) rowView.findViewById(R.id.tvDateAlarm);
		tvDateAlarm.setTypeFace(5);
		final PTextView tvAlarmText = (PTextView) rowView.findViewById(R.id.tvSubCaptionAlarm);
		tvAlarmText.setTypeFace(5);

		final Button toggleBtnStop = btnStop;
		getAlarmView(rowView, true);

		tvSubCaption.setTypeface(Typeface.MONOSPACE);
		// This size of 30 is replaced by subCaptionFontSize (50) near the end of the method.
		tvSubCaption.setTextSize(30);

		rowView.findViewById(R.id.llview).setBackgroundColor(Color.parseColor("#99000000"));
		// A position of -1 skips all binding, and the recycled row is returned as it was.
		if (position < arrTimerReminderDBData.size() && position != -1) {
			Animation animation = null;
			// Row 0 slides down from the top and the other rows rise from the bottom. The
			// animation plays on every bind, including rebinding while scrolling.
			if (position > 0)
				animation = AnimationUtils.loadAnimation(mContext, R.anim.up_from_bottom);
			else
				animation = AnimationUtils.loadAnimation(mContext, R.anim.down_from_top);

			rowView.startAnimation(animation);

			((PTextView) rowView.findViewById(R.id.btnStart)).setTypeFace(10);
			((PTextView) rowView.findViewById(R.id.btnPause)).setTypeFace(10);
			((PTextView) rowView.findViewById(R.id.btnResume)).setTypeFace(10);
			Utils.Logv("timer_inside_getview", "timer_inside_getview+position :" + position + "timer_inside_getview_status :"
					+ arrTimerReminderDBData.get(position).getStatus());
			// status: 0 stopped, 1 running, 2 completed
			switch (arrTimerReminderDBData.get(position).getStatus()) {

			case 0:
				// Stopped timer: either paused partway or never started.
				if (arrTimerReminderDBData.get(position).getType().equalsIgnoreCase("timer")) {
					String time = getCountdownStringValues(arrTimerReminderDBData.get(position).getTimeRemaining());

					(rowView.findViewById(R.id.btnReset)).setVisibility(View.VISIBLE);
					(rowView.findViewById(R.id.btnReset)).setClickable(true);
					// A non-zero remaining time means the timer is paused, so Resume replaces
					// Start. The remaining milliseconds are shown as seconds: 90500 ms becomes 90
					// s, which displays as "00:01:30".
					if (arrTimerReminderDBData.get(position).getTimeRemaining() != 0) {
						btnStartNow.setVisibility(View.GONE);
						btnResume.setVisibility(View.VISIBLE);
						(rowView.findViewById(R.id.btnReset)).setClickable(true);
						setButtonResetApha((rowView.findViewById(R.id.btnReset)), true, true);
						tvSubCaption.setText(
								getCountdownStringValues((long) (arrTimerReminderDBData.get(position).getTimeRemaining() * 0.001)));
						Utils.Logv("textcolour", "textcolour_white_getView_status_stop");
						tvSubCaption.setTextColor(Color.parseColor("#ffffff"));
						Utils.Logv("timer_inside_getview", "timer_inside_getview_status_Stop_Timer :" + time);
					} else {
						// Never started or reset: the URL-decoded interval text is shown with
						// Start, and Reset is dimmed.
						try {
							tvSubCaption.setText(
									URLDecoder.decode(arrTimerReminderDBData.get(position).getTimerReminderInterval(), "utf-8"));
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						btnStartNow.setVisibility(View.VISIBLE);
						btnResume.setVisibility(View.GONE);
						(rowView.findViewById(R.id.btnReset)).setClickable(false);
						setButtonResetApha((rowView.findViewById(R.id.btnReset)), false, true);
					}
					(rowView.findViewById(R.id.btnReset)).setVisibility(View.VISIBLE);
					(rowView.findViewById(R.id.btnReset)).setClickable(true);
					tvSubCaption.setVisibility(View.VISIBLE);

					tvCaptionSeparator1.setVisibility(View.VISIBLE);
					tvCaptionSeparator2.setVisibility(View.VISIBLE);
					btnStop.setVisibility(View.GONE);
					btnPause.setVisibility(View.GONE);

					rlAlarmLayout.setVisibility(View.GONE);
					tvDateAlarm.setVisibility(View.GONE);
					tvElapsed.setVisibility(View.GONE);
					tvAlarmText.setVisibility(View.GONE);

					tvCaptionSeparatorAlarm.setVisibility(View.GONE);

				} else if (arrTimerReminderDBData.get(position).getType().equalsIgnoreCase("alarm")) {
					getAlarmText(position, tvAlarmText, tvDateAlarm);
					long timeinmillis = Long.parseLong(arrTimerReminderDBData.get(position).getEndTime());
					Utils.Logv("timer_inside_getview", "timer_inside_getview_status_Stop_Alarm ::: Id " + arrTimerReminderDBData.get(position).getId());
					setButtonResetApha((rowView.findViewById(R.id.btnReset)), false, false);
					(rowView.findViewById(R.id.btnReset)).setVisibility(View.GONE);
					(rowView.findViewById(R.id.btnReset)).setClickable(false);
					btnStartNow.setVisibility(View.GONE);

					btnPause.setVisibility(View.GONE);
					btnResume.setVisibility(View.GONE);

					tvCaptionSeparator1.setVisibility(View.GONE);
					tvCaptionSeparator2.setVisibility(View.GONE);
					tvCaptionSeparatorAlarm.setVisibility(View.VISIBLE);

					(rowView.findViewById(R.id.btnStop)).setVisibility(View.VISIBLE);
					tvSubCaption.setVisibility(View.GONE);
					rlAlarmLayout.setVisibility(View.VISIBLE);
					tvDateAlarm.setVisibility(View.VISIBLE);
					tvAlarmText.setVisibility(View.VISIBLE);

					btnStop.setText("OFF");
					btnStop.setSelected(false);

					// If the end time has already passed, the elapsed label takes the toggle's
					// place.
					if (timeinmillis < System.currentTimeMillis()) {

						tvElapsed.setVisibility(View.VISIBLE);
						btnStop.setVisibility(View.GONE);

					} else {
						btnStop.setVisibility(View.VISIBLE);
						tvElapsed.setVisibility(View.GONE);

					}

				}
				break;

			case 2:
				// Completed timer: a red 00:00:00 with only Reset available.
				if (arrTimerReminderDBData.get(position).getType().equalsIgnoreCase("timer")) {

					Utils.Logv("timer_inside_getview", "timer_inside_getview_status_Completed_Timer:: Id " + arrTimerReminderDBData.get(position).getId());
					tvSubCaption.setText("00:00:00");
					btnStartNow.setVisibility(View.GONE);

					btnPause.setVisibility(View.GONE);
					btnResume.setVisibility(View.GONE);

					(rowView.findViewById(R.id.btnReset)).setVisibility(View.VISIBLE);
					(rowView.findViewById(R.id.btnReset)).setClickable(true);

					tvCaptionSeparator1.setVisibility(View.VISIBLE);
					tvCaptionSeparator2.setVisibility(View.VISIBLE);

					btnStop.setVisibility(View.GONE);
					tvCaptionSeparatorAlarm.setVisibility(View.GONE);

					tvSubCaption.setVisibility(View.VISIBLE);
					rlAlarmLayout.setVisibility(View.GONE);
					tvDateAlarm.setVisibility(View.GONE);
					tvAlarmText.setVisibility(View.GONE);
					tvElapsed.setVisibility(View.GONE);
					tvSubCaption.setTextColor(Color.parseColor("#ff0000"));
					setButtonResetApha((rowView.findViewById(R.id.btnReset)), true, true);
					(rowView.findViewById(R.id.btnReset)).setClickable(true);
					break;
				} else if (arrTimerReminderDBData.get(position).getType().equalsIgnoreCase("alarm")) {

					// Completed alarm: the labels match a stopped alarm, but there is no toggle.
					long timeinmillis = Long.parseLong(arrTimerReminderDBData.get(position).getEndTime());
					if (timeinmillis < System.currentTimeMillis()) {

						tvElapsed.setVisibility(View.VISIBLE);
						btnStop.setVisibility(View.GONE);

					} else {

						btnStop.setVisibility(View.VISIBLE);
						tvElapsed.setVisibility(View.GONE);

					}

					getAlarmText(position, tvAlarmText, tvDateAlarm);
					Utils.Logv("timer_inside_getview", "timer_inside_getview_status_Completed_Alarm:: Id " + arrTimerReminderDBData.get(position).getId());
					btnStartNow.setVisibility(View.GONE);

					btnPause.setVisibility(View.GONE);
					btnResume.setVisibility(View.GONE);
					setButtonResetApha((rowView.findViewById(R.id.btnReset)), false, false);
					(rowView.findViewById(R.id.btnReset)).setVisibility(View.GONE);
					(rowView.findViewById(R.id.btnReset)).setClickable(false);
					if (tvCaptionSeparator1.getVisibility() == View.VISIBLE)
						tvCaptionSeparator1.setVisibility(View.GONE);
					tvCaptionSeparator2.setVisibility(View.GONE);
					tvSubCaption.setTextColor(Color.parseColor("#ffffff"));
					tvCaptionSeparatorAlarm.setVisibility(View.VISIBLE);

					// Whatever the end-time check chose, a completed alarm always ends with the
					// toggle hidden and the elapsed label shown.
					btnStop.setVisibility(View.GONE);

					tvSubCaption.setVisibility(View.GONE);
					rlAlarmLayout.setVisibility(View.VISIBLE);
					tvDateAlarm.setVisibility(View.VISIBLE);
					tvAlarmText.setVisibility(View.VISIBLE);

					tvElapsed.setVisibility(View.VISIBLE);

				}
				break;

			case 1:

				// Running timer: the countdown comes from Ma10IntentService.getCountOf in
				// milliseconds, and Reset is disabled.
				if (arrTimerReminderDBData.get(position).getType().equalsIgnoreCase("timer")) {

					Utils.Logv("timer_inside_getview", "timer_inside_getview_status_Running_Timer");
					// Milliseconds are scaled to seconds and truncated: 61999 becomes 61, which
					// displays as "00:01:01".
					tvSubCaption.setText(getCountdownStringValues((long) (Ma10IntentService.getCountOf(arrTimerReminderDBData.get(position).getId()) * 0.001)));
					btnStartNow.setVisibility(View.GONE);

					btnPause.setVisibility(View.VISIBLE);
					btnResume.setVisibility(View.GONE);
					(rowView.findViewById(R.id.btnStop)).setVisibility(View.GONE);
					(rowView.findViewById(R.id.btnReset)).setVisibility(View.VISIBLE);
					(rowView.findViewById(R.id.btnReset)).setClickable(true);
					tvCaptionSeparator1.setVisibility(View.VISIBLE);
					tvCaptionSeparator2.setVisibility(View.VISIBLE);
					tvCaptionSeparatorAlarm.setVisibility(View.GONE);

					tvSubCaption.setVisibility(View.VISIBLE);
					rlAlarmLayout.setVisibility(View.GONE);
					tvElapsed.setVisibility(View.GONE);
					tvDateAlarm.setVisibility(View.GONE);
					tvAlarmText.setVisibility(View.GONE);
					Utils.Logv("textcolour", "textcolour_white_getview_status_running");
					tvSubCaption.setTextColor(Color.parseColor("#ffffff"));
					(rowView.findViewById(R.id.btnReset)).setClickable(false);
					setButtonResetApha((rowView.findViewById(R.id.btnReset)), false, true);
					break;

				} else if (arrTimerReminderDBData.get(position).getType().equalsIgnoreCase("alarm")) {

					// Running alarm: the toggle reads ON and is selected, unless the end time has
					// passed, in which case the elapsed label replaces it.
					long timeinmillis = Long.parseLong(arrTimerReminderDBData.get(position).getEndTime());

					getAlarmText(position, tvAlarmText, tvDateAlarm);
					Utils.Logv("timer_inside_getview", "timer_inside_getview_status_Running_Alarm:: Id " + arrTimerReminderDBData.get(position).getId());
					btnStartNow.setVisibility(View.GONE);
					tvAlarmText.setVisibility(View.VISIBLE);
					btnPause.setVisibility(View.GONE);
					btnResume.setVisibility(View.GONE);
					tvCaptionSeparator1.setVisibility(View.GONE);
					tvCaptionSeparator2.setVisibility(View.GONE);
					tvCaptionSeparatorAlarm.setVisibility(View.VISIBLE);
					tvSubCaption.setVisibility(View.GONE);
					rlAlarmLayout.setVisibility(View.VISIBLE);

					tvDateAlarm.setVisibility(View.VISIBLE);

					setButtonResetApha((rowView.findViewById(R.id.btnReset)), false, false);
					(rowView.findViewById(R.id.btnReset)).setVisibility(View.GONE);
					(rowView.findViewById(R.id.btnReset)).setClickable(false);
					rowView.findViewById(R.id.btnReset).invalidate();
					btnStop.setText("ON");
					btnStop.setSelected(true);
					Utils.Logv("TIMER", timeinmillis + " : " + System.currentTimeMillis());
					if (timeinmillis < System.currentTimeMillis()) {

						tvElapsed.setVisibility(View.VISIBLE);
						btnStop.setVisibility(View.GONE);

					} else {

						btnStop.setVisibility(View.VISIBLE);
						tvElapsed.setVisibility(View.GONE);

					}

				}
				break;

			default:
				break;
			}
			// Start, Pause, Resume and Reset listeners are attached only for timer rows. Each
			// listener first sets its own row's buttons, then reports the action to ma10.
			if (arrTimerReminderDBData.get(position).getType().equalsIgnoreCase("timer")) {
				// The listeners capture this row's views and the current item. Attaching them on
				// every bind keeps them tied to the record now shown in the row.
				btnPause.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Utils.Logv("TIMER", "id --> " + item.getId());
						Utils.Logv("TIMER", "pause position --> " + getPositionById(item.getId()));
						btnStartNow.setVisibility(View.GONE);
						btnResume.setVisibility(View.VISIBLE);
						btnPause.setVisibility(View.GONE);
						setButtonResetApha(btnReset, true, true);
						btnReset.setClickable(true);
						ma10.buttonClicked(v, BTN_PAUSE);

					}
				});

				btnReset.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						btnStartNow.setVisibility(View.VISIBLE);
						btnResume.setVisibility(View.GONE);
						btnPause.setVisibility(View.GONE);
						ma10.buttonClicked(v, BTN_RESET);
					}
				});
				// setOnClickListener makes the button clickable, so clickability is set again from
				// the row state.
				btnReset.setClickable(arrTimerReminderDBData.get(position).getStatus() == 2
						|| (arrTimerReminderDBData.get(position).getStatus() == 0 && arrTimerReminderDBData.get(position).getTimeRemaining() != 0));

				btnResume.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Utils.Logv("TIMER", "id --> " + item.getId());
						Utils.Logv("TIMER", "resume position --> " + getPositionById(item.getId()));
						btnStartNow.setVisibility(View.GONE);
						btnResume.setVisibility(View.GONE);
						btnPause.setVisibility(View.VISIBLE);
						setButtonResetApha(btnReset, false, true);
						btnReset.setClickable(false);
						ma10.buttonClicked(v, BTN_RESUME);

					}
				});

				btnStartNow.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Utils.Logv("TIMER", "id --> " + item.getId());
						Utils.Logv("TIMER", "start position --> " + getPositionById(item.getId()));
						btnStartNow.setVisibility(View.GONE);
						btnResume.setVisibility(View.GONE);
						btnPause.setVisibility(View.VISIBLE);
						setButtonResetApha(btnReset, false, true);
						btnReset.setClickable(false);
						ma10.buttonClicked(v, BTN_START);

					}
				});
			}

			// Delete, the toggle and the row container get listeners for every record type.
			btnDelete.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					ma10.buttonClicked(v, BTN_DELETE);

				}
			});

			// The toggle flips its selected state first. The label and the code sent then follow
			// the new state: selected sends ON, unselected sends OFF.
			toggleBtnStop.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					v.setSelected(!v.isSelected());
					if (v.isSelected()) {
						toggleBtnStop.setText("ON");
						ma10.buttonClicked(v, TOGGLE_ON);
					} else {
						toggleBtnStop.setText("OFF");
						ma10.buttonClicked(v, TOGGLE_OFF);
					}
				}
			});

			// A tap on the row body is reported as BTN_LIST_VIEW.
			rlItemContainer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {

					ma10.buttonClicked(v, BTN_LIST_VIEW);

				}
			});

			try {
				// The title is URL-decoded before display. The sizes set here override the
				// sub-caption size of 30 set earlier.
				tvCaption.setText(URLDecoder.decode(arrTimerReminderDBData.get(position).getTimerReminderTitle(), "utf-8"));
				tvCaption.setTextSize(captionFontSize);
				tvCaption.setTypeFace(6);
				tvCaption.setTextColor(Color.parseColor("#A2989A"));
				tvSubCaption.setTextSize(subCaptionFontSize);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// equalsIgnoreCase(null) is false for any non-null type, so a non-empty type reaches
			// the else branch, where a timer row has its countdown forced visible.
			if (arrTimerReminderDBData.get(position).getType().equalsIgnoreCase(null) || arrTimerReminderDBData.get(position).getType().equals("")) {
				if (arrTimerReminderDBData.get(position).getType().equalsIgnoreCase("alarm"))
					tvSubCaption.setVisibility(View.GONE);
			} else {
				if (arrTimerReminderDBData.get(position).getType().equalsIgnoreCase("timer"))
					tvSubCaption.setVisibility(View.VISIBLE);
			}

			// initializing for implementing alternate colors.
			rowView.findViewById(R.id.falternateColors).setVisibility((rowPosition % 2 == 0) ? View.GONE : View.VISIBLE);
		}
		return rowView;
	}

}
