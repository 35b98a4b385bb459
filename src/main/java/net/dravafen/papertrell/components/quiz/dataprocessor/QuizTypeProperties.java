package net.dravafen.papertrell.components.quiz.dataprocessor;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Properties of one kind of quiz object: its type and its property maps.
 */
public class QuizTypeProperties {

    private String type;
    private ArrayList<HashMap<String, String>> propertyList;

    public QuizTypeProperties() {
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setPropertyList(ArrayList<HashMap<String, String>> propertyList) {
        this.propertyList = propertyList;
    }
}
