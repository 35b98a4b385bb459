package net.dravafen.papertrell.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.bookshelfparser.TitleObject;
import net.dravafen.papertrell.util.DownloadService;
import net.dravafen.papertrell.util.NotificationHelper;
import net.dravafen.papertrell.utils.Utils;

/**
 * Adapter of one "list" group of the store home page: a horizontal row with one clickable BookView
 * per group item. Each item's "TitleId" is looked up in BookStoreActivity.mapTitles; an item whose
 * title is not there is left out.
 *
 * The view registry, the active flag and the progress timer are static and shared by every row,
 * because DownloadService and AppClickListener update the tiles of a title through
 * mapBookViews, wherever the title is shown.
 */
public class StoreListView extends RecyclerView.Adapter<StoreListView.BookViewHolder> {

    private static final String TAG = "StoreListView";

    /**
     * Every store tile by title ID. One title can sit in several groups, so one ID can map to
     * several BookViews.
     */
    public static MultiMap<String, BookView> mapBookViews = new MultiMap<String, BookView>();
    /**
     * True while the store screen is resumed. DownloadService redraws the tiles only then; while
     * paused it only updates their title objects, and onResume redraws them.
     */
    public static boolean isActive = false;

    /**
     * 5 dp in pixels between tiles.
     */
    private static final int BOOKVIEW_LEFT_SPACE = (int) (5 * PapyrusConst.DISPLAY_DENSITY);

    private static Context staticContext;
    private static Timer timerProgress;

    private Context mContext;
    private String groupName;
    private ArrayList<TitleObject> arrTitles = new ArrayList<TitleObject>();
    private ArrayList<BookView> arrBookViews = new ArrayList<BookView>();

    public StoreListView(Context context, ArrayList<HashMap<String, String>> arrGroupItems, String groupName) {
        this.mContext = context;
        // The progress handler runs on this activity's UI thread.
        staticContext = context;
        this.groupName = groupName;
        if (arrGroupItems != null) {
            for (HashMap<String, String> groupItem : arrGroupItems) {
                TitleObject titleObject = BookStoreActivity.mapTitles.get(groupItem.get("TitleId"));
                if (titleObject != null) {
                    arrTitles.add(titleObject);
                }
            }
        }
        isActive = true;
        Utils.Logd(TAG, "group " + groupName + " titles :" + arrTitles.size());
    }

    @Override
    public BookViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Tile size as in the other shelf rows: the cover width, and the cover height × 1.75
        // (× 1.9 at density 4 and above) for the cover plus the text block under it.
        FrameLayout flTile = new FrameLayout(mContext);
        int height;
        if (mContext.getResources().getDisplayMetrics().density >= 4) {
            height = (int) (BookView.getIconHeight() * 1.9);
        } else {
            height = (int) (BookView.getIconHeight() * 1.75);
        }
        flTile.setLayoutParams(new RecyclerView.LayoutParams(
                BookView.getIconWidth() + BOOKVIEW_LEFT_SPACE, height));
        flTile.setPadding(BOOKVIEW_LEFT_SPACE, 0, 0, 0);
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
                releaseBookView(bookView);
            }
            holder.flTile.removeAllViews();
            bookView = new BookView(mContext, true);
            holder.flTile.addView(bookView, new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            holder.bookView = bookView;
            arrBookViews.add(bookView);
            mapBookViews.put(titleObject.getTitleID(), bookView);
        }

        bookView.setTitleObject(titleObject);
        bookView.setBookDetails(titleObject, false, true);
        bookView.updateUI(titleObject.getDownloadStatus(), false, true);
    }

    @Override
    public int getItemCount() {
        return arrTitles.size();
    }

    private void releaseBookView(BookView bookView) {
        if (bookView.getTitleObject() != null) {
            mapBookViews.remove(bookView.getTitleObject().getTitleID(), bookView);
        }
        arrBookViews.remove(bookView);
        bookView.onDestroy();
    }

    /**
     * Drops this row's tiles from the registry.
     */
    public void onDestroy() {
        for (BookView bookView : new ArrayList<BookView>(arrBookViews)) {
            releaseBookView(bookView);
        }
    }

    public static void onPause() {
        // The timer stops while paused, and DownloadService is told that the screen is inactive.
        isActive = false;
        Utils.Logd(TAG, TAG + " on pause");
        DownloadService.setIsActivityActive(false);
        stopProgressTimer();
    }

    public static void onResume() {
        isActive = true;
        Utils.Logd(TAG, TAG + " on resume books length :" + mapBookViews.size());
        DownloadService.setIsActivityActive(true);
        // Status changes that came in while paused are on the title objects; draw them now.
        for (BookView bookView : mapBookViews.values()) {
            bookView.updateUI(false, true);
        }
        startProgressTimer();
    }

    public static void stopProgressTimer() {
        if (timerProgress != null) {
            timerProgress.cancel();
            timerProgress.purge();
            timerProgress = null;
        }
    }

    private static void startProgressTimer() {
        // One timer for all rows: a running one is cancelled first. It fires at once and then
        // every 500 ms, and only signals the handler, which draws on the UI thread.
        stopProgressTimer();
        timerProgress = new Timer();
        timerProgress.schedule(new TimerTask() {
            @Override
            public void run() {
                updateHandler.sendEmptyMessage(0);
            }
        }, 0, 500);
    }

    /* Handler to update the progress of downloads */
    private static Handler updateHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (staticContext == null) return;

            ((Activity) staticContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Progress values are keyed by title ID; IDs without a store tile are skipped.
                    for (Map.Entry<String, Integer> entry : NotificationHelper.mapProgress.entrySet()) {
                        List<BookView> bookViews = mapBookViews.get(entry.getKey());
                        if (bookViews != null) {
                            for (BookView bookView : bookViews) {
                                bookView.setProgress(entry.getValue());
                            }
                        }
                    }
                }
            });
        }
    };

    static class BookViewHolder extends RecyclerView.ViewHolder {

        FrameLayout flTile;
        BookView bookView;

        BookViewHolder(FrameLayout flTile) {
            super(flTile);
            this.flTile = flTile;
        }
    }
}
