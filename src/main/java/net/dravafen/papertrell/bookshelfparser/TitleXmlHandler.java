/*
 * Parses a title-list XML document with SAX into an ordered map of TitleObject keyed by title id.
 * Element text collects in curCharValue and, on each element end, is matched by lower-cased local
 * name into per-title fields. The closing Title element turns those fields into a TitleObject,
 * corrects its download status from the database map given to the constructor, stores it, and
 * calls clearValues so the next title starts from defaults. Tag names are recorded only between a
 * Tags start and end. getTitles returns null until startDocument has run.
 */
package net.dravafen.papertrell.bookshelfparser;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.LinkedHashMap;

import net.dravafen.papertrell.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TitleXmlHandler extends DefaultHandler
{
    private LinkedHashMap<String, TitleObject> mapTitles = null;

    private StringBuffer curCharValue = new StringBuffer();


    private String titleID = "", titleName = null, titleImage = null,
	    cdnTitleImage = null, titleAuthorName = null,
	    productIdentifier = null, bookChecksum = null, bookVersion = null,
	    imageChecksum = null, isSampleTitleExist = null, price = null,
	    listPrice = null, titleSubscribedPrice = null,isbn,altTier;
    private int titlePurchaseStatus, purchasedUnderSubscription;

    private HashMap<String, Boolean> mapTags = null;
    private boolean isTagNode = false;

    private String shelfId = "";
    private int titleType = 1;
    private String shelfName = "";

    private String priceExpiryText = "";

    /**
     * Keyed by title id for the stored status, and by id plus "_version", "_checksum" and
     * "_zipstatus" for the stored version, checksum and zip status; values are strings parsed as
     * ints where needed.
     */
    private HashMap<String,String> mapBooksFromDB;

 
    public TitleXmlHandler(HashMap<String, String> bookFromDatabase) 
    {
	mapBooksFromDB = bookFromDatabase;
    }
    public LinkedHashMap<String, TitleObject> getTitles() 
    {
	return mapTitles;
    }
 
    @Override
    public void startDocument()throws SAXException 
    {
	mapTitles = new LinkedHashMap<String, TitleObject>();
	mapTags = new HashMap<String, Boolean>();
    }
 
    @Override
    public void startElement(String namespaceURI, String localName,String qName, Attributes atts)
	    throws SAXException 
    {
	// Each Tags start replaces the current map, so tags from an earlier Tags block of the same
	// title are dropped.
	if (localName.equalsIgnoreCase("Tags")) 
	{
	    mapTags = new LinkedHashMap<String, Boolean>();
	    isTagNode = true;
	} 
    }
 
    @Override
    public void characters(char ac[], int i, int j)
	    throws SAXException 
    {
	curCharValue.append(new String(ac, i, j));
    }
 
    @Override
    public void endElement(String s, String localName, String s2) throws SAXException 
    {
	// Lower-casing makes the match case-insensitive, so TitleId and titleid reach the same case.
	localName = localName.toLowerCase();
	
	switch (localName) 
	{
	case "titleimagechecksum":
	{
	    imageChecksum = curCharValue.toString().trim();
	    break;
	}
	case "titletype":
	{
	    // Here and for the subscription and purchase status fields below, Integer.parseInt throws
	    // NumberFormatException on empty or non-numeric text, which ends the parse.
	    titleType = Integer.parseInt(curCharValue.toString().trim());
	    break;
	}
	case "sampletitleexists":
	{
	    isSampleTitleExist = curCharValue.toString().trim();
	    break;
	}
	case "shelfid":
	{
	    shelfId = curCharValue.toString().trim();
	    break;
	}
	case "shelfname":
	{
	    shelfName = curCharValue.toString().trim();
	    break;
	}
	case "titleimagecdn":
	{
	    cdnTitleImage = curCharValue.toString().trim();
	    break;
	}
	case "priceexpiry":
	{
	    priceExpiryText = curCharValue.toString().trim();
	    break;
	}
	case "listprice":
	{
	    listPrice = curCharValue.toString().trim();
	    break;
	}
	case "purchasedundersubscription":
	{
	    purchasedUnderSubscription = Integer.parseInt(curCharValue.toString()
		    .trim());
	    break;
	}
	case "titlepurchasestatus":
	{
	    titlePurchaseStatus = Integer.parseInt(curCharValue.toString()
		    .trim());
	    break;
	}
	case "tags": 
	{
	    isTagNode = false;
	    break;
	}
	case "title": 
	{
	    // The XML carries no downloaded date, size or sample checksum, so those are passed as
	    // null.
	    TitleObject titleObject = new TitleObject(titleID, titleName,
		    titleImage, titleAuthorName, productIdentifier,
		    bookChecksum, imageChecksum, mapTags, price,
		    titlePurchaseStatus, bookVersion, null, null,
		    isSampleTitleExist, null, titleSubscribedPrice,
		    purchasedUnderSubscription, cdnTitleImage, shelfId,
		    titleType, shelfName);

	    titleObject.setISBN(isbn);
	    titleObject.setAltTier(altTier);
	    titleObject.setPrice(price);
	    titleObject.setListPrice(listPrice);
	    titleObject.setExpiryMessage(priceExpiryText);
	    
	    isSampleTitleExist = null;

	    // Titles absent from the database map keep download status 0.
	    if(mapBooksFromDB.containsKey(titleID))
	    {
		int nBookStatus = Integer.parseInt(mapBooksFromDB.get(titleID));
		String bookVersionKey = titleID.concat("_version");
		String bookCheckSumKey = titleID.concat("_checksum");
		String zipKey = titleID.concat("_zipstatus");
		
		// The _zipstatus entry must exist whenever the id does, since Integer.parseInt rejects
		// null with NumberFormatException.
		int nZipStatus = Integer.parseInt(mapBooksFromDB.get(zipKey));
		
		// Development titles are compared by checksum, others by version. Example: stored version
		// 3, listed 4, stored status 2 and zip status 0 give status 4; a zip status of 1 or an
		// empty value on either side keeps the stored status.
		if(Utils.isDevelopmentTitle(titleID))
		{
		    if(mapBooksFromDB.containsKey(bookCheckSumKey)
			    && !(TextUtils.isEmpty(mapBooksFromDB.get(bookCheckSumKey)))
			    && !(TextUtils.isEmpty(bookChecksum))
			    && !(mapBooksFromDB.get(bookCheckSumKey).equalsIgnoreCase(bookChecksum))
			    && nBookStatus == 2
			    && nZipStatus != 1)
		    {
			Utils.Logv("jordan_sample", "jordan_sample_bookCheckSumKey" + bookCheckSumKey);
			// stored copy differs from the listed one
			nBookStatus = 4;
		    }
		    else
			nBookStatus = Integer.parseInt(mapBooksFromDB.get(titleID));
		}
		else
		{   
		    if(mapBooksFromDB.containsKey(bookVersionKey)
			    && !(TextUtils.isEmpty(mapBooksFromDB.get(bookVersionKey)))
			    && !(TextUtils.isEmpty(bookVersion))
			    && !(mapBooksFromDB.get(bookVersionKey).equalsIgnoreCase(bookVersion))
			    && nBookStatus == 2
			    && nZipStatus != 1)
		    {
			Utils.Logv("jordan_sample", "jordan_sample_bookCheckSumKey" + bookCheckSumKey);
			// stored copy differs from the listed one
			nBookStatus = 4;
		    }
		    else
		    {
			nBookStatus = Integer.parseInt(mapBooksFromDB.get(titleID));
		    }
		}
		
		titleObject.setDownloadStatus(nBookStatus);
	    }

	    // A repeated title id replaces the earlier object but keeps its first position, since
	    // re-insertion does not change LinkedHashMap order.
	    mapTitles.put(titleID, titleObject);
	    clearValues();
	    
	    break;
	}
	case "titleimage":
	{
	    titleImage = curCharValue.toString().trim();
	    break;
	}
	case "titleid":
	{
	    titleID = Utils.getBookIDWithISBN(curCharValue.toString().trim());
	    break;
	}
	case "titlename":
	{
	    titleName = curCharValue.toString().trim();
	    break;
	}
	case "name":
	{
	    // Name elements outside a Tags block are ignored.
	    if (isTagNode) 
	    {
		mapTags.put(curCharValue.toString().trim(), true);
	    }
	    break;
	}
	case "titlesubscribedprice":
	{
	    titleSubscribedPrice = curCharValue.toString().trim();
	    break;
	}
	case "productidentifier":
	{
	    productIdentifier = curCharValue.toString().trim();
	    break;
	}
	case "checksum":
	{
	    bookChecksum = curCharValue.toString().trim();
	    break;
	}
	case "titlesubheading":
	{
	    titleAuthorName = curCharValue.toString().trim();
	    break;
	}
	case "titleprice":
	{
	    price = curCharValue.toString().trim();
	    break;
	}
	case "titleversion":
	{
	    bookVersion = curCharValue.toString().trim();
	    break;
	}
	
	case "metadata":
	{
	    try
	    {
		// Reset first so a title whose Metadata is not valid JSON gets empty strings instead of
		// keeping earlier values.
		altTier = "";
		isbn = "";
		
		JSONObject jObj = new JSONObject(curCharValue.toString().trim());
		if(jObj.has("ISBN"))
		{
		    isbn = jObj.getString("ISBN");
		}
		
		if(jObj.has("CustomPriceTier"))
		{
		    altTier = jObj.getString("CustomPriceTier");
		}
	    }
	    catch(JSONException e)
	    {
		e.printStackTrace();
	    }
	}
	}
	// Cleared after every end element and never on start, so a parent's text holds only what
	// follows its last child.
	curCharValue = new StringBuffer();
    }
    
    @Override
    public void endDocument() throws SAXException 
    {

	Utils.Logd("xml parse end doc custombook xml",
		"xml parse end doc custombook xml");
    }

    private void clearValues()
    {
	titleAuthorName = "";
	titleID = "";
	titleName = null;
	titleImage = null;
	cdnTitleImage = null;
	titleAuthorName = null;
	productIdentifier = null;
	bookChecksum = null;
	imageChecksum = null;
	isSampleTitleExist = null;
	price = null;
	titleSubscribedPrice = null;
	titlePurchaseStatus = 0;
	purchasedUnderSubscription = 0;
	shelfId = "";
	titleType = 1;
	shelfName = "";
	listPrice = null;
	priceExpiryText = "";
	bookVersion = null;
	isbn = null;
	altTier = null;

	// A new map per title so titles never share a tag map.
	mapTags = new LinkedHashMap<String, Boolean>();
    }
}
