package net.dravafen.papertrell.baselibrary;

import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler for property lists: one map per properties element, holding the name and value
 * attributes of its property children. Element names are matched ignoring case.
 */
public class PropertyHandler extends DefaultHandler {

	private HashMap<String, String> attributemap;
	private ArrayList<HashMap<String, String>> propertylist = new ArrayList<HashMap<String, String>>();

	public ArrayList<HashMap<String, String>> getPropertyList() {
		return propertylist;
	}

	@Override
	public void startDocument() throws SAXException {
		propertylist = new ArrayList<HashMap<String, String>>();
	}

	@Override
	public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
		if (localName.equalsIgnoreCase("properties")) {
			attributemap = new HashMap<String, String>();
		} else if (localName.equalsIgnoreCase("property") && attributemap != null) {
			attributemap.put(atts.getValue("name"), atts.getValue("value"));
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
		if (localName.equalsIgnoreCase("properties")) {
			propertylist.add(attributemap);
			attributemap = null;
		}
	}
}
