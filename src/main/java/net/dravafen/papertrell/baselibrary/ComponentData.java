package net.dravafen.papertrell.baselibrary;

import org.dom4j.Node;

/**
 * One component of app.xml: its template id (which screen shows it), its instance id, its
 * component element, and the parser of the app.xml it came from.
 */
public class ComponentData {

	private String templateID;
	private String instanceID;
	private Node componentNode;
	private XMLParser xmlParser;

	public ComponentData(String templateID, String instanceID, Node componentNode, XMLParser xmlParser) {
		this.templateID = templateID;
		this.instanceID = instanceID;
		this.componentNode = componentNode;
		this.xmlParser = xmlParser;
	}

	public String getTemplateID() {
		return templateID;
	}

	public String getInstanceID() {
		return instanceID;
	}

	/**
	 * The component element. Component XPaths such as
	 * "/sections/section[@name='ComponentProperties']/properties" are read from here.
	 */
	public Node getComponentNode() {
		return componentNode;
	}

	public XMLParser getXmlParser() {
		return xmlParser;
	}
}
