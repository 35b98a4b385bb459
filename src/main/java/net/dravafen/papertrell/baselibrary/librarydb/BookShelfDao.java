package net.dravafen.papertrell.baselibrary.librarydb;

import java.util.List;

/**
 * Access to the BookShelf table, implemented by BookShelfDao_Impl. It carries no Room annotation,
 * so Room generates no second implementation; LibraryDB hands out BookShelfDao_Impl itself.
 */
public interface BookShelfDao {

    /**
     * Aborts with a constraint exception when the BookShelfId is already stored.
     */
    long insert(BookShelf bookShelf);

    void delete(BookShelf bookShelf);

    /**
     * Rows changed: 0 when no row has this BookShelfId.
     */
    int update(BookShelf bookShelf);

    void deleteAll();

    /**
     * Null when no row has this id.
     */
    BookShelf getBookShelfByID(String id);

    List<BookShelf> loadAllBookShelf();
}
