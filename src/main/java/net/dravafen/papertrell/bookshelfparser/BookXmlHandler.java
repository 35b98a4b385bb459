/*
 * Turns a bookshelf document into a list of group attribute maps and a map from group name to the
 * books in that group. Each Group inside Groups records its attributes and its name. The
 * attributes of each PapertrellApplication are kept as group flags, and the text of its child
 * elements is collected into one book map. On the application's end tag the book is filed under
 * its groups. Groups must come before the applications in the document, because membership is
 * checked only against group names already seen.
 */
package net.dravafen.papertrell.bookshelfparser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.dravafen.papertrell.utils.Utils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class BookXmlHandler extends DefaultHandler {

	private HashMap<String, ArrayList<HashMap<String, String>>> mapBooks;
	private ArrayList<HashMap<String, String>> arrGroups;

	private HashMap<String, String> mapCurrentGroup;
	private HashMap<String, String> mapCurrentBook;
	
	/**
	 * Used as a set of group names seen so far, with the name attribute as both key and value.
	 */
	private HashMap<String, String> tempMapGroupNames = new HashMap<String, String>();
	/**
	 * Attributes of the current application keyed by local name, cleared at each application start
	 * so flags do not carry over.
	 */
	private HashMap<String, String> tempMapGroupsOfBoos = new HashMap<String, String>();
	
	private boolean isGroupNode = false;
	private boolean isInsideApplicationNode = false;
	private StringBuffer curCharValue;

	public BookXmlHandler() {		
		curCharValue = new StringBuffer();
	}

	@Override
	public void startDocument() throws SAXException {
		arrGroups = new ArrayList<HashMap<String, String>>();
		mapBooks = new HashMap<String, ArrayList<HashMap<String, String>>>();
	}

	public HashMap<String, ArrayList<HashMap<String, String>>> getBooks() {
		return mapBooks;
	}

	public ArrayList<HashMap<String, String>> getGroups() {
		return arrGroups;
	}

	@Override
	public void startElement(String uri, String localName, String name,Attributes attributes) throws SAXException {
		
		if (localName.equalsIgnoreCase("Groups")) {
			isGroupNode = true;
		} else if (localName.equalsIgnoreCase("Group") && isGroupNode) {
			mapCurrentGroup = new HashMap<String, String>();
			tempMapGroupNames.put(attributes.getValue("name"), attributes.getValue("name"));
			int len = attributes.getLength();
			for (int i = 0; i < len; i++) {
				mapCurrentGroup.put(attributes.getLocalName(i),
						attributes.getValue(i));
			}
			arrGroups.add(mapCurrentGroup);
		} else if (localName.equalsIgnoreCase("PapertrellApplication")) {			
			isInsideApplicationNode = true;
			mapCurrentBook = new HashMap<String, String>();
			tempMapGroupsOfBoos.clear();
			int len = attributes.getLength();
			for (int i = 0; i < len; i++) {
				tempMapGroupsOfBoos.put(attributes.getLocalName(i),
						attributes.getValue(i));
			}
		}
	}

	@Override
	public void characters(char[] ch, int start, int length)throws SAXException {
		
		// Each chunk is trimmed before it is appended, so whitespace between tags adds nothing;
		// the buffer holds all text since the previous end tag.
		curCharValue.append(new String(ch, start, length).trim());
	}


	@Override
	public void endElement(String uri, String localName, String name)throws SAXException {
		if (isInsideApplicationNode) {
			// Every end tag inside an application is stored under its local name, including the
			// closing PapertrellApplication tag itself; a repeated child name keeps the last
			// value.
			mapCurrentBook.put(localName, curCharValue.toString());
		}
		if (localName.equalsIgnoreCase("Groups")) {
			isGroupNode = false;
		} else if (localName.equalsIgnoreCase("PapertrellApplication")) {
			isInsideApplicationNode = false;
			// add the book to every known group it is flagged "true" for
			for (Map.Entry<String, String> entry : tempMapGroupsOfBoos.entrySet()) {
				
				String key = entry.getKey();
				
				// For example, with a Group named fav, an application carrying fav="true" puts a
				// copy of the book into mapBooks under fav, while an attribute such as id="7" is
				// skipped.
				if (entry.getValue().equalsIgnoreCase("true")
						&& tempMapGroupNames.containsKey(key)) {
					ArrayList<HashMap<String, String>> list = mapBooks.get(key);

					if (list == null) {
						list = new ArrayList<HashMap<String, String>>();
					}
					// Each group's list gets its own shallow copy of the book map.
					list.add((HashMap<String, String>) mapCurrentBook.clone());
					mapBooks.put(key, list);
				}
			}
		}
		curCharValue = new StringBuffer();
	}

	@Override
	public void endDocument() throws SAXException {
		Utils.Logd("xml parse end doc custombook xml", "xml parse end doc custombook xml");
	}
}
