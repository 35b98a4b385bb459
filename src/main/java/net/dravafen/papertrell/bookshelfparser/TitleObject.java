/*
 * Holds one book title's catalogue, purchase and local download data as a serializable value
 * object. Each of the three constructors fills one group of fields from its arguments and gives
 * the rest fixed defaults: zip status -1, title type 1, order 0, and empty strings for ISBN,
 * alternate tier, expiry message and share fields. Everything else is read and changed through
 * getters and setters. TitleXmlHandler builds it with the shelf constructor and then sets download
 * status and price fields. The price getters write a default back into the field when it is
 * missing.
 */
package net.dravafen.papertrell.bookshelfparser;

import java.io.Serializable;
import java.util.HashMap;

import net.dravafen.papertrell.purchase.PurchaseStates;
import net.dravafen.papertrell.utils.Utils;

public class TitleObject implements Serializable
{
    /**
     * Serialized copies load only when this value matches the class's, so it has to change
     * together with any incompatible change to the fields.
     */
    private static final long serialVersionUID = 1L;

    private int id;

    /**
     * TitleXmlHandler passes titleID after Utils.getBookIDWithISBN and uses the same value as its
     * map key.
     */
    private String titleID, titleName, titleImage,altTier, titleAuthorName,
	    productIdentifier, imageChecksum, bookChecksum, bookDownloadUrl,
	    unzipLocation, zipFilePath;

    /**
     * TitleXmlHandler sets this from the stored database status, using 4 when the stored copy
     * differs from the listed one; the two constructors without a status argument leave it at 0.
     */
    private int downloadStatus;

    /**
     * Every constructor builds it from an int through PurchaseStates.getValue.
     */
    private PurchaseStates titlePurchaseState;

    /**
     * Kept as raw text; getPrice and gettitleSubscribedPrice rewrite the field on read when it is
     * missing.
     */
    private String price,titleSubscribedPrice;
    private String bookVersion;
    /**
     * Null from the first constructor and from TitleXmlHandler, which passes null for both date
     * and size.
     */
    private String bookDownloadedDate;
    private String bookSize;
    private String SampleTitleChecksum;
    private String isSampleTitleExist;
    /**
     * Stays 0 when the first constructor is used.
     */
    private int purchasedUnderSubscription;

    /**
     * No constructor takes it; only setListPrice sets it.
     */
    private String listPrice;
    private int progress;
    /**
     * Every constructor starts it at -1 rather than the Java default of 0.
     */
    private int ZipStatus;

    private String shelfId, shelfName;

    /**
     * 1 unless the shelf constructor receives another value.
     */
    private int titleType;
    private String expiryMessage;
    
    private String shareUrl, shareText;
    
    private String cdnTitleImage;
    
    private String isbn;

    /**
     * Tag names mapped to true, as filled by TitleXmlHandler; constructors store the given map by
     * reference, not a copy.
     */
    private HashMap<String, Boolean> mapTags;
    
    /**
     * Sort position set only through setOrder; every constructor starts it at 0.
     */
    private int order;
    
    public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * Builds a title from stored data with a row id, download URL and status; downloaded date,
	 * size, sample checksum and subscription flag keep Java defaults and shelf fields are empty.
	 */
	public TitleObject(int id, String titleID, String titleName,
	    String titleImage, String productIdentifier, String bookChecksum,
	    String imageChecksum, HashMap<String, Boolean> tags,
	    String downloadUrl, int downloadStatus, String Price,
	    int titlePurchaseState, String SampleTitleExist, String cdnImage,
	    String bookVersion) {
	
	this.altTier = "";
	this.isbn = "";
	
	ZipStatus = -1;
	this.cdnTitleImage = null;
	SampleTitleChecksum = null;
	isSampleTitleExist = null;
	titleSubscribedPrice = "";
	shelfId = "";
	this.shelfName = "";
	titleType = 1;
	expiryMessage = "";
	this.shareText = "";
	this.shareUrl = "";
	order = 0;

	this.id = id;

	this.titleID = titleID;
	this.titleName = titleName;
	this.titleImage = titleImage;
	this.titleAuthorName = titleAuthorName;
	this.productIdentifier = productIdentifier;
	this.bookChecksum = bookChecksum;
	this.imageChecksum = imageChecksum;
	this.mapTags = tags;

	this.downloadStatus = downloadStatus;
	this.setBookDownloadUrl(downloadUrl);
	this.titlePurchaseState = PurchaseStates.getValue(titlePurchaseState);
	this.price = Price;

	this.isSampleTitleExist = SampleTitleExist;
	this.cdnTitleImage = cdnImage;
	this.bookVersion = bookVersion;

    }

