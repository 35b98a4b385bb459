/*
 * Lays out a horizontal row of BookView covers, one per title, reports its total size to a
 * listener, and updates download progress on a timer. Each BookView is also recorded in the static
 * mapBookViews by title ID, shared by every instance, and the static onResume, onPause and
 * onDestroy act on that map and on the static context. onResume refreshes each view's download
 * status from the library database and starts a 500 ms timer. Each tick reaches the UI thread
 * through updateHandler, which pushes progress from NotificationHelper.mapProgress to the matching
 * views. onPause stops the timer, and onDestroy clears the map and drops the context.
 */
package net.dravafen.papertrell.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.bookshelfparser.TitleObject;
import net.dravafen.papertrell.interfaces.SetWidthListener;
import net.dravafen.papertrell.util.DownloadService;
import net.dravafen.papertrell.util.NotificationHelper;
import net.dravafen.papertrell.utils.Utils;

public class HorizontalBookSlideView extends LinearLayout
{


    private static final String TAG = "HorizontalBookSlideView adapter";
    /**
     * Holds the last context passed to a constructor; onResume casts it to
     * PapyrusBaseLibraryActivity and the handler casts it to Activity, so it must be one, and
     * onDestroy sets it to null.
     */
    private static Context staticContext;
    public static MultiMap<String, BookView> mapBookViews = new MultiMap<String, BookView>();
    private LinkedHashMap<String, TitleObject> mapTitles = new LinkedHashMap<String, TitleObject>();
    private int width=0;
    private int height=0;
    private static Timer timerProgress;
    private static ArrayList<HashMap<String, String>> arrBooks;
    //stores the state whether the activity is active or not
    public static boolean isActive = false;
    private String groupName;
    private String newGroupName;
    private Context mContext;
    SetWidthListener setWidthListener = null;
    /**
     * 5 density-independent pixels converted to pixels, computed once when the class is
     * initialised, e.g. 10 px at density 2.
     */
    private static final int BOOKVIEW_LEFT_SPACE = (int) (5 * PapyrusConst.DISPLAY_DENSITY);

    public HorizontalBookSlideView(Context context, LinkedHashMap<String, TitleObject> mapTitles, SetWidthListener setWidthListener)
    {
        super(context);
        this.mContext = context;
        staticContext = context;
        this.mapTitles = mapTitles;
        this.setWidthListener = setWidthListener;
        isActive = true;
        loadItems();
    }

    private void loadItems()
    {
        for (Map.Entry<String, TitleObject> entry : mapTitles.entrySet())
        {
            BookView mBookView = null;
            TitleObject titleObject = entry.getValue();
            if (titleObject != null)
            {
                // An existing view is reused only when newGroupName is set and equals groupName
                // and a view with the same title ID is found; otherwise a new BookView is created
                // and added to this layout.
                List<BookView> bookviewList = mapBookViews.get(titleObject.getTitleID());
                if (bookviewList != null)
                {
                    if (newGroupName != null && newGroupName.equals(groupName))
                    {
                        for (int i = 0; i < bookviewList.size(); i++)
                        {
                            if (bookviewList.get(i).getTitleObject().getTitleID().equals(titleObject.getTitleID()))
                            {
                                mBookView = bookviewList.get(i);
                                break;
                            }
                        }
                    }
                }

                if (mBookView == null)
                {
                    mBookView = new BookView(mContext, false);
                    mBookView.setPadding(0,10,0,0);
                    // Adding the view gives it LinearLayout params, which the width and height
                    // lines below change directly.
                    addView(mBookView);
                }

                if (titleObject != null)
                {
                    mapBookViews.put(titleObject.getTitleID(), mBookView);
                    mBookView.setTitleObject(titleObject);
                    mBookView.showDownloadButton(true);
                    mBookView.setBookDetails(titleObject,true, false);
                    mBookView.updateUI(titleObject.getDownloadStatus(), false, true);
                    // This left padding replaces the top padding set when the view was created.
                    mBookView.setPadding(BOOKVIEW_LEFT_SPACE,0,0,0);
                    mBookView.getLayoutParams().width=BookView.getIconWidth();
                    // Width adds one icon width per title, e.g. 4 titles at 120 px give 480;
                    // height is not summed but set from the last title, e.g. an icon height of 200
                    // gives 380 at density 4 or more and 350 below it.
                    width+=BookView.getIconWidth();
                    if (mContext.getResources().getDisplayMetrics().density>=4)
                    {
                        mBookView.getLayoutParams().height = (int) (BookView.getIconHeight() * 1.9);
                        height=(int)(BookView.getIconHeight()*1.9);
                    }
                    else {
                        mBookView.getLayoutParams().height = (int) (BookView.getIconHeight() * 1.75);
                        height=(int)(BookView.getIconHeight()*1.75);
                    }
                }
            }
        }

        // Reported once, after all titles are laid out; with no listener the totals stay only in
        // the fields.
        if (this.setWidthListener!=null)
        {
            setWidthListener.setDimensions(width,height);
        }
    }


    public static void stopProgressTimer()
    {
        if (timerProgress != null)
        {
            timerProgress.cancel();
            timerProgress.purge();
            timerProgress = null;
        }
    }

    /**
     * Stopping first keeps at most one timer running; the first tick fires at once and then every
     * 500 ms on the timer's own thread, so the task only posts a message.
     */
    private static void startProgressTimer()
    {
        stopProgressTimer();
        timerProgress = new Timer();
        timerProgress.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                updateHandler.sendEmptyMessage(0);
            }
        }, 0, 500);
    }

    public static void clearPreviousBooks(Context context)
    {
        if (mapBookViews != null)
            mapBookViews.clear();
    }

    public static void onPause()
    {
        isActive = false;
        Utils.Logd(TAG, TAG + "on pause");
        DownloadService.setIsActivityActive(false);
        stopProgressTimer();
    }

    public static void onResume()
    {
        isActive = true;
        Utils.Logd(TAG, TAG + "on resume" + " books length :" + mapBookViews.size());
        DownloadService.setIsActivityActive(true);
        for (BookView book : mapBookViews.values())
        {
            // Status is read from the database by title ID; slot 0 defaults to "0" when the book
            // is not found.
            String downloadedStatus[] = CustomBookShelfUtils.getDownloadedBooksStatus((PapyrusBaseLibraryActivity) staticContext, book.getTitleObject().getTitleID());
            book.getTitleObject().setDownloadStatus(Integer.parseInt(downloadedStatus[0]));
            book.updateUI(false, true);
        }
        startProgressTimer();
    }


    /* Handler to update the progress of downloads */

    private static Handler updateHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            // Returns early after onDestroy, which nulls the context.
            if (staticContext == null) return;

            ((Activity) staticContext).runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    // Each progress entry is applied to every view registered for that book ID;
                    // IDs without views are skipped.
                    for (Map.Entry<String, Integer> entry : NotificationHelper.mapProgress.entrySet())
                    {
                        int iProgress = entry.getValue();
                        String strBook_ID = entry.getKey();

                        List<BookView> bookViewList = mapBookViews.get(strBook_ID);
                        if (bookViewList != null)
                        {
                            for (BookView book : bookViewList)
                            {
                                if (book != null)
                                {
                                    book.setProgress(iProgress);
                                }
                            }
                        }
                    }
                }
            });
        }
    };

    public static void onDestroy()
    {
        if (mapBookViews != null)
        {
            mapBookViews.clear();
        }
        if (arrBooks != null)
        {
            arrBooks.clear();
        }
        // With the context cleared, later timer messages do nothing.
        staticContext = null;
    }
}
