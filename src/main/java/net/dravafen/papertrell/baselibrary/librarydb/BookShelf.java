/*
 * Room entity for the BookShelf table: Room fills each private field through its setter after the
 * no-argument constructor. The column names in the annotations are what SQL text must use.
 */
package net.dravafen.papertrell.baselibrary.librarydb;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One row of the BookShelf table: a shelf the user has opened and its subscription state.
 */
@Entity(tableName = "BookShelf")
public class BookShelf {
    /**
     * The key: BookShelfViewModel.insertBookShelf returns -1 when this id is already stored, and
     * updateBookShelf finds the row by it.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "BookShelfId")
    private String bookShelfId;

    @ColumnInfo(name = "DownloadedChecksum")
    private String downloadedChecksum;

    @ColumnInfo(name = "AccessToken")
    private String accessToken;

    /**
     * A plain int, so a row whose status was never set holds 0.
     */
    @ColumnInfo(name = "SubscriptionStatus")
    private int subscriptionStatus;

    /**
     * Both subscription dates are plain TEXT, so nothing parses or checks them on save.
     */
    @ColumnInfo(name = "SubscriptionExpiryDate")
    private String subscriptionExpiryDate;

    @ColumnInfo(name = "SubscriptionStartDate")
    private String subscriptionStartDate;

    public BookShelf() {
    }

    @NonNull
    public String getBookShelfId() {
        return bookShelfId;
    }

    public void setBookShelfId(@NonNull String bookShelfId) {
        this.bookShelfId = bookShelfId;
    }

    public String getDownloadedChecksum() {
        return downloadedChecksum;
    }

    public void setDownloadedChecksum(String downloadedChecksum) {
        this.downloadedChecksum = downloadedChecksum;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public int getSubscriptionStatus() {
        return subscriptionStatus;
    }

    public void setSubscriptionStatus(int subscriptionStatus) {
        this.subscriptionStatus = subscriptionStatus;
    }

    public String getSubscriptionExpiryDate() {
        return subscriptionExpiryDate;
    }

    public void setSubscriptionExpiryDate(String subscriptionExpiryDate) {
        this.subscriptionExpiryDate = subscriptionExpiryDate;
    }

    public String getSubscriptionStartDate() {
        return subscriptionStartDate;
    }

    public void setSubscriptionStartDate(String subscriptionStartDate) {
        this.subscriptionStartDate = subscriptionStartDate;
    }
}