    /**
     * Builds a title from listing data with downloaded date, size and subscription details; id,
     * download status and URL keep Java defaults and shelf fields are empty.
     */
    public TitleObject(String titleID, String titleName,
	    String titleImage, String titleAuthorName, String productIdentifier,
	    String bookChecksum, String imageChecksum,
	    HashMap<String, Boolean> tags, String price,
	    int titlePurchaseState, String bookVersion,
	    String bookDownloadedDate, String bookSize,
	    String isSampleTitleExist, String SampleTitlechecksum,
	    String titleSubscribedPrice, int purchasedUnderSubscription,
	    String cdnImage) {

	// Defaults first; fields that also come as arguments are overwritten below, so only ZipStatus,
	// shelf fields, isbn, altTier, titleType, expiryMessage, share fields and order keep them.
	ZipStatus = -1;
	shelfId = "";
	this.shelfName = "";

	this.cdnTitleImage = null;

	SampleTitleChecksum = null;
	this.isbn = "";
	
	this.altTier = "";
	
	this.isSampleTitleExist = null;

	titleType = 1;
	this.titleSubscribedPrice = "";
	expiryMessage = "";
	
	this.shareText = "";
	this.shareUrl = "";
	
	order = 0;


	this.titleID = titleID;
	this.titleName = titleName;
	this.titleImage = titleImage;
	this.titleAuthorName = titleAuthorName;
	this.productIdentifier = productIdentifier;
	this.bookChecksum = bookChecksum;
	this.imageChecksum = imageChecksum;
	this.mapTags = tags;
	this.price = price;
	this.titlePurchaseState = PurchaseStates
		.getValue(titlePurchaseState);
	this.bookVersion = bookVersion;
	this.bookDownloadedDate = bookDownloadedDate;
	this.bookSize = bookSize;

	this.isSampleTitleExist = isSampleTitleExist;

	this.SampleTitleChecksum = SampleTitlechecksum;
	this.titleSubscribedPrice = titleSubscribedPrice;

	this.purchasedUnderSubscription = purchasedUnderSubscription;

	this.cdnTitleImage = cdnImage;

    }

    /**
     * Same as the previous constructor plus shelf id, title type and shelf name; this is the one
     * TitleXmlHandler uses.
     */
    public TitleObject(String titleID, String titleName,
	    String titleImage, String titleAuthorName, String productIdentifier,
	    String bookChecksum, String imageChecksum,
	    HashMap<String, Boolean> tags, String price,
	    int titlePurchaseState, String bookVersion,
	    String bookDownloadedDate, String bookSize,
	    String isSampleTitleExist, String SampleTitlechecksum,
	    String titleSubscribedPrice, int purchasedUnderSubscription,
	    String cdnImage, String shelfId, int titleType,
	    String shelfName) {

	this.cdnTitleImage = null;

	SampleTitleChecksum = null;
	ZipStatus = -1;
	this.altTier = "";
	this.isbn = "";
	expiryMessage = "";
	this.shareText = "";
	this.shareUrl = "";
	order = 0;
	
	this.titleSubscribedPrice = "";
	this.titleID = titleID;
	this.titleName = titleName;
	this.titleImage = titleImage;
	this.titleAuthorName = titleAuthorName;
	this.productIdentifier = productIdentifier;
	this.bookChecksum = bookChecksum;
	this.imageChecksum = imageChecksum;
	this.mapTags = tags;
	this.price = price;
	this.titlePurchaseState = PurchaseStates
		.getValue(titlePurchaseState);
	this.bookVersion = bookVersion;
	this.bookDownloadedDate = bookDownloadedDate;
	this.bookSize = bookSize;

	this.isSampleTitleExist = isSampleTitleExist;

	this.SampleTitleChecksum = SampleTitlechecksum;
	this.titleSubscribedPrice = titleSubscribedPrice;

	this.purchasedUnderSubscription = purchasedUnderSubscription;
	this.cdnTitleImage = cdnImage;

	this.shelfId = shelfId;
	this.titleType = titleType;
	this.shelfName = shelfName;
    }

    public String getTitleAuthorName() {
	return this.titleAuthorName;
    }

    /**
     * 0 unless the first constructor or setId supplied it.
     */
    public int getId() {
    	return id;
    }
    
    public String getISBN() {
	return isbn;
    }

    public void setISBN(String isbn) {
	this.isbn = isbn;
    }

    public String getAltTier() {
	return altTier;
    }

    public void setAltTier(String altTier) {
	this.altTier = altTier;
    }

    public String getTitleID() {
	return titleID;
    }

    public String getTitleName() {
	return titleName;
    }

    public String getTitleImage() {
	return titleImage;
    }

    public String getCdnTitleImage() {
	return cdnTitleImage;
    }

    public String getProductIdentifier() {
	return productIdentifier;
    }

    public String getBookChecksum() {
	return bookChecksum;
    }

    public String getImageChecksum() {
	return imageChecksum;
    }

    public String getBookVersion() {
	return bookVersion;
    }

    public String getBookDownloadedDate() {
	return bookDownloadedDate;
    }

    public String getBookSize() {
	return bookSize;
    }

    public String getSampleTitleChecksum() {
	return SampleTitleChecksum;
    }

    public void setSampleTitleChecksum(String sampleTitleChecksum) {
	SampleTitleChecksum = sampleTitleChecksum;
    }

