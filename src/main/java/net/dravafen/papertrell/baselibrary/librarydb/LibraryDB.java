package net.dravafen.papertrell.baselibrary.librarydb;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

/**
 * The app's book database: tables Books and BookShelf. Screens query it from the main thread.
 */
@Database(entities = {Books.class, BookShelf.class}, version = 1, exportSchema = false)
public abstract class LibraryDB extends RoomDatabase {

    private static final String DB_NAME = "LibraryDB.db";

    private static LibraryDB libraryDB;

    private BookShelfDao bookShelfDao;

    public abstract BooksDao getBooksDao();

    /**
     * BookShelfDao_Impl is a checked-in class, so it is made here rather than by Room.
     */
    public synchronized BookShelfDao getBookShelfDao() {
        if (bookShelfDao == null)
            bookShelfDao = new BookShelfDao_Impl(this);
        return bookShelfDao;
    }

    /**
     * One open database for the app. The database is opened here, so isOpen() is false only
     * after close(); the next call then opens a new one.
     */
    public static synchronized LibraryDB getLibraryDB(Context context) {
        if (libraryDB == null || !libraryDB.isOpen()) {
            libraryDB = Room.databaseBuilder(context.getApplicationContext(), LibraryDB.class, DB_NAME)
                    .allowMainThreadQueries()
                    .build();
            libraryDB.getOpenHelper().getWritableDatabase();
        }
        return libraryDB;
    }
}
