package net.dravafen.papertrell.util;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import net.dravafen.papertrell.bookshelfparser.TitleObject;
import net.dravafen.papertrell.papertrellbookshelf.R;
import net.dravafen.papertrell.utils.FileUtils;
import net.dravafen.papertrell.utils.Utils;

/**
 * Class to unziping the file in background and give a notification when completed
 * 
 */

@SuppressWarnings("deprecation")
public class UnZip {
	private String zipPath;
	private String unzipLocation;
	private TitleObject titleObject;
	private String bookID;
	private ProgressDialog pdLoader;
	private int filesCount = 0;
	private String fileName;
	private int totZipEntries;
	private boolean extractFailed = false;
	private Context mContext;
	/**
	 * 50 KiB is used both as the read chunk size and as the output stream's buffer size.
	 */
	private static final int BUFFER = 50 * 1024;

	private UnZipListener unZipListener = null;
	private PendingIntent mContentIntent;
	private Notification mNotification;
	private NotificationManager mNotificationManager;
	private int NOTIFICATION_ID;

	/**
	 * Constrcor with parameter unzip directory, title object related to
	 * the book, context, and with or without notification bar
	 * 
	 * @param titleObject
	 *            title object related to the book
	 * @param unzipLocation
	 *            directory to unzip into
	 * @param contex
	 *            current passing activity
	 * @param usenotification
	 *            set if use notification
	 */
	public UnZip(TitleObject titleObject, String unzipLocation, Context contex,
			boolean usenotification) {
		this.titleObject = titleObject;
		this.zipPath = titleObject.getZipFilePath();
		this.unzipLocation = unzipLocation;
		this.mContext = contex;
		this.bookID = this.titleObject.getTitleID();
		fileName = this.titleObject.getTitleName();
		if (usenotification) {
			initNotification();
		}
		dirChecker("");
	}
	
	/**
	 * Constrcor with parameter title object related to the book, ePub zip
	 * path and the folder to unzip into, without notification bar
	 * 
	 * @param titleObject
	 *            title object related to the book
	 * @param ePubZipPath
	 * 			  file path of ePub zip           
	 * @param ebookFolderPath
	 *            folder path of ebook           
	 */
	public UnZip(TitleObject titleObject, String ePubZipPath, String ebookFolderPath) {
		this.titleObject = titleObject;
		this.bookID = titleObject.getTitleID();
		this.zipPath = ePubZipPath;
		this.unzipLocation = ebookFolderPath;
		dirChecker("");
	}

