package net.dravafen.papertrell.bookshelf;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import net.dravafen.papertrell.bookshelfparser.TitleObject;

/**
 * Adapter of the search results: one search-row BookView per title. Scrolling near the end asks
 * the OnLoadMoreListener for the next page, once at a time (setLoaded ends a load) and only while
 * fewer than totalCount titles are listed. The rows are kept in the static mapBookViews by title
 * ID, where DownloadService redraws them.
 */
public class SearchAdapter extends RecyclerView.Adapter<SearchAdapter.BookViewHolder> {

    /**
     * The search row of each title ID.
     */
    public static HashMap<String, BookView> mapBookViews = new HashMap<String, BookView>();

    /**
     * How many rows before the end the next page is asked for.
     */
    private static final int VISIBLE_THRESHOLD = 5;

    private Context mContext;
    private ArrayList<TitleObject> arrTitles;
    private int totalCount;
    private boolean isLoading = false;
    private OnLoadMoreListener onLoadMoreListener;

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    public SearchAdapter(Context context, ArrayList<TitleObject> arrTitles, int totalCount,
                         final RecyclerView recyclerView) {
        this.mContext = context;
        this.arrTitles = arrTitles;
        this.totalCount = totalCount;

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                super.onScrolled(rv, dx, dy);
                // A later search sets a new adapter on the same list; this one then stays quiet.
                if (rv.getAdapter() != SearchAdapter.this
                        || !(rv.getLayoutManager() instanceof LinearLayoutManager)) {
                    return;
                }
                LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
                int itemCount = layoutManager.getItemCount();
                int lastVisible = layoutManager.findLastVisibleItemPosition();
                if (!isLoading && itemCount < SearchAdapter.this.totalCount
                        && lastVisible + VISIBLE_THRESHOLD >= itemCount) {
                    if (onLoadMoreListener != null) {
                        isLoading = true;
                        onLoadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    /**
     * Ends the current load, so scrolling can ask for the next page.
     */
    public void setLoaded() {
        isLoading = false;
    }

    /**
     * A new list of results (a cleared list for a new search, or the list with the next page
     * added): every row is redrawn from it.
     */
    public void setArrTitles(ArrayList<TitleObject> arrTitles) {
        this.arrTitles = arrTitles;
        notifyDataSetChanged();
    }

    /**
     * Redraws every row from its title's status, which DownloadService kept up to date.
     */
    public void onResume() {
        for (BookView bookView : mapBookViews.values()) {
            bookView.updateUI(false, true);
        }
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        FrameLayout flRow = new FrameLayout(mContext);
        flRow.setLayoutParams(new RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return new BookViewHolder(flRow);
    }

    @Override
    public void onBindViewHolder(BookViewHolder holder, int position) {
        TitleObject titleObject = arrTitles.get(position);
        BookView bookView = holder.bookView;

        // Each row gets its own BookView per title, so a recycled holder does not carry the
        // previous title's listeners.
        if (bookView == null || bookView.getTitleObject() == null
                || !bookView.getTitleObject().getTitleID().equals(titleObject.getTitleID())) {
            if (bookView != null) {
                if (bookView.getTitleObject() != null
                        && mapBookViews.get(bookView.getTitleObject().getTitleID()) == bookView) {
                    mapBookViews.remove(bookView.getTitleObject().getTitleID());
                }
                bookView.onDestroy();
            }
            holder.flRow.removeAllViews();
            bookView = new BookView(mContext, true, true);
            holder.flRow.addView(bookView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            holder.bookView = bookView;
        }
        mapBookViews.put(titleObject.getTitleID(), bookView);

        bookView.setTitleObject(titleObject);
        bookView.setBookDetails(titleObject, false, true);
        bookView.updateUI(titleObject.getDownloadStatus(), false, true);
    }

    @Override
    public int getItemCount() {
        return arrTitles == null ? 0 : arrTitles.size();
    }

    static class BookViewHolder extends RecyclerView.ViewHolder {

        FrameLayout flRow;
        BookView bookView;

        BookViewHolder(FrameLayout flRow) {
            super(flRow);
            this.flRow = flRow;
        }
    }
}
