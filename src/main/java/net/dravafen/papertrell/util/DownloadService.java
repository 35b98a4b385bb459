/*
 * Runs book downloads as an Android service, one title at a time, and carries each title through
 * download, unzip, content preparation and bookkeeping. Each start intent becomes a
 * PendingRequests object. It either starts at once through startDownload or waits in a static FIFO
 * queue while the static in-flight map is full. A DownloadFileListener per title receives the
 * download result. On success it unzips the title, registers its document, encrypts content and
 * records the title as complete. On failure it restores the saved pre-download status and checksum
 * directory. Each finished or failed title frees its map slot and starts the head of the queue.
 * The service stops itself once the queue and the map are both empty. The map, queue,
 * removed-title list and context are static, so UI code reads and changes them through the static
 * methods.
 */
package net.dravafen.papertrell.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.ResultReceiver;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map.Entry;
import java.util.Queue;
import java.util.Set;

import javax.xml.xpath.XPathConstants;

import net.dravafen.papertrell.baselibrary.BookShelfTheme;
import net.dravafen.papertrell.baselibrary.ComponentData;
import net.dravafen.papertrell.baselibrary.DBProcessor;
import net.dravafen.papertrell.baselibrary.DatabaseHelper;
import net.dravafen.papertrell.baselibrary.EncryptDecryptUtils;
import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.baselibrary.librarydb.LibraryDB;
import net.dravafen.papertrell.bookshelf.AppClickListener;
import net.dravafen.papertrell.bookshelf.BookView;
import net.dravafen.papertrell.bookshelf.CustomBookShelfUtils;
import net.dravafen.papertrell.bookshelf.LibraryAdapter;
import net.dravafen.papertrell.bookshelf.SearchAdapter;
import net.dravafen.papertrell.bookshelf.StoreListView;
import net.dravafen.papertrell.bookshelfparser.TitleObject;
import net.dravafen.papertrell.sociallayer.MBConst;
import net.dravafen.papertrell.sociallayer.SocialLayer;
import net.dravafen.papertrell.utils.CustomLog;
import net.dravafen.papertrell.utils.Encoder;
import net.dravafen.papertrell.utils.FileUtils;
import net.dravafen.papertrell.utils.Utils;

import org.apache.commons.codec.binary.Hex;
import org.dom4j.Node;

/**
 * The mutable state below is static, so it outlives any one service instance and stays shared with
 * the UI code that calls the static helpers.
 */
@SuppressLint("NewApi")
public class DownloadService extends Service{

	/**
	 * Set in onCreate to the application context. The static cancelAllDownloads and every listener
	 * read it, so it is null until the service has been created at least once.
	 */
	private static Context mContext;
	private SharedPreferences papyrusPrefs;
	private static final String TAG = "download service";
	/**
	 * Keyed by title ID. startDownload adds an entry before the task runs. The entry is removed on
	 * unzip completion, on download failure or when the zip is missing. Its size, compared with
	 * MAX_DOWNLOADS, decides whether a new request waits in the queue.
	 */
	private static HashMap<String, DownloadFileAsync> mapDownloadingBooks = new HashMap<String, DownloadFileAsync>();
	/**
	 * setRemovedBooks adds IDs to this list without duplicates. The class only exposes it through
	 * the getter and the add and remove helpers.
	 */
	private static ArrayList<String> removeBooks = new ArrayList<String>();
	/**
	 * FIFO of requests waiting for a free slot. Every completion or failure path removes the head
	 * and passes it to startDownload.
	 */
	private static Queue<PendingRequests> pendingDownloads = new LinkedList<DownloadService.PendingRequests>();
	/**
	 * With a limit of 1, any request that arrives while one title is in the map is queued.
	 */
	private static final int MAX_DOWNLOADS = 1;
	private DBProcessor dbProcessor;
	/**
	 * Created in onCreate, which runs on the main thread, so runOnUiThread posts to the main
	 * looper. It must exist before any request is handled.
	 */
	private Handler handler;
	
	/**
	 * Intent extra keys that callers use to hand over the receiver, action, title and fallback
	 * status, and bundle keys the service uses when reporting back.
	 */
	public static final String EXTRA_RESULT_RECEIVER = "resultReceiver";
	public static final String EXTRA_ACTION_TYPE = "actionType";
	public static final String EXTRA_TITLE_OBJECT = "titleObject";
	public static final String EXTRA_TITLE_PRE_DOWNLOAD_STATUS = "titlePreDownloadStatus";
	public static final String EXTRA_DOWNLOAD_PROGRESS = "downloadProgress";
	public static final String EXTRA_DOWNLOAD_STATUS = "downloadStatus";
	public static final String EXTRA_IS_DOWNLOAD_SUCCESS = "downloadSuccess";

	/**
	 * Result codes passed to ResultReceiver.send. Code 190 carries the status and the success
	 * flag, 194 carries progress and 198 carries a bare status.
	 */
	public static final int RESULT_DOWNLOAD_COMPLETE = 190;
	public static final int RESULT_UPDATE_PROGRESS = 194;
	public static final int RESULT_UPDATE_UI = 198;
	/**
	 * An install copies the title's zip out of the app assets instead of relying on a network
	 * result. A missing action extra falls back to a download.
	 */
	public static final int ACTION_TYPE_DOWNLOAD = 100;
	public static final int ACTION_TYPE_INSTALL = 101;	
	@Override
	public void onCreate() {		
		super.onCreate();
		handler = new Handler();
		papyrusPrefs = getSharedPreferences(
				PapyrusBaseLibraryActivity.PAPYRUS_PREFERENCES, Activity.MODE_PRIVATE);
		Utils.Logd(TAG, "download service on service create");
		mContext = getApplicationContext();
	}
	
