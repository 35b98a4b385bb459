/*
 * Wraps the library database's books DAO in a ViewModel. Each public data method first checks that
 * the shared handle is open, fetches it again from LibraryDB if not, and then forwards to one DAO
 * query or write. Most methods catch exceptions, print the stack trace and return null, 0 or
 * nothing, so callers must handle those results. Partial updates go through createQuery, which
 * builds ContentValues from only those fields of a Books that don't hold a sentinel. updateBook
 * then writes those values to the row matching the book's bookID, and insertBook falls back to
 * that path when an insert hits a constraint and the caller allows it.
 */
package net.dravafen.papertrell.baselibrary.librarydb;

import android.app.Application;
import android.content.ContentValues;
import android.database.sqlite.SQLiteConstraintException;
import android.text.TextUtils;

import androidx.lifecycle.AndroidViewModel;

import java.util.List;

import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.utils.Utils;

public class BooksViewModel extends AndroidViewModel {
    /**
     * Tag passed to the Utils log calls in insertBook, updateBook and onCleared.
     */
    private final String TAG = "BooksViewModel";

    /**
     * Application kept so initDB can ask LibraryDB for the database again whenever a method finds
     * it closed.
     */
    private Application context;
    /**
     * Shared database handle; every public method except closeDB checks isOpen before use and
     * replaces the handle through initDB when it is closed.
     */
    private LibraryDB libDB;

    /**
     * Sentinel for int fields of a Books passed to updateBook: a field holding -2 is left out of
     * the update, so that column keeps its stored value.
     */
    public static final int DO_NOT_UPDATE_INT = -2;
    /**
     * String counterpart of the int sentinel; createQuery also skips a string field that is null,
     * so either value means the column is left unchanged.
     */
    public static final String DO_NOT_UPDATE_STRING = "NoUpdate";

    public BooksViewModel(Application application) {
        super(application);
        context = application;
        initDB();
    }

    private void initDB() {
        libDB = LibraryDB.getLibraryDB(context);
    }

