/*
 * Keeps PDF bookmarks in a private SQLite database, created with its table by the nested open
 * helper on first open. A caller must call open before any query, insert or delete, since they all
 * use the handle open sets, and close when done. A bookmark is matched by file path and page
 * number together.
 */
package com.papertrell.pdfutils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The PDF viewer's bookmarks, kept in their own SQLite database, one row per bookmarked page of a
 * file (the file known by its absolute path).
 */
public class DBBookmark {

    private static final String DB_NAME = "pdfbookmarks.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "bookmark";

    private final Helper mHelper;
    /**
     * Null until open runs, so calling any query method first throws NullPointerException.
     */
    private SQLiteDatabase mDatabase;

    public DBBookmark(Context context) {
        mHelper = new Helper(context);
    }

    public DBBookmark open() {
        mDatabase = mHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mHelper.close();
    }

    /**
     * True when at least one row matches; moveToFirst returns false on an empty cursor, and the
     * finally block closes the cursor either way.
     */
    public boolean isMarkFormPath(String filePath, int page) {
        Cursor cursor = mDatabase.query(TABLE, new String[]{"page"}, "filePath = ? AND page = ?",
                new String[]{filePath, String.valueOf(page)}, null, null, null);
        try {
            return cursor.moveToFirst();
        } finally {
            cursor.close();
        }
    }

    /**
     * The schema has no unique key on path and page, so adding the same page twice stores two
     * rows; returns the new row id, or -1 when the insert fails.
     */
    public long addBookmark(String filePath, String bookName, int page, String markName, String addTime) {
        ContentValues values = new ContentValues();
        values.put("filePath", filePath);
        values.put("bookName", bookName);
        values.put("page", page);
        values.put("markName", markName);
        values.put("addTime", addTime);
        return mDatabase.insert(TABLE, null, values);
    }

    /**
     * Removes every row for that page, duplicates included, and returns how many went (0 when
     * none).
     */
    public int deleteBookmarkFromPath(String filePath, int page) {
        return mDatabase.delete(TABLE, "filePath = ? AND page = ?", new String[]{filePath, String.valueOf(page)});
    }

    /** The file's bookmarks in the order they were added. */
    public ArrayList<BookmarkData> getAllFormPath(String filePath) {
        ArrayList<BookmarkData> bookmarks = new ArrayList<BookmarkData>();
        Cursor cursor = mDatabase.query(TABLE, new String[]{"filePath", "bookName", "page", "markName", "addTime"},
                "filePath = ?", new String[]{filePath}, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                BookmarkData data = new BookmarkData();
                // The indexes 0 to 4 follow the column order of the query above, so both must
                // change together.
                data.filePath = cursor.getString(0);
                data.bookName = cursor.getString(1);
                data.page = cursor.getInt(2);
                data.markName = cursor.getString(3);
                data.addTime = cursor.getString(4);
                bookmarks.add(data);
            }
        } finally {
            cursor.close();
        }
        return bookmarks;
    }

    private static class Helper extends SQLiteOpenHelper {

        Helper(Context context) {
            super(context, DB_NAME, null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, filePath TEXT NOT NULL, "
                    + "bookName TEXT, page INTEGER NOT NULL, markName TEXT, addTime TEXT)");
        }

        /**
         * Empty, so raising DB_VERSION leaves the existing table as it is.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
