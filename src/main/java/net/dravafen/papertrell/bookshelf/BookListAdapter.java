/*
 * Feeds a gallery of book views built from title maps and keeps the download progress shown on
 * those views current. getView builds a BookView for each position, looks up its TitleObject in
 * BookStoreActivity.mapTitles by "TitleId", and registers the view in a static map keyed by title
 * ID. A static Timer fires every 100 ms and signals updateHandler, which on the UI thread walks
 * DownloadService's active downloads and copies each percentage from
 * NotificationHelper.mapProgress into the matching registered view. onPause stops the timer and
 * marks the activity inactive for DownloadService, while onResume refreshes every registered view
 * and restarts the timer. The context, timer and view map are static, so every instance shares
 * them, and the handler casts whichever context was set last to Activity.
 */
package net.dravafen.papertrell.bookshelf;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.bookshelfparser.TitleObject;
import net.dravafen.papertrell.util.DownloadFileAsync;
import net.dravafen.papertrell.util.DownloadService;
import net.dravafen.papertrell.util.NotificationHelper;
import net.dravafen.papertrell.utils.Utils;

public class BookListAdapter extends BaseAdapter{

	private ArrayList<HashMap<String,String>> arrBooks = null;
	private static Context mContext = null;
	private static float pageWidth = 0; 
	private static final String TAG = "book shelf adapter";
	/**
	 * Holds the newest view created for each title ID, so a later getView for the same title
	 * replaces the entry and progress then reaches only that view.
	 */
	private static HashMap<String, BookView> mapBookViews = new HashMap<String, BookView>();
	
	private static Timer timerProgress = null;
	
	public BookListAdapter(Context context, List<HashMap<String, String>> arrayList) {
		mContext = context;
		// The cast requires callers to pass an ArrayList; any other List implementation fails here
		// with ClassCastException.
		arrBooks = (ArrayList<HashMap<String, String>>) arrayList;
		calculatePageWidth();
		startProgressTimer();
	}
	
	/**
	 * Calculate the page width of the book object in book shelf
	 */
	private static void calculatePageWidth() {
		
		// The float cast on the first operand makes this a fractional division, e.g. a 240 px icon
		// on a 480 px screen gives 0.5, while 600 px on 480 px gives 1.25 and is clamped to 1.0
		// below.
		pageWidth = (float) BookView.getIconWidth() / PapyrusConst.SCREEN_WIDTH;
		if(pageWidth > 1) {
			pageWidth = (float) 1.0;
		}
		Utils.Logd(TAG, TAG + "page width :" + pageWidth);
	}
	
	/**
	 * Recomputes pageWidth so it follows the current SCREEN_WIDTH after a rotation.
	 */
	public static void onConfigurationChanged() {
		calculatePageWidth();
	}

	@Override
	public int getCount() {
		return arrBooks.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	public static void stopProgressTimer(){
		if(timerProgress != null){
			timerProgress.cancel();
			timerProgress.purge();
			timerProgress = null;
		}
	}
	
	private static void startProgressTimer(){
		 // Cancelling first keeps a single timer alive when start is called again, as happens
		 // after the constructor when onResume runs.
		 stopProgressTimer();
		    timerProgress = new Timer();
	        // The task runs on the Timer's background thread, so it only sends an empty message
	        // and leaves all view work to updateHandler.
	        timerProgress.schedule(new TimerTask() {

				@Override
				public void run() {
					updateHandler.sendEmptyMessage(0);
				}
			},0,100);

	}
	
	 private static Handler updateHandler = new Handler(){
	        @Override
	        public void handleMessage(Message msg) {
	        	((Activity)mContext).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						for(Map.Entry<String, DownloadFileAsync> entry : DownloadService.getDownloadingFiles().entrySet()){
							TitleObject titleObject = entry.getValue().getFileDownloadListener().getCurrentFileObject();
							// Only downloads that already have a recorded percentage and a
							// registered view are updated; the rest are skipped until a later
							// tick.
							if(NotificationHelper.mapProgress.containsKey(titleObject.getTitleID())){
								BookView bookView = mapBookViews.get(titleObject.getTitleID());
								if(bookView != null) {
									bookView.setProgress(NotificationHelper.mapProgress.get(titleObject.getTitleID()).intValue());
								} 
							}
						}

					}
				});
	        }
	    };
	    
	    /**
	     * Drops all registrations so progress stops reaching views from a previous listing.
	     */
	    public static void clearPreviousBooks(){
	    	mapBookViews.clear();
	    }
	    
	    public static void onPause() {
	    	Utils.Logd(TAG, TAG + "on pause");
	    	DownloadService.setIsActivityActive(false);
	    	stopProgressTimer();
	    }
	    
	    public static void onResume() {
	    	Utils.Logd(TAG, TAG + "on resume books length :" + mapBookViews.size());
	    	
	    	DownloadService.setIsActivityActive(true);
	    	
	    	Iterator<Map.Entry<String, BookView>> it = mapBookViews.entrySet().iterator();
	    	while (it.hasNext()) {
	    	    Map.Entry<String, BookView> bookview = it.next();
	    	    // Each registered view is refreshed before the progress timer restarts.
	    	    bookview.getValue().updateUI(false , true);
	    	}	
	    	
	    	startProgressTimer();
	    }

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		HashMap<String,String> objBook = arrBooks.get(position);
		
		BookView bookView = null;
		// A fresh BookView is built on every call and convertView is not used, so the map entry
		// for the title always points at the latest view.
		bookView = new BookView(mContext,true);
		
		// If the TitleId has no entry in mapTitles, titleObject is null and the next line throws
		// NullPointerException.
		TitleObject titleObject = BookStoreActivity.mapTitles.get(objBook.get("TitleId"));
		mapBookViews.put(titleObject.getTitleID(), bookView);
		bookView.setTitleObject(titleObject);
		bookView.setBookDetails(titleObject,false);
		bookView.setPadding(5, 0, 5, 0);
		// Each cell gets a fixed width of 240 px and fills the parent's height.
		bookView.setLayoutParams(new Gallery.LayoutParams(240, Gallery.LayoutParams.FILL_PARENT));
		
		return bookView;
	}

}
