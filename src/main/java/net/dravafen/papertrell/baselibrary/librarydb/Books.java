/*
 * Room entity for the Books table. Each field maps to the column named in its @ColumnInfo, and
 * BooksDao's SQL uses those column names, so renaming one means editing those queries too. The
 * schema is version 1 in LibraryDB; changing columns without raising that version makes Room fail
 * when it opens an existing database.
 */
package net.dravafen.papertrell.baselibrary.librarydb;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.Index;
import androidx.room.PrimaryKey;

/**
 * One row of the Books table: a title known to the app, its download and unzip state. BookID is
 * unique, so inserting a second row for a book fails with a constraint exception.
 */
@Entity(tableName = "Books", indices = {@Index(value = {"BookID"}, unique = true)})
public class Books {
    // With autoGenerate, a pk of 0 means unset: the insert gets the next row id, which
    // BooksDao.insert returns. Lookups go by BookID, not pk.
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "pk")
    private int pk;

    // Unique: BooksDao.insert throws on a second row with the same BookID, while insertOrReplace
    // deletes the old row first, so a new object with pk 0 also gets a new pk.
    @ColumnInfo(name = "BookID")
    private String bookID;

    // Matched with LIKE by getSearchedBooks and getCountFromDB.
    @ColumnInfo(name = "BookName")
    private String bookName;

    @ColumnInfo(name = "ImgUrl")
    private String imgUrl;

    @ColumnInfo(name = "CdnUrl")
    private String cdnUrl;

    @ColumnInfo(name = "ZipUrl")
    private String zipUrl;

    // BooksDao filters on it both together with and apart from DownloadStatus.
    @ColumnInfo(name = "ZipStatus")
    private int zipStatus;

    @ColumnInfo(name = "DownloadedChecksum")
    private String downloadedChecksum;

    @ColumnInfo(name = "BookImageCheckSum")
    private String bookImageCheckSum;

    // BooksDao counts rows whose value is 2 or 4 as on the device, and can move every row from one
    // value to another in one update.
    @ColumnInfo(name = "DownloadStatus")
    private int downloadStatus;

    @ColumnInfo(name = "BookVersion")
    private String bookVersion;

    // Stored as text, so a sort on this column compares strings, not times.
    @ColumnInfo(name = "DownloadedDateTime")
    private String downloadedDateTime;

    // Text too: an ascending sort puts "10" before "9".
    @ColumnInfo(name = "Size")
    private String size;

    @ColumnInfo(name = "TitlePurchaseStatus")
    private int titlePurchaseStatus;

    @ColumnInfo(name = "Purchased")
    private int purchased;

    // An int column, so a sort by BookOrder is numeric.
    @ColumnInfo(name = "BookOrder")
    private int bookOrder;

    @ColumnInfo(name = "TitleType")
    private int titleType;

    @ColumnInfo(name = "TitlePrice")
    private String titlePrice;

    @ColumnInfo(name = "AccessToken")
    private String accessToken;

    // Integer, so the column is nullable; updateAccessToken stores its boolean as 1 or 0, and rows
    // never given one read back null.
    @ColumnInfo(name = "isStatsAccessToken")
    private Integer isStatsAccessToken;

    // Field and column names differ in case; SQL must say UnzipPath.
    @ColumnInfo(name = "UnzipPath")
    private String unzippath;

    @ColumnInfo(name = "SplashImage")
    private String splashImage;

    // Room builds each row with this constructor and then the setters.
    public Books() {
    }

    public int getPk() {
        return pk;
    }

    // Room calls this with the stored key when reading; a non-zero pk set before an insert is used
    // as the key instead of a generated one.
    public void setPk(int pk) {
        this.pk = pk;
    }

    public String getBookID() {
        return bookID;
    }

    public void setBookID(String bookID) {
        this.bookID = bookID;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getCdnUrl() {
        return cdnUrl;
    }

    public void setCdnUrl(String cdnUrl) {
        this.cdnUrl = cdnUrl;
    }

    public String getZipUrl() {
        return zipUrl;
    }

    public void setZipUrl(String zipUrl) {
        this.zipUrl = zipUrl;
    }

    public int getZipStatus() {
        return zipStatus;
    }

    public void setZipStatus(int zipStatus) {
        this.zipStatus = zipStatus;
    }

    public String getDownloadedChecksum() {
        return downloadedChecksum;
    }

    public void setDownloadedChecksum(String downloadedChecksum) {
        this.downloadedChecksum = downloadedChecksum;
    }

    public String getBookImageCheckSum() {
        return bookImageCheckSum;
    }

    public void setBookImageCheckSum(String bookImageCheckSum) {
        this.bookImageCheckSum = bookImageCheckSum;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public String getBookVersion() {
        return bookVersion;
    }

    public void setBookVersion(String bookVersion) {
        this.bookVersion = bookVersion;
    }

    public String getDownloadedDateTime() {
        return downloadedDateTime;
    }

    public void setDownloadedDateTime(String downloadedDateTime) {
        this.downloadedDateTime = downloadedDateTime;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getTitlePurchaseStatus() {
        return titlePurchaseStatus;
    }

    public void setTitlePurchaseStatus(int titlePurchaseStatus) {
        this.titlePurchaseStatus = titlePurchaseStatus;
    }

    public int getPurchased() {
        return purchased;
    }

    public void setPurchased(int purchased) {
        this.purchased = purchased;
    }

    public int getBookOrder() {
        return bookOrder;
    }

    public void setBookOrder(int bookOrder) {
        this.bookOrder = bookOrder;
    }

    public int getTitleType() {
        return titleType;
    }

    public void setTitleType(int titleType) {
        this.titleType = titleType;
    }

    public String getTitlePrice() {
        return titlePrice;
    }

    public void setTitlePrice(String titlePrice) {
        this.titlePrice = titlePrice;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    // May return null; check before unboxing to int.
    public Integer getIsStatsAccessToken() {
        return isStatsAccessToken;
    }

    public void setIsStatsAccessToken(Integer isStatsAccessToken) {
        this.isStatsAccessToken = isStatsAccessToken;
    }

    public String getUnzippath() {
        return unzippath;
    }

    public void setUnzippath(String unzippath) {
        this.unzippath = unzippath;
    }

    public String getSplashImage() {
        return splashImage;
    }

    public void setSplashImage(String splashImage) {
        this.splashImage = splashImage;
    }
}
