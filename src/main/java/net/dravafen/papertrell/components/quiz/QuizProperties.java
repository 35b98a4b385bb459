package net.dravafen.papertrell.components.quiz;

import java.util.HashMap;

import net.dravafen.papertrell.components.quiz.dataprocessor.QuizTypeProperties;
import net.dravafen.papertrell.utils.TextUtils;
import net.dravafen.papertrell.utils.Utils;

/**
 * The ComponentProperties of a quiz component, as the question screens read them.
 * MaxQuestions limits how many questions are asked (all when absent); AllowFractionalScore gives
 * part marks for multi-select and fill-in-the-blank answers.
 */
public class QuizProperties extends QuizTypeProperties {

	public String headerBackground;
	public String bgImage;
	public boolean showHeaderText;
	public String headerText;
	public int headerTextColor;
	public int maxQuestions;
	public boolean allowFractionalScore;

	public QuizProperties(HashMap<String, String> properties) {
		headerBackground = Utils.getKeyValue(properties, "HeaderBackground", "");
		bgImage = Utils.getKeyValue(properties, "BgImage", "");
		showHeaderText = TextUtils.parseStringToBoolean(Utils.getKeyValue(properties, "ShowHeaderText", "true"));
		headerText = Utils.getKeyValue(properties, "HeaderText", "");
		headerTextColor = TextUtils.parseStringToColor(Utils.getKeyValue(properties, "HeaderTextColor", "#ffffff"), "#ffffff");
		maxQuestions = TextUtils.parseStringToInt(Utils.getKeyValue(properties, "MaxQuestions", ""), Integer.MAX_VALUE);
		allowFractionalScore = TextUtils.parseStringToBoolean(Utils.getKeyValue(properties, "AllowFractionalScore", "false"));
	}
}
