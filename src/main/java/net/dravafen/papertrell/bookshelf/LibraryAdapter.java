package net.dravafen.papertrell.bookshelf;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import net.dravafen.papertrell.bookshelfparser.TitleObject;

/**
 * Adapter of the library: one clickable library BookView per title the user has. The tiles are
 * kept in the static mapBookViews by title ID, where DownloadService and AppClickListener redraw
 * them when a download changes the title's status.
 */
public class LibraryAdapter extends RecyclerView.Adapter<LibraryAdapter.BookViewHolder> {

    /**
     * The library tile of each title ID; a title shows once in the library.
     */
    public static HashMap<String, BookView> mapBookViews = new HashMap<String, BookView>();

    private Context mContext;
    private ArrayList<TitleObject> arrTitles;

    public LibraryAdapter(Context context, ArrayList<TitleObject> arrTitles) {
        this.mContext = context;
        this.arrTitles = arrTitles;
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cover height × 1.75 (× 1.9 at density 4 and above) holds the cover and the text
        // block under it.
        FrameLayout flTile = new FrameLayout(mContext);
        int height;
        if (mContext.getResources().getDisplayMetrics().density >= 4) {
            height = (int) (BookView.getIconHeight() * 1.9);
        } else {
            height = (int) (BookView.getIconHeight() * 1.75);
        }
        flTile.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, height));
        return new BookViewHolder(flTile);
    }

    @Override
    public void onBindViewHolder(BookViewHolder holder, int position) {
        TitleObject titleObject = arrTitles.get(position);
        BookView bookView = holder.bookView;

        // A tile keeps the first cover it loaded, so a holder moving to another title gets a new
        // BookView instead of reusing the old one.
        if (bookView == null || bookView.getTitleObject() == null
                || !bookView.getTitleObject().getTitleID().equals(titleObject.getTitleID())) {
            if (bookView != null) {
                if (bookView.getTitleObject() != null
                        && mapBookViews.get(bookView.getTitleObject().getTitleID()) == bookView) {
                    mapBookViews.remove(bookView.getTitleObject().getTitleID());
                }
                bookView.onDestroy();
            }
            holder.flTile.removeAllViews();
            bookView = new BookView(mContext, true);
            holder.flTile.addView(bookView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT,
                    Gravity.CENTER_HORIZONTAL));
            holder.bookView = bookView;
        }
        mapBookViews.put(titleObject.getTitleID(), bookView);

        bookView.setTitleObject(titleObject);
        bookView.setBookDetails(titleObject, true, true);
        bookView.updateUI(titleObject.getDownloadStatus(), true, true);
    }

    @Override
    public int getItemCount() {
        return arrTitles == null ? 0 : arrTitles.size();
    }

    static class BookViewHolder extends RecyclerView.ViewHolder {

        FrameLayout flTile;
        BookView bookView;

        BookViewHolder(FrameLayout flTile) {
            super(flTile);
            this.flTile = flTile;
        }
    }
}
