package net.dravafen.papertrell.bookshelfparser;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;

import javax.xml.parsers.SAXParserFactory;

import net.dravafen.papertrell.utils.Utils;

import org.dom4j.Node;
import org.dom4j.io.SAXReader;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Reads the server's answer to the user's recent activity:
 * &lt;UserRecentActivity&gt;&lt;ServerTimeStamp/&gt;&lt;StoreCount/&gt;&lt;Titles&gt;&lt;Title&gt;...
 * with the titles in the store's Title format.
 */
public class UserRecentActivityParser {

	private static final String TAG = "UserRecentActivityParser";
	private Node activityNode;

	public UserRecentActivityParser(InputStream instream) {
		try {
			activityNode = new SAXReader().read(instream);
		} catch (Exception e) {
			Utils.Loge(TAG, "recent activity not read", e);
		} finally {
			try {
				instream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The titles by title ID, each with its download state from the library's books (the map
	 * CustomBookShelfUtils.getDownloadedBooksStatus builds); an empty map when there are none.
	 */
	public LinkedHashMap<String, TitleObject> getTitles(HashMap<String, String> downloadStatus) {
		Node titlesNode = activityNode == null ? null : activityNode.selectSingleNode("//Titles");
		if (titlesNode == null) {
			return new LinkedHashMap<String, TitleObject>();
		}
		try {
			XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
			TitleXmlHandler handler = new TitleXmlHandler(downloadStatus);
			xr.setContentHandler(handler);
			xr.parse(new InputSource(new ByteArrayInputStream(titlesNode.asXML().getBytes("UTF-8"))));
			return handler.getTitles();
		} catch (Exception e) {
			Utils.Loge(TAG, "titles not parsed", e);
			return new LinkedHashMap<String, TitleObject>();
		}
	}

	/**
	 * The server's time of this answer, to send with the next request; "" when absent.
	 */
	public String getServerTimeStamp() {
		return text("//ServerTimeStamp");
	}

	/**
	 * How many shelves the user has; -1 when absent.
	 */
	public int getStoreCount() {
		try {
			return Integer.parseInt(text("//StoreCount"));
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	private String text(String path) {
		Node node = activityNode == null ? null : activityNode.selectSingleNode(path);
		return node == null ? "" : node.getText().trim();
	}
}
