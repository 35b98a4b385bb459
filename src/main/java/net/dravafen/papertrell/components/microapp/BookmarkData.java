package net.dravafen.papertrell.components.microapp;

/**
 * A stored bookmark. Title, subtitle and link are kept URL-encoded (UTF-8), as stored.
 */
public class BookmarkData {

    public String bookmarkTitle;
    public String bookmarkSubTitle;
    public String bookmarkLink;

    public BookmarkData(String bookmarkTitle, String bookmarkSubTitle, String bookmarkLink) {
        this.bookmarkTitle = bookmarkTitle;
        this.bookmarkSubTitle = bookmarkSubTitle;
        this.bookmarkLink = bookmarkLink;
    }
}
