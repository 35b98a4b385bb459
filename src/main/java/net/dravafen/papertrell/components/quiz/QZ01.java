package net.dravafen.papertrell.components.quiz;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.dravafen.papertrell.baselibrary.ComponentData;
import net.dravafen.papertrell.baselibrary.LayoutHeights;
import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.components.quiz.dataprocessor.QuizIndexItem;
import net.dravafen.papertrell.components.quiz.dataprocessor.QuizParser;
import net.dravafen.papertrell.components.quiz.dataprocessor.QuizQuestions;
import net.dravafen.papertrell.customviews.PTextView;
import net.dravafen.papertrell.glide.GlideUtils;
import net.dravafen.papertrell.utils.DataProcessor;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.FileUtils;
import net.dravafen.papertrell.utils.Utils;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The quiz component. Its quiz XML (the "XmlFile" of the extras, else of the ComponentProperties;
 * a book-relative path) lists the topics as &lt;items&gt;&lt;item caption url order/&gt;&lt;/items&gt;,
 * each url naming a question XML (&lt;Quiz&gt;&lt;Question type number&gt;...). Choosing a topic
 * sets up the quiz state below and QuizConst, and opens the first question.
 */
public class QZ01 extends PapyrusBaseLibraryActivity implements AdapterView.OnItemClickListener {

	private static final String TAG = "QZ01";

	/** The answers of the quiz being taken, in the order given. */
	public static List<UserSelectedData> userSelectedList = new ArrayList<UserSelectedData>();
	/** The question XML of the quiz being taken as JSON; QuizUtils adds the answers to it. */
	public static JSONObject jsonCurrentQuizData;
	/** Index of the question to show next. */
	public static int currentQuestionPosition;
	/** Book-relative path of the question XML; the question pages' base. */
	public static String xmlUrl;

	/**
	 * The page of a select question (mustache). Data: Question, JquerySrc, DefaultQuizJSSrc,
	 * QuestionType (SingleSelect or MultiSelect) and Options (OptionNo, OptionPosition,
	 * OptionText). DefaultQuizTemplate.js turns a tap on an option into the link
	 * papertrell://onClick/quiz?optionPosition=N and defines setSelectOption(N).
	 */
	public static String TEMPLATE1 = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"/>"
			+ "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>"
			+ "<style>body{font-family:sans-serif;margin:12px;color:#212121}"
			+ ".question{font-size:18px;margin-bottom:12px}"
			+ ".option{padding:10px;margin:8px 0;border:1px solid #9e9e9e;border-radius:6px;background:#ffffff}"
			+ ".option.selected{background:#c8e6c9;border-color:#2e7d32}"
			+ ".optionNo{font-weight:bold;margin-right:8px}</style>"
			+ "<script src=\"{{JquerySrc}}\"></script><script src=\"{{DefaultQuizJSSrc}}\"></script>"
			+ "</head><body data-question-type=\"{{QuestionType}}\">"
			+ "<div class=\"question\">{{Question}}</div>"
			+ "{{#Options}}<div class=\"option\" data-position=\"{{OptionPosition}}\">"
			+ "<span class=\"optionNo\">{{OptionNo}}</span>{{OptionText}}</div>{{/Options}}"
			+ "</body></html>";

	private ImageView ivBG;
	private ImageView ivHeaderBG;
	private ImageView ivheaderShadow;
	private PTextView tvHeader;
	private ListView lvTopics;

	private ComponentData componentData;
	private QuizProperties quizProperties;
	private ArrayList<QuizIndexItem> topics = new ArrayList<QuizIndexItem>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The quiz state is static, so a recreated instance is closed rather than rebuilt.
		if (savedInstanceState != null) {
			finish();
			return;
		}
		setContentView(R.layout.qz01);
		DisplayUtils.setScreenConfiguration(this);
		if (PapyrusConst.layoutHeights == null) {
			PapyrusConst.layoutHeights = new LayoutHeights();
		}
		componentData = PapyrusConst.CURRENT_COMPONENT_DATA;
		Utils.Logd(TAG, "quiz " + getIntent().getStringExtra("instnaceId"));

		ivBG = (ImageView) findViewById(R.id.ivBG);
		ivHeaderBG = (ImageView) findViewById(R.id.ivHeaderBG);
		ivheaderShadow = (ImageView) findViewById(R.id.ivheaderShadow);
		tvHeader = (PTextView) findViewById(R.id.tvHeader);
		lvTopics = (ListView) findViewById(R.id.lvTopics);

