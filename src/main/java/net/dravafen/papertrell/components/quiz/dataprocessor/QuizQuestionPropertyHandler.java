/*
 * Turns a quiz XML fragment into QuizQuestions, each carrying its type, a 0-based parse index,
 * number, title text and a list of QuizOptionData. A property's value comes from its value
 * attribute or, when that is absent, from the element's text, which characters gathers in builder;
 * title text is gathered the same way. State flows through the temp fields: a question is opened
 * at Question, filled from title and option elements, and stored only when its options element
 * ends.
 */
package net.dravafen.papertrell.components.quiz.dataprocessor;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class QuizQuestionPropertyHandler extends DefaultHandler {

    HashMap<String, String> attributemap;
    ArrayList<HashMap<String, String>> propertylist;
    private ArrayList<QuizQuestions> arrQuizQuestions = new ArrayList<QuizQuestions>();
    private ArrayList<QuizOptionData> arrQuizOptionData = new ArrayList<QuizOptionData>();
    private QuizQuestions quizQuestionsTemp;
    private String question;
    private QuizOptionData optionTemp;
    /**
     * Starts at -1 so the first Question gets index 0 after the pre-increment.
     */
    private int qIndex = -1;
    private String propertyName, propertyValue;
    /**
     * characters keeps text only while one of these flags is set.
     */
    private boolean isTitleCdata = false;
    private boolean isPropertyCdata = false;
    StringBuilder builder = new StringBuilder();

    public ArrayList<HashMap<String, String>> getPropertyList() {
        return propertylist;
    }

    public ArrayList<QuizQuestions> getQuizQuestions() {
        return arrQuizQuestions;
    }

    @Override
    public void startDocument() throws SAXException {
        qIndex = -1;
        propertylist = new ArrayList<HashMap<String, String>>();
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {

        if (localName.equalsIgnoreCase("Question")) {
            quizQuestionsTemp = new QuizQuestions();
            quizQuestionsTemp.setQType(atts.getValue("type"));
            quizQuestionsTemp.setQIndex(++qIndex);
            int no;
            try {
                // A missing or non-numeric number attribute, such as "3a", gives 0, since
                // Integer.parseInt throws NumberFormatException for null as well.
                no = Integer.parseInt(atts.getValue("number"));
            }
            catch (NumberFormatException e) {
                no = 0;
            }
            quizQuestionsTemp.setQnumber(no);

        }
        else if (localName.equalsIgnoreCase("title")) {
            // Title text is read into a fresh builder and becomes question when title ends.
            isTitleCdata = true;
            builder = new StringBuilder();
            propertyName = "question";
        }
        else if (localName.equalsIgnoreCase("options")) {
            arrQuizOptionData = new ArrayList<QuizOptionData>();
        }
        else if (localName.equalsIgnoreCase("option")) {
            optionTemp = new QuizOptionData();
            // Each option gets its own list, so every properties block inside one option lands in
            // that option's list.
            propertylist = new ArrayList<HashMap<String, String>>();
            int no;
            try {
                no = Integer.parseInt(atts.getValue("order"));
            }
            catch (Exception e) {
                no = 0;
            }
            optionTemp.order = no;
        }
        else if (localName.equalsIgnoreCase("Properties")) {
            attributemap = new HashMap<String, String>();
        }
        else if (localName.equalsIgnoreCase("Property")) {
            // Either attribute may be missing; null name and value are turned into empty strings
            // when Property ends.
            propertyName = atts.getValue("name");
            propertyValue =  atts.getValue("value");
            // Without a value attribute the value is read from the element text
            if(propertyValue == null) {
                builder = new StringBuilder();
                isPropertyCdata = true;
            }
        }

    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        if (!isPropertyCdata && !isTitleCdata) {
            return;
        }

        try {
            // Text may arrive in several chunks, so appending and re-trimming each time leaves
            // propertyValue holding the whole trimmed text so far. Chunks " Par" and "is " give
            // "Par", then "Paris".
            builder.append(ch, start, length);
            propertyValue = builder.toString().trim();
        }
        catch (Exception e) {
            e.printStackTrace();
            propertyValue = "";
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

        if (localName.equalsIgnoreCase("Properties")) {
            // Several properties blocks in one option add several maps to that option's list.
            propertylist.add(attributemap);
        }
        else if (localName.equalsIgnoreCase("Property")) {
            isPropertyCdata = false;
            if(propertyName == null){
                propertyName = "";
            }
            if(propertyValue == null){
                propertyValue = "";
            }
            // Keys and values are trimmed before storing, and a repeated name keeps its last
            // value.
            attributemap.put(propertyName.trim(), propertyValue.trim());
        }
        else if (localName.equalsIgnoreCase("title")) {
            isTitleCdata = false;
            // The title stays in a field until options ends, so the title must appear before
            // options within a question.
            question = builder.toString().trim();
         
        }

        else if (localName.equalsIgnoreCase("option")) {
            optionTemp.propertylist = propertylist;
            arrQuizOptionData.add(optionTemp);

        }
        else if (localName.equalsIgnoreCase("options")) {
            quizQuestionsTemp.setQtitle(question);//Set current q title
            quizQuestionsTemp.setOptionList(arrQuizOptionData);//Set Option obj
            // A Question with no options element is never added to the result.
            arrQuizQuestions.add(quizQuestionsTemp);
        }
    }

    @Override
    public void endDocument() throws SAXException {
    }

}