	@SuppressLint("NewApi")
	private void initNotification() {
		mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// The title's id is the notification id, so each title has one notification, and later
		// notify calls replace it.
		NOTIFICATION_ID = titleObject.getId();
		int icon = android.R.drawable.ic_menu_save;
		long when = System.currentTimeMillis();
		String tickerText = mContext.getResources().getString(
				R.string.bs_util_installing_with_dot);
		Utils.Logv("notification tickerText", "" + tickerText);
		mNotification = new Notification(icon, tickerText, when);
		mNotification.tickerText = tickerText;

		Intent it = new Intent();
		it.setClass(mContext, mContext.getClass());
		it.putExtra("source", "Notification");
		it.putExtra("SelectedFileId", bookID);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			mContentIntent = PendingIntent.getActivity(mContext, 0,
					new Intent(), PendingIntent.FLAG_IMMUTABLE);
		}
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				mContext).setSmallIcon(android.R.drawable.ic_menu_save)
				.setContentIntent(mContentIntent)
				.setContentText(mContext.getResources().getString(
								R.string.bs_util_installing_with_space)
								+ fileName)
				.setContentTitle(
								mContext.getResources().getString(
								R.string.bs_util_installing_with_dot));
		mNotification = mBuilder.build();
		mNotification.flags |= Notification.FLAG_ONGOING_EVENT;
	}

	/**
	 * unzip files
	 * if sample application, sending isSampleApp as true, else false  
	 */
	public void unZip(boolean isSampleApp) {

		// When the archive is missing, the listener is told, and no task or notification is
		// started.
		if (!zipSourceExists()) {
			if (unZipListener != null) {
				unZipListener.onZipFileNotFound();
			}
			return;
		}
		try {
			ZipFile zipFile = new ZipFile(zipPath);
			totZipEntries = zipFile.size();
			zipFile.close();
		} catch (IOException e1) {
			// A count of 1 avoids division by zero in the progress percentage when the archive
			// cannot be opened here. A zip with zero entries publishes no progress, so it never
			// divides.
			totZipEntries = 1;
			e1.printStackTrace();
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Running on the thread pool keeps extraction from queuing behind other AsyncTasks on
			// the default serial executor.
			new UnZipHandler(isSampleApp).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		} else {
			new UnZipHandler(isSampleApp).execute("");
		}
		
		// The notification is posted only when the first constructor was asked to use one. The
		// second constructor leaves the manager null, so every notification call is skipped.
		if (mNotificationManager != null) {
			mNotificationManager.notify(NOTIFICATION_ID, mNotification);
		}
	}
	
	/**
	 * unzip e pub files
	 */
	public void unZipEPub() {

		if (!zipSourceExists()) {
			if (unZipListener != null) {
				unZipListener.onZipFileNotFound();
			}
			return;
		}
		try {
			ZipFile zipFile = new ZipFile(zipPath);
			totZipEntries = zipFile.size();
			zipFile.close();
		} catch (IOException e1) {
			totZipEntries = 1;
			e1.printStackTrace();
		}
		
		new UnZipEPubHandler().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
	}

	/**
	 * checking if the zip file exists or not on directory
	 * 
	 * @return true or false
	 */
	private boolean zipSourceExists() {
		File f = new File(zipPath);
		Utils.Logd("f.exists() " + f.exists(), "log");
		if (f.exists()) {
			return true;
		}
		return false;
	}

	/**
	 * delete a zip file
	 */
	private void deleteZipFile() {
		File f = new File(zipPath);
		f.delete();
	}

	private static void closeQuietly(Closeable closeable) {
		if (closeable == null) {
			return;
		}
		try {
			closeable.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * function used to give a status of unzip
	 * 
	 * @param unZipListener
	 *            unzip listener attached the object
	 */
	public void setUnzipListener(UnZipListener unZipListener) {
		this.unZipListener = unZipListener;
	}

	/**
	 * create directory if files are under different type of directory
	 * 
	 * @param dir
	 *            sub folders
	 */
	private void dirChecker(String dir) {
		// This joins the two parts by plain concatenation, so unzipLocation must end with a
		// separator for an entry folder to land inside it.
		File f = new File(unzipLocation + dir);
		if (!f.isDirectory()) {
			f.mkdirs();
		}
	}

	/**
	 * writing into the output stream
	 */
	private void writeZipEntry(File zipFile, ZipEntry zipEntry,
			ZipFile zippedFile) {
		// skip entries that would resolve outside the unzip location
		try {
			// Appending the separator stops a sibling folder whose name only starts with the unzip
			// folder's name, such as "book2" next to "book", from passing the prefix test. Entries
			// that resolve outside the unzip location, or whose path cannot be resolved, are
			// skipped without writing anything.
			String basePath = new File(unzipLocation).getCanonicalPath()
					+ File.separator;
			if (!zipFile.getCanonicalPath().startsWith(basePath)) {
				return;
			}
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// Entries can arrive before their directory entry, or with none at all, so the parent
		// folder is created before anything is written into it.
		File parentFile = new File(zipFile.getParent());
		if (!parentFile.exists()) {
			parentFile.mkdirs();
		}
		if (zipEntry.isDirectory()) {
			dirChecker(zipEntry.getName());
			// The ".nomedia" marker keeps the Android media scanner from indexing media files in
			// this folder.
			File nomedia = new File(zipFile.getParent() + File.separator
					+ ".nomedia");
			try {
				nomedia.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			BufferedInputStream bufferIs = null;
			FileOutputStream fos = null;
			BufferedOutputStream bufferOs = null;
			try {
				bufferIs = new BufferedInputStream(
						zippedFile.getInputStream(zipEntry));
				byte[] buffer = new byte[BUFFER];
				fos = new FileOutputStream(new File(
						unzipLocation, zipEntry.getName()));
				bufferOs = new BufferedOutputStream(fos,
						BUFFER);
				int size;
				while ((size = bufferIs.read(buffer, 0, BUFFER)) != -1) {
					bufferOs.write(buffer, 0, size);
				}

				bufferOs.flush();
				bufferOs.close();
				fos.flush();
				fos.close();

			} catch (Exception e) {
				e.printStackTrace();
				extractFailed = true;
			} finally {
				closeQuietly(bufferIs);
				closeQuietly(bufferOs);
				closeQuietly(fos);
			}

		}

	}

	/**
	 * class used to give the status of unziping files
	 * 
	 * 
	 */
	class UnZipHandler extends AsyncTask<String, String, Integer> {
		
		boolean isSampleExists = false;

		public UnZipHandler(boolean isSample) {
			this.isSampleExists = isSample;
		}

		@Override
		protected Integer doInBackground(String... f_url) {
			ZipFile zippedFile = null;
			try {
				zippedFile = new ZipFile(zipPath);
				Enumeration<?> enumeration = zippedFile.entries();

				while (enumeration.hasMoreElements()) {
					ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
					String currentUnzippedFile = zipEntry.getName();
					publishProgress(currentUnzippedFile, "" + filesCount
							, "" + zipEntry.getSize());
					filesCount++;
					File zipFile = new File(unzipLocation, zipEntry.getName());
					writeZipEntry(zipFile, zipEntry, zippedFile);
				}
				zippedFile.close();

			} catch (FileNotFoundException e) {
				e.printStackTrace();
				extractFailed = true;
			} catch (IOException e) {
				e.printStackTrace();
				extractFailed = true;
			} finally {
				closeQuietly(zippedFile);
			}

			if (mNotificationManager != null) {
				mNotificationManager.cancel(NOTIFICATION_ID);
			}
			// This returns 1 only when every entry was extracted, so onPostExecute deletes the zip
			// and reports completion only then.
			return extractFailed ? 0 : 1;

		}

		// before start the pre execute function
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Progress is registered at 0 under the book ID before extraction. The entry is
			// removed in onPostExecute.
			NotificationHelper.mapProgress.put(bookID, 0);
		}

		// return progress status and update the status of unzipped value to the
		// notification bar
		@Override
		protected void onProgressUpdate(String... progressValue) {
			super.onProgressUpdate(progressValue);
			// filesCount is published before it is incremented, so the index starts at 0 and the
			// +1 keeps the first update above zero. For 200 entries, index 99 gives 9900/200+1 =
			// 50, and the last index, 199, gives 100.
			int currentPerc = ((Integer
					.parseInt(progressValue[1]) * 100) / totZipEntries) + 1;
			titleObject.setProgress(currentPerc);
			NotificationHelper.mapProgress.put(bookID, currentPerc);
			unZipListener.progressUpdate(currentPerc);
			if (mNotificationManager != null) {
				NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
						mContext)
						.setSmallIcon(android.R.drawable.ic_menu_save)
						.setContentIntent(mContentIntent)
						.setOngoing(true)
						.setContentText(
								currentPerc
										+ mContext
												.getResources()
												.getString(
														R.string.bs_util_percent_complete))
						.setContentTitle(
								mContext.getResources().getString(
										R.string.bs_util_installing_with_dot)
										+ fileName);
				mNotification = mBuilder.build();
				mNotificationManager.notify(NOTIFICATION_ID, mNotification);
				Utils.Logd("Extracting.. " + progressValue[1] + "/"
						+ totZipEntries 
						+ "  Size :: " + progressValue[2]
						+ " percentage :: " + currentPerc, "log");
			}

		}
		
		// function after execution of in background
		@Override
		protected void onPostExecute(Integer fileUrl) {
			super.onPostExecute(fileUrl);
			Utils.Logd("Unzip completed ", "log");
			if (mNotificationManager != null) {
				mNotificationManager.cancel(NOTIFICATION_ID);
			}
			NotificationHelper.mapProgress.remove(bookID);
			if (fileUrl.intValue() != 1) {
				unZipListener.onZipFileNotFound();
				return;
			}
			FileUtils.deleteFile(new File(zipPath));
			// The location is stored on the title object before the listener receives it.
			titleObject.setUnzipLocation(unzipLocation);
			unZipListener.onUnZipComplete(titleObject, isSampleExists);
		}
	}
	
	// class used unzip epub files
		class UnZipEPubHandler extends AsyncTask<String, String, Integer> {
			@Override
			protected Integer doInBackground(String... f_url) {
				ZipFile zippedFile = null;
				try {
					zippedFile = new ZipFile(zipPath);
					Enumeration<?> enumeration = zippedFile.entries();

					while (enumeration.hasMoreElements()) {
						ZipEntry zipEntry = (ZipEntry) enumeration.nextElement();
						String currentUnzippedFile = zipEntry.getName();
						publishProgress(currentUnzippedFile, "" + filesCount
								, "" + zipEntry.getSize());
						filesCount++;
						File zipFile = new File(unzipLocation, zipEntry.getName());
						writeZipEntry(zipFile, zipEntry, zippedFile);
					}
					zippedFile.close();

				} catch (FileNotFoundException e) {
					e.printStackTrace();
					extractFailed = true;
				} catch (IOException e) {
					e.printStackTrace();
					extractFailed = true;
				} finally {
					closeQuietly(zippedFile);
				}
				return extractFailed ? 0 : 1;

			}
			
			// return progress status and update the status of unzipped value to
			// the listener
			@Override
			protected void onProgressUpdate(String... progressValue) {
				super.onProgressUpdate(progressValue);
				int currentPerc = ((Integer.parseInt(progressValue[1]) * 100) 
						/ totZipEntries) + 1;
				titleObject.setProgress(currentPerc);
				NotificationHelper.mapProgress.put(bookID, currentPerc);
				unZipListener.progressUpdate(currentPerc);
			}
			
			// function after execution of in background
			@Override
			protected void onPostExecute(Integer fileUrl) {
				super.onPostExecute(fileUrl);
				Utils.Logd("Unzip completed ", "log");
				NotificationHelper.mapProgress.remove(bookID);
				if (mNotificationManager != null) {
					mNotificationManager.cancel(NOTIFICATION_ID);
				}
				if (fileUrl.intValue() != 1) {
					unZipListener.onZipFileNotFound();
					return;
				}
				FileUtils.deleteFile(new File(zipPath));
				// The ePub path reports completion with no title object and no sample flag.
				unZipListener.onUnZipComplete(null, false);
			}
		}
}
