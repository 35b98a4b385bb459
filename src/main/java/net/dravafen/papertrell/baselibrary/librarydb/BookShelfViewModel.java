package net.dravafen.papertrell.baselibrary.librarydb;

import android.app.Application;
import android.database.sqlite.SQLiteConstraintException;

import androidx.lifecycle.AndroidViewModel;

import net.dravafen.papertrell.utils.Utils;

/**
 * Access to the BookShelf table for the screens, like BooksViewModel for Books.
 */
public class BookShelfViewModel extends AndroidViewModel {
    private final String TAG = "BookShelfViewModel";

    private Application context;
    private LibraryDB libDB;

    public BookShelfViewModel(Application application) {
        super(application);
        context = application;
        initDB();
    }

    private void initDB() {
        libDB = LibraryDB.getLibraryDB(context);
    }

    /**
     * Null when no row has this id.
     */
    public BookShelf getBookShelfByID(String bookShelfId) {
        if (!libDB.isOpen())
            initDB();
        return libDB.getBookShelfDao().getBookShelfByID(bookShelfId);
    }

    /**
     * The new row id, or -1 when a row with this BookShelfId already exists.
     */
    public long insertBookShelf(BookShelf bookShelf) {
        if (!libDB.isOpen())
            initDB();
        try {
            return libDB.getBookShelfDao().insert(bookShelf);
        } catch (SQLiteConstraintException e) {
            Utils.Loge(TAG, "SQLiteConstraintException: " + e.getLocalizedMessage());
            return -1;
        }
    }

    /**
     * Rows changed: 0 when no row has this BookShelfId.
     */
    public int updateBookShelf(BookShelf bookShelf) {
        if (!libDB.isOpen())
            initDB();
        return libDB.getBookShelfDao().update(bookShelf);
    }
}
