package net.dravafen.papertrell.exoplayer.manager;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.io.File;

import net.dravafen.papertrell.exoplayer.DemoUtil;
import net.dravafen.papertrell.exoplayer.MediaItem;
import net.dravafen.papertrell.exoplayer.RenderersFactory;
import net.dravafen.papertrell.utils.DownloadFileListener;
import net.dravafen.papertrell.utils.DownloadHandler;
import net.dravafen.papertrell.utils.Utils;

/**
 * Downloads the videos of the video lists with DownloadHandler and tells the lists how it goes
 * by the local broadcast "custom-action-local-broadcast": "key" 0 with "progress" (percent),
 * 1 when saved, 2 when failed, with "url" the video's uri.
 */
public class DownloadTracker {

	public static final String ACTION_DOWNLOAD = "custom-action-local-broadcast";
	private static final String TAG = "DownloadTracker";

	private final Context mContext;

	public DownloadTracker(Context context) {
		mContext = context;
	}

	public boolean isDownloaded(MediaItem mediaItem) {
		File file = getDownloadedFile(mediaItem);
		return file != null && file.exists();
	}

	/** Where the item's download is kept; null for an item without uri. */
	public File getDownloadedFile(MediaItem mediaItem) {
		if (mediaItem == null || mediaItem.playbackProperties == null)
			return null;
		String url = mediaItem.playbackProperties.uri.toString();
		if (url.isEmpty())
			return null;
		return new File(DemoUtil.getDownloadDirectory(), url.replace("/", "_"));
	}

	/** Removes a downloaded item, or else downloads it. */
	public void toggleDownload(FragmentManager fragmentManager, MediaItem mediaItem, RenderersFactory renderersFactory) {
		final File file = getDownloadedFile(mediaItem);
		if (file == null)
			return;
		if (file.exists()) {
			file.delete();
			return;
		}
		final String url = mediaItem.playbackProperties.uri.toString();
		String key = url.replace("/", "_");
		DownloadHandler downloadHandler = new DownloadHandler(mContext, new String[]{url},
				new String[]{file.getAbsolutePath()}, new DownloadFileListener() {
			@Override
			public void onProgressDownloading(int progress) {
				send(new Intent(ACTION_DOWNLOAD).putExtra("key", 0).putExtra("progress", progress).putExtra("url", url));
			}

			@Override
			public void onCompletedUrl(String mediaUrl) {
				send(new Intent(ACTION_DOWNLOAD).putExtra("key", 1).putExtra("url", mediaUrl));
			}

			@Override
			public void onErrorDownloadingUrl(String mediaUrl) {
				Utils.Loge(TAG, "download failed: " + mediaUrl);
				send(new Intent(ACTION_DOWNLOAD).putExtra("key", 2).putExtra("url", mediaUrl));
			}

			@Override
			public void onTaskComplete() {
			}

			@Override
			public boolean getIsActivityActive() {
				return true;
			}

			@Override
			public boolean getIsDownloadCancelled() {
				return false;
			}

			@Override
			public void setIsActivityActive(boolean active) {
			}
		}, key, true);
		String title = mediaItem.mediaMetadata != null ? mediaItem.mediaMetadata.title : null;
		downloadHandler.showNotification(title, true);
		downloadHandler.executeOnExecutor(android.os.AsyncTask.THREAD_POOL_EXECUTOR);
	}

	private void send(Intent intent) {
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	/** The uri to play: the downloaded file when there is one, else the item's uri. */
	public Uri getPlaybackUri(MediaItem mediaItem) {
		File file = getDownloadedFile(mediaItem);
		if (file != null && file.exists())
			return Uri.fromFile(file);
		return mediaItem.playbackProperties.uri;
	}
}
