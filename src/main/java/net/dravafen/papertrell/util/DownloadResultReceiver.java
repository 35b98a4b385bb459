/*
 * Each result is reposted to a handler on the context's main looper; there the listener is read
 * and the result code picks which listener call gets the bundle's value. Codes it does not know,
 * and results arriving while no listener is set, are dropped.
 */
package net.dravafen.papertrell.util;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

import net.dravafen.papertrell.bookshelf.BookView;
import net.dravafen.papertrell.utils.Utils;

/**
 * Receives one title's download results from DownloadService and passes them on to the book
 * view's listener. Results may be sent from any thread, so they are handed to the listener on the
 * main thread.
 */
public class DownloadResultReceiver extends ResultReceiver {

	private static final String TAG = "DownloadResultReceiver";
	/**
	 * Used only in the completion log line.
	 */
	private String mTitleId;
	private Handler mMainHandler;
	private BookView.BookViewListener mBookViewListener;

	public DownloadResultReceiver(Handler handler, Context context, String titleId) {
		super(handler);
		mTitleId = titleId;
		// Built on the main looper whatever handler is passed to super, so the listener is always
		// called on the main thread.
		mMainHandler = new Handler(context.getMainLooper());
	}

	public void setBookViewListener(BookView.BookViewListener bookViewListener) {
		mBookViewListener = bookViewListener;
	}

	@Override
	protected void onReceiveResult(final int resultCode, final Bundle resultData) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				// Read when the runnable runs rather than when it is posted, so the latest
				// setBookViewListener value is used.
				BookView.BookViewListener listener = mBookViewListener;
				if (listener == null) {
					return;
				}
				switch (resultCode) {
				case DownloadService.RESULT_UPDATE_PROGRESS:
					listener.onUpdateProgress(resultData.getInt(DownloadService.EXTRA_DOWNLOAD_PROGRESS));
					break;
				case DownloadService.RESULT_UPDATE_UI:
					listener.onUpdateUI(resultData.getInt(DownloadService.EXTRA_DOWNLOAD_STATUS));
					break;
				case DownloadService.RESULT_DOWNLOAD_COMPLETE:
					Utils.Logd(TAG, "download of " + mTitleId + " complete, success: "
							+ resultData.getBoolean(DownloadService.EXTRA_IS_DOWNLOAD_SUCCESS));
					// The listener gets only the status; the success flag is only logged.
					listener.updateButtons(resultData.getInt(DownloadService.EXTRA_DOWNLOAD_STATUS));
					break;
				default:
					break;
				}
			}
		});
	}
}
