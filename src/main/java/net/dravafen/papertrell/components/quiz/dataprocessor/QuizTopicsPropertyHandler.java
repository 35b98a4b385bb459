/*
 * Builds the quiz index as QuizIndexItem entries from item elements, reading their caption, url
 * and order attributes. Tag names are matched case-insensitively.
 */
package net.dravafen.papertrell.components.quiz.dataprocessor;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class QuizTopicsPropertyHandler extends DefaultHandler {

    private ArrayList<QuizIndexItem> arrQuizIndexList = new ArrayList<QuizIndexItem>();
    private QuizIndexItem quizIndexItemTemp;

    public ArrayList<QuizIndexItem> getQuizTopicsList() {
        return arrQuizIndexList;
    }

    @Override
    public void startDocument() throws SAXException {
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {

        if (localName.equalsIgnoreCase("objects")) {

        }
        // Every items element starts a new list, so only the items under the last one are
        // returned.
        if (localName.equalsIgnoreCase("items")) {
            arrQuizIndexList = new ArrayList<QuizIndexItem>();
        }
        if (localName.equalsIgnoreCase("item")) {
            int qOrderInt;
            try {
                // A missing or non-numeric order attribute gives 0.
                qOrderInt = Integer.parseInt(atts.getValue("order"));
            }
            catch (NumberFormatException e) {
                qOrderInt = 0;
            }
            arrQuizIndexList.add(new QuizIndexItem(atts.getValue("caption"), atts.getValue("url"), qOrderInt));
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

        if (localName.equalsIgnoreCase("Properties")) {
        }
    }

    @Override
    public void endDocument() throws SAXException {
    }

}
