/*
 * Fetches the user's recent activity in the background, asking the server only for changes since
 * the timestamp saved in the bookshelf shared preferences. The response is parsed into titles
 * matched against the downloaded-book status. The server's new timestamp is saved for the next
 * request. The shelf count is published to PapyrusConst and may set
 * BookShelfTheme.MY_SHELF_EXISTS. onPostExecute then hands the title map, the download status map
 * and isSampleExist to the listener.
 */
package net.dravafen.papertrell.async;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedHashMap;

import net.dravafen.papertrell.baselibrary.BookShelfTheme;
import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.bookshelf.CustomBookShelfUtils;
import net.dravafen.papertrell.bookshelfparser.TitleObject;
import net.dravafen.papertrell.bookshelfparser.UserRecentActivityParser;
import net.dravafen.papertrell.interfaces.UserActivityListener;
import net.dravafen.papertrell.sociallayer.MBConst;
import net.dravafen.papertrell.sociallayer.SocialLayer;
import net.dravafen.papertrell.utils.SharedPref;
import net.dravafen.papertrell.utils.Utils;

public class GetUserRecentActivities extends AsyncTask<Void, Void, Void> {
	private Context mContext = null;
    PapyrusBaseLibraryActivity baseLibrary;
	/**
	 * Both maps start empty, so when offline or when the fetch returns nothing the listener
	 * receives empty maps.
	 */
	LinkedHashMap<String, TitleObject> mapTitles = new LinkedHashMap<String, TitleObject>();
	HashMap<String, String> titleList = new HashMap<String, String>();
	UserActivityListener userListener = null;

	String serverTimeStamp = "";
	/**
	 * Stays -1 unless a response is parsed.
	 */
	int storeCount = -1;

    public GetUserRecentActivities(
            Context context,
            PapyrusBaseLibraryActivity baseActivity,
            UserActivityListener listener
                                  ) {
		mContext = context;
        this.baseLibrary = baseActivity;
		userListener = listener;
	}

    public GetUserRecentActivities(
            Context context,
            PapyrusBaseLibraryActivity baseActivity,
            UserActivityListener listener,
            Boolean isSampleExist
    ) {
        mContext = context;
        baseLibrary = baseActivity;
        userListener = listener;
        this.isSampleExist = isSampleExist;
    }


    /**
     * Null when the three-argument constructor is used; it is only passed through to the listener.
     */
    Boolean isSampleExist;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Void doInBackground(Void... params) {
		if (Utils.checkNetworkStatus(mContext)) {
			InputStream is = null;
			if (Utils.checkNetworkStatus(mContext))
				is = getRecentActivities();
			if (is != null) {
				UserRecentActivityParser recentActivities = new UserRecentActivityParser(
						is);
				// The download status is read first because the parser uses it to build the title
				// map.
				titleList = CustomBookShelfUtils.getDownloadedBooksStatus(baseLibrary);
				mapTitles = recentActivities.getTitles(titleList);
				serverTimeStamp = recentActivities.getServerTimeStamp();
				// Saving the server's timestamp makes the next request ask only for activity after
				// this response.
				setServerTimeStamp(serverTimeStamp);
				storeCount = recentActivities.getStoreCount();
				PapyrusConst.USER_SHELF_COUNT = storeCount;
				// Only a count above one sets the flag, and nothing here clears it.
				if(storeCount > 1){
					BookShelfTheme.MY_SHELF_EXISTS = true;
				}
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (userListener != null)
			userListener.onUserActivitiesFetched(mapTitles, titleList, isSampleExist);
	}

	private InputStream getRecentActivities() {
		try {
			String serverTmeStamp = getServerTimeStamp();
			return SocialLayer.getUserRecentActivity(MBConst.ACCESS_TOKEN,
					serverTmeStamp);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private void setServerTimeStamp(String serverTimeStamp) {
		SharedPreferences.Editor editor = SharedPref.getBookShelfSharedPref(mContext)
				.edit();
		editor.putString("LastTimestamp", serverTimeStamp);
		// commit writes synchronously, which this background thread can afford.
		editor.commit();
	}

	private String getServerTimeStamp() {
		// Falls back to an empty string when no timestamp has been saved yet.
		return SharedPref.getBookShelfSharedPref(mContext).getString("LastTimestamp",
				"");
	}
}
