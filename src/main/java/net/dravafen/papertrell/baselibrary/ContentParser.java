package net.dravafen.papertrell.baselibrary;

import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;
import javax.xml.xpath.XPathConstants;

import net.dravafen.papertrell.utils.Utils;

import org.dom4j.Element;
import org.dom4j.Node;
import org.xml.sax.InputSource;

/**
 * Reads the media content of a component: the groups element that its Content property points
 * at, holding group[@name] elements, optional folder[@name] elements in them, and item elements
 * (with track and property children). The XPath is component-rooted ("/sections/..."), like
 * every component XPath, and is read from the current component when the parser is its app.xml.
 */
public class ContentParser {

	private static final String TAG = "ContentParser";

	public ContentParser() {
	}

	/**
	 * One entry per group, holding the group's own items, followed by one entry per folder of
	 * that group, holding the folder's items. Empty when the XPath matches nothing.
	 */
	public ArrayList<MenuItem> parseImageGallery(String xpath, XMLParser xmlParser) {
		ArrayList<MenuItem> folderList = new ArrayList<MenuItem>();
		Node groupsNode = findNode(xpath, xmlParser);
		if (!(groupsNode instanceof Element))
			return folderList;
		for (Element group : ((Element) groupsNode).elements()) {
			if (!group.getName().equalsIgnoreCase("group"))
				continue;
			String groupName = group.attributeValue("name");
			MenuItem groupItem = new MenuItem(groupName, groupName, true);
			folderList.add(groupItem);
			for (Element child : group.elements()) {
				if (child.getName().equalsIgnoreCase("item")) {
					addItems(groupItem, child);
				} else if (child.getName().equalsIgnoreCase("folder")) {
					MenuItem folderItem = new MenuItem(groupName, child.attributeValue("name"), false);
					folderList.add(folderItem);
					for (Element item : child.elements()) {
						if (item.getName().equalsIgnoreCase("item"))
							addItems(folderItem, item);
					}
				}
			}
		}
		return folderList;
	}

	/**
	 * The items under the XPath as one list. With includeFolder, each group or folder starts the
	 * list again (MediaContentHandler), so only the items of the last one are returned. Null when
	 * the XPath matches nothing or the content cannot be read.
	 */
	public ArrayList<ContentData> parseContent(String xpath, XMLParser xmlParser, boolean includeFolder) {
		Node node = findNode(xpath, xmlParser);
		if (node == null)
			return null;
		MediaContentHandler handler = new MediaContentHandler();
		handler.setIncludeFolder(includeFolder);
		if (!parse(node.asXML(), handler))
			return null;
		return handler.getContentData();
	}

	private void addItems(MenuItem menuItem, Element item) {
		MediaContentHandler handler = new MediaContentHandler();
		handler.setIncludeFolder(false);
		if (parse(item.asXML(), handler))
			menuItem.contentlist.addAll(handler.getContentData());
	}

	private boolean parse(String xml, MediaContentHandler handler) {
		try {
			SAXParserFactory factory = SAXParserFactory.newInstance();
			// The handler matches element local names.
			factory.setNamespaceAware(true);
			SAXParser parser = factory.newSAXParser();
			parser.parse(new InputSource(new StringReader(xml)), handler);
			return true;
		} catch (Exception e) {
			Utils.Loge(TAG, "Content not read: " + e.getMessage());
			return false;
		}
	}

	private Node findNode(String xpath, XMLParser xmlParser) {
		if (xmlParser == null || xpath == null)
			return null;
		ComponentData componentData = PapyrusConst.CURRENT_COMPONENT_DATA;
		if (componentData != null && componentData.getXmlParser() == xmlParser
				&& componentData.getComponentNode() != null) {
			Node node = componentData.getComponentNode().selectSingleNode("." + xpath);
			if (node != null)
				return node;
		}
		return (Node) xmlParser.parse(xpath, XPathConstants.NODE);
	}
}