	private void initDB(Context context){
		dbProcessor = new DBProcessor(context, Activity.MODE_PRIVATE);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		if(intent != null){
			// The rest of the method dereferences this title, so every start intent must carry
			// EXTRA_TITLE_OBJECT.
			TitleObject titleObject = (TitleObject) intent.getSerializableExtra(EXTRA_TITLE_OBJECT);
			int actionType = intent.getIntExtra(EXTRA_ACTION_TYPE, ACTION_TYPE_DOWNLOAD);
			boolean isSampleExist = intent.getBooleanExtra("sampleExist",false);
			Utils.Logd("Check", " action type ONSTARTCOMMAND 1 -- >");
			// A title already in the in-flight map is ignored. Titles waiting in the queue are not
			// checked here.
			if(!mapDownloadingBooks.containsKey(titleObject.getTitleID())){
				
				// The fallback pre-download status depends on the current status. A title at
				// status 5 with no extra gets 4; any other status with no extra gets 0. The same
				// defaults reappear in getStatusBeforeDownload.
				int statusBeforeDownload = titleObject.getDownloadStatus() == 5 ? intent.getIntExtra(EXTRA_TITLE_PRE_DOWNLOAD_STATUS, 4)
						: intent.getIntExtra(EXTRA_TITLE_PRE_DOWNLOAD_STATUS, 0);
				ResultReceiver resultReceiver = intent.getParcelableExtra(EXTRA_RESULT_RECEIVER);
				Utils.Logd("ABCD", " action type ONSTARTCOMMAND 2 -- >"+isSampleExist);
				PendingRequests pendingRequests = new PendingRequests(titleObject, statusBeforeDownload, resultReceiver, actionType,isSampleExist);
				Utils.Logd("ABCD", " action type ONSTARTCOMMAND 2 -- >"+pendingRequests.isSampleClicked);
				if(mapDownloadingBooks.size() >= MAX_DOWNLOADS){
					Utils.Logd(TAG, "download service putting into queue: total size:" + pendingDownloads.size());
					pendingDownloads.add(pendingRequests);
					// Building a listener has side effects even for a queued request. It stores
					// the pre-download status, inserts or updates the Books row and writes the
					// current status to preferences and the database. Here the listener is only
					// used to push a status to the on-screen book views.
					final DownloadFileListener downloadListener = new DownloadFileListener(pendingRequests,isSampleExist);
					// Views are told 5 when the title is already at 5, and 1 otherwise. The update
					// is posted to the main thread because it touches views.
					if(titleObject.getDownloadStatus() == 5){
						runOnUiThread(new Runnable() {					
							@Override
							public void run() {
								Utils.Logd("Check", " action type PapyrusConst.ACTION_FILE_CANCELDOWNLOAD -- >");
								downloadListener.updateBooksInOtherViews(5);
								
							}
						});
					}else{
						runOnUiThread(new Runnable() {					
							@Override
							public void run() {
								Utils.Logd("Check", " action type PapyrusConst.ACTION_FILE_CANCELDOWNLOAD -- >");
								downloadListener.updateBooksInOtherViews(1);
								
							}
						});
					}
					
				}else{
					startDownload(pendingRequests);
				}
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}
	
	private void runOnUiThread(Runnable runnable){
		handler.post(runnable);
	}
	
	/**
	 * Picks the sample checksum or the book checksum for the task depending on the request's
	 * sample flag. It then registers the task, starts it with the title's download URL and updates
	 * the views.
	 */
	public void startDownload(final PendingRequests pendingReq){
		Utils.Logd(TAG, "download service starting download: total size:" + pendingDownloads.size());
		final DownloadFileListener downloadListener = new DownloadFileListener(pendingReq,pendingReq.isSampleClicked);
		Utils.Logd("Check", "Check -- 1 ");
		DownloadFileAsync downloadAsync = null;
		if(pendingReq.isSampleClicked){
			Utils.Logd("Check", "check_checksum ->"+pendingReq.isSampleClicked);
			Utils.Logd("Check", "check_checksum ->"+pendingReq.titleObject.getSampleTitleChecksum());
			Utils.Logd("Check", "Check -- 2 ");
			 downloadAsync = new DownloadFileAsync(getApplicationContext(), "bookzip", pendingReq.titleObject.getSampleTitleChecksum(), downloadListener,pendingReq.isSampleClicked);
		}else{
			Utils.Logd("Check", "Check -- 3 ");
			 downloadAsync = new DownloadFileAsync(getApplicationContext(), "bookzip", pendingReq.titleObject.getBookChecksum(), downloadListener,pendingReq.isSampleClicked);
			 Utils.Logd("Check", "check_checksum_normal ->"+pendingReq.isSampleClicked);
			 Utils.Logd("Check", "check_checksum_normal ->"+pendingReq.titleObject.getBookChecksum());
		}
		
		// The task is registered before it executes, so setCancelDownload, getDownloadStatus and
		// setIsActivityActive can find it straight away.
		mapDownloadingBooks.put(pendingReq.titleObject.getTitleID(), downloadAsync);
		
		// From Honeycomb on, AsyncTask runs tasks serially by default. The thread pool executor
		// lets this download run alongside other AsyncTasks, such as SaveTitleAsynch.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			downloadAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pendingReq.titleObject.getBookDownloadUrl());
		} else {
			downloadAsync.execute(pendingReq.titleObject.getBookDownloadUrl());
		}
		
		if(pendingReq.titleObject.getDownloadStatus() == 5){
			runOnUiThread(new Runnable() {					
				@Override
				public void run() {
					downloadListener.updateBooksInOtherViews(5);
				}
			});
		}else{
			runOnUiThread(new Runnable() {			
				@Override
				public void run() {
					downloadListener.updateBooksInOtherViews(1);
				}
			});
		}
		
	}
	
	/**
	 * Delegates entirely to the activity's view model.
	 */
	public static void cancelInterruptedDownloads(PapyrusBaseLibraryActivity baseLibrary) {
		Utils.Logd("DownloadService", "cancelInterruptedDownloads");
		
		baseLibrary.booksViewModel.cancelInterruptedDownloads();
	}
	
	/**
	 * Only flags the listener of a title that is in the in-flight map. Unknown or queued titles
	 * are left unchanged.
	 */
	public static void setCancelDownload(String titleID) {
		Utils.Logd("Check", "Check -- 4 ");
		DownloadFileAsync downloadAsync = mapDownloadingBooks.get(titleID);
		if(downloadAsync != null)
		{
			((DownloadFileListener) downloadAsync.getFileDownloadListener()).setIsDownloadCancelled(true);
		}	
	}
	
	/**
	 * The activity flag lives on each active listener. A queued request gets the listener default
	 * of true when its listener is built.
	 */
	public static void setIsActivityActive(boolean isActivityActive) {
		Set<Entry<String, DownloadFileAsync>> entrySet = mapDownloadingBooks.entrySet();
		for(Entry<String, DownloadFileAsync> entry : entrySet){
			DownloadFileAsync downloadAsync = entry.getValue();
			((DownloadFileListener) downloadAsync.getFileDownloadListener()).setIsActivityActive(isActivityActive);
		}
	}
	
	/**
	 * Flags every in-flight download as cancelled except bundled books. Queued requests are not
	 * touched; clearDownloadQueue handles those.
	 */
	public static void cancelAllDownloads() {
		Utils.Logd("DownloadService", "cancelAllDownloads");
		Set<Entry<String, DownloadFileAsync>> entrySet = mapDownloadingBooks.entrySet();
		
		for(Entry<String, DownloadFileAsync> entry : entrySet){
			DownloadFileAsync downloadAsync = entry.getValue();
			if(!BookView.isBundledBook(((DownloadFileListener) downloadAsync.getFileDownloadListener()).getCurrentFileObject(), mContext)){
				((DownloadFileListener) downloadAsync.getFileDownloadListener()).setIsDownloadCancelled(true);
			}
		}
		
	}
	
	/**
	 * Drops every non-bundled request from the queue. Removing through the iterator avoids a
	 * ConcurrentModificationException during the loop.
	 */
	public static void clearDownloadQueue(Context mContext){
		Iterator<PendingRequests> iterator = pendingDownloads.iterator();
		while(iterator.hasNext()){
			PendingRequests pendingRequests = iterator.next();
			if(!BookView.isBundledBook(pendingRequests.titleObject, mContext)){
				iterator.remove();
			}
		}
	}
	/**
	 * Scans only the queue. A title that is already downloading returns false here, so check
	 * getDownloadingFiles for that case.
	 */
	public static boolean isPending(String titleID){
		
		for(PendingRequests pendingRequests : pendingDownloads){
			if(pendingRequests.titleObject.getTitleID().equals(titleID)){
				return true;
			}
		}
		
		return false;
	}
	public static boolean isAnyPendingDownloads(){
		
		return pendingDownloads.size() > 0;
	}
	/**
	 * Returning null makes this a started-only service that clients cannot bind to.
	 */
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Returns the live static map itself. Callers that change it change the service's bookkeeping.
	 */
	public static HashMap<String, DownloadFileAsync> getDownloadingFiles() {
		return mapDownloadingBooks;
	}
	
	public static ArrayList<String> getRemovedBooks() {
		return removeBooks;
	}
	public static void setRemovedBooks(String titlId) {
		if(!removeBooks.contains(titlId)){
			removeBooks.add(titlId);
		}
	}
	public static void removeFromRemovedBooks(String titlId) {
		if(removeBooks.contains(titlId)){
			removeBooks.remove(titlId);
		}
	}
	
	/**
	 * Returns 0 for a title that is not in flight. Otherwise it returns the status currently held
	 * by that title's listener.
	 */
	public static int getDownloadStatus(String titleID){
		
		int downloadStatus=0;
		DownloadFileAsync downloadAsync = mapDownloadingBooks.get(titleID);
		if(downloadAsync != null)
		{
			downloadStatus = ((DownloadFileListener) downloadAsync.getFileDownloadListener()).getDownloadStatus();
		}
		return downloadStatus;
	}
	
	/**
	 * Snapshot of one start intent. It is kept in the queue until a slot frees and then handed to
	 * startDownload.
	 */
	private class PendingRequests{
		
		public TitleObject  titleObject;
		public int titlePreDownloadStatus, actionType;
		public ResultReceiver resultReceiver;
		public boolean isSampleClicked;
		
		public PendingRequests(TitleObject titleObject, int titlePreDownloadStatus, ResultReceiver resultReceiver, int actionType,boolean isSampleClicked) {
			this.titleObject = titleObject;
			this.titlePreDownloadStatus = titlePreDownloadStatus;
			this.resultReceiver = resultReceiver;
			this.actionType = actionType;
			this.isSampleClicked = isSampleClicked;
		}
	}
	
	/**
	 * Per-title callback object. It persists status to preferences and the library database,
	 * reports to the caller's ResultReceiver and drives unzip, post-processing and the start of
	 * the next queued title.
	 */
	private class DownloadFileListener implements OnFileDownloadListener {
		String unZipLocation;
		private TitleObject titleObject;
		private boolean isCancelled = false;
		private boolean isActivityActive = true;
		private ResultReceiver resultReceiver = null;
		private PendingRequests pendingReq = null;
		private boolean isSample = false; //To know whether the download is a sample or not.
		private long startTime = 0L;          //Indicates Download started time. 
		
		/**
		 * titleObject is assigned first because setStatusBeforeDownload builds its preference key
		 * from the title ID. insertOrUpdate and updateFileData then persist the title's current
		 * checksum and status.
		 */
		public DownloadFileListener(PendingRequests pendingReq, boolean isSample) {
			titleObject = pendingReq.titleObject;
			resultReceiver = pendingReq.resultReceiver;
			this.pendingReq = pendingReq;
			this.setStatusBeforeDownload(pendingReq.titlePreDownloadStatus);
			this.isSample = isSample;
			this.insertOrUpdate(titleObject, isSample);
			updateFileData();
			
		}

		public void setIsDownloadCancelled(boolean isCancelled) {
			this.isCancelled = isCancelled;
		}

		public TitleObject getCurrentFileObject() {
			return titleObject;
		}

		public int getDownloadStatus() {
			return titleObject.getDownloadStatus();
		}

		public boolean getIsDownloadCancelled() {
			return isCancelled;
		}

		/**
		 * For an install action, isSuccess is ignored. The asset zip is copied, for example to
		 * "Books/abc7.zip" for checksum "abc" and inbuilt ID "7", and then unzipped. On success it
		 * unzips, reports completion and tracks the elapsed time. Any other result rolls the title
		 * back and moves on to the queue.
		 */
		public void onFileDownload(final String fileDownload, boolean isSuccess, boolean checkInboundCache, boolean isSample) {
			
			if(pendingReq.actionType == ACTION_TYPE_INSTALL){
				Utils.Logd("Check", " action type ACTION_TYPE_INSTALL -- >");
				if(isSample)
				{
					copyBookZip(getApplicationContext(), titleObject, "Books"+ File.separator+titleObject.getSampleTitleChecksum() + BookView.getInbuiltBookID(titleObject) + ".zip");
				}else{
					copyBookZip(getApplicationContext(), titleObject, "Books"+ File.separator+titleObject.getBookChecksum() + BookView.getInbuiltBookID(titleObject) + ".zip");
				}
				
				// Status 3 is written to preferences before unzipping, matching the status
				// unzipfile sets on the title object.
				this.setFileDownloadStatus(getCurrentFileObject().getTitleID(), 3);
				unzipfile(titleObject, unzipListener);
				Utils.Logd("Test", "Test_ACTION_TYPE_INSTALL");
			}else if (isSuccess) {
				Utils.Logd("Check", " action type ACTION_FILE_UNZIPPING -- >");
				this.setFileDownloadStatus(getCurrentFileObject().getTitleID(), 3);
				unzipfile(titleObject, unzipListener);
				// Sends whatever status the title holds after unzipfile returns; unzipfile itself
				// sets 3.
				sendActionCompletedResult(titleObject.getDownloadStatus(), true);
				//Tracks the title for the download completed time
				long end    = (startTime != 0L) ? System.currentTimeMillis() : 0;   //Indicates Download complete time
				// Worked example: a start at 10,000 ms and an end at 25,500 ms give 15 seconds,
				// because the integer division truncates. If startedDownload was never called,
				// both values stay 0 and 0 is tracked.
				long diff   = (end > startTime) ? ((end - startTime) / 1000) : 0;   //Difference between download started and download completed time
				CustomBookShelfUtils.trackBookShelfEvent(titleObject,"USER_EVENTS","Title Downloaded",diff,mContext);
				Utils.Logd("Test", "Test_ACTION_FILE_UNZIPPING");
			} else {
				Utils.Logd("Check", " action type show failure message -- >");
				getIsActivityActive();
				// The map entry is removed first, so the queued request started below sees a free
				// slot.
				mapDownloadingBooks.remove(titleObject.getTitleID());
				setStatusBeforeDownload(getStatusBeforeDownload());
				sendActionCompletedResult(titleObject.getDownloadStatus(), false);
				rollBackDownloadFailure();
				// The head of the queue reuses the freed slot before the views are updated. The
				// else branch clears a queue that is already empty.
				if(pendingDownloads.size() > 0){
					startDownload(pendingDownloads.remove());
				}else{
					pendingDownloads.clear();
				}
				runOnUiThread(new Runnable() {					
					@Override
					public void run() {
						updateBooksInOtherViews(titleObject.getDownloadStatus());
					}
				});
				// The service stays alive while any title is queued or in flight.
				if(!(pendingDownloads.size() > 0) && mapDownloadingBooks.isEmpty()){
					stopSelf();
				}		
				
			}
		}
		
		public void updateProgress(int progress) {
			sendUpdateProgressResult(progress);
		}

		/**
		 * Roll back the title to its status before the failed download.
		 */
		private void rollBackDownloadFailure() {
			// Restores the saved status, persists it, notifies the receiver with a 198 result and
			// then falls back to another checksum directory.
			titleObject.setDownloadStatus(getStatusBeforeDownload());
			updateFileData();
			sendUpdateUIResult(titleObject.getDownloadStatus());
			Utils.Logd("TRELL", "Roll Back Directory--> ");
			rollBackTitleIdDirectory();
		}

		/**
		 * Roll Back Title Id Directory, as and when download failed, switch the
		 * title's checksum to another checksum directory of the title, if one exists.
		 */
		private void rollBackTitleIdDirectory(){
			
			String titleDirPath = null;
			String checkSum = null;
			
			if(isSample)
			{
				checkSum =  titleObject.getSampleTitleChecksum();
			}else{
				checkSum =  titleObject.getBookChecksum();
			}
			
			titleDirPath =PapyrusConst.PAPYRUS_BASE_DIRECTORY + File.separator + titleObject.getTitleID() + File.separator + checkSum;
			
			File file = new File(titleDirPath);
			
			// Nothing changes unless a directory exists for the current checksum.
			if(file.exists()){
				
				File[] directories = Utils.getDirectoryList(PapyrusConst.PAPYRUS_BASE_DIRECTORY + File.separator + titleObject.getTitleID());
				if(directories != null){
					// Takes the first subdirectory whose name differs from the current checksum,
					// ignoring case. With directories "aaa" and "bbb" and checksum "aaa", the
					// checksum becomes "bbb". If there is no other directory, the checksum stays
					// the same and the row is rewritten unchanged.
					for(int i =0; i < directories.length; i++){
						File file2 = directories[i];
						if(file2.isDirectory()){
							if(!checkSum.equalsIgnoreCase(file2.getName())){
								Utils.Logd("CACHE", "file name --> " + file2);
								checkSum = file2.getName();
								break;
							}
						}
					}
				}else{
					Utils.Logd("DownloadService", "file name --> length is zero ");
				}
				
				
				Utils.Logd("CACHE", "rollback from dir --> "+ checkSum);
				if(isSample)
				{
					titleObject.setSampleTitleChecksum(checkSum);
				}else{
					titleObject.setBookChecksum(checkSum);
				}
				
				insertOrUpdate(titleObject, isSample);
					
			}
		}
		
		/**
		 * Store the download status of the item in the shared preferences.
		 * 
		 * @param itemid
		 *            Id of the item
		 * @param status
		 *            Downloading status of the item
		 */
		public void setFileDownloadStatus(String itemid, int status) {
			// commit writes synchronously. The key is the preference constant, a dot and the item
			// ID.
			Editor editPref = papyrusPrefs.edit();
			editPref.putInt(
					PapyrusBaseLibraryActivity.PAPYRUS_PREFERENCES_FILE_DOWNLOAD_STATUS
							+ "." + itemid, status);
			editPref.commit();
			
		}
		
		public void setIsActivityActive(boolean status) {
			isActivityActive = status;
		}
		public boolean getIsActivityActive() {
			return isActivityActive;
		}

		/**
		 * Records the time the download started.
		 */
		public void startedDownload() {
			// onFileDownload uses this time stamp to compute the download duration. If it is never
			// set, the duration is 0.
			startTime = System.currentTimeMillis();
		}
		
		/**
		 * Store the download status of the title in the shared preferences
		 * and in the library database.
		 */
		public void updateFileData() {
			Utils.Logd("Downloadcheck", "Downloadcheck+getCurrentFileObject().getTitleID()"+getCurrentFileObject().getTitleID() +":"+getCurrentFileObject().getDownloadStatus());
			// Writes the same status to preferences and to the Books table, keyed by title ID.
			setFileDownloadStatus(getCurrentFileObject().getTitleID(), getCurrentFileObject().getDownloadStatus());
			LibraryDB.getLibraryDB(mContext).getBooksDao().updateDownloadStatus(getCurrentFileObject().getDownloadStatus(), getCurrentFileObject().getTitleID());
		}
		
		/**
		 * Resets progress, marks the title 3, notifies the receiver and the views, then extracts
		 * the zip. The sample checksum or the book checksum picks the target directory, and the
		 * given listener receives the callbacks.
		 */
		public void unzipfile(TitleObject fileobject,
				final UnZipListener unZipListener) {
			
			fileobject.setProgress(0);
			fileobject.setDownloadStatus(3);
			sendUpdateUIResult(3);
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					updateBooksInOtherViews(3);
				}
			});
			String zipFile = fileobject.getZipFilePath();
			
