package net.dravafen.papertrell.testsupport;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.SAXException;
import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

/**
 * The JVM's SAX parser factory with namespace awareness on, as Android's default factory has it, so
 * that handlers matching on localName see the names under Robolectric too.
 */
public class NamespaceAwareSAXParserFactory extends SAXParserFactory {

    private final SAXParserFactory factory = SAXParserFactory.newDefaultInstance();

    public NamespaceAwareSAXParserFactory() {
        factory.setNamespaceAware(true);
    }

    @Override
    public SAXParser newSAXParser() throws ParserConfigurationException, SAXException {
        return factory.newSAXParser();
    }

    @Override
    public void setNamespaceAware(boolean awareness) {
        // Android's parser reports local names whatever the caller asks.
    }

    @Override
    public boolean isNamespaceAware() {
        return true;
    }

    @Override
    public void setValidating(boolean validating) {
        factory.setValidating(validating);
    }

    @Override
    public void setFeature(String name, boolean value)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        factory.setFeature(name, value);
    }

    @Override
    public boolean getFeature(String name)
            throws ParserConfigurationException, SAXNotRecognizedException, SAXNotSupportedException {
        return factory.getFeature(name);
    }
}
