/*
 * Plays one playlist of PlayerConstants.VIDEO_LIST with ExoPlayer in a PlayerView that fills the
 * screen. The player is built in onStart and released in onStop. startPosition and startWindow
 * carry the playback point across each release and through the saved instance state, so playback
 * goes on from where it stopped. The intent extra PLAY_POSITION picks the playlist, and the screen
 * closes if that index is out of range or the playlist has no playable items.
 */
package net.dravafen.papertrell.components.mediagallery.exo.videoplayer;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.ArrayList;
import java.util.List;

import net.dravafen.papertrell.components.mediagallery.util.PlayerConstants;
import net.dravafen.papertrell.exoplayer.DemoUtil;
import net.dravafen.papertrell.exoplayer.MediaItem;
import net.dravafen.papertrell.exoplayer.PlaylistHolder;
import net.dravafen.papertrell.exoplayer.manager.DownloadTracker;
import net.dravafen.papertrell.utils.Utils;

/**
 * Full-screen video player of the video lists: plays the entry PLAY_POSITION of
 * PlayerConstants.VIDEO_LIST with ExoPlayer, from its download when it has been downloaded.
 */
public class PlayerActivity extends AppCompatActivity {

	public static final String PREFER_EXTENSION_DECODERS_EXTRA = "prefer_extension_decoders";
	public static final String PLAY_POSITION = "PLAY_POSITION";
	private static final String KEY_POSITION = "position";
	private static final String KEY_WINDOW = "window";
	private static final String TAG = "PlayerActivity";

	protected PlayerView playerView;
	protected SimpleExoPlayer player;
	/**
	 * Both start at 0, so a first launch plays from the beginning of the first item.
	 */
	private long startPosition;
	private int startWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		playerView = new PlayerView(this);
		setContentView(playerView);
		if (savedInstanceState != null) {
			startPosition = savedInstanceState.getLong(KEY_POSITION);
			startWindow = savedInstanceState.getInt(KEY_WINDOW);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		initializePlayer();
	}

	@Override
	protected void onStop() {
		super.onStop();
		releasePlayer();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// After releasePlayer the player is null, and the values it stored when it released the
		// player are what gets saved.
		if (player != null) {
			startPosition = player.getContentPosition();
			startWindow = player.getCurrentWindowIndex();
		}
		outState.putLong(KEY_POSITION, startPosition);
		outState.putInt(KEY_WINDOW, startWindow);
	}

	private void initializePlayer() {
		// If onStart runs while a player still exists, no second player is built.
		if (player != null)
			return;
		int position = getIntent().getIntExtra(PLAY_POSITION, 0);
		// An index outside VIDEO_LIST, including a negative one, logs the error and closes the
		// screen.
		if (position < 0 || position >= PlayerConstants.VIDEO_LIST.size()) {
			Utils.Loge(TAG, "No video at " + position);
			finish();
			return;
		}
		PlaylistHolder playlistHolder = PlayerConstants.VIDEO_LIST.get(position);
		DownloadTracker downloadTracker = DemoUtil.getDownloadTracker(this);
		List<com.google.android.exoplayer2.MediaItem> mediaItems = new ArrayList<>();
		for (MediaItem mediaItem : playlistHolder.mediaItems) {
			// Items without playbackProperties are skipped, so startWindow counts only the items
			// added here.
			if (mediaItem.playbackProperties != null)
				mediaItems.add(mediaItem.toExoPlayerMediaItem(downloadTracker.getPlaybackUri(mediaItem)));
		}
		// If no item could be added, the screen closes without building a player.
		if (mediaItems.isEmpty()) {
			finish();
			return;
		}
		setTitle(playlistHolder.title);
		boolean preferExtensionDecoders = getIntent().getBooleanExtra(PREFER_EXTENSION_DECODERS_EXTRA, false);
		player = new SimpleExoPlayer.Builder(this,
				DemoUtil.buildRenderersFactory(this, preferExtensionDecoders)).build();
		playerView.setPlayer(player);
		// The start window and position are set together with the items, so playback starts where
		// the last release stopped.
		player.setMediaItems(mediaItems, startWindow, startPosition);
		player.setPlayWhenReady(true);
		player.prepare();
	}

	private void releasePlayer() {
		if (player != null) {
			startPosition = player.getContentPosition();
			startWindow = player.getCurrentWindowIndex();
			// The view is detached from the player before the player is released.
			playerView.setPlayer(null);
			player.release();
			player = null;
		}
	}
}
