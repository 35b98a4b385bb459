package com.papertrell.pdfutils;

/**
 * A bookmark of a PDF: the file's absolute path and name, the 0-based page, its name and when it
 * was added (milliseconds, as text).
 */
public class BookmarkData {

    public String filePath;
    public String bookName;
    public String markName;
    public String addTime;
    public int page;
}
