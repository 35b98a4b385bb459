/*
 * Shows an ongoing download notification for one title and tracks its percentage in a static map
 * keyed by title ID, shared by every helper. createNotification must run first, because it sets
 * the book ID, manager and builder that progressUpdate and completed rely on. progressUpdate
 * writes the map and the title object on each call but reposts the notification only at multiples
 * of 20, and completed drops the map entry and removes the notification.
 */
package net.dravafen.papertrell.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.HashMap;
import java.util.Map;

import net.dravafen.papertrell.bookshelfparser.TitleObject;
import net.dravafen.papertrell.papertrellbookshelf.R;

public class NotificationHelper {
	private  Context mContext;
	private  NotificationManager mNotificationManager;
	private Notification mNotification;
	private  CharSequence mContentTitle;
	private PendingIntent mContentIntent;
	private NotificationCompat.Builder mBuilder ;
	private int NOTIFICATION_ID =1;
	private String bookID;
	private TitleObject downloadingFileObj;
	/**
	 * Static, so every helper writes here; an entry lives from createNotification until completed
	 * removes it.
	 */
	public static final Map<String, Integer> mapProgress = new HashMap<String, Integer>();


	public NotificationHelper(Context context)
	{
		mContext=context;
		// Rounding Math.random() times 100 gives an ID from 0 to 100, e.g. 0.456 becomes 46;
		// cancel and notify use this ID, so each helper touches only its own notification.
		NOTIFICATION_ID= (int) Math.round(Math.random() * 100);
	}

	public void createNotification(TitleObject downloadFileObj)
	{
		downloadingFileObj=downloadFileObj;
		int selectedFileId=downloadFileObj.getId();
		String selectedBookName=downloadingFileObj.getTitleName();
		bookID = downloadFileObj.getTitleID();
		// Progress starts at 0 in both the shared map and the title object.
		mapProgress.put(bookID,0);
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		downloadingFileObj.setProgress(0);
		String tickerText = mContext.getResources().getString(R.string.bs_util_downloading);
		long when = System.currentTimeMillis();

		mNotification = new Notification(android.R.drawable.stat_sys_download, tickerText, when);

		mContentTitle = mContext.getResources().getString(R.string.bs_util_downloading)+" "+ selectedBookName;

		String aText = mContext.getResources().getString(R.string.bs_util_zero_percent_complete);
		Intent notificationIntent = new Intent();
		Context cxt = mContext;
		notificationIntent.setClass(cxt, cxt.getClass());
		notificationIntent.putExtra("source", "Notification");
		notificationIntent.putExtra("SelectedFileId", selectedFileId);
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			mContentIntent = PendingIntent.getActivity(mContext, 0,
				new Intent(), PendingIntent.FLAG_IMMUTABLE);

		mNotification.flags = Notification.FLAG_ONGOING_EVENT;

		mBuilder = new NotificationCompat.Builder(mContext)
				.setSmallIcon(android.R.drawable.stat_sys_download)
				.setContentTitle(mContentTitle)
				.setOngoing(true)
				.setOnlyAlertOnce(true)
				.setContentIntent(mContentIntent)
				.setContentText(aText)
				.setChannelId("Miscellaneous");
		mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
	}
	
	public void progressUpdate(int percentageComplete) 
	{
		mapProgress.put(bookID, percentageComplete);
		// The number is prefixed to the localized suffix, e.g. 40 gives "40" followed by that
		// text.
		String percentageText = percentageComplete + mContext.getResources().getString(R.string.bs_util_percent_complete);
		
		mBuilder.setContentText(percentageText);
		// Only refresh the notification at every 20 percent step
		if (percentageComplete%20==0)
		{
			mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
		}
		// The title object and the map follow every call, while the shown notification lags: after
		// 37 it still shows 20, and the text set at 37 is overwritten before the repost at 40.
		downloadingFileObj.setProgress(percentageComplete);
	}
	
	public void completed() 
	{
		mapProgress.remove(bookID);
		// Removes only the notification posted under this helper's ID.
		mNotificationManager.cancel(NOTIFICATION_ID);
	}
	
	public void clearAllNotifications()
	{
		// Looks up the manager again so this works even if createNotification never ran on this
		// helper.
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.cancelAll();
	}

}
