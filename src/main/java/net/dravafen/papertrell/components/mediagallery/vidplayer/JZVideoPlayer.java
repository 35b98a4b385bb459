package net.dravafen.papertrell.components.mediagallery.vidplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.VideoView;

import net.dravafen.papertrell.utils.Utils;

/**
 * A video player view that covers its activity's whole window (full screen). One plays at a
 * time: the statics act on it.
 */
public class JZVideoPlayer extends FrameLayout implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener {

	private static final String TAG = "JZVideoPlayer";

	/** The player shown full screen, or null. */
	protected static JZVideoPlayer CURRENT_JZVD;
	/** False while the hosting activity is paused: playback then waits for goOnPlayOnResume. */
	protected static boolean ACTIVITY_ACTIVE = true;

	protected VideoView videoView;
	protected String url;
	protected String title;
	/** Closes the hosting activity when the video ends. */
	protected boolean isActToFinish;
	private boolean pausedByActivity;

	public JZVideoPlayer(Context context) {
		super(context);
		setBackgroundColor(Color.BLACK);
		videoView = new VideoView(context);
		addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		videoView.setOnCompletionListener(this);
		videoView.setOnErrorListener(this);
		videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer mediaPlayer) {
				if (!ACTIVITY_ACTIVE) {
					videoView.pause();
					pausedByActivity = true;
				}
			}
		});
	}

	public void setUp(String url, String title) {
		this.url = url;
		this.title = title;
	}

	public void startVideo() {
		if (url == null) {
			Utils.Loge(TAG, "Nothing to play for " + title);
			return;
		}
		videoView.setVideoURI(Uri.parse(url));
		if (ACTIVITY_ACTIVE) {
			videoView.start();
		} else {
			pausedByActivity = true;
		}
	}

	public boolean isPlaying() {
		return videoView.isPlaying();
	}

	public void togglePlay() {
		if (videoView.isPlaying())
			videoView.pause();
		else
			videoView.start();
	}

	/**
	 * Shows a new player of playerClass over the whole window of the activity context and plays
	 * url in it.
	 */
	protected static void startFullscreen(Context context, Class<? extends JZVideoPlayer> playerClass, String url,
			String title, boolean isActToFinish) {
		if (!(context instanceof Activity))
			return;
		Activity activity = (Activity) context;
		releaseAllVideos();
		JZVideoPlayer player;
		try {
			player = playerClass.getConstructor(Context.class).newInstance(context);
		} catch (Exception e) {
			Utils.Loge(TAG, "No player " + playerClass + ": " + e);
			return;
		}
		ViewGroup content = activity.findViewById(android.R.id.content);
		content.addView(player, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		player.isActToFinish = isActToFinish;
		player.setUp(url, title);
		CURRENT_JZVD = player;
		player.startVideo();
	}

	/**
	 * Leaves full screen: true when a player was shown (and is now closed), false when there was
	 * none, so that the activity handles the back press itself.
	 */
	public static boolean backPress() {
		if (CURRENT_JZVD == null)
			return false;
		releaseAllVideos();
		return true;
	}

	/** Stops the full-screen player and takes it off the window. */
	public static void releaseAllVideos() {
		JZVideoPlayer player = CURRENT_JZVD;
		if (player == null)
			return;
		CURRENT_JZVD = null;
		player.videoView.stopPlayback();
		if (player.getParent() instanceof ViewGroup)
			((ViewGroup) player.getParent()).removeView(player);
		if (player.getContext() instanceof Activity)
			((Activity) player.getContext()).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	/** Pauses the player while its activity is paused. */
	public static void goOnPlayOnPause() {
		ACTIVITY_ACTIVE = false;
		JZVideoPlayer player = CURRENT_JZVD;
		if (player != null && player.videoView.isPlaying()) {
			player.videoView.pause();
			player.pausedByActivity = true;
		}
	}

	/** Goes on playing what goOnPlayOnPause paused. */
	public static void goOnPlayOnResume() {
		ACTIVITY_ACTIVE = true;
		JZVideoPlayer player = CURRENT_JZVD;
		if (player != null && player.pausedByActivity) {
			player.pausedByActivity = false;
			player.videoView.start();
		}
	}

	@Override
	public void onCompletion(MediaPlayer mediaPlayer) {
		boolean finish = isActToFinish;
		if (CURRENT_JZVD == this)
			releaseAllVideos();
		if (finish && getContext() instanceof Activity)
			((Activity) getContext()).finish();
	}

	@Override
	public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
		Utils.Loge(TAG, "Cannot play " + url + " (" + what + ", " + extra + ")");
		return false;
	}
}
