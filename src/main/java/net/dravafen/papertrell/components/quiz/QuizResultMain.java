/*
 * Builds the result screen once, from state left by the quiz screens: first the header, from the
 * intent and QuizConst, then one inflated row per recorded answer, then the score and time lines.
 * Nothing is recomputed from the questions; every figure comes from the UserSelectedData records
 * as they were stored.
 */
package net.dravafen.papertrell.components.quiz;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Locale;

import net.dravafen.papertrell.baselibrary.LayoutHeights;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.customviews.PTextView;
import net.dravafen.papertrell.glide.GlideUtils;
import net.dravafen.papertrell.utils.DisplayUtils;

/**
 * The result of a quiz: the score (the sum of the questions' scores out of the number of
 * questions asked), the time taken (extra "TotalTaken") and, per question, its title, whether it
 * was right, wrong, partly right or skipped, the answer given and the right answer. The topic
 * title comes in extra "TxtTitle"; the answers are QZ01.userSelectedList.
 */
public class QuizResultMain extends Activity {

	private ImageView ivBG;
	private ImageView ivHeaderBG;
	private PTextView tvHeader;
	private PTextView tvScore;
	private PTextView tvTime;
	private LinearLayout llResults;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The answers live in static QZ01 state, so a recreated instance is closed.
		if (savedInstanceState != null) {
			finish();
			return;
		}
		setContentView(R.layout.quizresult);
		DisplayUtils.setScreenConfiguration(this);
		// PapyrusConst.layoutHeights is shared static state that may still be unset when this
		// screen is the first to need it, and configUI reads it at once.
		if (PapyrusConst.layoutHeights == null) {
			PapyrusConst.layoutHeights = new LayoutHeights();
		}

		ivBG = (ImageView) findViewById(R.id.ivBG);
		ivHeaderBG = (ImageView) findViewById(R.id.ivHeaderBG);
		tvHeader = (PTextView) findViewById(R.id.tvHeader);
		tvScore = (PTextView) findViewById(R.id.tvScore);
		tvTime = (PTextView) findViewById(R.id.tvTime);
		llResults = (LinearLayout) findViewById(R.id.llResults);

		configUI();
		showResults();
	}

	private void configUI() {
		ivHeaderBG.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				PapyrusConst.layoutHeights.getTopBarHeight()));
		tvHeader.setText(getIntent().getStringExtra("TxtTitle"));
		tvHeader.setTextSize(PapyrusConst.layoutHeights.getBookNameFontSize());
		// The shared properties are typed as QuizTypeProperties, and this cast expects the
		// QuizProperties object that QZ01 stores there. When none is set, the background, the
		// header image and the header colour keep the layout's defaults.
		QuizProperties quizProperties = (QuizProperties) QuizConst.quizCommonProperties;
		if (quizProperties != null) {
			GlideUtils glideUtils = new GlideUtils();
			glideUtils.setBackgroundImage(this, quizProperties.bgImage, ivBG, null);
			glideUtils.setHeaderImage(this, quizProperties.headerBackground, ivHeaderBG, null);
			tvHeader.setTextColor(quizProperties.headerTextColor);
		}
	}

	private void showResults() {
		float score = 0;
		// The total counts every record, skipped ones included, so three records scoring 1, 0.5
		// and 0 give 1.5 out of 3.
		int total = QZ01.userSelectedList.size();
		LayoutInflater inflater = LayoutInflater.from(this);
		for (UserSelectedData data : QZ01.userSelectedList) {
			score += data.fractionalScore;

			// Inflating with the parent but with attachToRoot false gives the row the list's
			// layout params, and addView below attaches it.
			View row = inflater.inflate(R.layout.quizresultitem, llResults, false);
			((PTextView) row.findViewById(R.id.tvQuestion)).setText(Html.fromHtml(data.questionNo + ". " + data.qTitle));
			((PTextView) row.findViewById(R.id.tvStatus)).setText(getStatus(data));
			PTextView tvUserAnswer = (PTextView) row.findViewById(R.id.tvUserAnswer);
			// An empty answer hides the answer line instead of showing a bare label.
			if (data.userAnswer == null || data.userAnswer.length() == 0) {
				tvUserAnswer.setVisibility(View.GONE);
			} else {
				tvUserAnswer.setText(Html.fromHtml(getString(R.string.quiz_your_answer) + data.userAnswer));
			}
			((PTextView) row.findViewById(R.id.tvRightAnswer))
					.setText(Html.fromHtml(getString(R.string.quiz_right_answer) + data.correctAnswer));
			llResults.addView(row);
		}
		tvScore.setText(getString(R.string.quiz_score, formatScore(score), total));
		tvTime.setText(getString(R.string.quiz_time, getIntent().getStringExtra("TotalTaken")));
	}

	private String getStatus(UserSelectedData data) {
		// The checks run in order. Full marks win even without an answer, an empty answer counts
		// as skipped before part marks are looked at, and only a positive score below 1 counts as
		// partly right; for example, 0.5 with an answer shows as partly right with 0.5.
		if (data.answerCorrect || data.fractionalScore >= 1f) {
			return getString(R.string.quiz_status_right);
		}
		if (data.userAnswer == null || data.userAnswer.length() == 0) {
			return getString(R.string.quiz_status_skipped);
		}
		if (data.fractionalScore > 0) {
			return getString(R.string.quiz_status_partly, formatScore(data.fractionalScore));
		}
		return getString(R.string.quiz_status_wrong);
	}

	/**
	 * A whole score without decimals, else with up to two ("2.5", "0.67").
	 */
	private static String formatScore(float score) {
		// Locale.US keeps the decimal separator a dot so the second pattern can strip it: 3
		// becomes "3.00", then "3.", then "3", and 1.5 becomes "1.50", then "1.5".
		String text = String.format(Locale.US, "%.2f", score);
		return text.replaceAll("0+$", "").replaceAll("\\.$", "");
	}
}
