package net.dravafen.papertrell.bookshelfparser;

import java.util.LinkedHashMap;

import net.dravafen.papertrell.utils.Utils;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class CategoryXmlHandler extends DefaultHandler {

	private LinkedHashMap<String, CategoryData> arrCategoryData;
	private StringBuffer curCharValue = new StringBuffer();
	private String categoryId = null;
	private String categoryName = null;
	private String numChilds = null;
	private String totalTitleCount = null;
	StringBuilder builder;
    
	public LinkedHashMap<String, CategoryData> getcategoriesList()
	{
		return arrCategoryData;
	}
	 public CategoryXmlHandler() {
	    }
	 
	CategoryData categoryData = null;
	
	@Override
	/**
	 * Receive notification of the start of the document
	*/
	 public void startDocument() throws SAXException {
         arrCategoryData = new LinkedHashMap<String, CategoryData>();
	 }

	@Override
	/**
	 * Receive notification of the start of the Element
	 * @param (String uri, String localName, String name,Attributes attributes)
	*/
	public void startElement(String uri, String localName, String name, 
            Attributes attributes) throws SAXException {    	
        builder = new StringBuilder();
	    		if(localName.equals("Categories")){}else if(localName.equals("Category")){}
    }
	
	   /**
	 * Receive notification of the charcter
	 * @param (char[] ch, int start, int length)
	*/
	   public void characters(char[] ch, int start, int length)
             throws SAXException {
		   curCharValue.append(new String(ch, start, length).trim());
		   	  
   }
	
	   /**
		 * Receive notification of the end of the Element
		 * @param (String namespaceURI, String localName, String qName)
		*/
	   public void endElement(String namespaceURI, String localName,
           String qName) throws SAXException {
               
		   if(localName.equalsIgnoreCase("Category")){
			   categoryData = new CategoryData(categoryId,categoryName,numChilds,totalTitleCount);
	           arrCategoryData.put(categoryId, categoryData);	           
	           categoryId = categoryName = numChilds = totalTitleCount = null;
		   }else if(localName.equalsIgnoreCase("Id")){
			   categoryId = curCharValue.toString().trim();		   
		   }else if(localName.equalsIgnoreCase("Name")){
			   categoryName = curCharValue.toString().trim();		      
		   }else if(localName.equalsIgnoreCase("HasChild")){
			   numChilds = curCharValue.toString().trim();
		   }else if(localName.equalsIgnoreCase("TitleCount")){
			   totalTitleCount = curCharValue.toString().trim();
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
