package net.dravafen.papertrell.utils;

/**
 * Listener of a media download run by DownloadHandler. Every call arrives on the main thread.
 */
public interface DownloadFileListener {

    /** Progress of the whole download, 0 to 100. */
    void onProgressDownloading(int nProgressPercentage);

    /** One URL was saved; the URL is the one given to DownloadHandler. */
    void onCompletedUrl(String mediaUrl);

    /** One URL could not be saved; the URL is the one given to DownloadHandler. */
    void onErrorDownloadingUrl(String mediaUrl);

    /** The download ended; called after every URL has been reported. */
    void onTaskComplete();

    boolean getIsActivityActive();

    /** Polled while downloading; true stops the download. */
    boolean getIsDownloadCancelled();

    void setIsActivityActive(boolean active);
}
