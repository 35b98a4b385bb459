package net.dravafen.papertrell.util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.bookshelfparser.TitleObject;
import net.dravafen.papertrell.utils.Utils;

/**
 * Downloads a title's zip from the URL passed to execute into <base>/<titleId>/<titleId>, the
 * place copyBookZip uses for a bundled zip, and reports to the listener: startedDownload first,
 * updateProgress with each new percentage, and finally onFileDownload(path, success, false,
 * isSample). A download notification shows the progress meanwhile. The download stops, and ends
 * as a failure, as soon as the listener reports it cancelled.
 */
public class DownloadFileAsync extends AsyncTask<String, Integer, Boolean> {

	private static final String TAG = "DownloadFileAsync";
	private static final int BUFFER = 8192;

	private Context mContext;
	private String mDownloadType;
	private String mChecksum;
	private OnFileDownloadListener mFileDownloadListener;
	private boolean mIsSample;
	private TitleObject mTitleObject;
	private String mZipFilePath;
	private NotificationHelper mNotificationHelper;

	/**
	 * @param downloadType what is downloaded, "bookzip"
	 * @param checksum     the checksum of the title version being downloaded
	 * @param isSample     whether the zip is the title's sample; passed back in onFileDownload
	 */
	public DownloadFileAsync(Context context, String downloadType, String checksum,
			OnFileDownloadListener fileDownloadListener, boolean isSample) {
		mContext = context;
		mDownloadType = downloadType;
		mChecksum = checksum;
		mFileDownloadListener = fileDownloadListener;
		mIsSample = isSample;
	}

	public OnFileDownloadListener getFileDownloadListener() {
		return mFileDownloadListener;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mTitleObject = mFileDownloadListener.getCurrentFileObject();
		File titleDir = new File(PapyrusConst.PAPYRUS_BASE_DIRECTORY, mTitleObject.getTitleID());
		mZipFilePath = new File(titleDir, mTitleObject.getTitleID()).getAbsolutePath();
		mTitleObject.setZipFilePath(mZipFilePath);
		mNotificationHelper = new NotificationHelper(mContext);
		mNotificationHelper.createNotification(mTitleObject);
		mFileDownloadListener.startedDownload();
	}

	@Override
	protected Boolean doInBackground(String... urls) {
		Utils.Logd(TAG, mDownloadType + " " + mTitleObject.getTitleID() + " (" + mChecksum + ") from " + urls[0]);
		File zipFile = new File(mZipFilePath);
		zipFile.getParentFile().mkdirs();
		HttpURLConnection connection = null;
		InputStream input = null;
		OutputStream output = null;
		boolean isSuccess = false;
		try {
			connection = (HttpURLConnection) new URL(urls[0]).openConnection();
			connection.connect();
			if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Utils.Loge(TAG, "server answered " + connection.getResponseCode() + " for " + urls[0]);
				return false;
			}
			long fileLength = connection.getContentLength();
			input = new BufferedInputStream(connection.getInputStream(), BUFFER);
			output = new FileOutputStream(zipFile);
			byte[] data = new byte[BUFFER];
			long total = 0;
			int lastProgress = -1;
			int count;
			boolean isCancelled = false;
			while ((count = input.read(data)) != -1) {
				if (mFileDownloadListener.getIsDownloadCancelled()) {
					isCancelled = true;
					break;
				}
				output.write(data, 0, count);
				total += count;
				// Without a Content-Length no percentage can be given.
				if (fileLength > 0) {
					int progress = (int) (total * 100 / fileLength);
					if (progress != lastProgress) {
						lastProgress = progress;
						publishProgress(progress);
					}
				}
			}
			output.flush();
			if (isCancelled) {
				Utils.Logd(TAG, "download cancelled: " + mTitleObject.getTitleID());
			} else if (fileLength > 0 && total != fileLength) {
				Utils.Loge(TAG, "download incomplete: " + total + " of " + fileLength + " bytes");
			} else {
				isSuccess = true;
			}
		} catch (IOException e) {
			Utils.Loge(TAG, "download failed: " + urls[0], e);
		} finally {
			try {
				if (output != null)
					output.close();
				if (input != null)
					input.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (connection != null)
				connection.disconnect();
			// A partial zip is of no use to UnZip.
			if (!isSuccess)
				zipFile.delete();
		}
		return isSuccess;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
		int progress = values[0];
		mTitleObject.setProgress(progress);
		mNotificationHelper.progressUpdate(progress);
		mFileDownloadListener.updateProgress(progress);
	}

	@Override
	protected void onPostExecute(Boolean isSuccess) {
		super.onPostExecute(isSuccess);
		mNotificationHelper.completed();
		mFileDownloadListener.onFileDownload(mZipFilePath, isSuccess, false, mIsSample);
	}
}
