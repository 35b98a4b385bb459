package net.dravafen.papertrell.components.quiz;

import java.util.List;

import net.dravafen.papertrell.components.quiz.dataprocessor.QuizQuestions;
import net.dravafen.papertrell.components.quiz.dataprocessor.QuizTypeProperties;

/**
 * The quiz being taken, set by QZ01 before it opens the first question: the questions of the
 * chosen topic and the quiz component's properties (a QuizProperties).
 */
public class QuizConst {

	public static List<QuizQuestions> quizQuestions;

	public static QuizTypeProperties quizCommonProperties;
}
