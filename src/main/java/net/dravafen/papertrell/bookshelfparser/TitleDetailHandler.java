/*
 * Parses one title-detail XML document with SAX into three maps and wraps them in a
 * TitleDetailData when the Title element closes. Text between tags collects in curCharValue and is
 * stored on each element end under that element's local name: in the shared map while inside a
 * Shared element, in the details map otherwise. TitleActivity attributes go into a third map. The
 * Title element must open before any child closes, and TitleActivities before any TitleActivity,
 * because those starts create the maps that later steps write into.
 */
package net.dravafen.papertrell.bookshelfparser;

import java.util.HashMap;

import net.dravafen.papertrell.utils.Utils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TitleDetailHandler extends DefaultHandler
{
    private TitleDetailData titleDetailData = null;
    private HashMap<String, String[]> mapTitleActivityProperties = null;
    private HashMap<String,String> mapDetailsProperties = null;
    private HashMap<String,String> mapSharedProperties = null;
    private StringBuffer curCharValue = new StringBuffer();
    private boolean isSharedNode = false;
    
    public TitleDetailData getTitleDetailData()
    {
	return titleDetailData;
    }

   @Override
    public void startElement(String namespaceURI, String localName,
	    String qName, Attributes atts) throws SAXException
    {
	// A new array on each call, so each activity name maps to its own array; slots the attributes
	// don't fill stay empty strings.
	String[] strRatingDetail = {"","",""};
	curCharValue = new StringBuffer();
	if(localName.equalsIgnoreCase("Title"))
	{
	    isSharedNode = false;
	    mapDetailsProperties = new HashMap<String, String>();
	}
	else if(localName.equalsIgnoreCase("Shared"))
	{
	    isSharedNode = true;
	    mapSharedProperties = new HashMap<String, String>();
	    
	}
	else if(localName.equalsIgnoreCase("TitleActivities"))
	{
	    mapTitleActivityProperties = new HashMap<String, String[]>();
	}
	else if(localName.equalsIgnoreCase("TitleActivity"))
	{
	    // A Rating activity keeps Value, Count and UserRating in slots 0 to 2, and any other name
	    // keeps only Value in slot 0; a repeated name replaces the earlier entry.
	    if(atts.getValue("Name").equalsIgnoreCase("Rating"))
	    {
		strRatingDetail[0] = atts.getValue("Value");
		strRatingDetail[1] = atts.getValue("Count");
		strRatingDetail[2] = atts.getValue("UserRating");
		
		mapTitleActivityProperties.put(atts.getValue("Name"), strRatingDetail);
	    }
	    else
	    {
		strRatingDetail[0] = atts.getValue("Value");
		mapTitleActivityProperties.put(atts.getValue("Name"), strRatingDetail);
	    }
		
	}

    }
 

    @Override
    public void characters(char[] ch, int start, int length)
	    throws SAXException
    {
	curCharValue.append(new String(ch, start, length));
    }

    
    @Override
    public void endElement(String namespaceURI, String localName, String qName)
	    throws SAXException
    {
	if(localName.equalsIgnoreCase("Title"))
	{
	    titleDetailData = new TitleDetailData(mapDetailsProperties,mapSharedProperties,mapTitleActivityProperties);
	}
	else if(localName.equalsIgnoreCase("Shared"))
	{
	    // Cleared before the store below, so the Shared element's own text lands in the details
	    // map, not the shared one.
	    isSharedNode = false;
	}
	    
	if(isSharedNode)
	    mapSharedProperties.put(localName, curCharValue.toString());
	else
	{
	    String strValue = curCharValue.toString();
	    if(localName.equalsIgnoreCase("TitleId"))
	    {
		strValue = Utils.getBookIDWithISBN(strValue);
	    }
	    // Only details values are trimmed; shared values keep surrounding whitespace.
	    mapDetailsProperties.put(localName, strValue.trim());
	}
	curCharValue = new StringBuffer();
    }

    @Override
    public void endDocument() throws SAXException
    {
	
    }
    
    @Override
    public void startDocument() throws SAXException
    {
    }
}