    /**
     * Returns null rather than a list when the DAO call throws, so callers must check for null.
     */
    public List<Books> loadAllBooks() {
        if (!libDB.isOpen())
            initDB();

        List<Books> list = null;
        try {
            list = libDB.getBooksDao().loadAllBooks();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Sends three fixed status pairs to the DAO, (1,0), (5,4) and (3,0), in that order; nothing is
     * caught here, so an exception from one call skips the calls after it and reaches the caller.
     */
    public void cancelInterruptedDownloads() {
        if (!libDB.isOpen())
            initDB();
        libDB.getBooksDao().updateDownloadStatus(1, 0);
        libDB.getBooksDao().updateDownloadStatus(5, 4);
        libDB.getBooksDao().updateDownloadStatus(3, 0);
    }

    /**
     * Per-book overload keyed by the id string; like cancelInterruptedDownloads, it lets
     * exceptions reach the caller.
     */
    public void updateDownloadStatus(int STATUS, String id) {
        if (!libDB.isOpen())
            initDB();
        libDB.getBooksDao().updateDownloadStatus(STATUS, id);
    }

    /**
     * Pages through books using the caller's ordering, limit and offset, and returns null on any
     * exception.
     */
    public List<Books> getBooksByOrder(String ordered, Integer booksLimit, Integer booksoffset) {
        if (!libDB.isOpen())
            initDB();

        List<Books> books = null;
        try {
            if (PapyrusConst.BOOK_SHELF_ID.equals("00000000-0000-0000-0000-000000000001"))
                books = libDB.getBooksDao().getBooksByOrder(ordered, booksLimit, booksoffset);
            else
                books = libDB.getBooksDao().getBooksByOrder(ordered, booksLimit, booksoffset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return books;
    }

    /**
     * Takes the same paging parameters as getBooksByOrder but calls the DAO's separate
     * getBooksListByOrder query.
     */
    public List<Books> getBooksListByOrder(String ordered, Integer booksLimit, Integer booksoffset) {
        if (!libDB.isOpen())
            initDB();

        List<Books> books = null;
        try {
            books = libDB.getBooksDao().getBooksListByOrder(ordered, booksLimit, booksoffset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return books;
    }

    public List<Books> getBooksByStatus(int downloadStatusId, int zipStatus, String ordered, int booksLimit, int booksoffset) {
        if (!libDB.isOpen())
            initDB();

        List<Books> books = null;
        try {
            books = libDB.getBooksDao().getBooksByStatus(downloadStatusId, zipStatus, ordered, booksLimit, booksoffset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return books;
    }

    /**
     * The two download status arguments are fixed at 2 and 4 here; the caller supplies only the
     * zip status, ordering and page.
     */
    public List<Books> getDownloadedBooks(int zipStatus, String orderBy, int booksLimit, int booksoffset) {
        if (!libDB.isOpen())
            initDB();

        List<Books> books = null;
        try {
            books = libDB.getBooksDao().getDownloadedBooks(2, 4, zipStatus, orderBy, booksLimit, booksoffset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return books;
    }

    public List<Books> getBooksSampleZipStatus(int sampleZipStatus, String ordered, int booksLimit, int booksoffset) {
        if (!libDB.isOpen())
            initDB();

        List<Books> books = null;
        try {
            books = libDB.getBooksDao().getBooksSampleZipStatus(sampleZipStatus, ordered, booksLimit, booksoffset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return books;
    }

    public Books getBookById(String bookId) {
        if (!libDB.isOpen())
            initDB();

        Books book = null;
        try {
            book = libDB.getBooksDao().getBookById(bookId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return book;

    }

    /**
     * A failed query also yields 0, so callers see the same value as when nothing matches;
     * getCountFromDB behaves the same way.
     */
    public int getCountDownloadedBookExists(int zipStatus) {
        if (!libDB.isOpen())
            initDB();

        int downloadCount = 0;
        try {
            downloadCount = libDB.getBooksDao().getCountDownloadedBookExists(zipStatus);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return downloadCount;
    }

    public int getCountFromDB(String searchString) {
        if (!libDB.isOpen())
            initDB();

        int bookCount = 0;
        try {
            bookCount = libDB.getBooksDao().getCountFromDB(searchString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookCount;
    }

    public List<Books> getSearchedBooks(String searchString, String orderBy, int booksLimit, int booksoffset) {
        if (!libDB.isOpen())
            initDB();

        List<Books> books = null;
        try {
            books = libDB.getBooksDao().getSearchedBooks(searchString, orderBy, booksLimit, booksoffset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return books;
    }

    /**
     * Returns only the matching ids, or null on failure.
     */
    public List<String> getBookIdByStatus(int downloadStatusId) {
        if (!libDB.isOpen())
            initDB();
        List<String> bookids = null;

        try {
            bookids = libDB.getBooksDao().getBookIdByStatus(downloadStatusId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bookids;
    }

    /**
     * One-argument overload that filters on download status alone, without the zip status,
     * ordering and paging of the five-argument version.
     */
    public List<Books> getBooksByStatus(int downloadId) {
        if (!libDB.isOpen())
            initDB();
        List<Books> books = null;
        try {
            books = libDB.getBooksDao().getBooksByStatus(downloadId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return books;
    }


    /**
     * Returns the Books list from the DAO's getWhereZipNotEquals for the given zip status and
     * order, or null on failure.
     */
    public List<Books> getZipNotBookID(int zipStatus, String orderby) {
        if (!libDB.isOpen())
            initDB();
        List<Books> books = null;

        try {
            books = libDB.getBooksDao().getWhereZipNotEquals(zipStatus, orderby);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return books;
    }

    /**
     * A SQLiteConstraintException is logged and, when maybeUpdate is true, turned into a partial
     * updateBook of the same object; with maybeUpdate false the stored row is left as it was. Any
     * other exception is logged and swallowed, so the caller gets no sign that the insert failed.
     */
    public void insertBook(Books book, boolean maybeUpdate) {
        if (!libDB.isOpen())
            initDB();

        try {
            libDB.getBooksDao().insert(book);
        } catch (SQLiteConstraintException s) {
            Utils.Loge(TAG, "SQLiteConstraintException: " + s.getLocalizedMessage());
            if (maybeUpdate)
                updateBook(book);
        } catch (Exception e) {
            Utils.Loge(TAG, "Exception: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Builds the values before the open check, since createQuery only reads the Books object.
     * Example: a Books with bookID "b1", DownloadStatus 2, ZipStatus and TitlePurchaseStatus -2,
     * BookName "NoUpdate", a null isStatsAccessToken and every other string null yields values
     * holding only DownloadStatus=2.
     */
    public int updateBook(Books book) {
        ContentValues valueToUpdate = createQuery(book);

        if (!libDB.isOpen())
            initDB();

        int rowsUpdated = 0;
        try {
            // Writes through the open helper's writable database instead of the DAO, so only the
            // columns in valueToUpdate change; the bookID = ? clause limits the write to this
            // book's row. The count stays 0 when no row matched or the update threw.
            rowsUpdated = libDB.getOpenHelper().getWritableDatabase().update("Books", 0, valueToUpdate, "bookID = ?", new Object[]{book.getBookID()});
            Utils.Logi(TAG, "updated " + rowsUpdated + " rows in books for " + book.getBookName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rowsUpdated;
    }

    /**
     * Returns the DAO's result, or 0 when the DAO throws.
     */
    public long insertOrReplace(Books book) {
        if (!libDB.isOpen())
            initDB();
        try {
            return libDB.getBooksDao().insertOrReplace(book);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * This and the delete methods below catch and print every exception, so a failed delete
     * returns normally.
     */
    public void deleteBook(Books b) {
        if (!libDB.isOpen())
            initDB();
        try {
            libDB.getBooksDao().delete(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteByID(String id) {
        if (!libDB.isOpen())
            initDB();
        try {
            libDB.getBooksDao().deleteByID(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteByDownloadStatus(int status) {
        if (!libDB.isOpen())
            initDB();
        try {
            libDB.getBooksDao().deleteByDownloadStatus(status);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void deleteAll() {
        if (!libDB.isOpen())
            initDB();
        try {
            libDB.getBooksDao().deleteAll();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Only fields not marked with the "do not update" sentinels are written.
    private ContentValues createQuery(Books book) {
        // Stays null when the book's bookID is null or empty per TextUtils.isEmpty, so no columns
        // are built for it.
        ContentValues values = null;
        if (!TextUtils.isEmpty(book.getBookID())) {
            values = new ContentValues();
            // Int fields are skipped only when they equal DO_NOT_UPDATE_INT; any other value,
            // including 0, is written.
            if (book.getDownloadStatus() != DO_NOT_UPDATE_INT)
                values.put("DownloadStatus", book.getDownloadStatus());
            if (book.getZipStatus() != DO_NOT_UPDATE_INT)
                values.put("ZipStatus", book.getZipStatus());

            if (book.getTitlePurchaseStatus() != DO_NOT_UPDATE_INT)
                values.put("TitlePurchaseStatus", book.getTitlePurchaseStatus());

            // Each string field is written only when it is non-null and not equal to
            // DO_NOT_UPDATE_STRING; an empty string is written as it is.
            if (book.getBookName() != null && !book.getBookName().equals(DO_NOT_UPDATE_STRING))
                values.put("BookName", book.getBookName());

            if (book.getDownloadedChecksum() != null && !book.getDownloadedChecksum().equals(DO_NOT_UPDATE_STRING))
                values.put("DownloadedChecksum", book.getDownloadedChecksum());

            if (book.getBookImageCheckSum() != null && !book.getBookImageCheckSum().equals(DO_NOT_UPDATE_STRING))
                values.put("BookImageCheckSum", book.getBookImageCheckSum());

            if (book.getAccessToken() != null && !book.getAccessToken().equals(DO_NOT_UPDATE_STRING))
                values.put("AccessToken", book.getAccessToken());

            // The null check must come first because the comparison with DO_NOT_UPDATE_INT unboxes
            // the value; a null is skipped just like the sentinel.
            if (book.getIsStatsAccessToken() != null && book.getIsStatsAccessToken() != DO_NOT_UPDATE_INT)
                values.put("isStatsAccessToken", book.getIsStatsAccessToken());

            if (book.getUnzippath() != null && !book.getUnzippath().equals(DO_NOT_UPDATE_STRING))
                values.put("UnzipPath", book.getUnzippath());

            if (book.getDownloadedDateTime() != null && !book.getDownloadedDateTime().equals(DO_NOT_UPDATE_STRING))
                values.put("DownloadedDateTime", book.getDownloadedDateTime());

            if (book.getSize() != null && !book.getSize().equals(DO_NOT_UPDATE_STRING))
                values.put("Size", book.getSize());

            if (book.getSplashImage() != null && !book.getSplashImage().equals(DO_NOT_UPDATE_STRING))
                values.put("SplashImage", book.getSplashImage());
            if (book.getImgUrl() != null && !book.getImgUrl().equals(DO_NOT_UPDATE_STRING))
                values.put("ImgUrl", book.getImgUrl());
            if (book.getCdnUrl() != null && !book.getCdnUrl().equals(DO_NOT_UPDATE_STRING))
                values.put("CdnUrl", book.getCdnUrl());
            if (book.getZipUrl() != null && !book.getZipUrl().equals(DO_NOT_UPDATE_STRING))
                values.put("ZipUrl", book.getZipUrl());
            if (book.getBookVersion() != null && !book.getBookVersion().equals(DO_NOT_UPDATE_STRING))
                values.put("BookVersion", book.getBookVersion());
        }
        return values;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Only logs; the database is not closed here, so closeDB has to be called separately.
        Utils.Logd(TAG, "on cleared called");
    }

    /**
     * Closes the shared handle if it is open; any later data call on this ViewModel passes its
     * isOpen check and asks LibraryDB for the database again through initDB.
     */
    public void closeDB() {
        if (libDB.isOpen())
            libDB.close();
    }
}
