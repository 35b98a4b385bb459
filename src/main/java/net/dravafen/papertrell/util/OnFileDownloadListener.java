package net.dravafen.papertrell.util;

import net.dravafen.papertrell.bookshelfparser.TitleObject;

/**
 * Callbacks of a book zip download run by DownloadFileAsync. startedDownload, updateProgress and
 * onFileDownload are called on the main thread.
 */
public interface OnFileDownloadListener {

	public void updateProgress(int progress);

	public void startedDownload();

	public void onFileDownload(String zipFilePath, boolean isSuccess, boolean checkInboundCache);

	/**
	 * The call DownloadFileAsync makes when the download ends, successful or not.
	 */
	public void onFileDownload(String zipFilePath, boolean isSuccess, boolean checkInboundCache, boolean isSample);

	/**
	 * Polled while downloading; true stops the download, which then ends as a failure.
	 */
	public boolean getIsDownloadCancelled();

	public void updateFileData();

	public boolean getIsActivityActive();

	public void setIsActivityActive(boolean status);

	/**
	 * The title being downloaded. DownloadFileAsync sets its zip path and progress.
	 */
	public TitleObject getCurrentFileObject();
}
