/*
 * Holds one parsed question: its number, 0-based index, type, title and options, with helpers that
 * locate the correct options.
 */
package net.dravafen.papertrell.components.quiz.dataprocessor;

import java.util.ArrayList;

public class QuizQuestions {

    private int qnumber;
    private String question;
    private ArrayList<QuizOptionData> optionsList;
    private String type;
    private int qIndex;

    public QuizQuestions() {
    }

    public QuizQuestions(String qLabel, String questions) {
    }

    public int getQnumber() {
        return qnumber;
    }

    public int getQIndex() {
        return qIndex;
    }

    public void setQnumber(int qnumber) {
        this.qnumber = qnumber;
    }

    public void setQIndex(int qIdx) {
        this.qIndex = qIdx;
    }

    public String getQtitle() {
        return question;
    }

    public void setQtitle(String questions) {
        this.question = questions;
    }

    public ArrayList<QuizOptionData> getOptionsList() {
        return optionsList;
    }

    public void setOptionList(ArrayList<QuizOptionData> optionsList) {
        this.optionsList = optionsList;
    }

    public void setQType(String type) {
        this.type = type;
    }

    public String getType() {
        return this.type;
    }

    /**
     * Returns the positions whose option's first property map has Correct equal to true, ignoring
     * case. Each option needs a first map with a Correct entry. With Correct values false, TRUE
     * and true, the result is [1, 2]; a null option list gives an empty list.
     */
    public ArrayList<Integer> getCorrectAnswerPositionList() {
        ArrayList<Integer> correctOptionPositionList = new ArrayList<Integer>();
        if (optionsList != null) {
            for (int i = 0; i < optionsList.size(); i++) {
                if (optionsList.get(i).propertylist.get(0).get("Correct").equalsIgnoreCase("true")) {
                    correctOptionPositionList.add(i);
                }
            }
        }
        return correctOptionPositionList;
    }

    /**
     * Returns the first such position, which is 1 in the example above, or -1 when there is none
     * or the list is null.
     */
    public int getCorrectAnswerPosition() {
        if (optionsList != null) {
            for (int i = 0; i < optionsList.size(); i++) {
                if (optionsList.get(i).propertylist.get(0).get("Correct").equalsIgnoreCase("true")) {
                    return i;
                }
            }
        }
        return -1;
    }

    public void getQtitle(QuizQuestions quizQuestions) {

    }
}
