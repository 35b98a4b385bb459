package net.dravafen.papertrell.baselibrary;

import java.io.File;

import javax.xml.namespace.QName;
import javax.xml.xpath.XPathConstants;

import net.dravafen.papertrell.utils.Utils;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.io.SAXReader;

/**
 * A book's app.xml (or sampleapp.xml) read into a dom4j document, queried with XPath.
 */
public class XMLParser {

	private static final String TAG = "XMLParser";
	private static final String SAMPLE_XML_NAME = "sampleapp.xml";

	private Document mDocument;
	private String mXmlPath;

	/**
	 * A file that cannot be read or parsed is logged, and every query on this parser then gives
	 * null.
	 */
	public XMLParser(String xmlPath) {
		mXmlPath = xmlPath;
		try {
			mDocument = SAXReader.createDefault().read(new File(xmlPath));
		} catch (DocumentException e) {
			Utils.Loge(TAG, "Could not parse " + xmlPath + ": " + e.getMessage());
		}
	}

	/**
	 * Evaluates an XPath on the whole document. NODE gives the first matching org.dom4j.Node (null
	 * when none), NODESET a List of org.dom4j.Node, STRING the string value ("" when nothing
	 * matches).
	 */
	public Object parse(String xpath, QName returnType) {
		if (mDocument == null)
			return null;
		if (XPathConstants.NODESET.equals(returnType))
			return mDocument.selectNodes(xpath);
		if (XPathConstants.STRING.equals(returnType))
			return mDocument.valueOf(xpath);
		return mDocument.selectSingleNode(xpath);
	}

	/**
	 * True when this parser was built from a sample book's sampleapp.xml.
	 */
	public boolean isSample() {
		return mXmlPath != null && new File(mXmlPath).getName().equalsIgnoreCase(SAMPLE_XML_NAME);
	}
}
