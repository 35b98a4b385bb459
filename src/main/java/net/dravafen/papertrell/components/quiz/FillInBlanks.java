package net.dravafen.papertrell.components.quiz;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;

import java.util.HashMap;
import java.util.Map;

import net.dravafen.papertrell.components.quiz.dataprocessor.QuizOptionData;
import net.dravafen.papertrell.components.quiz.dataprocessor.QuizQuestions;
import net.dravafen.papertrell.utils.FileUtils;
import net.dravafen.papertrell.utils.Utils;

/**
 * A fill-in-the-blanks question. Each option is one blank: its answerId names the blank in the
 * question title ("{{b1}}" where the blank goes), OptionTitle is the right text and Number its
 * label. The page shows a text field per blank and reports what is typed through the
 * "FillInBlanks" script interface; getResults scores and records the answer.
 */
public class FillInBlanks {

	public interface FillInBlanksListener {
		void onFillInScoreCalculated();
	}

	private static final String TAG = "FillInBlanks";
	private static final String JS_INTERFACE_NAME = "FillInBlanks";
	private static final String BLANK_TEXT = "_____";

	private QuizQuestions mQuestion;
	private FillInBlanksListener mListener;
	private Template titleTemplate;
	/** answerId to the text typed into that blank. */
	private HashMap<String, String> typedAnswers = new HashMap<String, String>();

	public FillInBlanks(Context context, WebView webView, QuizQuestions question, FillInBlanksListener listener) {
		mQuestion = question;
		mListener = listener;
		titleTemplate = Mustache.compiler().escapeHTML(false).defaultValue(BLANK_TEXT).compile(question.getQtitle());
		loadQuestion(context, webView);
	}

	@SuppressLint({ "SetJavaScriptEnabled", "JavascriptInterface" })
	private void loadQuestion(Context context, WebView webView) {
		Map<String, Object> blanks = new HashMap<String, Object>();
		for (QuizOptionData option : mQuestion.getOptionsList()) {
			String answerId = option.propertylist.get(0).get("answerId");
			blanks.put(answerId, "<input type=\"text\" class=\"blank\" id=\"" + answerId + "\" oninput=\""
					+ JS_INTERFACE_NAME + ".setAnswer('" + answerId + "', this.value)\"/>");
		}
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/>"
				+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>"
				+ "<style>body{font-family:sans-serif;font-size:18px;margin:12px;color:#212121}"
				+ "input.blank{font-size:18px;width:8em;border:0;border-bottom:2px solid #2e7d32;background:#f1f8e9}</style>"
				+ "</head><body><div class=\"question\">" + titleTemplate.execute(blanks) + "</div></body></html>";

		webView.getSettings().setJavaScriptEnabled(true);
		webView.addJavascriptInterface(this, JS_INTERFACE_NAME);
		webView.loadDataWithBaseURL(FileUtils.getContentPath(context, QZ01.xmlUrl), html, "text/html", "UTF-8", null);
	}

	/**
	 * Called by the page as the blank's text changes.
	 */
	@JavascriptInterface
	public void setAnswer(String answerId, String text) {
		synchronized (typedAnswers) {
			typedAnswers.put(answerId, text);
		}
	}

	/**
	 * Scores the typed texts (a blank is right when its text equals OptionTitle, ignoring case and
	 * surrounding spaces), records the answer through QuizUtils and tells the listener. A skip
	 * records empty answers. The question is correct when every blank is; with
	 * AllowFractionalScore it scores the share of right blanks.
	 */
	public void getResults(boolean isSkipped) {
		int rightCount = 0;
		int blankCount = mQuestion.getOptionsList().size();
		String correctAnswer = "";
		String userAnswer = "";
		HashMap<String, String> answers = new HashMap<String, String>();

		for (QuizOptionData option : mQuestion.getOptionsList()) {
			HashMap<String, String> properties = option.propertylist.get(0);
			String answerId = properties.get("answerId");
			String rightText = properties.get("OptionTitle");
			String typed;
			synchronized (typedAnswers) {
				typed = isSkipped ? "" : Utils.getKeyValue(typedAnswers, answerId, "", true).trim();
			}
			answers.put(answerId, typed);
			if (rightText != null && typed.equalsIgnoreCase(rightText.trim())) {
				rightCount++;
			}
			correctAnswer += "<p>" + properties.get("Number") + ": " + rightText + "</p>";
			if (!isSkipped) {
				userAnswer += "<p>" + properties.get("Number") + ": " + Html.escapeHtml(typed) + "</p>";
			}
		}

		boolean answerCorrect = blankCount > 0 && rightCount == blankCount;
		QuizProperties quizProperties = (QuizProperties) QuizConst.quizCommonProperties;
		float score;
		if (quizProperties.allowFractionalScore && blankCount > 0) {
			score = (float) rightCount / blankCount;
		} else {
			score = answerCorrect ? 1f : 0f;
		}
		Utils.Logd(TAG, "blanks right " + rightCount + " of " + blankCount + " skipped " + isSkipped);

		// The question screen has already moved its position past this question, so that is the
		// question's 1-based number.
		UserSelectedData userSelectedData = new UserSelectedData(answerCorrect, QZ01.currentQuestionPosition,
				titleTemplate.execute(new HashMap<String, Object>()), correctAnswer, "QuestionType-FillInTheBlanks",
				mQuestion.getOptionsList(), userAnswer, score, null);
		QuizUtils.addUserSelectedData(userSelectedData, null, mQuestion.getQnumber(), answers, mQuestion.getQIndex());

		mListener.onFillInScoreCalculated();
	}
}
