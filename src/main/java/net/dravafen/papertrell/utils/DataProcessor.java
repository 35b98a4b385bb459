package net.dravafen.papertrell.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.xpath.XPathConstants;

import net.dravafen.papertrell.baselibrary.ComponentData;
import net.dravafen.papertrell.baselibrary.XMLParser;

import org.dom4j.Attribute;
import org.dom4j.Element;
import org.dom4j.Node;

/**
 * Turns app.xml property lists into maps. A "properties" element holds
 * property[@name][@value] children; an "objects" element holds object children, each with its
 * own properties.
 */
public class DataProcessor {

    private static final String PROPERTIES = "properties";
    private static final String OBJECTS = "objects";

    /**
     * Evaluates a component-rooted XPath such as
     * "/sections/section[@name='MainSection']/objects" from the component's element. A matched
     * "properties" element gives one map of its property names to values; a matched "objects"
     * element gives one map per object (its attributes, such as ObjInstanceId, and its
     * properties). Returns null when nothing matches or there is no component.
     */
    public static ArrayList<HashMap<String, String>> parseProperties(String xpath, ComponentData componentData) {
        if (componentData == null || componentData.getComponentNode() == null)
            return null;

        List<Node> nodes = componentData.getComponentNode().selectNodes("." + xpath);
        if (nodes.isEmpty())
            return null;

        ArrayList<HashMap<String, String>> propertyList = new ArrayList<HashMap<String, String>>();
        for (Node node : nodes) {
            if (!(node instanceof Element))
                continue;
            Element element = (Element) node;
            if (OBJECTS.equals(element.getName())) {
                for (Element object : element.elements("object")) {
                    propertyList.add(readElement(object));
                }
            } else {
                HashMap<String, String> map = new HashMap<String, String>();
                readProperties(element, map);
                propertyList.add(map);
            }
        }
        return propertyList;
    }

    /**
     * The first node the XPath matches in the parser's document, or null.
     */
    public static Node parseXMLNode(String xpath, XMLParser parser) {
        return (Node) parser.parse(xpath, XPathConstants.NODE);
    }

    /**
     * One map per child element of the given name: the child's attributes (for example a page's
     * name and url, or an object's ObjInstanceId and type), then its properties.
     */
    public static ArrayList<HashMap<String, String>> parsePropertiesFromNode(Node node, String childName) {
        ArrayList<HashMap<String, String>> propertyList = new ArrayList<HashMap<String, String>>();
        if (node instanceof Element) {
            for (Element child : ((Element) node).elements(childName)) {
                propertyList.add(readElement(child));
            }
        }
        return propertyList;
    }

    private static HashMap<String, String> readElement(Element element) {
        HashMap<String, String> map = new HashMap<String, String>();
        for (Attribute attribute : element.attributes()) {
            map.put(attribute.getName(), attribute.getValue());
        }
        for (Element properties : element.elements(PROPERTIES)) {
            readProperties(properties, map);
        }
        return map;
    }

    private static void readProperties(Element properties, HashMap<String, String> map) {
        for (Element property : properties.elements("property")) {
            map.put(property.attributeValue("name"), property.attributeValue("value"));
        }
    }
}
