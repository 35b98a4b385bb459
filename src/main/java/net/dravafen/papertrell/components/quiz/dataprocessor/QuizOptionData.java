package net.dravafen.papertrell.components.quiz.dataprocessor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One option of a question: the maps of its Properties elements (only the first is read) and its
 * order attribute. The question screen puts an entry with isQuestion set at index 0 of the list it
 * hands to the page and the footer, standing for the question itself.
 */
public class QuizOptionData {

    public boolean isQuestion;
    public ArrayList<HashMap<String, String>> propertylist;
    public int order;

    public QuizOptionData() {
    }
}
