package net.dravafen.papertrell.components.quiz;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Locale;

import net.dravafen.papertrell.components.quiz.dataprocessor.QuizOptionData;
import net.dravafen.papertrell.customviews.PTextView;
import net.dravafen.papertrell.utils.DisplayUtils;

/**
 * The footer of a question: one button per option (labelled by its Number), Skip, "n of m",
 * the quiz timer and Enter. Option positions are 0-based indexes into the question's options,
 * without the question entry that the list handed in has at index 0.
 * <p>
 * The timer runs from the footer's creation until onFinish. The times are static because the
 * answers are recorded (QuizUtils) outside the screen.
 */
public class QuizOptionsFooterLayout extends LinearLayout {

	public interface QuizOptionsLayoutListener {
		void onOptionSelected(int position, boolean allowMultiSelect);

		void onOptionDeselected(int position);

		/** The option was tapped (in the footer or on the page): the page shows the new state. */
		void onOptionClicked(int position);

		void onSkipClicked();

		void onEnterClicked();
	}

	private static final int BUTTON_STATE_ACTIVE = 0;
	private static final int OPTION_COLOR = Color.parseColor("#FFECEFF1");
	private static final int OPTION_SELECTED_COLOR = Color.parseColor("#FF81C784");

	private static long quizStartTime;
	private static long questionStartTime;
	/** 0 while the timer runs. */
	private static long quizStopTime;

	private QuizOptionsLayoutListener mListener;
	private boolean mAllowMultiSelect;
	private LinearLayout llOptions;
	private Button btnEnter;
	private Button btnSkip;
	private PTextView tvQuestionCount;
	private PTextView tvTimer;
	private ArrayList<Button> optionButtons = new ArrayList<Button>();
	private LinkedHashSet<Integer> selectedPositions = new LinkedHashSet<Integer>();
	private Handler mHandler = new Handler(Looper.getMainLooper());

	private Runnable timerTask = new Runnable() {
		@Override
		public void run() {
			showTime();
			mHandler.postDelayed(this, 1000);
		}
	};

	public QuizOptionsFooterLayout(Context context, ArrayList<QuizOptionData> options, QuizOptionsLayoutListener listener,
			boolean allowMultiSelect, String questionType) {
		super(context);
		mListener = listener;
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.quizfooter, this, true);
		llOptions = (LinearLayout) findViewById(R.id.llOptions);
		btnEnter = (Button) findViewById(R.id.btnEnter);
		btnSkip = (Button) findViewById(R.id.btnSkip);
		tvQuestionCount = (PTextView) findViewById(R.id.tvQuestionCount);
		tvTimer = (PTextView) findViewById(R.id.tvTimer);

		btnEnter.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onEnterClicked();
			}
		});
		btnSkip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mListener.onSkipClicked();
			}
		});

		quizStartTime = SystemClock.elapsedRealtime();
		quizStopTime = 0;
		mHandler.post(timerTask);

		goToQuestion(options, allowMultiSelect, questionType);
	}

	/**
	 * Shows the options of the next question (none for null) with nothing selected, and restarts
	 * the question's time. Enter waits for a selection, except for a fill-in-the-blanks question.
	 */
	public void goToQuestion(ArrayList<QuizOptionData> options, boolean allowMultiSelect, String questionType) {
		mAllowMultiSelect = allowMultiSelect;
		questionStartTime = SystemClock.elapsedRealtime();
		selectedPositions.clear();
		optionButtons.clear();
		llOptions.removeAllViews();
		llOptions.setVisibility(View.VISIBLE);

		if (options != null) {
			for (QuizOptionData option : options) {
				if (option.isQuestion) {
					continue;
				}
				final int position = optionButtons.size();
				HashMap<String, String> properties = option.propertylist.get(0);
				Button button = new Button(getContext());
				String number = properties.get("Number");
				button.setText(number != null ? number : String.valueOf(position + 1));
				button.setBackgroundColor(OPTION_COLOR);
				button.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						onOptionClicked(position);
					}
				});
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
						LayoutParams.WRAP_CONTENT);
				params.setMargins(6, 6, 6, 6);
				llOptions.addView(button, params);
				optionButtons.add(button);
			}
			calculateOptionViewWidth();
		}
		setEnterButtonState("QuestionType-FillInTheBlanks".equalsIgnoreCase(questionType) ? BUTTON_STATE_ACTIVE : 1);
	}

	/**
	 * Toggles the option. In single select a new choice replaces the previous one. The listener
	 * hears of the selection or deselection, then of the click.
	 */
	public void onOptionClicked(int position) {
		if (position < 0 || position >= optionButtons.size()) {
			return;
		}
		if (selectedPositions.contains(position)) {
			selectedPositions.remove(position);
			optionButtons.get(position).setBackgroundColor(OPTION_COLOR);
			mListener.onOptionDeselected(position);
		} else {
			if (!mAllowMultiSelect) {
				for (Integer selected : selectedPositions) {
					optionButtons.get(selected).setBackgroundColor(OPTION_COLOR);
				}
				selectedPositions.clear();
			}
			selectedPositions.add(position);
			optionButtons.get(position).setBackgroundColor(OPTION_SELECTED_COLOR);
			mListener.onOptionSelected(position, mAllowMultiSelect);
		}
		mListener.onOptionClicked(position);
	}

	/**
	 * Shares the width among the option buttons, at most 64 dp each.
	 */
	public void calculateOptionViewWidth() {
		if (optionButtons.isEmpty()) {
			return;
		}
		int width = Math.min(DisplayUtils.CURRENT_DISPLAY_WIDTH / optionButtons.size() - 12,
				DisplayUtils.dpToPx(getContext(), 64));
		for (Button button : optionButtons) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) button.getLayoutParams();
			params.width = width;
			button.setLayoutParams(params);
		}
	}

	/**
	 * 0 makes Enter active, 1 inactive.
	 */
	public void setEnterButtonState(int state) {
		btnEnter.setEnabled(state == BUTTON_STATE_ACTIVE);
		btnEnter.setAlpha(state == BUTTON_STATE_ACTIVE ? 1f : 0.4f);
	}

	public void setQuestionCount(int current, int total) {
		tvQuestionCount.setText(getContext().getString(R.string.quiz_question_count, current, total));
	}

	public void hideOptions() {
		llOptions.setVisibility(View.GONE);
	}

	/**
	 * Stops the timer; the quiz time is fixed from here on.
	 */
	public void onFinish() {
		mHandler.removeCallbacks(timerTask);
		if (quizStopTime == 0) {
			quizStopTime = SystemClock.elapsedRealtime();
		}
		showTime();
	}

	public void onDestory() {
		mHandler.removeCallbacks(timerTask);
	}

	/**
	 * The quiz time as "mm:ss".
	 */
	public String getTotalTime() {
		int seconds = getTotTimeInSecs();
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}

	private void showTime() {
		tvTimer.setText(getTotalTime());
	}

	public static int getTotTimeInSecs() {
		long end = quizStopTime != 0 ? quizStopTime : SystemClock.elapsedRealtime();
		return (int) ((end - quizStartTime) / 1000);
	}

	/**
	 * Seconds spent on the current question so far.
	 */
	public static int getCurrentQTimeTaken() {
		long end = quizStopTime != 0 ? quizStopTime : SystemClock.elapsedRealtime();
		return (int) ((end - questionStartTime) / 1000);
	}
}
