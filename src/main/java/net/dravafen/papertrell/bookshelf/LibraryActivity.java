/*
 * Each time the screen resumes, it runs a fresh background query on the library database.
 * processFinish takes the result and sets a new LibraryAdapter on the grid. The titles therefore
 * reflect downloads that finished while the screen was away, and the screen keeps no list of its
 * own between loads.
 */
package net.dravafen.papertrell.bookshelf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import net.dravafen.papertrell.baselibrary.BookShelfTheme;
import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.bookshelfparser.TitleObject;
import net.dravafen.papertrell.papertrellbookshelf.R;
import net.dravafen.papertrell.util.DownloadService;
import net.dravafen.papertrell.util.GetBooksFromDB;
import net.dravafen.papertrell.utils.DisplayUtils;

/**
 * The library: the titles recorded in the library database (downloaded or being downloaded,
 * samples left out), as library tiles (LibraryAdapter). A tap on a downloaded tile opens the book.
 * Its search looks in the library (SearchTitleActivity with FROM_LIBRARY, history key
 * "LibraryActivity").
 */
public class LibraryActivity extends PapyrusBaseLibraryActivity implements GetBooksFromDB.BooksDbResponse {

    private RecyclerView rvLibrary;
    private TextView tvLibraryEmpty;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtils.setScreenConfiguration(this);
        setContentView(R.layout.library_activity);
        rvLibrary = (RecyclerView) findViewById(R.id.rvLibrary);
        // The library is shown as a grid with two tiles per row.
        rvLibrary.setLayoutManager(new GridLayoutManager(this, 2));
        tvLibraryEmpty = (TextView) findViewById(R.id.tvLibraryEmpty);
        findViewById(R.id.tvLibrarySearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The search is started under the library's category instead of the store's "All
                // Category".
                BookShelfTheme.CURRENT_CATEGORY = LibraryActivity.class.getSimpleName();
                Intent intent = new Intent(LibraryActivity.this, SearchTitleActivity.class);
                intent.putExtra("FROM_LIBRARY", true);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells DownloadService that a screen is showing, before the library is reloaded.
        DownloadService.setIsActivityActive(true);
        // The query runs again on every resume, not only in onCreate.
        new GetBooksFromDB(this, 0, 0).new GetBooksFromDBAsync(this).execute();
    }

    @Override
    public void processFinish(ArrayList<TitleObject> arrTitles) {
        // The query can finish after the activity has gone; touching its views then would act on a
        // dead screen.
        if (isDestroyed()) {
            return;
        }
        // With no titles, the empty message shows and the grid gets an adapter with no items.
        tvLibraryEmpty.setVisibility(arrTitles.isEmpty() ? View.VISIBLE : View.GONE);
        rvLibrary.setAdapter(new LibraryAdapter(this, arrTitles));
    }
}
