/*
 * Builds a list of GroupData from a Groups fragment. A Group start tag holds its name, value and
 * type attributes until the next GroupItems end tag. That end tag bundles them with the element's
 * item list into one GroupData and then clears them. Each GroupItem becomes a map from child
 * element name to text. A Group's attributes must therefore appear before its GroupItems, and one
 * GroupData is made for each GroupItems element.
 */
package net.dravafen.papertrell.bookshelfparser;

import java.util.ArrayList;
import java.util.HashMap;

import net.dravafen.papertrell.utils.Utils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class GroupXMLHandler extends DefaultHandler {

	private ArrayList<GroupData> arrGroupData;
	private StringBuffer curCharValue = new StringBuffer();
	private String groupType;
	
    public GroupXMLHandler() {
    }
	
	public  ArrayList<GroupData> getGroupList()
	{
		return arrGroupData;
		
	}
	/**
	 * Receive notification of the start of the document
	*/
	 public void startDocument() throws SAXException {
         arrGroupData = new ArrayList<GroupData>();
	 }

	 private String currentNodeName = null;
	 
	 private ArrayList<HashMap<String, String>> arrGroupItems;
	 private HashMap<String, String> mapGroupItem = null;
	 
	 private String groupName = null;
	 private String displayText = null;
   
	/**
	 * Receive notification of the start of the Element
	 * 
	 * @param (String uri, String localName, String name,Attributes attributes)
	*/
	    public void startElement(String uri, String localName, String name, 
                Attributes atts) throws SAXException {    	

    		// Recorded on every start tag, so a leaf's end tag knows which element's text is in
    		// the buffer.
    		currentNodeName = localName;
    		
    		if(localName.equalsIgnoreCase("GroupItems")){
    			
    			arrGroupItems = new ArrayList<HashMap<String,String>>();
    			
    		}else if(localName.equalsIgnoreCase("GroupItem")){
    			mapGroupItem = new HashMap<String, String>();
    		}else if(localName.equalsIgnoreCase("Group")){
    			
    			groupName = atts.getValue("name");
    			displayText = atts.getValue("value");
    			groupType = atts.getValue("type");		
    		}

	    }
	   /**
	 * Receive notification of the charcter
	 * 
	 * @param (char[] ch, int start, int length)
	*/
	public void characters(char[] ch, int start, int length)
             throws SAXException {
		   // Chunks are trimmed and appended; the buffer is reset at every end tag, so it holds
		   // only the text of the element just closed.
		   curCharValue.append(new String(ch, start, length).trim());
		   	  
   }
	
	   /**
		 * Receive notification of the end of the Element
		 * 
		 * @param (String namespaceURI, String localName, String qName)
		*/
    public void endElement(String namespaceURI, String localName,
            String qName) throws SAXException {

    	String value = "";
    	if(localName.equalsIgnoreCase("Groups")){
    		
    		
    	} else if(localName.equalsIgnoreCase("Group")){
    		
    		
    	}
    	else if(localName.equalsIgnoreCase("GroupItems")){
    		// Uses whatever Group attributes are pending; if none arrived since the last
    		// GroupItems, all three are null.
    		GroupData groupData = new GroupData(groupName, displayText, groupType, arrGroupItems);
    		groupName = null;
			displayText = null;
			groupType = null;
    		arrGroupData.add(groupData);
    	}else if(localName.equalsIgnoreCase("GroupItem")){
    		arrGroupItems.add(mapGroupItem);
    	}else{    		
	    		value = curCharValue.toString();
	    		// For example, <TitleId>x</TitleId> is stored as TitleId mapped to
	    		// Utils.getBookIDWithISBN("x"), while <Name>y</Name> is stored as Name mapped to
	    		// y.
	    		if(currentNodeName.equalsIgnoreCase("TitleId")){
	    			value = Utils.getBookIDWithISBN(value);
	    		}
	    		mapGroupItem.put(currentNodeName, value);
	    		currentNodeName = "";
	    		
    	}
    	   curCharValue = new StringBuffer();
	}
    /**
	 * Receive notification of the end of the document
	*/
	public void endDocument() throws SAXException {
            Utils.Logd("xml parse end doc custombook xml", "xml parse end doc custombook xml");
	}
}