		ArrayList<HashMap<String, String>> propertyList = DataProcessor.parseProperties(
				"/sections/section[@name='ComponentProperties']/properties", componentData);
		HashMap<String, String> properties = propertyList != null && propertyList.size() > 0 ? propertyList.get(0) : null;
		quizProperties = new QuizProperties(properties);
		configUI();

		Bundle extras = getIntent().getBundleExtra("BundleExtra");
		String xmlFile = extras != null ? extras.getString("XmlFile") : null;
		if (xmlFile == null || xmlFile.length() == 0) {
			xmlFile = Utils.getKeyValue(properties, "XmlFile", "");
		}
		Element quizRoot = readXml(xmlFile);
		if (quizRoot != null) {
			ArrayList<QuizIndexItem> parsedTopics = new QuizParser().parseQuizTopics(quizRoot);
			if (parsedTopics != null) {
				topics = parsedTopics;
			}
		}
		setTopics();
	}

	private void configUI() {
		ivHeaderBG.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				PapyrusConst.layoutHeights.getTopBarHeight()));
		GlideUtils glideUtils = new GlideUtils();
		glideUtils.setheadershadowImg(this, ivheaderShadow);
		glideUtils.setBackgroundImage(this, quizProperties.bgImage, ivBG, null);
		glideUtils.setHeaderImage(this, quizProperties.headerBackground, ivHeaderBG, null);
		if (quizProperties.showHeaderText) {
			tvHeader.setText(quizProperties.headerText);
		}
		tvHeader.setTextSize(PapyrusConst.layoutHeights.getBookNameFontSize());
		tvHeader.setTextColor(quizProperties.headerTextColor);
	}

	private void setTopics() {
		lvTopics.setAdapter(new ArrayAdapter<QuizIndexItem>(this, R.layout.qz01listitem, topics) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = convertView != null ? convertView
						: getLayoutInflater().inflate(R.layout.qz01listitem, parent, false);
				((PTextView) row.findViewById(R.id.tvCaption)).setText(getItem(position).getCaption());
				return row;
			}
		});
		lvTopics.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		startQuiz(topics.get(position));
	}

	/**
	 * Reads the topic's questions and opens the first one. A topic without questions shows a
	 * message instead.
	 */
	private void startQuiz(QuizIndexItem topic) {
		Element quizRoot = readXml(topic.getUrl());
		ArrayList<QuizQuestions> questions = quizRoot != null ? new QuizParser().parseQuizQuestions(quizRoot) : null;
		if (questions == null || questions.isEmpty()) {
			Toast.makeText(this, R.string.quiz_no_questions, Toast.LENGTH_SHORT).show();
			return;
		}

		QuizConst.quizQuestions = questions;
		QuizConst.quizCommonProperties = quizProperties;
		xmlUrl = topic.getUrl();
		currentQuestionPosition = 0;
		userSelectedList = new ArrayList<UserSelectedData>();
		try {
			JSONObject json = new JSONObject();
			json.put(quizRoot.getName(), toJson(quizRoot));
			QuizUtils.setCurrQuizJsonObj(json.toString(), questions.size());
		} catch (JSONException e) {
			Utils.Loge(TAG, "quiz JSON of " + xmlUrl + " not made", e);
		}

		Intent intent = new Intent(this, QuizSingleSelectActivity.class);
		intent.putExtra("position", currentQuestionPosition);
		intent.putExtra("TxtTitle", topic.getCaption());
		startActivity(intent);
	}

	private static Element readXml(String bookPath) {
		try {
			Document document = SAXReader.createDefault().read(new File(FileUtils.getSDCardPathOf(bookPath)));
			return document.getRootElement();
		} catch (DocumentException e) {
			Utils.Loge(TAG, "could not read " + bookPath + ": " + e.getMessage());
			return null;
		}
	}

	/**
	 * An element as JSON: its attributes and child elements by name (children of the same name
	 * as an array, a single one as an object), its text as "content". An element with only text
	 * becomes that text.
	 */
	private static Object toJson(Element element) throws JSONException {
		JSONObject json = new JSONObject();
		for (int i = 0; i < element.attributeCount(); i++) {
			json.put(element.attribute(i).getName(), element.attribute(i).getValue());
		}
		for (Element child : element.elements()) {
			Object value = toJson(child);
			Object existing = json.opt(child.getName());
			if (existing instanceof JSONArray) {
				((JSONArray) existing).put(value);
			} else if (existing != null) {
				json.put(child.getName(), new JSONArray().put(existing).put(value));
			} else {
				json.put(child.getName(), value);
			}
		}
		String text = element.getTextTrim();
		if (json.length() == 0) {
			return text;
		}
		if (text.length() > 0) {
			json.put("content", text);
		}
		return json;
	}
}
