/*
 * Shows quiz questions one at a time from the shared QuizConst list, starting at
 * QZ01.currentQuestionPosition and stopping after the smaller of the list size and the configured
 * maximum. Choice questions are rendered as HTML through a Mustache template into a WebView that
 * is rebuilt for each question. Fill-in-the-blank questions are handed to FillInBlanks, which
 * reports back through onFillInScoreCalculated. Link taps in the page reach the footer layout,
 * whose selection callbacks fill selectedOptionsList; Enter and Skip score the question, store it
 * through QuizUtils, and then load the next one or open QuizResultMain with the footer's total
 * time. The position and questionIndex counters advance as soon as a question is shown, so while
 * it is being answered they already point at the next one.
 */
package net.dravafen.papertrell.components.quiz;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.components.quiz.dataprocessor.QuizOptionData;
import net.dravafen.papertrell.components.quiz.dataprocessor.QuizQuestions;
import net.dravafen.papertrell.customviews.PTextView;
import net.dravafen.papertrell.glide.GlideUtils;
import com.samskivert.mustache.Mustache;
import com.samskivert.mustache.Template;
import net.dravafen.papertrell.utils.CustomWebChromeClient;
import net.dravafen.papertrell.utils.CustomWebClient;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.FileUtils;
import net.dravafen.papertrell.utils.MapUtils;
import net.dravafen.papertrell.utils.TextUtils;
import net.dravafen.papertrell.utils.Utils;

