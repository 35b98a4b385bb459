/*
 * Implements BookShelfDao over a Room database for the BookShelf table. The constructor builds one
 * insertion adapter, one deletion adapter, one update adapter and one shared DELETE-all statement,
 * and each call reuses them. Every write method runs inside its own transaction on __db. The two
 * read methods run SELECT queries and copy each of the six columns into a new BookShelf through
 * its setters. Column order is the same in the INSERT, the UPDATE and the read mappings.
 */
package net.dravafen.papertrell.baselibrary.librarydb;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class BookShelfDao_Impl implements BookShelfDao {
  /**
   * All adapters, shared statements and queries run against this one database, and each method
   * opens and closes its own transaction on it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter __insertionAdapterOfBookShelf;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfBookShelf;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfBookShelf;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public BookShelfDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // OR ABORT means a constraint conflict throws and stops the statement rather than replacing or
    // skipping the row.
    this.__insertionAdapterOfBookShelf = new EntityInsertionAdapter<BookShelf>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `BookShelf`(`BookShelfId`,`DownloadedChecksum`,`AccessToken`,`SubscriptionStatus`,`SubscriptionExpiryDate`,`SubscriptionStartDate`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookShelf value) {
        if (value.getBookShelfId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBookShelfId());
        }
        if (value.getDownloadedChecksum() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDownloadedChecksum());
        }
        if (value.getAccessToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAccessToken());
        }
        stmt.bindLong(4, value.getSubscriptionStatus());
        if (value.getSubscriptionExpiryDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSubscriptionExpiryDate());
        }
        if (value.getSubscriptionStartDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSubscriptionStartDate());
        }
      }
    };
    // Rows are matched only on BookShelfId; the entity's other fields play no part in the delete.
    this.__deletionAdapterOfBookShelf = new EntityDeletionOrUpdateAdapter<BookShelf>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `BookShelf` WHERE `BookShelfId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookShelf value) {
        if (value.getBookShelfId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBookShelfId());
        }
      }
    };
    // All six columns are overwritten for the row whose BookShelfId equals the entity's own id,
    // because the same getter fills both the SET and the WHERE value.
    this.__updateAdapterOfBookShelf = new EntityDeletionOrUpdateAdapter<BookShelf>(__db) {
      @Override
      public String createQuery() {
        return "UPDATE OR ABORT `BookShelf` SET `BookShelfId` = ?,`DownloadedChecksum` = ?,`AccessToken` = ?,`SubscriptionStatus` = ?,`SubscriptionExpiryDate` = ?,`SubscriptionStartDate` = ? WHERE `BookShelfId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, BookShelf value) {
        if (value.getBookShelfId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getBookShelfId());
        }
        if (value.getDownloadedChecksum() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDownloadedChecksum());
        }
        if (value.getAccessToken() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getAccessToken());
        }
        stmt.bindLong(4, value.getSubscriptionStatus());
        if (value.getSubscriptionExpiryDate() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getSubscriptionExpiryDate());
        }
        if (value.getSubscriptionStartDate() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getSubscriptionStartDate());
        }
        // Position 7 is the WHERE value. With a null id this binds NULL, and in SQL "= NULL"
        // matches no row, so nothing is updated.
        if (value.getBookShelfId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getBookShelfId());
        }
      }
    };
    // A shared statement compiles the DELETE once; acquire and release hand the same compiled
    // statement from call to call.
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // "Bookshelf" differs in case from "BookShelf", but SQLite table names ignore case, so
        // this names the same table.
        final String _query = "DELETE FROM Bookshelf";
        return _query;
      }
    };
  }

  @Override
  public long insert(BookShelf bookShelf) {
    // setTransactionSuccessful runs only if the insert does not throw; endTransaction then
    // commits, and otherwise it rolls back.
    __db.beginTransaction();
    try {
      // The returned value is the SQLite row id of the new row.
      long _result = __insertionAdapterOfBookShelf.insertAndReturnId(bookShelf);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void delete(BookShelf bookShelf) {
    __db.beginTransaction();
    try {
      // The count of deleted rows that handle returns is not passed back to the caller.
      __deletionAdapterOfBookShelf.handle(bookShelf);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int update(BookShelf bookShelf) {
    // The total is the number of rows the update changed: 0 when no row has this id, 1 for a
    // single match.
    int _total = 0;
    __db.beginTransaction();
    try {
      _total +=__updateAdapterOfBookShelf.handle(bookShelf);
      __db.setTransactionSuccessful();
      return _total;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteAll() {
    // The statement is acquired before the transaction starts and released in finally after
    // endTransaction, so it goes back even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public BookShelf getBookShelfByID(String id) {
    final String _sql = "select * from BookShelf where BookShelfId = ?";
    // One argument slot is reserved for the id. The query object is released in finally together
    // with the cursor.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id binds NULL, which "= ?" never matches, so the method returns null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    final Cursor _cursor = __db.query(_statement);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from the
      // result.
      final int _cursorIndexOfBookShelfId = _cursor.getColumnIndexOrThrow("BookShelfId");
      final int _cursorIndexOfDownloadedChecksum = _cursor.getColumnIndexOrThrow("DownloadedChecksum");
      final int _cursorIndexOfAccessToken = _cursor.getColumnIndexOrThrow("AccessToken");
      final int _cursorIndexOfSubscriptionStatus = _cursor.getColumnIndexOrThrow("SubscriptionStatus");
      final int _cursorIndexOfSubscriptionExpiryDate = _cursor.getColumnIndexOrThrow("SubscriptionExpiryDate");
      final int _cursorIndexOfSubscriptionStartDate = _cursor.getColumnIndexOrThrow("SubscriptionStartDate");
      final BookShelf _result;
      // Only the first matching row is read. With no match the method returns null rather than an
      // empty BookShelf.
      if(_cursor.moveToFirst()) {
        _result = new BookShelf();
        final String _tmpBookShelfId;
        _tmpBookShelfId = _cursor.getString(_cursorIndexOfBookShelfId);
        _result.setBookShelfId(_tmpBookShelfId);
        final String _tmpDownloadedChecksum;
        _tmpDownloadedChecksum = _cursor.getString(_cursorIndexOfDownloadedChecksum);
        _result.setDownloadedChecksum(_tmpDownloadedChecksum);
        final String _tmpAccessToken;
        _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
        _result.setAccessToken(_tmpAccessToken);
        final int _tmpSubscriptionStatus;
        _tmpSubscriptionStatus = _cursor.getInt(_cursorIndexOfSubscriptionStatus);
        _result.setSubscriptionStatus(_tmpSubscriptionStatus);
        final String _tmpSubscriptionExpiryDate;
        _tmpSubscriptionExpiryDate = _cursor.getString(_cursorIndexOfSubscriptionExpiryDate);
        _result.setSubscriptionExpiryDate(_tmpSubscriptionExpiryDate);
        final String _tmpSubscriptionStartDate;
        _tmpSubscriptionStartDate = _cursor.getString(_cursorIndexOfSubscriptionStartDate);
        _result.setSubscriptionStartDate(_tmpSubscriptionStartDate);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<BookShelf> loadAllBookShelf() {
    final String _sql = "SELECT * FROM Bookshelf";
    // Zero argument slots, because this query has no placeholders.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfBookShelfId = _cursor.getColumnIndexOrThrow("BookShelfId");
      final int _cursorIndexOfDownloadedChecksum = _cursor.getColumnIndexOrThrow("DownloadedChecksum");
      final int _cursorIndexOfAccessToken = _cursor.getColumnIndexOrThrow("AccessToken");
      final int _cursorIndexOfSubscriptionStatus = _cursor.getColumnIndexOrThrow("SubscriptionStatus");
      final int _cursorIndexOfSubscriptionExpiryDate = _cursor.getColumnIndexOrThrow("SubscriptionExpiryDate");
      final int _cursorIndexOfSubscriptionStartDate = _cursor.getColumnIndexOrThrow("SubscriptionStartDate");
      // The list is sized to the row count; an empty table gives an empty list, never null.
      final List<BookShelf> _result = new ArrayList<BookShelf>(_cursor.getCount());
      // The cursor starts before the first row, so the first moveToNext lands on row 0; for
      // example, two rows run the loop twice.
      while(_cursor.moveToNext()) {
        final BookShelf _item;
        _item = new BookShelf();
        final String _tmpBookShelfId;
        _tmpBookShelfId = _cursor.getString(_cursorIndexOfBookShelfId);
        _item.setBookShelfId(_tmpBookShelfId);
        final String _tmpDownloadedChecksum;
        _tmpDownloadedChecksum = _cursor.getString(_cursorIndexOfDownloadedChecksum);
        _item.setDownloadedChecksum(_tmpDownloadedChecksum);
        final String _tmpAccessToken;
        _tmpAccessToken = _cursor.getString(_cursorIndexOfAccessToken);
        _item.setAccessToken(_tmpAccessToken);
        final int _tmpSubscriptionStatus;
        _tmpSubscriptionStatus = _cursor.getInt(_cursorIndexOfSubscriptionStatus);
        _item.setSubscriptionStatus(_tmpSubscriptionStatus);
        final String _tmpSubscriptionExpiryDate;
        _tmpSubscriptionExpiryDate = _cursor.getString(_cursorIndexOfSubscriptionExpiryDate);
        _item.setSubscriptionExpiryDate(_tmpSubscriptionExpiryDate);
        final String _tmpSubscriptionStartDate;
        _tmpSubscriptionStartDate = _cursor.getString(_cursorIndexOfSubscriptionStartDate);
        _item.setSubscriptionStartDate(_tmpSubscriptionStartDate);
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed and the query released whether the loop finishes or a getter throws.
      _cursor.close();
      _statement.release();
    }
  }
}
