package net.dravafen.papertrell.baselibrary;

import java.util.HashMap;

import org.dom4j.Element;
import org.dom4j.Node;

/**
 * Reads the property[@name] entries under an app.xml node (a section, an object or a
 * properties element) into a map of name to value.
 */
public class ObjectParser {

	public ObjectParser() {
	}

	/**
	 * A property's value is its "value" attribute, or, without one, its text (a CDATA body
	 * included). An empty map for a null node.
	 */
	public HashMap<String, String> parseProperties(Node node) {
		HashMap<String, String> properties = new HashMap<String, String>();
		if (node == null)
			return properties;
		for (Node property : node.selectNodes(".//property")) {
			Element element = (Element) property;
			String value = element.attributeValue("value");
			properties.put(element.attributeValue("name"), value != null ? value : element.getText().trim());
		}
		return properties;
	}
}
