package net.dravafen.papertrell.utils;

import android.app.NotificationManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import androidx.core.app.NotificationCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * Downloads media files: each URL of urls is saved at the path of the same index in destPaths.
 * The listener hears, on the main thread, the progress, each URL saved or failed (with the URL
 * string given here), and last onTaskComplete. The download stops when the listener says it is
 * cancelled. A file is written under a temporary name and renamed when complete, so a broken
 * download never looks saved.
 */
public class DownloadHandler extends AsyncTask<Void, Integer, Void> {

    private static final String TAG = "DownloadHandler";
    /** Notification channel of media downloads (created by the application). */
    private static final String CHANNEL_ID = "MediaGallery";
    private static final int CONNECT_TIMEOUT_MS = 30000;

    private final Context mContext;
    private final String[] mUrls;
    private final String[] mDestPaths;
    private final String mKey;
    private final boolean mOverwrite;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    private volatile DownloadFileListener mListener;
    private String mSongId;
    private String mCaption;
    private boolean mShowNotification = false;
    private boolean mShowProgressInNotification = false;
    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mNotificationBuilder;
    private int mLastNotifiedProgress = -1;

    /**
     * @param key       key of this download, the URL with "/" replaced by "_"
     * @param overwrite true to replace a file already at the destination; false keeps such a
     *                  file and counts it as saved
     */
    public DownloadHandler(Context context, String[] urls, String[] destPaths,
                           DownloadFileListener listener, String key, boolean overwrite) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mUrls = urls;
        mDestPaths = destPaths;
        mListener = listener;
        mKey = key;
        mOverwrite = overwrite;
    }

    /** Id of the song being downloaded; it tells this download's notification apart. */
    public void setSongID(String songId) {
        mSongId = songId;
    }

    /**
     * Shows a notification with the caption while downloading; with showProgress true it also
     * shows how far the download is.
     */
    public void showNotification(String caption, boolean showProgress) {
        mCaption = caption;
        mShowNotification = true;
        mShowProgressInNotification = showProgress;
    }

    /** Sends the next calls to another listener, such as that of a list row bound again. */
    public void updateListener(DownloadFileListener listener) {
        mListener = listener;
    }

    @Override
    protected void onPreExecute() {
        if (mShowNotification) {
            mNotificationManager = (NotificationManager) mContext
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationBuilder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                    .setSmallIcon(android.R.drawable.stat_sys_download)
                    .setContentTitle(mCaption)
                    .setContentText("Downloading")
                    .setOngoing(true)
                    .setOnlyAlertOnce(true);
            if (mShowProgressInNotification) {
                mNotificationBuilder.setProgress(100, 0, false);
            }
            notifyNotification();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        int count = mUrls.length;
        for (int i = 0; i < count; i++) {
            if (isCancelledByListener()) {
                break;
            }
            final String url = mUrls[i];
            boolean saved = download(url, mDestPaths[i], i, count);
            mMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    DownloadFileListener listener = mListener;
                    if (listener == null) {
                        return;
                    }
                    if (saved) {
                        listener.onCompletedUrl(url);
                    } else {
                        listener.onErrorDownloadingUrl(url);
                    }
                }
            });
        }
        return null;
    }

    private boolean isCancelledByListener() {
        DownloadFileListener listener = mListener;
        return isCancelled() || (listener != null && listener.getIsDownloadCancelled());
    }

    /**
     * Saves one URL; true when the file is at its destination.
     */
    private boolean download(String url, String destPath, int index, int count) {
        File destFile = new File(destPath);
        if (!mOverwrite && destFile.exists()) {
            publishProgress((index + 1) * 100 / count);
            return true;
        }
        File parent = destFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File tempFile = new File(destPath + ".part");
        InputStream input = null;
        OutputStream output = null;
        URLConnection connection = null;
        boolean complete = false;
        try {
            connection = new URL(url).openConnection();
            connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
            connection.setReadTimeout(CONNECT_TIMEOUT_MS);
            connection.connect();
            if (connection instanceof HttpURLConnection
                    && ((HttpURLConnection) connection).getResponseCode() / 100 != 2) {
                Utils.Loge(TAG, "download " + url + ": HTTP "
                        + ((HttpURLConnection) connection).getResponseCode());
                return false;
            }
            long length = connection.getContentLength();
            input = connection.getInputStream();
            output = new FileOutputStream(tempFile, false);
            byte[] buffer = new byte[8192];
            long total = 0;
            int read;
            int lastPercent = -1;
            while ((read = input.read(buffer)) != -1) {
                if (isCancelledByListener()) {
                    Utils.Logd(TAG, "download cancelled: " + url);
                    return false;
                }
                output.write(buffer, 0, read);
                total += read;
                if (length > 0) {
                    int filePercent = (int) (total * 100 / length);
                    int percent = (index * 100 + filePercent) / count;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        publishProgress(percent);
                    }
                }
            }
            output.flush();
            output.close();
            output = null;
            if (destFile.exists()) {
                destFile.delete();
            }
            complete = tempFile.renameTo(destFile);
            if (complete) {
                publishProgress((index + 1) * 100 / count);
            }
            return complete;
        } catch (IOException e) {
            Utils.Loge(TAG, "download " + url + " failed", e);
            return false;
        } finally {
            try {
                if (output != null) {
                    output.close();
                }
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
            if (!complete) {
                tempFile.delete();
            }
        }
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        int progress = values[0];
        DownloadFileListener listener = mListener;
        if (listener != null) {
            listener.onProgressDownloading(progress);
        }
        if (mNotificationBuilder != null && mShowProgressInNotification
                && progress != mLastNotifiedProgress) {
            mLastNotifiedProgress = progress;
            mNotificationBuilder.setProgress(100, progress, false);
            notifyNotification();
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        finishNotification();
        DownloadFileListener listener = mListener;
        if (listener != null) {
            listener.onTaskComplete();
        }
    }

    @Override
    protected void onCancelled(Void result) {
        finishNotification();
        DownloadFileListener listener = mListener;
        if (listener != null) {
            listener.onTaskComplete();
        }
    }

    private void finishNotification() {
        if (mNotificationManager != null) {
            mNotificationManager.cancel(getNotificationTag(), 0);
        }
    }

    private void notifyNotification() {
        if (mNotificationManager != null) {
            mNotificationManager.notify(getNotificationTag(), 0, mNotificationBuilder.build());
        }
    }

    /** The song id, or the download key when no song id was given. */
    private String getNotificationTag() {
        return mSongId != null ? mSongId : mKey;
    }
}
