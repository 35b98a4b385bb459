package net.dravafen.papertrell.baselibrary.librarydb;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;
import androidx.room.RawQuery;
import androidx.sqlite.db.SimpleSQLiteQuery;
import androidx.sqlite.db.SupportSQLiteQuery;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import net.dravafen.papertrell.utils.Utils;

/**
 * Queries on the Books table. Callers pass the sort as an ORDER BY text such as "BookOrder" or
 * "DownloadedDateTime ASC". SQL cannot bind a column name, so those queries are built here: the
 * order must be one column name with an optional ASC or DESC, and every value is bound.
 */
@Dao
public abstract class BooksDao {

    private static final String TAG = "BooksDao";
    private static final Pattern ORDER_BY = Pattern.compile("[A-Za-z_]+( +(ASC|DESC|asc|desc))?");

    @Query("SELECT * FROM Books")
    public abstract List<Books> loadAllBooks();

    /**
     * Moves every book in one download status to another, e.g. 1 (downloading) to 0.
     */
    @Query("UPDATE Books SET DownloadStatus = :toStatus WHERE DownloadStatus = :fromStatus")
    public abstract void updateDownloadStatus(int fromStatus, int toStatus);

    @Query("UPDATE Books SET DownloadStatus = :status WHERE BookID = :bookId")
    public abstract void updateDownloadStatus(int status, String bookId);

    @Query("UPDATE Books SET AccessToken = :accessToken, isStatsAccessToken = :isStatsAccessToken WHERE BookID = :bookId")
    public abstract void updateAccessToken(String accessToken, boolean isStatsAccessToken, String bookId);

    @Query("SELECT * FROM Books WHERE BookID = :bookId LIMIT 1")
    public abstract Books getBookById(String bookId);

    @Query("SELECT * FROM Books WHERE DownloadStatus = :downloadStatus")
    public abstract List<Books> getBooksByStatus(int downloadStatus);

    @Query("SELECT BookID FROM Books WHERE DownloadStatus = :downloadStatus")
    public abstract List<String> getBookIdByStatus(int downloadStatus);

    /**
     * Books on the device (download status 2, or 4 when an update is waiting) with this zip
     * status.
     */
    @Query("SELECT COUNT(*) FROM Books WHERE DownloadStatus IN (2, 4) AND ZipStatus = :zipStatus")
    public abstract int getCountDownloadedBookExists(int zipStatus);

    /**
     * Books whose name matches a LIKE pattern such as "%war+peace%".
     */
    @Query("SELECT COUNT(*) FROM Books WHERE BookName LIKE :namePattern")
    public abstract int getCountFromDB(String namePattern);

    @Insert(onConflict = OnConflictStrategy.ABORT)
    public abstract long insert(Books book);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public abstract long insertOrReplace(Books book);

    @Delete
    public abstract void delete(Books book);

    @Query("DELETE FROM Books WHERE BookID = :bookId")
    public abstract void deleteByID(String bookId);

    @Query("DELETE FROM Books WHERE DownloadStatus = :downloadStatus")
    public abstract void deleteByDownloadStatus(int downloadStatus);

    @Query("DELETE FROM Books")
    public abstract void deleteAll();

    @RawQuery
    protected abstract List<Books> queryBooks(SupportSQLiteQuery query);

    public List<Books> getBooksByOrder(String order, Integer limit, Integer offset) {
        return selectBooks("", order, new ArrayList<Object>(), limit, offset);
    }

    public List<Books> getBooksListByOrder(String order, Integer limit, Integer offset) {
        return selectBooks("", order, new ArrayList<Object>(), limit, offset);
    }

    public List<Books> getBooksByStatus(int downloadStatus, int zipStatus, String order, int limit, int offset) {
        List<Object> args = new ArrayList<Object>();
        args.add(downloadStatus);
        args.add(zipStatus);
        return selectBooks(" WHERE DownloadStatus = ? AND ZipStatus = ?", order, args, limit, offset);
    }

    /**
     * Books in either download status (2 and 4: on the device) with this zip status.
     */
    public List<Books> getDownloadedBooks(int downloadStatus, int otherDownloadStatus, int zipStatus, String order, int limit, int offset) {
        List<Object> args = new ArrayList<Object>();
        args.add(downloadStatus);
        args.add(otherDownloadStatus);
        args.add(zipStatus);
        return selectBooks(" WHERE (DownloadStatus = ? OR DownloadStatus = ?) AND ZipStatus = ?", order, args, limit, offset);
    }

    public List<Books> getBooksSampleZipStatus(int zipStatus, String order, int limit, int offset) {
        List<Object> args = new ArrayList<Object>();
        args.add(zipStatus);
        return selectBooks(" WHERE ZipStatus = ?", order, args, limit, offset);
    }

    public List<Books> getSearchedBooks(String namePattern, String order, int limit, int offset) {
        List<Object> args = new ArrayList<Object>();
        args.add(namePattern);
        return selectBooks(" WHERE BookName LIKE ?", order, args, limit, offset);
    }

    public List<Books> getWhereZipNotEquals(int zipStatus, String order) {
        List<Object> args = new ArrayList<Object>();
        args.add(zipStatus);
        return selectBooks(" WHERE ZipStatus != ?", order, args, null, null);
    }

    /**
     * SELECT * FROM Books, the where clause, the order when it is a valid sort, then LIMIT and
     * OFFSET when given.
     */
    private List<Books> selectBooks(String where, String order, List<Object> args, Integer limit, Integer offset) {
        StringBuilder sql = new StringBuilder("SELECT * FROM Books").append(where);
        if (order != null && ORDER_BY.matcher(order.trim()).matches()) {
            sql.append(" ORDER BY ").append(order.trim());
        } else if (order != null) {
            Utils.Loge(TAG, "Sort ignored: " + order);
        }
        if (limit != null) {
            sql.append(" LIMIT ?");
            args.add(limit);
            if (offset != null) {
                sql.append(" OFFSET ?");
                args.add(offset);
            }
        }
        return queryBooks(new SimpleSQLiteQuery(sql.toString(), args.toArray()));
    }
}
