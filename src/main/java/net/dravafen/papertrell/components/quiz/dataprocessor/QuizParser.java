/*
 * Parses dom4j nodes of quiz content with one SAX XMLReader built in the constructor. Each parse
 * method serializes the node with asXML, encodes it as UTF-8, installs a fresh handler on the
 * shared reader and returns what that handler collected. The four public methods differ only in
 * their handler: PropertyHandler for plain property maps, QuizPropertyHandler for typed objects,
 * QuizQuestionPropertyHandler for questions with options, and QuizTopicsPropertyHandler for index
 * items. On an IOException or SAXException a method prints the trace and returns null, and the
 * byte stream is closed either way.
 */
package net.dravafen.papertrell.components.quiz.dataprocessor;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.dravafen.papertrell.baselibrary.PropertyHandler;

import org.dom4j.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class QuizParser {
    /**
     * The factory, parser and reader live as long as the instance, and every parse call reuses the
     * same reader.
     */
    SAXParserFactory saxfactory;
    SAXParser sp;
    XMLReader xr;
    PropertyHandler phandler;

    public QuizParser() {

        try {
            saxfactory = SAXParserFactory.newInstance();
            sp = saxfactory.newSAXParser();
            xr = sp.getXMLReader();
            // Set the ContentHandler of the XMLReader
            phandler = new PropertyHandler();
            // Each parse method installs its own handler before parsing, so this one is never the
            // handler a parse call reads its result from.
            xr.setContentHandler(phandler);

        }
        catch (ParserConfigurationException e) {
            // If configuration fails, the exception is printed and the reader fields stay unset.
            e.printStackTrace();
        }
        catch (SAXException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the list of name/value maps PropertyHandler builds for the node, or null on a parse
     * or I/O error.
     */
    public ArrayList<HashMap<String, String>> parseObjectNode(Node objectnode) {

        ByteArrayInputStream bais = null;
        try {
            String nodevalue = objectnode.asXML();
            phandler = new PropertyHandler();

            //for each call set content handler is used to avoid concurrency issue
            xr.setContentHandler(phandler);

            // Encode as UTF-8, which the parser assumes when no encoding is declared.
            bais = new ByteArrayInputStream(nodevalue.getBytes("UTF-8"));

            xr.parse(new InputSource(bais));

            return phandler.getPropertyList();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (SAXException e) {
            e.printStackTrace();
        }
        finally {
            closeInputStream(bais);
        }

        return null;
    }

    /**
     * Close errors are printed rather than thrown, so they cannot replace the value the caller's
     * try block returns.
     */
    private void closeInputStream(InputStream bais) {
        try {
            if (bais != null) {
                bais.close();
            }
        }
        catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns one QuizTypeProperties per object element in the node, each with its type and
     * property maps.
     */
    public ArrayList<QuizTypeProperties> parseQuizObjectNode(Node objectnode) {

        ByteArrayInputStream bais = null;
        try {

            QuizPropertyHandler distPropertyHandler = new QuizPropertyHandler();
            xr.setContentHandler(distPropertyHandler);

            String nodevalue = objectnode.asXML();
            bais = new ByteArrayInputStream(nodevalue.getBytes("UTF-8"));

            xr.parse(new InputSource(bais));

            return distPropertyHandler.getQuizTypeProperties();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (SAXException e) {
            e.printStackTrace();
        }
        finally {
            closeInputStream(bais);
        }

        return null;
    }

    /**
     * Returns the node's questions, each with its title, options, type, number and 0-based parse
     * order.
     */
    public ArrayList<QuizQuestions> parseQuizQuestions(Node objectnode) {

        ByteArrayInputStream bais = null;
        try {

            QuizQuestionPropertyHandler distPropertyHandler = new QuizQuestionPropertyHandler();
            xr.setContentHandler(distPropertyHandler);

            String nodevalue = objectnode.asXML();
            bais = new ByteArrayInputStream(nodevalue.getBytes("UTF-8"));

            xr.parse(new InputSource(bais));

            return distPropertyHandler.getQuizQuestions();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (SAXException e) {
            e.printStackTrace();
        }
        finally {
            closeInputStream(bais);
        }

        return null;
    }

    /**
     * Returns the caption, url and order of each item under the node's last items element.
     */
    public ArrayList<QuizIndexItem> parseQuizTopics(Node objectnode) {

        ByteArrayInputStream bais = null;
        try {

            QuizTopicsPropertyHandler distPropertyHandler = new QuizTopicsPropertyHandler();
            xr.setContentHandler(distPropertyHandler);

            String nodevalue = objectnode.asXML();
            bais = new ByteArrayInputStream(nodevalue.getBytes("UTF-8"));

            xr.parse(new InputSource(bais));

            return distPropertyHandler.getQuizTopicsList();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        catch (SAXException e) {
            e.printStackTrace();
        }
        finally {
            closeInputStream(bais);
        }

        return null;
    }

}
