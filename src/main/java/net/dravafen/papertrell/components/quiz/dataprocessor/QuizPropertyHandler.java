/*
 * Collects SAX events for object elements into QuizTypeProperties, each holding the type attribute
 * and a list of property maps. Property name/value attributes fill the current map, which goes
 * into the list when Properties ends. The finished object is stored when its object element ends.
 * Tag names are matched case-insensitively.
 */
package net.dravafen.papertrell.components.quiz.dataprocessor;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

class QuizPropertyHandler extends DefaultHandler {

    HashMap<String, String> attributemap;
    ArrayList<HashMap<String, String>> propertylist;
    private ArrayList<QuizTypeProperties> arrQuizTypeProperties = new ArrayList<QuizTypeProperties>();
    private QuizTypeProperties quizTypesPropertiesTemp;

    public ArrayList<HashMap<String, String>> getPropertyList() {
        return propertylist;
    }

    public ArrayList<QuizTypeProperties> getQuizTypeProperties() {
        return arrQuizTypeProperties;
    }

    @Override
    public void startDocument() throws SAXException {
        propertylist = new ArrayList<HashMap<String, String>>();
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {

        if (localName.equalsIgnoreCase("objects")) {

        }
        if (localName.equalsIgnoreCase("object")) {
            quizTypesPropertiesTemp = new QuizTypeProperties();
            quizTypesPropertiesTemp.setType(atts.getValue("type"));
        }
        // A new list starts at every properties element, so the list given to an object holds only
        // the map of its last properties block. An object with two properties blocks ends up with
        // one map, from the second block.
        if (localName.equalsIgnoreCase("properties")) {
            attributemap = new HashMap<String, String>();
            propertylist = new ArrayList<HashMap<String, String>>();
        }
        if (localName.equalsIgnoreCase("Property")) {
            // A repeated property name keeps its last value.
            attributemap.put(atts.getValue("name"), atts.getValue("value"));
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException {

        if (localName.equalsIgnoreCase("Properties")) {
            propertylist.add(attributemap);
        }
        else if (localName.equalsIgnoreCase("object")) {

            // The list is assigned by reference. The next properties element creates a new list
            // rather than clearing this one, so stored objects keep their own lists.
            quizTypesPropertiesTemp.setPropertyList(propertylist);//Set the prop list for the q-type object
            arrQuizTypeProperties.add(quizTypesPropertiesTemp);//Add current type object to an array list

        }
    }

    @Override
    public void endDocument() throws SAXException {

    }

}