public class QuizSingleSelectActivity extends Activity
		implements QuizOptionsFooterLayout.QuizOptionsLayoutListener, FillInBlanks.FillInBlanksListener {

	private ImageView ivBG;
	private ImageView ivHeaderBG;
	private PTextView txtHeader;
	private LinearLayout llFooterContent;
	private WebView wvOptions;
	private ImageView ivheaderShadow;

	/**
	 * Opens a paragraph and a red-on-black span for one of the user's answers; callers append the
	 * option's Number, then close the span and add the option text.
	 */
	private static final String userAnswerOptionHtml = "<p><span style='color:#ff0000;font-weight:bold;background-color:#000000;'>Option : ";
	/**
	 * Same as the user-answer prefix but green, used when listing the correct options.
	 */
	private static final String rightAnswerOptionHtml = "<p><span style='color:#00ff00;font-weight:bold;background-color:#000000;'>Option : ";

	/**
	 * Values passed to the footer's setEnterButtonState: active once an option is chosen, inactive
	 * again when the selection becomes empty.
	 */
	private final int BUTTON_STATE_ACTIVE = 0;
	private final int BUTTON_STATE_INACTIVE = 1;
	/**
	 * Index in QuizConst.quizQuestions of the next question to show; it is incremented right after
	 * the current question is displayed.
	 */
	private int position;

	private QuizProperties quizProperties;
	private String selectedTopicTitle;

	// holds the current question
	private QuizQuestions currentQuestion;
	/**
	 * Number of questions to ask: the list size, lowered to quizProperties.maxQuestions by
	 * setMaxQuestions.
	 */
	private int questioncount = -1;

	/**
	 * True when the current question has two or more options marked Correct; this picks both the
	 * selection handling and the scoring branch.
	 */
	private boolean allowMultiSelect;

	private Context mContext;
	private int displayHeight;
	private int displayWidth;

	/**
	 * Last selected option position, or -1 when nothing is selected; Enter refuses to continue on
	 * -1 except for fill-in questions.
	 */
	private int selectedOptionPostion = -1;

	private int correctOptionPosition;

	private QuizOptionsFooterLayout quizoptionsFooterLayout = null;

	/**
	 * Compiled once, on first use, and reused for every question.
	 */
	private Template template = null;

	private LinearLayout llContent;
	
	/**
	 * Connects the CustomWebClient to the current wvOptions; because getWebView reads the field,
	 * it keeps working after setWebView swaps in a new WebView.
	 */
	private CustomWebClient.WebClientListener webClientListener = new CustomWebClient.WebClientListener() {
		
		@Override
		public String getInternalLink() {
			return null;
		}
		
		@Override
		public WebView getWebView() {
			return wvOptions;
		}
		
		@Override
		public String getContextName() {
			return null;
		}
		
		@Override
		public void onCustomPageFinished(WebView view, String url) {
			Animation animation = new AlphaAnimation(0.00f, 1.00f);
			animation.setDuration(200);
			view.startAnimation(animation);
			view.setVisibility(View.VISIBLE);
		}
		
		@Override
		public boolean onCustomOverrideUrl(WebView view, String url) {
			String callbackValue = "";
			URI uri = URI.create(url);
			String scheme = uri.getScheme();
			String strhost = uri.getHost();
			System.gc();
			if (scheme.equalsIgnoreCase("papertrell")) {
				if (strhost != null) {
					if (strhost.equalsIgnoreCase("onClick")) {
						String[] pathParts = uri.getPath().split("/");
						if (pathParts != null && pathParts.length >= 2) {
							if (pathParts[1].equalsIgnoreCase("quiz")){
								if (quizoptionsFooterLayout != null){
									Map<String, String> urlparams = MapUtils.convertToMap(uri);
									if (urlparams.containsKey("optionPosition")) {
										callbackValue = urlparams
												.get("optionPosition");
										quizoptionsFooterLayout.onOptionClicked(Integer
												.parseInt(callbackValue));
									}
								}
							}
						}
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			} else {
				return false;
			}
		}
	};

	private boolean expanded = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated instance closes itself instead of rebuilding, because quiz progress lives in
		// static fields and not in the saved bundle.
		if (savedInstanceState != null) {
			finish();
			return;
		}

		setContentView(R.layout.quizmain);
		DisplayUtils.setScreenConfiguration(this);

		mContext = this;

		init();
		setCurrentDimensions();
		initListener();
		configUI();
		setLayoutParams();

		// This overrides the position read from the intent in init, so the quiz resumes from the
		// shared current position.
		questionIndex = position = QZ01.currentQuestionPosition;
		
		questioncount = QuizConst.quizQuestions.size();
		setMaxQuestions();

		setCurrentQuestion();

	}

	private int questionIndex = 0;

	/**
	 * Shows the question at position and then advances both counters. The fill-in branch advances
	 * them inside displayFillIblanks, and a question of any other type is not shown and leaves the
	 * counters unchanged. Re-enabling the buttons here unlocks Enter and Skip, which lock
	 * themselves on each press.
	 */
	private void setCurrentQuestion() {

		wvOptions.setVisibility(View.INVISIBLE);

		if (QuizConst.quizQuestions != null) {
			disableButtonClick = false;
			currentQuestion = QuizConst.quizQuestions.get(position);
			if (currentQuestion != null && currentQuestion.getType().equalsIgnoreCase("QuestionType-SingleSelect")) {
				displayQuestion();
				
				QZ01.currentQuestionPosition = ++position;
				++questionIndex;
			} else if (currentQuestion != null && currentQuestion.getType().equalsIgnoreCase("QuestionType-FillInTheBlanks")) {
				displayFillIblanks();
			}
		}
	}

	private void setCurrentDimensions() {
		DisplayUtils.setCurrentScreenDimension(mContext);
		displayWidth = DisplayUtils.CURRENT_DISPLAY_WIDTH;
		displayHeight = DisplayUtils.CURRENT_DISPLAY_HEIGHT;
	}

	private void setMaxQuestions() {
		int maxQuestion = quizProperties.maxQuestions;
		// Takes the smaller value, e.g. 12 questions with a maximum of 10 gives 10.
		questioncount = maxQuestion > questioncount ? questioncount : maxQuestion;
	}

	/**
	 * The footer is created once and added to the layout; later questions only reload their
	 * options into it.
	 */
	private void resetFooter(ArrayList<QuizOptionData> arrQuizOptions) {
		if (quizoptionsFooterLayout == null) {
			quizoptionsFooterLayout = new QuizOptionsFooterLayout(mContext, arrQuizOptions, this, allowMultiSelect, currentQuestion.getType());
			llFooterContent.addView(quizoptionsFooterLayout);
		} else {
			quizoptionsFooterLayout.goToQuestion(arrQuizOptions, allowMultiSelect, currentQuestion.getType());
		}
	}

	private FillInBlanks quizFillInBlanks = null;

	/**
	 * FillInBlanks draws into the current WebView. The footer gets no option list and hides its
	 * options, and the counters advance here just as in setCurrentQuestion.
	 */
	private void displayFillIblanks() {
		quizFillInBlanks = new FillInBlanks(mContext, wvOptions, currentQuestion, this);
		resetFooter(null);
		// position has not been advanced yet at this point, so position + 1 is the 1-based number
		// of the question on screen.
		quizoptionsFooterLayout.setQuestionCount(position + 1, questioncount);
		quizoptionsFooterLayout.hideOptions();
		QZ01.currentQuestionPosition = ++position;
		++questionIndex;
	}

	private Map<Integer, Integer> selectedOptionsList = new HashMap<Integer, Integer>();

	/**
	 * Index 0 of the list is a placeholder flagged isQuestion, followed by the real options; the
	 * template and the footer both receive this combined list.
	 */
	private void displayQuestion() {

		selectedOptionsList = new HashMap<Integer, Integer>();

		ArrayList<QuizOptionData> arrQuizOptions = new ArrayList<QuizOptionData>();

		QuizOptionData questionData = new QuizOptionData();
		questionData.isQuestion = true;

		arrQuizOptions.add(questionData);
		arrQuizOptions.addAll(currentQuestion.getOptionsList());

		// Counting stops as soon as a second correct option is found, because only the difference
		// between one and several correct answers matters.
		int tot_correct_answer = 0;
		for (int i = 0; i < arrQuizOptions.size(); i++) {
			QuizOptionData optionData = arrQuizOptions.get(i);
			if (!optionData.isQuestion) {
				String isCorrect = optionData.propertylist.get(0).get("Correct");
				if (isCorrect.equalsIgnoreCase("true")) {
					tot_correct_answer++;
				}
				if (tot_correct_answer > 1) {
					break;
				}
			}
		}
		allowMultiSelect = tot_correct_answer > 1 ? true : false;

		loadQAndOptions(arrQuizOptions);

		resetFooter(arrQuizOptions);

		quizoptionsFooterLayout.setQuestionCount(position + 1, questioncount);

	}

	private void loadQAndOptions(ArrayList<QuizOptionData> arrQuizOptions) {

		try {
			// HTML escaping is turned off so option and title markup are inserted as written. If
			// compiling fails, template stays null and compiling is tried again for the next
			// question.
			if (template == null) {
				template = Mustache.compiler().escapeHTML(false).compile(QZ01.TEMPLATE1);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		setWebView();

		String data = QuizUtils.GetSingleSelectData(mContext, arrQuizOptions, template, currentQuestion.getQtitle(), allowMultiSelect);

		// The base URL is the quiz content path, so relative resources in the generated HTML
		// resolve against the quiz files.
		wvOptions.loadDataWithBaseURL(FileUtils.getContentPath(mContext, QZ01.xmlUrl), data, "text/html", "UTF-8", null);

	}

	private void init() {
		position = getIntent().getIntExtra("position", 0);
		selectedTopicTitle = getIntent().getStringExtra("TxtTitle");

		quizProperties = (QuizProperties) QuizConst.quizCommonProperties;
		if (quizProperties != null){
			Utils.Logd("quiz property : " + quizProperties.headerBackground, "logquiz");
		}
		
		ivBG = (ImageView) findViewById(R.id.ivBG);
		ivHeaderBG = (ImageView) findViewById(R.id.ivHeaderBG);
		txtHeader = (PTextView) findViewById(R.id.tvHeader);
		ivheaderShadow = (ImageView) findViewById(R.id.ivheaderShadow);
		GlideUtils mGlideUtils = new GlideUtils();
		mGlideUtils.setheadershadowImg(mContext, ivheaderShadow);

		llFooterContent = (LinearLayout) findViewById(R.id.llFooterContent);

		// This layout WebView is set up here, but loadQAndOptions replaces it with a new one
		// before each choice question is loaded.
		wvOptions = (WebView) findViewById(R.id.wvOptions);
		wvOptions.setWebChromeClient(new WebChromeClient());
		wvOptions.setWebViewClient(new CustomWebClient(mContext, true, null, webClientListener));
		setWebSettings(wvOptions);

		llContent = (LinearLayout) findViewById(R.id.llContent);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setWebSettings(WebView wvOptions) {
		WebSettings settings = wvOptions.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		wvOptions.setBackgroundColor(Color.TRANSPARENT);
		settings.setPluginState(WebSettings.PluginState.ON);
		wvOptions.setVerticalScrollBarEnabled(false);
		wvOptions.setDrawingCacheEnabled(false);
	}

	/**
	 * Destroys the old WebView and builds a fresh one for every question. The footer is removed
	 * and added again so it always sits below the new WebView.
	 */
	private void setWebView() {
		llContent.removeView(wvOptions);
		wvOptions.destroy();
		llContent.removeView(llFooterContent);

		System.gc();

		wvOptions = new WebView(mContext);

		llContent.addView(wvOptions);

		llContent.addView(llFooterContent);

		// addView gave the new view the parent's default LinearLayout params, which this cast
		// depends on; a weight of 1 lets the WebView take all the height the footer leaves.
		final LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) wvOptions.getLayoutParams();
		params.weight = 1.0f;

		wvOptions.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				return super.onJsAlert(view, url, message, result);
			}
		});

		wvOptions.setVisibility(View.INVISIBLE);
		wvOptions.setWebViewClient(new CustomWebClient(mContext, true, null, webClientListener));
		setWebSettings(wvOptions);

	}

	private void initListener() {
	}

	private void setLayoutParams() {
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				PapyrusConst.layoutHeights.getTopBarHeight());
		ivHeaderBG.setLayoutParams(params);
	}

	private void configUI() {
		if (quizProperties != null) {
			Bundle maxWidth = new Bundle();
			maxWidth.putInt("maxWidth", PapyrusConst.SCREEN_WIDTH + 50);
			GlideUtils mGlideUtils = new GlideUtils();
			mGlideUtils.setBackgroundImage(mContext, quizProperties.bgImage, ivBG, null);
			mGlideUtils.setHeaderImage(mContext, quizProperties.headerBackground, ivHeaderBG, null);
			if (quizProperties.showHeaderText) {
				txtHeader.setText(quizProperties.headerText);
			}
		}

		txtHeader.setTextSize(PapyrusConst.layoutHeights.getBookNameFontSize());
		txtHeader.setTextColor(quizProperties.headerTextColor);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (quizoptionsFooterLayout != null) {
			quizoptionsFooterLayout.onDestory();
		}
		stopFooterTimer();
		if (wvOptions != null) {
			wvOptions.destroy();
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Runs only when screen rotation is allowed. It recomputes the display size and the footer
		// option widths, then fits the header text into the new width minus 150.
		if (PapyrusConst.ALLOW_SCREEN_ROTATION) {
			setCurrentDimensions();
			resetOnConfigChanged();
			if (quizProperties.showHeaderText) {
				TextUtils.setTVValue(txtHeader, quizProperties.headerText, DisplayUtils.CURRENT_DISPLAY_WIDTH - 150);
			}
		}
	}

	private void resetOnConfigChanged() {
		if (quizoptionsFooterLayout != null) {
			quizoptionsFooterLayout.calculateOptionViewWidth();
		}
	}

	private void showToast(String str) {
		Toast.makeText(mContext, str, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onOptionSelected(int position, boolean allowMultiSelect) {
		selectedOptionPostion = position;
		quizoptionsFooterLayout.setEnterButtonState(BUTTON_STATE_ACTIVE);
		if (allowMultiSelect) {
			selectedOptionsList.put(position, position);
		} else {
			selectedOptionsList.clear();
			selectedOptionsList.put(position, position);
		}
		Utils.Logd("selectedOptionPostion " + selectedOptionPostion + " allowMultiSelect " + allowMultiSelect, "logquiz");
	}

	@Override
	public void onOptionDeselected(int position) {

		Utils.Logd("onoptions deselected " + position, "logquiz");

		// When the last selection is removed, the current selection resets to -1 and Enter is
		// disabled again. Removing one of several keeps the last selected position.
		if (selectedOptionsList.containsKey(position)) {
			selectedOptionsList.remove(position);
		}
		if (selectedOptionsList.size() == 0) {
			selectedOptionPostion = -1;
			quizoptionsFooterLayout.setEnterButtonState(BUTTON_STATE_INACTIVE);
		}
	}

	@Override
	public void onOptionClicked(int position) {
		// Calls the page's setSelectOption script so the HTML shows the option chosen in the
		// footer.
		wvOptions.loadUrl("javascript:setSelectOption(" + position + ");");
	}

	private void stopFooterTimer() {
		if (quizoptionsFooterLayout != null) {
			quizoptionsFooterLayout.onFinish();
		}
	}

	private void startResultActivity() {

		// The footer's timing is stopped before its total time is read, and that same total is
		// added to the quiz time and passed to the result screen.
		stopFooterTimer();

		QuizUtils.addQuizTotalTime(quizoptionsFooterLayout.getTotalTime());
		Intent resultintent = new Intent(mContext, QuizResultMain.class);
		resultintent.putExtra("TotalTaken", quizoptionsFooterLayout.getTotalTime());
		resultintent.putExtra("TxtTitle", selectedTopicTitle);
		startActivity(resultintent);
		finish();
	}

	@Override
	public void onBackPressed() {
		// The timer stops only when Back leaves the quiz, not when it closes a full-screen video.
		if (CustomWebChromeClient.hideVideoOnVisible()){
			return;
		}
		stopFooterTimer();
		Utils.Logd("hiding pressed", "hiding back pressed");
		super.onBackPressed();
	}

	/**
	 * Scores the current question three ways. Multi-select with fractional scoring uses a partial
	 * score and never marks the answer correct. Plain multi-select needs the exact set of correct
	 * options. Single-select compares option Number labels. In the last two cases a wrong answer
	 * scores 0 instead of 1.
	 */
	private void addSelectedOptions(QuizQuestions quizQuestions, Boolean isFillInAnswerCorrect) {

		boolean answerCorrect;
		String correctAnswer;
		float fractionalScore = 1f;

		String userEnteredAnswers = null;
		userEnteredAnswers = getUserEnteredAnswer(quizQuestions.getOptionsList());
		Utils.Logd("userEnteredAnswers ", "userEnteredAnswers " + userEnteredAnswers);
		if (allowMultiSelect && quizProperties.allowFractionalScore) {
			fractionalScore = getFractionalScore(quizQuestions.getOptionsList());
			correctAnswer = getRightAnswers(quizQuestions);
			answerCorrect = false;
		} else if (allowMultiSelect) {
			answerCorrect = isFillInAnswerCorrect == null ? isAnswerCorrectInMultiSelect(quizQuestions.getCorrectAnswerPositionList()) : isFillInAnswerCorrect.booleanValue();
			correctAnswer = getRightAnswers(quizQuestions);
			if (!answerCorrect) {
				fractionalScore = 0;
			}
		} else {
			correctOptionPosition = quizQuestions.getCorrectAnswerPosition();
			answerCorrect = isFillInAnswerCorrect == null ? isAnswerCorrectInSingleSelect(quizQuestions)
					: isFillInAnswerCorrect.booleanValue();
			if (!answerCorrect) {
				fractionalScore = 0;
			}
			String quizQuestionOptionNumber = "";
			try {
				// If the Number lookup fails, the correct-answer label is left empty instead of
				// stopping the scoring.
				quizQuestionOptionNumber = quizQuestions.getOptionsList().get(correctOptionPosition).propertylist.get(0).get("Number");
			} catch (Exception e) {
				e.printStackTrace();
			}
			correctAnswer = rightAnswerOptionHtml + quizQuestionOptionNumber + "</span><br/>"
					+ getCorrectAnswer(quizQuestions, correctOptionPosition) + "</p>";
		}

		String qTitle = quizQuestions.getQtitle();
		// position was already advanced when this question was shown, so it holds the question's
		// 1-based number (question index 2 is recorded as 3). The record is tagged single-select
		// for multi-select questions too.
		UserSelectedData mUserSelectedData = new UserSelectedData(answerCorrect, position, qTitle, correctAnswer,
				"QuestionType-SingleSelect", quizQuestions.getOptionsList(), userEnteredAnswers, fractionalScore, selectedOptionsList);
		QuizUtils.addUserSelectedData(mUserSelectedData, selectedOptionsList, quizQuestions.getQnumber(), null, quizQuestions.getQIndex());
	}

	/**
	 * Builds one green paragraph per correct option position, in list order; an empty position
	 * list gives an empty string.
	 */
	private String getRightAnswers(QuizQuestions quizQuestions) {

		ArrayList<Integer> pos = quizQuestions.getCorrectAnswerPositionList();
		String rightAnswers = "";
		for (int i = 0; i < pos.size(); i++) {
			rightAnswers += rightAnswerOptionHtml + quizQuestions.getOptionsList().get(pos.get(i)).propertylist.get(0).get("Number") + "</span><br/>"
					+ getCorrectAnswer(quizQuestions, pos.get(i)) + "</p>";
		}
		return rightAnswers;
	}

	private String getUserEnteredAnswer(ArrayList<QuizOptionData> arrQuizOptions) {
		String userEnteredAns = "";
		// Multi-select output follows HashMap iteration order, not option order. An empty
		// selection gives an empty string, while single-select reads selectedOptionPostion, which
		// Enter ensures is not -1.
		if (allowMultiSelect) {
			for (Map.Entry<Integer, Integer> entry : selectedOptionsList.entrySet()) {
				userEnteredAns += userAnswerOptionHtml
						+ arrQuizOptions.get(entry.getKey()).propertylist.get(0).get("Number") + "</span><br/>"
						+ arrQuizOptions.get(entry.getKey()).propertylist.get(0).get("OptionTitle")
							+ "</p>";
			}
		} else {
			userEnteredAns = userAnswerOptionHtml
					+ arrQuizOptions.get(selectedOptionPostion).propertylist.get(0).get("Number") + "</span><br/>"
					+ arrQuizOptions.get(selectedOptionPostion).propertylist.get(0).get("OptionTitle")
					+ "</p>";
		}
		return userEnteredAns;
	}

	/**
	 * Counts each option the user judged right, meaning a correct option that was selected or an
	 * incorrect one that was left alone, and divides by the list size. With four options where A
	 * and B are correct and A and C are selected, A and D count, which gives 2/4 = 0.5.
	 */
	private float getFractionalScore(ArrayList<QuizOptionData> arrQuizOptions) {

		int tot_option = arrQuizOptions.size();
		Boolean[] quizOptionStatus = new Boolean[tot_option];
		int trueCount = 0;
		float score;

		for (int i = 0; i < arrQuizOptions.size(); i++) {
			QuizOptionData optionData = arrQuizOptions.get(i);
			if (!optionData.isQuestion) {
				boolean answerIsCorrect = TextUtils.parseStringToBoolean(optionData.propertylist.get(0).get("Correct"));
				if (selectedOptionsList.containsKey(i)) {
					if (answerIsCorrect) {
						trueCount++;
						quizOptionStatus[i] = true;
					} else {
						quizOptionStatus[i] = false;
					}
				} else {
					if (answerIsCorrect == false) {
						trueCount++;
						quizOptionStatus[i] = true;
					} else {
						quizOptionStatus[i] = false;
					}
				}
			}
		}

		score = (float)trueCount/tot_option;
		Utils.Logd("trueCount" + " " + trueCount + " score " + score,"trueCount");
		
		return score;
		
	}
	
	/**
	 * Because map keys are unique, equal sizes plus every correct position being selected means
	 * the two sets match exactly. With correct positions [1, 3], the selection {1, 3} passes, {1}
	 * fails on size and {1, 2} fails on the lookup.
	 */
	private boolean isAnswerCorrectInMultiSelect(ArrayList<Integer> correctAnswers){
		
		if (correctAnswers.size() != selectedOptionsList.size()){
			return false;
		}
		
		for (int i = 0;i<correctAnswers.size();i++){
			if (!selectedOptionsList.containsKey(correctAnswers.get(i))){
				return false;
			}
		}
		
		return true;
	}

	private boolean isAnswerCorrectInSingleSelect(QuizQuestions quizQuestions) {

		int optionPosition = quizQuestions.getCorrectAnswerPosition();
		// A negative correct position means no option is marked correct, so every answer counts as
		// wrong.
		if (optionPosition < 0) {
			return false;
		}
		String answer = quizQuestions.getOptionsList().get(optionPosition).propertylist.get(0).get("Number");
		String selectedAnswer = quizQuestions.getOptionsList().get(selectedOptionPostion).propertylist.get(0).get("Number");
		if (answer.equalsIgnoreCase(selectedAnswer)) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the option's title, or an empty string when the position or property lookup throws.
	 */
	private String getCorrectAnswer(QuizQuestions quizQuestions, int position) {
		try {
			return quizQuestions.getOptionsList().get(position).propertylist.get(0).get("OptionTitle");
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Starts true, is cleared when a question is shown, and is set again by each Enter or Skip, so
	 * repeated taps cannot score the same question twice.
	 */
	private boolean disableButtonClick = true;

	@Override
	public void onSkipClicked() {
		if (disableButtonClick)
			return;

		if (position >= questioncount && questionIndex < questioncount) {
			return;
		}

		// A fill-in question scores itself through FillInBlanks, and the quiz moves on only when
		// onFillInScoreCalculated is called.
		if (addIfFillInBlanks(true)) {
			return;
		}

		disableButtonClick = true;

		// skip will be considered as a wrong answer
		String qTitle = currentQuestion.getQtitle();
		// A skip is recorded as wrong with a score of 0, no user answer and an empty selection,
		// but still includes the correct answers for the result screen.
		selectedOptionsList.clear();
		UserSelectedData mUserSelectedData = new UserSelectedData(false, position, qTitle,
				getRightAnswers(currentQuestion), "QuestionType-SingleSelect", currentQuestion.getOptionsList(), "", 0,
				selectedOptionsList);
		QuizUtils.addUserSelectedData(mUserSelectedData, selectedOptionsList, currentQuestion.getQnumber(), null, currentQuestion.getQIndex());

		// With 5 questions, showing the last one raised questionIndex to 5, so skipping it opens
		// the results.
		if (questionIndex >= questioncount) {
			startResultActivity();
			return;
		}

		setCurrentQuestion();
		selectedOptionPostion = -1;
	}

	private boolean addIfFillInBlanks(boolean isskipped) {
		if (currentQuestion.getType().equalsIgnoreCase("QuestionType-FillInTheBlanks")) {
			quizFillInBlanks.getResults(isskipped);
			return true;
		}
		return false;
	}

	@Override
	public void onEnterClicked() {
		if (disableButtonClick) {
			return;
		}
		if (selectedOptionPostion == -1 && !currentQuestion.getType().equalsIgnoreCase("QuestionType-FillInTheBlanks")) {
			showToast("Select an option to continue");
			return;
		}

		// position already points at the next question, so position < questioncount means more
		// questions remain. With 3 questions starting at 0, the third Enter finds position 3 and
		// takes the result branch because questionIndex is also 3. Audio from the page is released
		// before the question is left.
		if (position < questioncount) {
			disableButtonClick = true;
			CustomWebClient.releaseAudio();
			expanded = true;
			
			if (addIfFillInBlanks(false)) {
				return;
			}
			
			addSelectedOptions(currentQuestion, null);
			
			currentQuestion = QuizConst.quizQuestions.get(position);
			quizoptionsFooterLayout.setEnterButtonState(BUTTON_STATE_INACTIVE);

			setCurrentQuestion();
			selectedOptionPostion = -1;

		} else if (questionIndex >= questioncount) {
			disableButtonClick = true;
			CustomWebClient.releaseAudio();
			if (addIfFillInBlanks(false)) {
				return;
			}
			addSelectedOptions(currentQuestion, null);
			startResultActivity();
		}

	}

	@Override
	public void onFillInScoreCalculated() {

		if (position < questioncount) {

			setCurrentQuestion();
			selectedOptionPostion = -1;

		} else if (questionIndex >= questioncount) {
			startResultActivity();
		}

	}

}
