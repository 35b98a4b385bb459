package net.dravafen.papertrell.components.quiz;

import java.util.ArrayList;
import java.util.Map;

import net.dravafen.papertrell.components.quiz.dataprocessor.QuizOptionData;

/**
 * The record of one answered or skipped question, for the results screen. The answer texts are
 * HTML. fractionalScore is what the question adds to the score (1 or 0 unless part marks apply).
 */
public class UserSelectedData {

	public boolean answerCorrect;
	public int questionNo;
	public String qTitle;
	public String correctAnswer;
	public String questionType;
	public ArrayList<QuizOptionData> quizOptionData;
	public String userAnswer;
	public float fractionalScore;
	public Map<Integer, Integer> selectedOptions;
	public int qIndex;

	public UserSelectedData(boolean answerCorrect, int questionNo, String qTitle, String correctAnswer, String questionType,
			ArrayList<QuizOptionData> quizOptionData, String userAnswer, float fractionalScore, Map<Integer, Integer> selectedOptions) {
		this.answerCorrect = answerCorrect;
		this.questionNo = questionNo;
		this.qTitle = qTitle;
		this.correctAnswer = correctAnswer;
		this.questionType = questionType;
		this.quizOptionData = quizOptionData;
		this.userAnswer = userAnswer;
		this.fractionalScore = fractionalScore;
		this.selectedOptions = selectedOptions;
	}

	public void setQIndex(int qIndex) {
		this.qIndex = qIndex;
	}
}
