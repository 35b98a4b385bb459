package net.dravafen.papertrell.components.mediagallery.vidplayer;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.dravafen.papertrell.baselibrary.ContentData;
import net.dravafen.papertrell.utils.FileUtils;

/**
 * The full-screen video player with a top bar (back button and title); a tap on the video
 * pauses or plays it.
 */
public class JZVideoPlayerStandard extends JZVideoPlayer {

	protected TextView titleTextView;
	protected ImageButton backButton;

	public JZVideoPlayerStandard(Context context) {
		super(context);
		LinearLayout topBar = new LinearLayout(context);
		topBar.setOrientation(LinearLayout.HORIZONTAL);
		topBar.setGravity(Gravity.CENTER_VERTICAL);
		topBar.setBackgroundColor(Color.parseColor("#66000000"));
		backButton = new ImageButton(context);
		backButton.setImageResource(net.dravafen.papertrell.components.mediagallery.R.drawable.white_arrow);
		backButton.setBackgroundColor(Color.TRANSPARENT);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (getContext() instanceof Activity)
					((Activity) getContext()).onBackPressed();
			}
		});
		titleTextView = new TextView(context);
		titleTextView.setTextColor(Color.WHITE);
		titleTextView.setSingleLine(true);
		topBar.addView(backButton);
		topBar.addView(titleTextView);
		addView(topBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
		videoView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				togglePlay();
			}
		});
	}

	@Override
	public void setUp(String url, String title) {
		super.setUp(url, title);
		titleTextView.setText(title);
	}

	/**
	 * Plays an item of the book full screen: its file in the book when there, else its download
	 * url. isActToFinish closes the activity when the video ends.
	 */
	public static void startFullscreen(Context context, Class<? extends JZVideoPlayer> playerClass,
			ContentData contentData, boolean isActToFinish) {
		String path = FileUtils.getSDCardPathOf(contentData.url);
		String url = FileUtils.fileExists(path) ? path : contentData.downloadUrl;
		startFullscreen(context, playerClass, url, contentData.caption, isActToFinish);
	}

	/** Plays url (a stream) full screen with the caption as its title. */
	public static void startFullscreen(Context context, Class<? extends JZVideoPlayer> playerClass, String url,
			boolean isActToFinish, String caption) {
		startFullscreen(context, playerClass, url, caption, isActToFinish);
	}

	/** Whether the hosting activity is in front; while not, a started video waits. */
	public static void setActivityStatus(boolean active) {
		ACTIVITY_ACTIVE = active;
	}
}