    public String getIsSampleTitleExist() {

	return isSampleTitleExist;
    }

    public void SetIsSampleTitleExist(String is_sample_exist) {

	this.isSampleTitleExist = is_sample_exist;

    }

    public String setBookVersion() {
	return bookVersion;
    }

    public String setBookDownloadedDate() {
	return bookDownloadedDate;
    }

    public String setBookSize() {
	return bookSize;
    }

    public void setBookChecksum(String checkSum) {
	this.bookChecksum = checkSum;
    }

    public HashMap<String, Boolean> getMapTags() {
	return mapTags;
    }

    public String getPrice() {

	// A null or empty price is written back as "0.0", so the field changes on the first read and
	// getPriceFloat then sees 0.
	if ((price == null) || (price.equals("")))
	    price = "0.0";

	return price;
    }

    public String gettitleSubscribedPrice() {
	// Null or empty becomes "0.0" and exactly "0.00" in any case becomes "FREE", both stored back
	// into the field; other values such as "1.99" or "0.0" return unchanged. Every call logs the
	// result.
	if ((titleSubscribedPrice == null) || (titleSubscribedPrice.equals("")))
	    titleSubscribedPrice = "0.0";

	else if (titleSubscribedPrice.equalsIgnoreCase("0.00"))

	    titleSubscribedPrice = "FREE";
	Utils
		.Logv("Checking_jordan", "Checking_jordan "
			+ titleSubscribedPrice);

	return titleSubscribedPrice;
    }

    public boolean isFreeTitle() {
	// True when the price parses to 0, and also when it is missing or not a number, since
	// getPriceFloat yields 0 in those cases too.
	return (getPriceFloat() == 0f);
    }

    public float getPriceFloat() {
	// Example: "4.99" gives 4.99f; "abc" prints the stack trace and gives 0f; null becomes "0.0"
	// in getPrice and gives 0f.
	float price_float = 0f;
	String price = getPrice();

	try {
	    price_float = Float.parseFloat(price);
	} catch (Exception e) {
	    e.printStackTrace();
	    price_float = 0f;
	}
	return price_float;
    }

    public void setPrice(String price) {
	this.price = price;
    }

    public void settitleSubscribedPrice(String titleSubscribedPrice) {
	this.titleSubscribedPrice = titleSubscribedPrice;
    }

    public int getDownloadStatus() {
	return downloadStatus;
    }

    public void setDownloadStatus(int status) {
	this.downloadStatus = status;
    }

    public String getBookDownloadUrl() {
	return bookDownloadUrl;
    }

    public void setBookDownloadUrl(String downloadUrl) {
	this.bookDownloadUrl = downloadUrl;
    }

    public String getUnzipLocation() {
	return unzipLocation;
    }

    public void setUnzipLocation(String unzipLocation) {
	this.unzipLocation = unzipLocation;
    }

    public int getProgress() {
	return progress;
    }

    public int getZipStatus() {
	return ZipStatus;
    }

    public void setZipStatus(int zipStatus) {
	ZipStatus = zipStatus;
    }

    public void setProgress(int progress) {
	this.progress = progress;
    }

    public String getZipFilePath() {
	return zipFilePath;
    }

    public void setZipFilePath(String zipFilePath) {
	this.zipFilePath = zipFilePath;
    }

    public void setId(int id) {
	this.id = id;
    }

    public String getShelfId() {
	return shelfId;
    }

    public int getTitleType() {
	return titleType;
    }

    public void setTitleType(int titleType) {
	this.titleType = titleType;
    }

    public String getShelfName() {
	return shelfName;
    }

    public String getListPrice() {
	return listPrice;
    }

    public String getShareUrl() {
	return shareUrl;
    }

    public String getShareText() {
	return shareText;
    }

    public void setListPrice(String listPrice) {
	this.listPrice = listPrice;
    }

    public String getExpiryMessage() {
	return expiryMessage;
    }

    public void setExpiryMessage(String expiryMessage) {
	this.expiryMessage = expiryMessage;
    }

    public PurchaseStates getTitlePurchaseState() {
	return this.titlePurchaseState;
    }

    public int getpurchasedUnderSubscription() {
	return this.purchasedUnderSubscription;
    }

    public void setTitleName(String titleName) {
	this.titleName = titleName;
    }

    public void setTitleImage(String titleImage) {
	this.titleImage = titleImage;
    }

    public void setTitleID(String titleID) {
	this.titleID = titleID;
    }

    public void setImageChecksum(String imageChecksum) {
	this.imageChecksum = imageChecksum;
    }

    public void setTitlePurchaseState(PurchaseStates purchaseStates) {
	this.titlePurchaseState = purchaseStates;
    }

    public void setpurchasedUnderSubscription(int purchasedUnderSubscription) {
	this.purchasedUnderSubscription = purchasedUnderSubscription;
    }

    public void setShareUrl(String shareUrl) {
	this.shareUrl = shareUrl;
    }

    public void setShareText(String shareText) {
	this.shareText = shareText;
    }
}