			CustomLog.writeCustomLog("unzipfile, zipFile --> " + zipFile);
			
			if(!isSample){
				// For example, title "42" with checksum "abc" unzips into the base directory plus
				// "/42/abc/".
				unZipLocation = PapyrusConst.PAPYRUS_BASE_DIRECTORY
					+ File.separator + fileobject.getTitleID() + File.separator + fileobject.getBookChecksum()
					+ File.separator;
			}else{
				
				unZipLocation = PapyrusConst.PAPYRUS_BASE_DIRECTORY
					+ File.separator + fileobject.getTitleID() + File.separator + fileobject.getSampleTitleChecksum()
					+ File.separator;
			}
				
			CustomLog.writeCustomLog("unzipfile, unZipLocation --> " + unZipLocation);
			
			fileobject.setDownloadStatus(3);
			Utils.Logd("zipFile :" + zipFile + ":", "log");
			Utils.Logd("File.separator :" + File.separator + ":", "log");
			Utils.Logd("unzipLocation :" + unZipLocation + ":", "log");
			// Clears the directory named by AppClickListener.dirpath before extracting.
			deleteTitleIdDirectory();
			UnZip unZip = new UnZip(fileobject, unZipLocation, getApplicationContext(),true);
			 
			unZip.setUnzipListener(unZipListener);
			unZip.unZip(isSample);
			Utils.Logd("CACHE", "Unziped Successfully--> ");
		}
		
		
		/**
		 * Delete the directory at AppClickListener.dirpath, if it exists.
		 */
		public void deleteTitleIdDirectory(){
			Utils.Logd("CACHE", "deleteTitleIdDirectory, bookappdir --> " +AppClickListener.dirpath);
			File dirFile = new File(AppClickListener.dirpath);
			if (dirFile.exists()) {
				FileUtils.deleteDirectory(dirFile);
			}
		}
		
		/**
		 * Call back, the listener for unziplistener.
		 */
		private UnZipListener unzipListener = new UnZipListener() {

			@Override
			public void progressUpdate(int progress) {
				updateProgress(progress);
			}

			// Frees the slot and starts the next queued title. It then saves the title on a
			// background task, registers the unzipped document and runs component post-processing.
			@Override
			public void onUnZipComplete(TitleObject fileobject, boolean isSampleExist) {
				mapDownloadingBooks.remove(titleObject.getTitleID());
				if(pendingDownloads.size() > 0){
					startDownload(pendingDownloads.remove());
				}else{
					pendingDownloads.clear();
				}
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					
						// SaveTitleAsynch's onPostExecute stops the service once nothing is left,
						// so it runs on the thread pool like the downloads.
						new SaveTitleAsynch(isSampleExist).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, titleObject);
				} else {
						new SaveTitleAsynch(isSampleExist).execute(titleObject);
				}
				// A sample registers sampleapp.xml under its sample checksum directory; a full
				// book registers app.xml under its book checksum directory.
				if (isSampleExist) {

					PapyrusBaseLibraryActivity
							.CreateXMLDoc(PapyrusConst.PAPYRUS_BASE_DIRECTORY
									+ "/"
									+ titleObject.getTitleID()
									+ "/"
									+ titleObject.getSampleTitleChecksum()
									+ "/sampleapp.xml");
				} else {
					PapyrusBaseLibraryActivity
							.CreateXMLDoc(PapyrusConst.PAPYRUS_BASE_DIRECTORY
									+ "/" + titleObject.getTitleID() + "/"
									+ titleObject.getBookChecksum()
									+ "/app.xml");
				}
				getComponentsAndEncryptData();
				
			}

			// A missing or broken zip fails the title as a failed download does.
			@Override
			public void onZipFileNotFound() {
				mapDownloadingBooks.remove(titleObject.getTitleID());
				setStatusBeforeDownload(getStatusBeforeDownload());
				rollBackDownloadFailure();
				if(pendingDownloads.size() > 0){
					startDownload(pendingDownloads.remove());
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						updateBooksInOtherViews(titleObject.getDownloadStatus());
					}
				});
				if(!(pendingDownloads.size() > 0) && mapDownloadingBooks.isEmpty()){
					stopSelf();
				}
			}


		};  

		/**
		 * Send Update progress Result during download and report results via result receiver.
		 * @param progress
		 */
		private void sendUpdateProgressResult(int progress) {
			// Sent as a 194 result each time the unzip reports progress.
			Bundle bundle = new Bundle();
			bundle.putInt(EXTRA_DOWNLOAD_PROGRESS, progress);
			resultReceiver.send(RESULT_UPDATE_PROGRESS, bundle);
		}

		/**
		 * Send Update UI Result during download and report results via result receiver.
		 * @param status
		 */
		private void sendUpdateUIResult(int status) {
			Bundle bundle = new Bundle();
			bundle.putInt(EXTRA_DOWNLOAD_STATUS, status);
			resultReceiver.send(RESULT_UPDATE_UI, bundle);
		}

		/**
		 * Send Action completed Result when download completed
		 * @param status
		 */
		private void sendActionCompletedResult(int status, boolean isSuccess) {
			Bundle bundle = new Bundle();
			bundle.putInt(EXTRA_DOWNLOAD_STATUS, status);
			bundle.putBoolean(EXTRA_IS_DOWNLOAD_SUCCESS, isSuccess);
			resultReceiver.send(RESULT_DOWNLOAD_COMPLETE, bundle);
		}

		/**
		 * Stored under the predownloadstatus_ key followed by the title ID, so each title keeps
		 * its own value.
		 */
		public void setStatusBeforeDownload(int status) {
			Editor editPref = papyrusPrefs.edit();
			editPref.putInt(
					"papyrus.preferences.file.predownloadstatus_"
							+ titleObject.getTitleID(), status);
			editPref.commit();
			
		}

		public int getStatusBeforeDownload() {
			// The default applies only when nothing is stored: 4 when the title is currently 5,
			// otherwise 0.
			if(titleObject.getDownloadStatus()==5)
			{
			return papyrusPrefs.getInt(
					"papyrus.preferences.file.predownloadstatus_"
							+ titleObject.getTitleID(),
							4);
			}else
			{
				return papyrusPrefs.getInt(
						"papyrus.preferences.file.predownloadstatus_"
								+ titleObject.getTitleID(),
								0);
			}
			
		}
		
		/**
		 * Classifies each component under /app/components by template ID. Each epub component goes
		 * through extractAndEncrypt, which calls downloadCompleted itself. When no epub component
		 * is found, including when the node is absent, downloadCompleted is called at the end
		 * instead.
		 */
		public void getComponentsAndEncryptData(){
			final EncryptDecryptUtils edUtils =  new EncryptDecryptUtils(mContext);
			Node componentsNode = (Node) PapyrusConst.APP_XML_PARSER.parse(
					"/app/components", XPathConstants.NODE);
			boolean isEpub = false;
			boolean isPdf = false;
			boolean isImage = false;
			if (componentsNode != null) {
				// Get components only if the components exists for the book
				List<Node> components = componentsNode.selectNodes("component");
				for (Node componentNode : components) {
					ComponentData componentData = PapyrusBaseLibraryActivity
							.convertToComponentData(componentNode);
					// Check for epub
					String templateID = componentData.getTemplateID();
					if (templateID.equals("FF05")) { // epub component
						isEpub = true;
						String instanceID = PapyrusBaseLibraryActivity.getInstanceId(componentData);
						extractAndEncrypt(titleObject.getUnzipLocation(), instanceID, edUtils);
					}else if (templateID.equals("FF06")) { // pdf component
						isPdf = true;
					}else if(templateID.equals("MG03")){//Image gallery
						isImage = true;
					}
				}
				// PDF and image files are encrypted only when the theme enables encryption. Image
				// files are looked up under the Media folder of the sample or book checksum
				// directory.
				if(BookShelfTheme.ENABLE_ENCRYPTION){
					if(isPdf)
						edUtils.encryptPdfFiles(new File(titleObject.getUnzipLocation()),false);
					if(isImage)
						edUtils.getImageFiles(mContext,new File(PapyrusConst.PAPYRUS_BASE_DIRECTORY 
								+"/"+ titleObject.getTitleID() + "/" + (isSample ? titleObject.getSampleTitleChecksum() : titleObject.getBookChecksum())
								+ "/Media/"),titleObject.getTitleID());
				}
			}

			if (!isEpub)
					downloadCompleted();
			
		}
		
		/**
		 * Reports the finished title to SocialLayer off the main thread, passing the stored
		 * pre-download status and the sample flag. Only the returned stream is closed; its content
		 * is not read.
		 */
		private class SaveTitleAsynch extends AsyncTask<TitleObject, Void, Void>{

			private boolean isSample;
			public SaveTitleAsynch (boolean isSample){
				this.isSample = isSample;
			}
			@Override
			protected Void doInBackground(TitleObject... params) {
				
				TitleObject mTitleObject = params[0];
				String titleID = mTitleObject.getTitleID();
				InputStream content= SocialLayer.saveTitle(titleID,MBConst.ACCESS_TOKEN, getStatusBeforeDownload(),mTitleObject.getTitleName(), isSample);

				if (content != null) {
					try {
						content.close();
					}
					catch (IOException e) {
						e.printStackTrace();
					}
				}
			
				return null;
				
			
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				// Stops the service only once the queue is empty and no title is
				// still downloading in mapDownloadingBooks.
				if(!(pendingDownloads.size() > 0) && mapDownloadingBooks.isEmpty()){
					stopSelf();
				}
			}
		}
		
		/**
		 * Marks the title 2 in preferences, on the object and in the database. It then refreshes
		 * the Books row and the access token and notifies the receiver and the views on the main
		 * thread. Finally it drops the title's entry from AppClickListener.receiverMap and logs
		 * the file listing.
		 */
		private void downloadCompleted(){
			setFileDownloadStatus(titleObject.getTitleID(),2);
			CustomLog.writeCustomLog("onUnZipComplete, getUnzipLocation --> " + titleObject.getUnzipLocation());
			titleObject.setUnzipLocation(titleObject
					.getUnzipLocation());
			titleObject.setDownloadStatus(2);
			updateFileData();
			insertOrUpdate(titleObject, isSample);
			updateAccessToken(titleObject.getTitleID());
			// Only full books clear their bookmarks and highlights. A sample keeps them.
			if(!isSample)
			{
				DatabaseHelper.deleteBookmarksFor(mContext, titleObject.getTitleID());
				DatabaseHelper.deleteHighlightsFor(mContext, titleObject.getTitleID());
			}
			
			runOnUiThread(new Runnable() {
				
				@Override
				public void run() {
					
					sendUpdateUIResult(2);
					updateBooksInOtherViews(2);
				}
			});

			AppClickListener.receiverMap.remove(titleObject.getTitleID());
			CustomLog.writeCustomLog("onUnZipComplete, *** UnZip completed ***");
			CustomLog.writeCustomLog("*****Listing files after unzip ******");
			CustomLog.startListingFiles(mContext);
		}
		
		/**
		 * If the ebook folder already has files, the stale epub files are deleted and the title
		 * completes. If only the epub folder has files, its first file is extracted into the ebook
		 * folder and the title completes in the callback. With neither, it completes right away.
		 */
		private void extractAndEncrypt(String unzipLocation, String instanceID, final EncryptDecryptUtils edUtils){
			File ebookDir = new File(unzipLocation +"/content/"+ instanceID + "/ebook");
			File epubDir = new File(unzipLocation+"/content/"+ instanceID + "/epub");
			
			if(ebookDir.exists() && ebookDir.listFiles().length > 0){
				if(epubDir.exists() && epubDir.listFiles().length > 0){
					File[] epubFiles = epubDir.listFiles();
					for(File epubFile: epubFiles){
						epubFile.delete();
					}
				}
				if(BookShelfTheme.ENABLE_ENCRYPTION)
					edUtils.syncFilesToOldFolder(new File(titleObject.getUnzipLocation()),titleObject.getTitleID(),false);
				downloadCompleted();
			}else{
				if(epubDir.exists() && epubDir.listFiles().length > 0){
					File epubFile = epubDir.listFiles()[0];
					extractEPub(epubFile.getAbsolutePath(), ebookDir.getAbsolutePath(), new UnZipListener() {
						
						@Override
						public void onZipFileNotFound() {
							Utils.Loge("DownloadService", "Unzip epub failed: File not found");
						}
						
						@Override
						public void onUnZipComplete(TitleObject fileobject, boolean isSampleExist) {
							Utils.Loge("DownloadService", "Unzip epub successful.");
							if(BookShelfTheme.ENABLE_ENCRYPTION)
								edUtils.syncFilesToOldFolder(new File(titleObject.getUnzipLocation()),titleObject.getTitleID(),false);
							downloadCompleted();

						}
						
						@Override
						public void progressUpdate(int progress) {
							updateProgress(progress);
						}
					});
				}else{
					if(BookShelfTheme.ENABLE_ENCRYPTION)
						edUtils.syncFilesToOldFolder(new File(titleObject.getUnzipLocation()),titleObject.getTitleID(),false);
					downloadCompleted();
				}
				
			}
		}
		
		private void extractEPub(String zipPath, String unzipLocation, UnZipListener unziplistener){
			UnZip unZip = new UnZip(titleObject, zipPath, unzipLocation);
			unZip.setUnzipListener(unziplistener);
			unZip.unZipEPub();
		}
		
		/**
		 * Sets the status on the title object of each visible BookView for this title. Store views
		 * are redrawn only while StoreListView is active; library and search views are always
		 * redrawn. Callers post it to the main thread because it touches views.
		 */
		public void updateBooksInOtherViews(int status){
			if(StoreListView.mapBookViews != null){
				List<BookView> bookViews = StoreListView.mapBookViews.get(titleObject.getTitleID());
				if(bookViews != null){
					for(int iCount=0;iCount<bookViews.size();iCount++)
					{
						bookViews.get(iCount).getTitleObject().setDownloadStatus(status);
						if(StoreListView.isActive){
							bookViews.get(iCount).updateUI(status, false, true);
						}
					}
				}
				
			}
			if(LibraryAdapter.mapBookViews != null){
				BookView bookView = LibraryAdapter.mapBookViews.get(titleObject.getTitleID());
				if(bookView != null){
					bookView.getTitleObject().setDownloadStatus(status);
					bookView.updateUI(status, false, true);
				}
			}
			if(SearchAdapter.mapBookViews != null){
				BookView bookView = SearchAdapter.mapBookViews.get(titleObject.getTitleID());
				if(bookView != null){
					bookView.getTitleObject().setDownloadStatus(status);
					bookView.updateUI(status, false, true);
				}
				
			}
			
		
		}
		
		
		private void updateAccessToken(String titleID){
			LibraryDB.getLibraryDB(mContext).getBooksDao().updateAccessToken(MBConst.ACCESS_TOKEN, MBConst.IS_STATS_ACCESS_TOKEN, titleID);
		}
		
		
		/**
		 * A sample with a non-null sample checksum is stored with zip status 1 and that checksum.
		 * Everything else, including a sample without a sample checksum, uses the book checksum
		 * and zip status 0. An insert that violates a constraint on an existing BookID falls back
		 * to an update of that row.
		 */
		private void insertOrUpdate(TitleObject titleObject, boolean isSample){
			int zipStatus;
			String checkSum;
			if(isSample && titleObject.getSampleTitleChecksum() != null){
				zipStatus = 1;
				checkSum = titleObject.getSampleTitleChecksum();
				titleObject.setSampleTitleChecksum(checkSum);
			}else{
				checkSum = titleObject.getBookChecksum();
				titleObject.setBookChecksum(checkSum);
				zipStatus = 0;
			}
			Utils.Logv("DOWNLOADSERVICE", "ZIP_STATUS"+zipStatus);
			Utils.Logv("DOWNLOADSERVICE", "isSample "+isSample);
			Utils.Logv("DOWNLOADSERVICE", "Checksum "+checkSum);
			titleObject.setZipStatus(zipStatus);
			ContentValues values = new ContentValues();
			
			values.put("BookID", titleObject.getTitleID());
			values.put("BookName", Encoder.utf8Encode(titleObject.getTitleName()));
			values.put("ImgUrl", titleObject.getTitleImage());
			values.put("CdnUrl", titleObject.getCdnTitleImage());
			values.put("ZipUrl", "");
			
			Utils.Logd("MEMORY", "Zip Download URL --> " + titleObject.getBookDownloadUrl());
			
			values.put("ZipStatus",zipStatus);
			// Leaving the column out when the checksum is null means an update keeps the
			// previously stored checksum.
			if(checkSum != null)
			values.put("DownloadedChecksum",
					checkSum);

			values.put("BookImageCheckSum",
					titleObject.getImageChecksum());
			values.put("DownloadStatus",
					titleObject.getDownloadStatus());
			values.put("BookVersion",
					titleObject.getBookVersion());
			values.put("DownloadedDateTime",
					titleObject.getBookDownloadedDate());
			values.put("Size",
					titleObject.getBookSize());
			values.put("TitlePurchaseStatus",
					titleObject.getTitlePurchaseState().getValue());
			values.put("Purchased",
					0);
			values.put("BookOrder", titleObject.getOrder());
			
			values.put("TitleType", titleObject.getTitleType());
			try {
				LibraryDB.getLibraryDB(mContext).getOpenHelper().getWritableDatabase().insert("Books",
						SQLiteDatabase.CONFLICT_NONE, values);
				

			} catch (SQLiteConstraintException exception) {
				LibraryDB.getLibraryDB(mContext).getOpenHelper().getWritableDatabase().update("Books",
						SQLiteDatabase.CONFLICT_NONE, values, "BookId = ?", new Object[]{titleObject.getTitleID()});
				Utils.Logd("DSErvice", "updated -1 rows for titleName: "+ titleObject.getTitleName()+" and zipStatus: " + zipStatus);
			}catch (Exception e) {
				e.printStackTrace();
			}
		}

		/**
		 * This overload does nothing; all the work happens in the four-argument overload.
		 */
		@Override
		public void onFileDownload(String fileDownload, boolean isSuccess,
				boolean checkInboundCache) {
			
		}
		
	}
    
    /**
     * Copies an asset zip to the base directory plus "/<titleID>/<titleID>", computing its MD5
     * along the way. The title's status (1) and zip path are set before the asset is opened. Every
     * exception is caught and only printed, so callers cannot tell whether the copy succeeded.
     */
    public static void copyBookZip(Context mContext, TitleObject titleobject, String installpath) {

		InputStream txtfileis;
    	
    	String zipfilepath;
    	String zipstoragepath = PapyrusConst.PAPYRUS_BASE_DIRECTORY + File.separator
				+ titleobject.getTitleID();
    	titleobject.getTitleID();
		File dir = new File(PapyrusConst.PAPYRUS_BASE_DIRECTORY, titleobject.getTitleID());
		if (dir.exists()) {
			zipstoragepath = dir.getAbsolutePath();
		} else {
			// mkdir creates only the last path segment, so the base directory must already exist.
			dir.mkdir();
			zipstoragepath = dir.getAbsolutePath();
		}
		
		File aptzip = new File(zipstoragepath, titleobject.getTitleID());
		zipfilepath = aptzip.getAbsolutePath();
		
		try {
			
			OutputStream zipoutstream = new FileOutputStream(aptzip);
			
			MessageDigest md = MessageDigest.getInstance("MD5");
			
			// Each chunk goes to both the file and the digest with the same count n, so the MD5
			// always matches the bytes written.
			byte[] data = new byte[8192];
			
			int n = 0;
			titleobject.setDownloadStatus(1);
			titleobject.setZipFilePath(zipfilepath);
			txtfileis = mContext.getAssets().open(installpath);
			InputStream zipinstream = new BufferedInputStream(txtfileis);
			
				while ((n = zipinstream.read(data)) != -1) {
					zipoutstream.write(data, 0, n);
					md.update(data, 0, n);
				}
				
				byte[] out = md.digest();
				
				// The 16-byte MD5 digest becomes 32 hex characters.
				String md5 = new String(Hex.encodeHex(out));
				System.out.println("MD5      : " + md5);
				
				zipoutstream.flush();
				zipoutstream.close();
				zipinstream.close();

		} catch (FileNotFoundException e) {
			
			e.printStackTrace();
			
		} catch (NoSuchAlgorithmException e) {
			
			e.printStackTrace();
			
		} catch (IOException e) {
			
			e.printStackTrace();
		}

	}

    
}
