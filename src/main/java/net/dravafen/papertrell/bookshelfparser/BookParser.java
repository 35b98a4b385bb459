/*
 * Parses bookshelf XML with one SAX reader that the constructor builds and every call reuses.
 * parseBooks reads a whole stream through a BookXmlHandler and keeps the group list and the
 * group-to-books map it produces. getMapBooks and getArrGroups return those results, or null until
 * a parse succeeds. parseObjectNode turns a dom4j node back into text and reparses it with a
 * PropertyHandler to get a list of property maps.
 */
package net.dravafen.papertrell.bookshelfparser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import net.dravafen.papertrell.baselibrary.PropertyHandler;

import org.dom4j.Node;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class BookParser {
	
	private HashMap<String, ArrayList<HashMap<String, String>>> mapBooks;
	private ArrayList<HashMap<String, String>> arrGroups;
	
	private SAXParserFactory saxfactory;
	private SAXParser sp;
	private XMLReader xr;
	private PropertyHandler phandler;


	public BookParser(){
		mapBooks = null;
		arrGroups = null;
		
		try {
			saxfactory = SAXParserFactory.newInstance();
			// Needed because the handlers match tags on localName, which SAX may leave empty when
			// namespace processing is off.
			saxfactory.setNamespaceAware(true);
			sp = saxfactory.newSAXParser();
			xr = sp.getXMLReader();
			// Every external entity or DTD reference resolves to empty input, so parsing reads
			// nothing beyond the given document.
			ignoreExternalEntities(xr);
			phandler = new PropertyHandler();
			xr.setContentHandler(phandler);
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}
	}
	
	public ArrayList<HashMap<String, String>> parseObjectNode(Node objectnode) {

		ArrayList<HashMap<String, String>> returnlist = null;
		ByteArrayInputStream istream = null;
		try {
			
			String xmlstring = objectnode.asXML();
			// A new handler is swapped in on each call, so the list returned is read from this
			// parse's handler.
			phandler = new PropertyHandler();
			xr.setContentHandler(phandler);
			// On an IO or SAX error the stack trace is printed and null is returned; the byte
			// stream is closed in finally on both paths.
			istream = new ByteArrayInputStream(xmlstring.getBytes("UTF-8"));
			xr.parse(new InputSource(istream));
			returnlist = phandler.getPropertyList();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}finally{
			closeInputStream(istream);
		}

		return returnlist;
	}

	public void parseBooks(final InputStream is) {
		try {
			final BookXmlHandler handler = new BookXmlHandler();
			xr.setContentHandler(handler);
			xr.parse(new InputSource(is));
			// Both fields are assigned only after parse returns, so a failed parse leaves them as
			// they were, which is null before the first success.
			mapBooks = handler.getBooks();
			arrGroups = handler.getGroups();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		}finally{
			// the caller's stream is left open
			closeInputStream(null);
		}
	}

	public HashMap<String, ArrayList<HashMap<String, String>>> getMapBooks() {
		return mapBooks;
	}

	public ArrayList<HashMap<String, String>> getArrGroups() {
		return arrGroups;
	}
	
	private static void ignoreExternalEntities(XMLReader reader) {
		reader.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
	}

	private void closeInputStream(InputStream is){
		if(is!=null){
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}	
}
