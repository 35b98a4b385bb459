/*
 * Parses a title's XML text into a TitleDetailData, using one SAX reader that the constructor
 * builds and every call shares. getTitleDetails installs a fresh TitleDetailHandler, parses the
 * string as UTF-8 bytes and returns that handler's result.
 */
package net.dravafen.papertrell.bookshelfparser;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.dom4j.io.SAXReader;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class DetailsXMLParser {

	private static final String TAG = "storeXmlParser ";
	private SAXParserFactory saxfactory;
	private SAXParser sp;
	private XMLReader xr;
	public DetailsXMLParser()  {		
		try {
			long startReadTime = System.currentTimeMillis();
			SAXReader readerXML = new SAXReader();
			saxfactory = SAXParserFactory.newInstance();
			sp = saxfactory.newSAXParser();
			xr = sp.getXMLReader();
			ignoreExternalEntities(xr);

		} catch (Exception e) {			
			e.printStackTrace();
		}
	}

	public TitleDetailData getTitleDetails(String strTitleNode) {
		ByteArrayInputStream instream = null;
		try {			
			TitleDetailHandler handler;
		
						handler = new TitleDetailHandler();						
						xr.setContentHandler(handler);
			            instream = new ByteArrayInputStream(strTitleNode.getBytes("UTF-8"));
			            // Any exception is printed and leads to the null return below; the byte
			            // stream is closed in finally on both paths.
			            xr.parse(new InputSource(instream));			           			
						return (handler.getTitleDetailData());
						
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			closeInputStream(instream);
		}
		return null;
	}

	private static void ignoreExternalEntities(XMLReader reader) {
		// Every external entity or DTD reference resolves to empty input, so nothing outside the
		// given text is read.
		reader.setEntityResolver(new EntityResolver() {
			public InputSource resolveEntity(String publicId, String systemId) {
				return new InputSource(new StringReader(""));
			}
		});
	}

	private void closeInputStream(InputStream inputStream) {
		if(inputStream!=null){
			try {
				// Close failures are printed rather than thrown, so the finally block cannot turn
				// a result into an exception.
				inputStream.close();
			} catch (IOException e) {
			  e.printStackTrace();
			}
		}
	}
	
}
