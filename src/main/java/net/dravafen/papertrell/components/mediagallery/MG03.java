package net.dravafen.papertrell.components.mediagallery;

import android.animation.Animator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import net.dravafen.papertrell.baselibrary.AsyncTaskExecutor;
import net.dravafen.papertrell.baselibrary.BookShelfTheme;
import net.dravafen.papertrell.baselibrary.ContentData;
import net.dravafen.papertrell.baselibrary.ContentParser;
import net.dravafen.papertrell.baselibrary.DBProcessor;
import net.dravafen.papertrell.baselibrary.EncryptDecryptUtils;
import net.dravafen.papertrell.baselibrary.LayoutHeights;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.components.mediagallery.service.SongService;
import net.dravafen.papertrell.components.mediagallery.service.SongServiceManager;
import net.dravafen.papertrell.components.mediagallery.util.BitmapPalette;
import net.dravafen.papertrell.components.mediagallery.util.PlayerConstants;
import net.dravafen.papertrell.components.mediagallery.util.UtilFunctions;
import net.dravafen.papertrell.customviews.EqualizerView;
import net.dravafen.papertrell.customviews.PTextView;
import net.dravafen.papertrell.customviews.PlayPauseView;
import net.dravafen.papertrell.customviews.horizontalwheelview.HorizontalWheelView;
import net.dravafen.papertrell.customviews.slidinguppanelhelper.SlidingUpPanelLayout;
import net.dravafen.papertrell.customviews.swipeLayoutView.SwipeRevealLayout;
import net.dravafen.papertrell.customviews.swipeLayoutView.ViewBinderHelper;
import net.dravafen.papertrell.glide.GlideLib;
import net.dravafen.papertrell.glide.GlideListener;
import net.dravafen.papertrell.glide.GlideUtils;
import net.dravafen.papertrell.utils.BlurBuilder;
import net.dravafen.papertrell.utils.CustomWebClient;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.DownloadFileListener;
import net.dravafen.papertrell.utils.DownloadHandler;
import net.dravafen.papertrell.utils.Encoder;
import net.dravafen.papertrell.utils.FileUtils;
import net.dravafen.papertrell.utils.GetAnimation;
import net.dravafen.papertrell.utils.GlobalVariableProcessor;
import net.dravafen.papertrell.utils.LoaderView;
import net.dravafen.papertrell.utils.TextUtils;
import net.dravafen.papertrell.utils.Utils;

/**
 * Serves as the click listener for the player buttons, which it tells apart by the numeric ids
 * assigned in init, and as the seek bar listener. The GlideListener callbacks below are left
 * empty, because each image load in this class passes its own listener.
 */
public class MG03 extends MGBaseActivity implements
		View.OnClickListener, SeekBar.OnSeekBarChangeListener, GlideListener {

	/**
	 * Reset to false at the start of every onCreate.
	 */
	static boolean shouldExecuteOnResume;

	/**
	 * Square size taken from the menu item height and applied to the equalizer view of track rows;
	 * it is 0 by 0 when PapyrusConst.layoutHeights is null.
	 */
	private RelativeLayout.LayoutParams iconParams;
	public static final String ARTIST_NAME = "artistName";
	public static final String CHAPTER = "chapter";
	public static final String SONG_TITLE = "songTitle";
	public static final String SONG_PATH = "songPath";
	public static final String PROGRESS = "PROGRESS";
	/**
	 * Used as both the SharedPreferences file name and the key inside it when setSleepTimer reads
	 * the stored sleep time.
	 */
	public static String TIMER_PREF = "SleepTime";

	private Button btnDownloadAllAudio;
	/**
	 * Queues every track in pendingAllDownloads through initializeDownload, which starts the first
	 * one and queues the others behind it. Nothing happens, and the button stays enabled, when the
	 * network check fails.
	 */
	private View.OnClickListener downLoadAllSongs = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			if (Utils.checkNetworkAndShowToast(mContext, true)) {
				allSongsDownloadClicked = true;
				// The size is read once before the loop. initializeDownload does not add to
				// pendingAllDownloads, so the bound holds; clearData empties the list, and the
				// loop breaks straight after calling it.
				if (pendingAllDownloads.size() > 0) {
					int size = pendingAllDownloads.size();
					for (int i = 0; i < size; i++) {
						// The global cancel flag is checked before each track. clearData resets
						// the flag, empties every static queue, stops the song service and
						// finishes the screen.
						if (PapyrusConst.CANCEL_TRACK_DOWNLOAD) {
							Utils.Logv("MG03", "for loop");
							clearData();
							break;
						}
						PendingDownload pDownload = pendingAllDownloads.get(i);
						initializeDownload(pDownload.audio, pDownload.view);
						notifyDataSetHasChanged();
					}
				}
				// Disabled after queuing so a second tap cannot enqueue the same tracks again; the
				// toast in initializeDownload would reject them one by one anyway.
				btnDownloadAllAudio.setEnabled(false);
			}
		}
	};
	/**
	 * These ids replace the XML ids of the buttons in init, so onClick can switch on them.
	 * BTN_PLAY and BTN_PLAY_PANEL fall into the same case, so the panel button and the full player
	 * button behave the same.
	 */
	private static final int BTN_PLAY = 3;
	private static final int BTN_PLAY_PANEL = 0;

	private static final int BTN_NEXT = 5;
	private static final int BTN_MG_SETTINGS = 6;
	private static final int BTN_PREV = 1;
	private static final int BTN_SEEKBACKWARD = 2;
	private static final int BTN_SEEKFORWARD = 4;
	private DBProcessor dbProcessor;
	/**
	 * Static, so the table name chosen by the last created instance is the one every method uses.
	 * Built in initDB as "MG03_" plus the instance id with its hyphens removed.
	 */
	public static String MG03_TABLE_NAME;
	private ProgressBar mProgressBar;
	private ImageButton btnBack;
	private PTextView txtHeader;
	private FrameLayout flHeaderContent;
	private ContentParser contentParser;
	private Bundle extra;
	private ImageView ivheaderShadow;
	private ImageView ivBackgroud, ivSongAlbumArt, ivSongAlbumArtBG;
	private PTextView txtAlbumTitle, tvProgress;
	private PTextView txtTotalTracks, txtDuration;

	private PTextView txtPlaySongName, txtSongArtistName,
			txtPlaySongName_slideTopTwo, txtSongArtistName_slideTopTwo,
			tvEndTime;

	/**
	 * Set to true by the download-all button.
	 */
	private static boolean allSongsDownloadClicked = false;
	private Boolean showMedia = false;

	private boolean isExpand = false;

	private EqualizerView lvEqualizerView;

	private ImageView ivthumbnail, img_bottom_slideone, img_bottom_slidetwo;
	private RecyclerView rlContent;
	private LinearLayout linearLayoutLinstview, llBottomLayout;
	private RelativeLayout rlTopRippon, slidepanelchildtwo_topviewone,
			slidepanelchildtwo_topviewtwo;

	private ImageButton btnNext, btnPrevious, btnForward, btnBackward;
	private PTextView tvTotalDuration, tvBtnSpeed;
	private PlayPauseView playPauseButton, playPauseButton_Panel;
	private SongServiceManager songServiceManager;
	private SeekBar seekBar;
	private SlidingUpPanelLayout mLayout;
	private ImageView ivMGSettings;
	/**
	 * Sum in milliseconds of every track's dbDuration, added up in createFolders and shown by
	 * onPostExecute.
	 */
	private Long total_tracks_duration = 0L;
	/**
	 * Row index of the track the list treats as current; it is updated on item clicks, during
	 * binding and from the service's seek updates.
	 */
	private int currentPosition = 0;
	/**
	 * Static copy of the last non-zero album total. onPostExecute shows it when the current load
	 * added nothing, for example when createFolders was skipped because the service was already
	 * playing this album.
	 */
	private static long duration = 0;
	private String caption = "";
	private boolean allSongsDownloaded = false;
	List<Integer> arr_total_duration = new ArrayList<Integer>();
	ArrayList<Integer> positionArr = new ArrayList<Integer>();
	private boolean loadingForFirstTime = true;
	// Link to the downloading handler
	DownloadHandler downloadHandler;
	/**
	 * Read from the "SongState" extra; false when the extra is absent.
	 */
	boolean isSongPlaying;
	private HorizontalWheelView hwvSpeedControl;

	private GlideLib glideLib;
	public GlideUtils glideUtils;
	/**
	 * The adapter's 500 ms progress timer. Keeping it on the activity lets startTimer cancel a
	 * timer left by an earlier adapter, so at most one runs for this activity.
	 */
	private Timer timerProgress;
	/**
	 * Tracks each song and updates them even if the song changes from outside
	 */
	public static HashMap<String, AudioVideoListAdapter.HolderView> mapHolderViews = new HashMap<String, AudioVideoListAdapter.HolderView>();

	/**
	 * Stores all the downloaded songs for update purposes
	 */
	private static LinkedList<ContentData> mapDownloadObject = new LinkedList<ContentData>();

	/**
	 * Just small utility to allow displaying download data
	 */
	private static HashMap<String, ContentData> mapPendingDownloadObject = new HashMap<String, ContentData>();

	/**
	 * Allows download to happen one by one, with the pending list being
	 * maintained here
	 */
	private static Queue<PendingDownload> pendingDownloads = new LinkedList<PendingDownload>();

	/**
	 * Tracks all the downloads, its responsible for download all audio func
	 */
	private static LinkedList<PendingDownload> pendingAllDownloads = new LinkedList<PendingDownload>();

	/**
	 * The parsed tracks. onPostExecute publishes this same list as
	 * PlayerConstants.SONGS_ALBUM_LIST, and updateUI uses a track's index in it as SONG_NUMBER.
	 */
	private static ArrayList<ContentData> contentList = new ArrayList<ContentData>();
	private int tracks_count;
	/**
	 * Encrypts downloaded mp3 files in createFolders when encryption is enabled for this book.
	 */
	EncryptDecryptUtils edutil;
	/**
	 * Keyed by downloadUrl with each "/" replaced by "_". A present key means that URL is
	 * downloading, and a non-empty map makes initializeDownload queue new requests instead of
	 * starting them.
	 */
	private static HashMap<String, DownloadClickListener> mapDownloadClickListener = new HashMap<String, DownloadClickListener>();
	private ImageView ivHeaderBG;
	/**
	 * Set from headerText after the base class has read it, and reset in onDestroy when no service
	 * is running.
	 */
	public static String BOOK_TITLE = "";
	/**
	 * Background load started in setComponentUI; it is cancelled on back and in onDestroy.
	 */
	private SetMediaPlayerUi setPlayerUIAsync;
	/**
	 * Stays null until onPostExecute builds it. Lifecycle forwarding and notifyDataSetHasChanged
	 * check for null.
	 */
	private AudioVideoListAdapter audioAdapter = null;
	/**
	 * Attached by setPlayPauseView when a tap asked for the panel, so the panel expands after the
	 * play animation ends instead of during it.
	 */
	private Animator.AnimatorListener playPauseAnimEndListener = new Animator.AnimatorListener() {
		@Override
		public void onAnimationEnd(Animator animation) {
			if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
				mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
			}
		}

		@Override
		public void onAnimationCancel(Animator animation) {
		}

		@Override
		public void onAnimationRepeat(Animator animation) {
		}

		@Override
		public void onAnimationStart(Animator animation) {
		}
	};
	/**
	 * Read from the "AUDIO_PLAYER" extra. When true, setListViewAnimation leaves the list without
	 * its entry animation.
	 */
	private boolean is_audio_player;
	AudioManager manager;
	/**
	 * Set when a list tap starts or resumes a track. It is consumed either by setPlayPauseView,
	 * which attaches playPauseAnimEndListener, or by setSeekProgress when the button already shows
	 * the playing state.
	 */
	private boolean pullUpSlidingPanel = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout is set first because init and the later steps look up their views in it.
		setContentView(R.layout.playlist);

		mContext = this;
		edutil = new EncryptDecryptUtils(mContext);

		// A process-wide manager; the listener registered in initListeners gives it a reference
		// back to this instance.
		songServiceManager = SongServiceManager.getInstance(getApplicationContext());

		shouldExecuteOnResume = false;

		// Both flags keep their default of false when the extras are absent.
		if (getIntent().hasExtra("AUDIO_PLAYER")) {
			is_audio_player = getIntent().getExtras().getBoolean(
					"AUDIO_PLAYER");
		}

		if (getIntent().hasExtra("SongState")) {
			isSongPlaying = getIntent().getExtras().getBoolean(
					"SongState");
		}
		// Views must exist before initListeners attaches to them. The table must exist before
		// super.onCreate, whose setComponentUI step starts the load that reads it.
		init();
		initListeners();
		initDB(mContext);
		setLayoutParams(); // Setting font size for header and album title text
		setListViewAnimation();
		setListeners();
		super.onCreate(savedInstanceState);
		// The header text is known once the base class has read the properties.
		BOOK_TITLE = headerText;
	}

	/**
	 * Handles the play, get and pause actions sent from an HTML page.
	 */
	public static void executeInComponent(Context context, String instanceId,
			Bundle extras, WebView wv) {
		// Acts only when the extras carry a serialized HashMap under "hashMapExtra"; otherwise the
		// call does nothing.
		if (extras.containsKey("hashMapExtra")) {
			@SuppressWarnings("unchecked")
			HashMap<String, String> param = (HashMap<String, String>) extras
					.getSerializable("hashMapExtra");
			/* for file path */
			String filePath = null;
			// A file path is resolved through FileUtils.getSDCardPathOf only when it is non-empty.
			// Otherwise filePath stays null and a "play" request just records the audio id.
			if (param.containsKey("filePath")) {
				String tempFilePath = param.get("filePath").toString();
				if (tempFilePath != null && tempFilePath.length() > 0) {
					filePath = FileUtils.getSDCardPathOf(tempFilePath);
				}
			}
			String action = "";
			if (param.containsKey("action")) {
				action = param.get("action").toString();
			}
			// The audio id defaults to an empty string. The GlobalVariableProcessor below stores
			// it under "currentAudioId" on play and clears it on pause, while "get" leaves it
			// unchanged.
			String audioid = param.containsKey("audioid") ? param.get(
					"audioid").toString() : "";

			if (param.containsKey("method")) {
				param.get("method").toString();
			}
			GlobalVariableProcessor gvp = new GlobalVariableProcessor(context,
					"currentAudioId", audioid);

			if (action != null && action.equals("play")) {
				// The id is recorded even when no file path was given.
				gvp.setKeyValue();
				if (filePath != null) {
					// The page's audio replaces any that a page started before.
					CustomWebClient.releaseAudio();
					// The file is prepared synchronously on the calling thread, and the player is
					// published in HTML_AUDIO_PLAYER only after start succeeds. On an IOException
					// the new player is released, and the earlier one has already been released by
					// releaseAudio.
					MediaPlayer player = new MediaPlayer();
					try {
						player.setDataSource(filePath);
						player.prepare();
						player.start();
						PapyrusConst.HTML_AUDIO_PLAYER = player;
					} catch (IOException e) {
						player.release();
						Utils.Loge("MG03", "Page audio not played: " + e.getMessage());
					}
				}
			} else if (action != null && action.equals("get")) {
				String callback = null;

				if (param.containsKey("callback")) {
					callback = param.get("callback").toString();
				}
				// Without a page player there is nothing to report, so the callback is not called.
				if (PapyrusConst.HTML_AUDIO_PLAYER != null) {
						int currentposition = PapyrusConst.HTML_AUDIO_PLAYER
								.getCurrentPosition();
						String duration = String
								.valueOf(PapyrusConst.HTML_AUDIO_PLAYER
										.getDuration());

						String status = "pause";
						if (PapyrusConst.HTML_AUDIO_PLAYER.isPlaying()) {
							status = "playing";
						}
						// Placeholder substitution builds the JSON. A 185000 ms file at position
						// 42000 that is playing yields
						// {"totalduration":"185000","duration":"42000","status":"playing"}.
						String json = "{\"totalduration\":\"TOTAL_DURATION\",\"duration\":\"CURRENT_DURATION\",\"status\":\"CURRENT_STATUS\"}";
						json = json.replace("TOTAL_DURATION", duration);
						json = json.replace("CURRENT_DURATION",
								String.valueOf(currentposition));
						json = json.replace("CURRENT_STATUS", status);
						// The callback name is pasted into a javascript: URL, so it must pass
						// isCallbackName. The JSON is passed as one single-quoted string argument.
						if (callback != null
								&& !callback.equalsIgnoreCase("")
								&& isCallbackName(callback)) {
							Utils.callJavascript(wv, "javascript:" + callback
									+ "('" + json + "')");
						}
				}
			} else if (action != null && action.equals("pause")) {

				// Pauses only a player that is currently playing, but the recorded audio id is
				// cleared in either case.
				if (PapyrusConst.HTML_AUDIO_PLAYER != null && PapyrusConst.HTML_AUDIO_PLAYER.isPlaying()) {
					PapyrusConst.HTML_AUDIO_PLAYER.pause();
				}
				gvp.clearVariable();
			}
		}
	}

	// a callback is a plain or dotted JavaScript function name
	private static boolean isCallbackName(String name) {
		// String.matches tests the whole string. "onAudio" and "app.player.update" pass;
		// "alert(1)", "a..b" and "1x" fail, because each dotted part must start with a letter, "_"
		// or "$".
		return name.matches("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");
	}

	// initialize the parameter required to build the UI
	private void init() {
		// Records this component as the last one read for the current book, using the instance id
		// from the intent.
		Utils.storelastFFReadDetails(mContext, PapyrusConst.CURRENT_BOOK_ID,
				PapyrusConst.CURRENT_BOOK_NAME, getIntent().getStringExtra("instnaceId"), false, "", "");

		// Initialize here so static variables are filled
		PlayerConstants.SDCARDPath = PapyrusConst.PAPYRUS_BASE_DIRECTORY + "/"
				+ PapyrusConst.CURRENT_BOOK_ID + "/"
				+ PapyrusConst.CURRENT_BOOK_CHECKSUM + "/";
		PlayerConstants.SDCARDPathUser = PapyrusConst.PAPYRUS_BASE_DIRECTORY
				+ "/" + PapyrusConst.CURRENT_BOOK_ID + "/UserData/";

		mProgressBar = (ProgressBar) findViewById(R.id.pddialog);
		componentData = PapyrusConst.CURRENT_COMPONENT_DATA;

		// Sample books are never encrypted. Without component data the theme flag alone decides.
		// The static flag is stored on SongServiceManager, and createFolders reads it back.
		if (null != componentData) {
			boolean encrypt = !componentData.getXmlParser().isSample()
					&& BookShelfTheme.ENABLE_ENCRYPTION;

			SongServiceManager.setEncrypted(encrypt);
		} else {
			SongServiceManager.setEncrypted(BookShelfTheme.ENABLE_ENCRYPTION);
		}

		linearLayoutLinstview = (LinearLayout) findViewById(R.id.linearLayoutLinstview);
		rlTopRippon = (RelativeLayout) findViewById(R.id.rlTopRippon);

		ivMGSettings = (ImageView) findViewById(R.id.ivMGSettings);

		manager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		// The track list scrolls vertically without a scroll bar over a transparent background.
		// The divider orientation 1 is DividerItemDecoration.VERTICAL.
		rlContent = (RecyclerView) findViewById(R.id.lvContent);
		rlContent.setVerticalScrollBarEnabled(false);

		rlContent.setBackgroundColor(Color.TRANSPARENT);

		LinearLayoutManager llm = new LinearLayoutManager(mContext);
		llm.setOrientation(LinearLayoutManager.VERTICAL);

		rlContent.setLayoutManager(llm);

		DividerItemDecoration decoration = new DividerItemDecoration(
				getApplicationContext(), 1);
		rlContent.addItemDecoration(decoration);

		btnBack = (ImageButton) findViewById(R.id.btnBack);
		ivBackgroud = (ImageView) findViewById(R.id.ivBG);
		ivHeaderBG = (ImageView) findViewById(R.id.ivHeaderBG);
		ivheaderShadow = (ImageView) findViewById(R.id.ivheaderShadow);
		ivthumbnail = (ImageView) findViewById(R.id.thumbnail);

		flHeaderContent = (FrameLayout) findViewById(R.id.flHeaderContent);

		mLayout = (SlidingUpPanelLayout) findViewById(R.id.sliding_layout);
		ivSongAlbumArt = (ImageView) findViewById(R.id.image_songAlbumbg_mid);
		ivSongAlbumArtBG = (ImageView) findViewById(R.id.image_songAlbumbg);

		img_bottom_slideone = (ImageView) findViewById(R.id.img_bottom_slideone);
		img_bottom_slidetwo = (ImageView) findViewById(R.id.img_bottom_slidetwo);
		slidepanelchildtwo_topviewone = (RelativeLayout) findViewById(R.id.slidepanelchildtwo_topviewone);
		slidepanelchildtwo_topviewtwo = (RelativeLayout) findViewById(R.id.slidepanelchildtwo_topviewtwo);
		llBottomLayout = (LinearLayout) findViewById(R.id.ll_bottomLayout);

		txtPlaySongName = (PTextView) findViewById(R.id.txt_playsongname);
		txtPlaySongName.setSelected(true);
		txtSongArtistName = (PTextView) findViewById(R.id.txt_songartistname);

		txtPlaySongName_slideTopTwo = (PTextView) findViewById(R.id.txt_playesongname_slidetoptwo);
		txtSongArtistName_slideTopTwo = (PTextView) findViewById(R.id.txt_songartistname_slidetoptwo);

		playPauseButton_Panel = (PlayPauseView) findViewById(R.id.bottombar_play);
		playPauseButton = (PlayPauseView) findViewById(R.id.btn_play);
		seekBar = (SeekBar) findViewById(R.id.seekBar_slidepanel);

		tvProgress = (PTextView) findViewById(R.id.tvProgress);
		tvEndTime = (PTextView) findViewById(R.id.tvEndTime);
		tvTotalDuration = (PTextView) findViewById(R.id.tvTotalDuration);

		btnNext = (ImageButton) findViewById(R.id.btn_next);
		btnPrevious = (ImageButton) findViewById(R.id.btn_prev);
		btnForward = (ImageButton) findViewById(R.id.btn_seekForward);
		btnBackward = (ImageButton) findViewById(R.id.btn_seekBackward);
		tvBtnSpeed = (PTextView) findViewById(R.id.tv_speed);
		hwvSpeedControl = (HorizontalWheelView) findViewById(R.id.hwvSpeedControl);
		/* Setting playback speed only visible in API 23 and up */
		if (PapyrusConst.DEVICE_API_LEVEL < 23) {
			hwvSpeedControl.setVisibility(View.GONE);
			// INVISIBLE rather than GONE, so the speed label still takes its space in the layout.
			tvBtnSpeed.setVisibility(View.INVISIBLE);
		}
		// These assignments must follow all findViewById calls, because the views can no longer be
		// found by their XML ids afterwards.
		ivMGSettings.setId(BTN_MG_SETTINGS);

		playPauseButton.setId(BTN_PLAY);
		playPauseButton_Panel.setId(BTN_PLAY_PANEL);
		btnNext.setId(BTN_NEXT);
		btnPrevious.setId(BTN_PREV);
		btnForward.setId(BTN_SEEKFORWARD);
		btnBackward.setId(BTN_SEEKBACKWARD);

		// Panel dragging stays off until onPostExecute has built the list.
		mLayout.setTouchEnabled(false);

		// Both buttons start in the paused state; setPlayPauseView switches them once the service
		// reports playback.
		playPauseButton_Panel.Pause();
		playPauseButton.Pause();

		// The collapsed mini bar is shown and the expanded header hidden, matching a collapsed
		// panel.
		slidepanelchildtwo_topviewone.setVisibility(View.VISIBLE);
		slidepanelchildtwo_topviewtwo.setVisibility(View.INVISIBLE);
		ivMGSettings.setVisibility(View.GONE);

		btnDownloadAllAudio = (Button) findViewById(R.id.btnDownloadAllAudio);

		txtHeader = (PTextView) findViewById(R.id.txtHeader);
		txtAlbumTitle = (PTextView) findViewById(R.id.album_title);
		txtTotalTracks = (PTextView) findViewById(R.id.tv_tracks);
		txtDuration = (PTextView) findViewById(R.id.tv_total_duration);

		new GlideUtils().setheadershadowImg(mContext, ivheaderShadow);
		extra = new Bundle();
		contentParser = new ContentParser();

		// The icon size is 0 when layoutHeights is missing.
		int size = 0;
		if (PapyrusConst.layoutHeights != null) {
			size = PapyrusConst.layoutHeights
					.getMenuComponenentItemHeight();
		}
		iconParams = new RelativeLayout.LayoutParams(size, size);

		// Registered here because the listener field is initialized before init runs.
		btnDownloadAllAudio.setOnClickListener(downLoadAllSongs);
	}

	// initialisng all the listeners
	private void initListeners() {

		// Showing bottom slide panel one
		slidepanelchildtwo_topviewone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
			}
		});

		// Shows list item layout
		slidepanelchildtwo_topviewtwo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

			}
		});

		// At offset 0 (collapsed) the mini bar shows, and at 1 (expanded) the expanded header
		// shows. While dragging, isExpand holds where the drag began: a drag from expanded keeps
		// the mini bar visible and a drag from collapsed shows the expanded header, so the header
		// switches to the destination as the drag starts.
		mLayout.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
			@Override
			public void onPanelSlide(View panel, float slideOffset) {

				if (slideOffset == 0.0f) {

					isExpand = false;
					slidepanelchildtwo_topviewone
							.setVisibility(View.VISIBLE);
					slidepanelchildtwo_topviewtwo
							.setVisibility(View.INVISIBLE);

				} else if (slideOffset > 0.0f && slideOffset < 1.0f) {

					if (isExpand) {

						slidepanelchildtwo_topviewone
								.setVisibility(View.VISIBLE);
						slidepanelchildtwo_topviewtwo
								.setVisibility(View.INVISIBLE);

					} else {

						slidepanelchildtwo_topviewone
								.setVisibility(View.INVISIBLE);
						slidepanelchildtwo_topviewtwo
								.setVisibility(View.VISIBLE);

					}

				} else {

					isExpand = true;

					slidepanelchildtwo_topviewone
							.setVisibility(View.INVISIBLE);
					slidepanelchildtwo_topviewtwo
							.setVisibility(View.VISIBLE);
				}
			}

			@Override
			public void onPanelExpanded(View panel) {
				isExpand = true;
			}

			@Override
			public void onPanelCollapsed(View panel) {
				isExpand = false;

			}

			@Override
			public void onPanelAnchored(View panel) {
			}

			@Override
			public void onPanelHidden(View panel) {
			}
		});

		// Each wheel rotation recomputes the speed; updateSpeed ignores angles that fall between
		// two steps.
		hwvSpeedControl.setListener(new HorizontalWheelView.Listener() {
			@Override
			public void onRotationChanged(double radians) {

				updateSpeed();
			}
		});

		seekBar.setOnSeekBarChangeListener(this);
		ivMGSettings.setOnClickListener(this);
		playPauseButton.setOnClickListener(this);
		playPauseButton_Panel.setOnClickListener(this);
		btnNext.setOnClickListener(this);
		btnPrevious.setOnClickListener(this);
		btnForward.setOnClickListener(this);
		btnBackward.setOnClickListener(this);
		tvBtnSpeed.setOnClickListener(this);

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				onBackPressed();
			}
		});

		// The service manager calls back on track changes, play state changes, position updates
		// and when the screen should close.
		songServiceManager.setUiUpdateListener(new SongServiceManager.UiUpdateListener() {

			@Override
			public void updateUiData(ContentData contentData) {
				updateUI(contentData);
			}

			@Override
			public void setPlayPauseState(boolean isPlay) {
				setPlayPauseView(isPlay);

			}

			@Override
			public void setSeekData(int mpCurrPos, int mpDur) {
				setSeekProgress(mpCurrPos, mpDur);

			}

			@Override
			public void finishActivity() {
				finish();

			}

		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		// Next and previous first save the current track's position to the last-played table so
		// the track can resume later. They then reset the bar to 0 and show spinners until the
		// service reports back through setSeekProgress or setPlayPauseView.
		case BTN_NEXT:
			playPauseButton.loading(true);
			playPauseButton_Panel.loading(true);

			if (PlayerConstants.CURRENT_SONG != null) {
				updateSongProgress(PlayerConstants.CURRENT_SONG.instanceId,
						PlayerConstants.CURRENT_SONG.UID,
						seekBar.getProgress());
			}
			seekBar.setProgress(0);
			tvProgress.setText(calculateDuration(0));
			SongServiceManager.playNext();
			break;
		case BTN_PREV:
			playPauseButton.loading(true);
			playPauseButton_Panel.loading(true);
			if (PlayerConstants.CURRENT_SONG != null) {
				updateSongProgress(PlayerConstants.CURRENT_SONG.instanceId,
						PlayerConstants.CURRENT_SONG.UID,
						seekBar.getProgress());
			}
			seekBar.setProgress(0);
			tvProgress.setText(calculateDuration(0));
			SongServiceManager.playPrev();
			break;
		case BTN_PLAY_PANEL:
		case BTN_PLAY:
			playPauseButton.loading(true);
			playPauseButton_Panel.loading(true);
			// On pause the playing flag is cleared at once and marked as a manual pause. On play
			// the seek bar position is passed along, so a position dragged while paused is where
			// playback resumes.
			if (PlayerConstants.SONG_PLAYING) {
				PlayerConstants.SONG_PLAYING = false;
				SongServiceManager.playPauseEvent(false, true, false, -1);
				PlayerConstants.MANUALLY_PAUSED = true;

			} else {
				SongServiceManager.playPauseEvent(false, false, true,
						seekBar.getProgress());

			}
			break;
		// The service receives the rewind and forward string resources and decides the jump
		// itself.
		case BTN_SEEKBACKWARD:
			SongServiceManager.forwardBackward(mContext.getResources()
					.getString(R.string.rewind));
			break;
		case BTN_SEEKFORWARD:
			SongServiceManager.forwardBackward(mContext.getResources()
					.getString(R.string.forward));
			break;
		case BTN_MG_SETTINGS:
			// The settings screen receives this component's instance id under the same extra key
			// this screen reads.
			startActivity(new Intent(mContext, MGSettingsActivity.class)
					.putExtra("instnaceId", instanceId));
			break;
		}
	}

	public void setSeekProgress(final int progress, final int max) {

		// Removes the pending one-second tick, so that only one update loop runs after the
		// immediate run below.
		seekBarhandler.removeCallbacks(runnable);

		// A changed maximum means the service knows the real length. If it differs from the stored
		// duration, the track and its row are updated; the true flag makes updateSongData write
		// Duration as well. For example, a parsed "0" with a reported 184000 sets the bar maximum,
		// duration and dbDuration to 184000.
		if (seekBar.getMax() != max) {
			seekBar.setMax(max);

			// Relies on PlayerConstants.CURRENT_SONG being set whenever the service reports a new
			// maximum.
			if (!PlayerConstants.CURRENT_SONG.duration.equals("" + max)) {
				PlayerConstants.CURRENT_SONG.dbDuration = PlayerConstants.CURRENT_SONG.duration = ""
						+ max;
				updateSongData(PlayerConstants.CURRENT_SONG, true);
			}
		}
		seekBar.setProgress(progress);

		// Runs the tick now; the tick then reschedules itself every second while
		// PlayerConstants.SONG_PLAYING is true.
		runOnUiThread(runnable);

		if (SongService.isPlaying()) {

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tvTotalDuration.setText(calculateDuration(max));
					currentPosition = PlayerConstants.SONG_NUMBER;
					// If the button does not yet show playing, setPlayPauseView switches it and
					// consumes any pending panel pull-up. Otherwise the spinners stop, the list
					// refreshes, and a pending pull-up expands a collapsed panel here.
					if (!playPauseButton.isPlay()) {
						setPlayPauseView(true);
					} else {
						playPauseButton.loading(false);
						playPauseButton_Panel.loading(false);
						notifyDataSetHasChanged();

						if (pullUpSlidingPanel) {

							pullUpSlidingPanel = false;

							if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {

								mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
							}
						}
					}

				}

			});
		}
	}

	/**
	 * This Runnable Run for every second to update the seekbar
	 */
	private Handler seekBarhandler = new Handler();
	/**
	 * One tick of the seek loop. It stops rescheduling once SONG_PLAYING is false, and the next
	 * setSeekProgress call restarts it.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {

			int mCurrentPosition = SongService.getCurrPos();
			int max = seekBar.getMax();
			// A position past the bar maximum, as can happen right after a track switch, is shown
			// as 0.
			if (mCurrentPosition > max) {
				mCurrentPosition = 0;
			}
			if (PlayerConstants.SONG_PLAYING) {
				seekBar.setProgress(mCurrentPosition);
				tvProgress.setText(calculateDuration(mCurrentPosition));
				tvTotalDuration.setText(calculateDuration(max));
				seekBarhandler.postDelayed(runnable, 1000);
			}
		}
	};

	// render the seekbar of the audio file
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags update the label here; playback movement is drawn by the one-second
		// tick.
		if (fromUser) {
			seekBar.setProgress(progress);
			tvProgress.setText(calculateDuration(progress));
		}
	}

	// seek the playing song to where the seekbar was released
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The seek is sent only while playing. When paused, the new bar position is used by the
		// next play press, which passes seekBar.getProgress().
		if (PlayerConstants.SONG_PLAYING) {
			playPauseButton.loading(true);
			playPauseButton_Panel.loading(true);
			SongServiceManager.playPauseEvent(false, false, false,
					seekBar.getProgress());
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	// format the duration of the audio file in minutes and seconds
	private String calculateDuration(int millisec) {
		// Integer division drops the milliseconds. 125999 ms gives 125 s, shown as "2:05";
		// anything under 1000 ms shows "0:00"; hours fold into minutes, so 3725 s shows "62:05".
		long duration = (millisec / 1000);
		String time;
		if (duration == 0) {
			time = "0:00";
		} else {
			time = String.format(
					"%d:%02d",
					TimeUnit.SECONDS.toMinutes(duration),
					duration
							- (TimeUnit.SECONDS.toMinutes(duration) * 60));

		}
		return time;
	}

	private void updateSpeed() {
		double ang = hwvSpeedControl.getDegreesAngle();

		// Normal speed is stored as 0.99f rather than 1.0f. onResume, startAudioActivty and
		// onPostExecute show 0.99f as 1.0, and setPlaybackSpeed maps a stored 0 to 0.99f.
		float speed = calculateSpeed((int) ang);
		float playbackSpeed = speed;

		if (speed == 1.0f) {
			playbackSpeed = 0.99f;
		}

		// Speeds of 0.2 and below are ignored. A new speed shows spinners, becomes the global
		// speed, is labelled with the unmodified value such as "1.0x", and is sent to the service
		// before it is written to the table.
		if (playbackSpeed > 0.2) {
			if (playbackSpeed != PlayerConstants.CURRENT_PLAYBACK_SPEED) {
				playPauseButton.loading(true);
				playPauseButton_Panel.loading(true);
				PlayerConstants.CURRENT_PLAYBACK_SPEED = playbackSpeed;
				tvBtnSpeed.setText(mContext
						.getString(R.string.playback_speed)
						+ " "
						+ Float.toString(speed) + "x");
				SongServiceManager.changePlaybackSpeed();
				updatePlayBackSpeed();
			}
		}
	}

	private void updatePlayBackSpeed() {
		try {
			// The statement has no WHERE clause, so every row of the album table gets the same
			// speed; setPlaybackSpeed later reads it back from any one row. Database errors are
			// ignored, leaving only the in-memory speed changed.
			String updatePlayBackSpeed = "UPDATE " + MG03_TABLE_NAME
					+ " SET PlaybackSpeed=" + PlayerConstants.CURRENT_PLAYBACK_SPEED;
			dbProcessor.executeDBManagement(updatePlayBackSpeed);
		} catch (Exception e) {
		}
	}

	/**
	 * Maps a wheel angle to a speed that snaps to steps of 0.1. At 180 degrees the scaled value is
	 * 15.0, its digit is 0, and the speed rounds to 1.5. At 200 degrees the scaled value is 15.56
	 * with digit 5, so the current speed is kept. At 215 degrees the scaled value is 15.97 with
	 * digit 9, and the speed rounds to 1.6.
	 */
	private float calculateSpeed(float degreesAngle) {

		// one full turn of the wheel changes the speed by 1.0
		float totalAngle = ((degreesAngle) / 360.0f) + 1;

		// scale by 10 so the first decimal becomes the integer part
		float originalSpeed = totalAngle * 10;

		// first decimal of the scaled speed
		int decimal = (int) originalSpeed;
		double valueCheck = (originalSpeed - decimal) * 10;
		int value = (int) valueCheck;
		// keep the current speed while the wheel is between two steps
		if (value <= 8 && value >= 2) {
			return PlayerConstants.CURRENT_PLAYBACK_SPEED;
		}
		// round to the nearest step of 0.1

		originalSpeed = (float) Math.round(originalSpeed);
		originalSpeed = originalSpeed / 10.0f;
		return originalSpeed;
	}

	private void initDB(Context mContext) {
		// The base class sets instanceId only later, in super.onCreate, so the table is named
		// from the id this screen was opened with.
		String tableInstanceId = getIntent().hasExtra("instnaceId") ? getIntent().getStringExtra("instnaceId") : instanceId;
		if (tableInstanceId == null || tableInstanceId.equalsIgnoreCase("")) {
			tableInstanceId = getInstanceId(mContext);
		}
		dbProcessor = new DBProcessor(mContext, 1);

		// For an instance id such as "ab-12-cd" the table is "MG03_ab12cd". A null id gives the
		// bare name "MG03_".
		MG03_TABLE_NAME = "MG03_"
				+ (tableInstanceId != null ? TextUtils.replaceWith(tableInstanceId, "-",
						"") : "");
		Utils.Logd("MG03_Table : ", "MG03_Table : " + MG03_TABLE_NAME);
		// Each row is one track keyed by its UID. PlaybackSpeed repeats the album speed on every
		// row, and IsLastPlayed flags the track to resume.
		String createTableCmd = "CREATE TABLE IF NOT EXISTS '"
				+ MG03_TABLE_NAME
				+ "'('Id' TEXT PRIMARY KEY NOT NULL UNIQUE,'Caption' TEXT ,'MediaPath' TEXT,"
				+ "'CheckSum' TEXT,'DownloadStatus' INTEGER,'Duration' TEXT,"
				+ "'AlbumId' TEXT,'PlaybackSpeed' REAL,'IsLastPlayed' INTEGER DEFAULT 0);";

		dbProcessor.executeDBManagement(createTableCmd);

		String verifyVersionTwo = "SELECT * FROM " + MG03_TABLE_NAME
				+ " LIMIT 1";
		Cursor verifyVersionCursor = dbProcessor.executeQuery(verifyVersionTwo);

		// Columns added by later schemas are appended to an older table. The check reads the
		// column set from a LIMIT 1 query and runs only when that query returns a row.
		if (verifyVersionCursor != null && verifyVersionCursor.moveToFirst()) {
			if (verifyVersionCursor.getColumnIndex("PlaybackSpeed") < 0) {
				String addPlayBackSpeed = "ALTER TABLE " + MG03_TABLE_NAME
						+ " ADD COLUMN PlaybackSpeed REAL null;";
				dbProcessor.executeDBManagement(addPlayBackSpeed);
			}
			if (verifyVersionCursor.getColumnIndex("IsLastPlayed") < 0) {
				String addPlayBackSpeed = "ALTER TABLE " + MG03_TABLE_NAME
						+ " ADD COLUMN IsLastPlayed INTEGER DEFAULT 0;";
				dbProcessor.executeDBManagement(addPlayBackSpeed);
			}

		}
		if (verifyVersionCursor != null) {
			verifyVersionCursor.close();
		}

		// A table with a fixed name, shared by all albums. TrackId is UNIQUE, so the INSERT OR
		// REPLACE in updateSongProgress keeps one saved position per track.
		String createlastPlayedTable = "CREATE TABLE IF NOT EXISTS '"
				+ PlayerConstants.MG03_LAST_PLAYED
				+ "'('ID' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
				+ ",'AlbumId' TEXT NOT NULL,"
				+ "'TrackId' TEXT NOT NULL UNIQUE," + "'Progress' TEXT)";

		dbProcessor.executeDBManagement(createlastPlayedTable);

	}

	// retrieve the book ID from shared Prefferance
	public static String getBookId(Context mContext) {
		// Reads from the "ma10InstanceId" preferences file; an empty string means nothing was
		// stored.
		SharedPreferences sharedPref = mContext.getSharedPreferences(
				"ma10InstanceId", Context.MODE_PRIVATE);
		return sharedPref.getString("bookId", "");
	}

	// retrieve the base Directory from shared Prefferance
	public static String getFromStoredBaseDirPref(Context mContext) {
		SharedPreferences sharedPref = mContext.getSharedPreferences(
				"ma10InstanceId", Context.MODE_PRIVATE);
		return sharedPref.getString("baseDirectory", "");
	}

	/**
	 * initDB falls back to this stored id when the intent carries none.
	 */
	public static String getInstanceId(Context mContext) {
		SharedPreferences sharedPref = mContext.getSharedPreferences(
				"ma10InstanceId", Context.MODE_PRIVATE);

		return sharedPref.getString("instanceId", "");

	}

	/**
	 * Clears all download state, stops the song service and closes the screen
	 */
	private void clearData() {

		// The cancel flag is cleared first, so the next download run is not aborted by a cancel
		// that has already been handled.
		PapyrusConst.CANCEL_TRACK_DOWNLOAD = false;
		contentList.clear();
		mapDownloadClickListener.clear();
		mapDownloadObject.clear();
		mapPendingDownloadObject.clear();
		pendingDownloads.clear();
		Utils.Logv("Poll_list", "clear");
		PlayerConstants.SONGS_ALBUM_LIST.clear();
		pendingAllDownloads.clear();
		mapHolderViews.clear();
		// Stops the service only if it is running, then closes the screen; callers are the cancel
		// checks in the download loops.
		if (UtilFunctions.isServiceRunning(SongService.class.getName(),
				mContext)) {
			stopService(new Intent(mContext, SongService.class));
		}
		finish();

	}

	// set GUI for the listView
	private void setListViewAnimation() {

		// Each row fades from 0 to 1 over 250 ms while a translate animation plays with it. The
		// controller's delay of 0.40 starts each row after 40 percent of the previous row's
		// animation.
		AnimationSet set = new AnimationSet(true);

		Animation animation = GetAnimation.getAlphaAnimation(0.0f, 1.0f, 250);
		set.addAnimation(animation);

		animation = GetAnimation.getTranslateAnim(0.0f, 0.0f, -1.0f, 0.0f, 250, 1);
		set.addAnimation(animation);

		LayoutAnimationController controller = new LayoutAnimationController(
				set, 0.40f);
		set.setInterpolator(new LinearInterpolator());

		if (!is_audio_player)
			rlContent.setLayoutAnimation(controller);
	}

	@Override
	protected void onResume() {
		Utils.Logv("Mg03Activity", "onResume");
		// The adapter resumes before the base class does, restoring the active download spinner
		// and restarting the 500 ms progress timer.
		if (audioAdapter != null) {
			audioAdapter.onResume();
		}

		super.onResume();

		float speedValue = PlayerConstants.CURRENT_PLAYBACK_SPEED;

		// The speed label and wheel follow the global speed, which may have been changed by the
		// settings screen or the service while this screen was paused.
		if (PlayerConstants.CURRENT_PLAYBACK_SPEED == 0.99f) {
			speedValue = 1.0f;
		}

		tvBtnSpeed.setText(mContext.getString(R.string.playback_speed) + " "
				+ speedValue + "x");
		hwvSpeedControl.setDegreesAngle(calculateDegreeAngle(speedValue));
	}

	@Override
	protected void onPause() {
		Utils.Logv("Mg03Activity", "onPause");
		// Stops the adapter's progress timer so it does not post updates while the screen is
		// hidden.
		if (audioAdapter != null) {
			audioAdapter.onPause();
		}
		super.onPause();
	}

	private void setLayoutParams() {

		Context context = getApplicationContext();
		int height = context.getResources().getDisplayMetrics().heightPixels;
		if (PapyrusConst.layoutHeights != null) {
			(flHeaderContent.getLayoutParams()).height = PapyrusConst.layoutHeights
					.getTopBarHeight();
			txtHeader.setTextSize(PapyrusConst.layoutHeights
					.getBookNameFontSize());
			txtAlbumTitle.setTextSize(PapyrusConst.layoutHeights
					.getBookNameFontSize());
		}

		// The top ribbon takes 14 percent of the screen height. Multiplying before dividing keeps
		// integer precision: 1920 px gives 26880 / 100 = 268 px.
		height = height * 14;
		height /= 100;

		rlTopRippon.getLayoutParams().height = height;
	}

	private void setListHeight() {
		Context context = getApplicationContext();
		int height = context.getResources().getDisplayMetrics().heightPixels;
		// Sets the list to 60 percent of the screen height; 1920 px gives 1152 px.
		height = height * 60;
		height /= 100;
		linearLayoutLinstview.getLayoutParams().height = height;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		// Menu text widths are recomputed only when the screen may rotate.
		if (PapyrusConst.ALLOW_SCREEN_ROTATION) {
			setMenuTVWidth();
		}
	}

	private void renderHeader() {
		flHeaderContent.setBackgroundColor(Color.WHITE);
		if (strAlbumBg != null) {

			String[] bgValueArry = strAlbumBg.split("\\.");

			String fileName = strAlbumBg;
			if (PapyrusConst.DEVICE_DISPLAY_TYPE != null) {
				if (PapyrusConst.DEVICE_DISPLAY_TYPE.equalsIgnoreCase("mdpi")) {
					fileName = bgValueArry[0] + "@ldpi." + bgValueArry[1];
				} else if (PapyrusConst.DEVICE_DISPLAY_TYPE
						.equalsIgnoreCase("xxhdpi")) {
					fileName = bgValueArry[0] + "@xhdpi." + bgValueArry[1];
				} else {
					fileName = bgValueArry[0] + "@"
							+ PapyrusConst.DEVICE_DISPLAY_TYPE + "."
							+ bgValueArry[1];
				}
			}
			String path = PlayerConstants.SDCARDPath + fileName;
			File file = new File(path);

			GlideLib glideLib = new GlideLib(mContext, file,
					PapyrusConst.SCREEN_WIDTH, null);

			glideLib.loadImageInto(ivthumbnail, new GlideListener() {

				@Override
				public void onLoadingStarted() {

				}

				@Override
				public void onLoadingFailed(GlideException e, Object model,
						Target target, boolean isFirstResource,
						ImageView imageView) {

				}

				// The loaded header image feeds the palette colors, and a blurred copy becomes the
				// background of the screen and of the expanded player.
				@Override
				public void onLoadingComplete(Bitmap loadedImage, int loadWidth,
						int loadHeight) {

					BitmapPalette.getColorsFromBitmap(mContext, loadedImage);
					Bitmap blurredImage = BlurBuilder.blur(mContext,
							loadedImage);

					if (blurredImage != null && !blurredImage.isRecycled()) {
						ivBackgroud.setImageBitmap(blurredImage);
						ivSongAlbumArtBG.setImageBitmap(blurredImage);
					}
				}
			});
		}
	}

	private void setDownloadButton() {
		// Hides the download-all button when every track is stored.
		if (allSongsDownloaded) {
			btnDownloadAllAudio.setVisibility(View.GONE);
		} else {
			btnDownloadAllAudio.setVisibility(View.VISIBLE);
		}
	}

	private void setPlayListBackground(ContentData contentData) {

		// Without a current track, the album's first track supplies the artwork.
		if (contentData == null && PlayerConstants.SONGS_ALBUM_LIST != null
				&& PlayerConstants.SONGS_ALBUM_LIST.size() > 0) {
			contentData = PlayerConstants.SONGS_ALBUM_LIST.get(0);
		}

		if (contentData != null) {

			String backgroundImg = contentData.thumbnail;

			if (!android.text.TextUtils.isEmpty(PapyrusConst.DEVICE_DISPLAY_TYPE)
					&& backgroundImg != null) {
				if (backgroundImg.contains(".")) {
					String[] bgValueArry = backgroundImg.split("\\.");
					if (PapyrusConst.DEVICE_DISPLAY_TYPE
							.equalsIgnoreCase("xxhdpi")) {
						backgroundImg = bgValueArry[0]
								+ "_300X300RS@xxhdpi."
								+ bgValueArry[1];
					} else if (PapyrusConst.DEVICE_DISPLAY_TYPE
							.equalsIgnoreCase("xhdpi")) {
						backgroundImg = bgValueArry[0] + "_300X300RS@xhdpi."
								+ bgValueArry[1];
					} else if (PapyrusConst.DEVICE_DISPLAY_TYPE
							.equalsIgnoreCase("hdpi")) {
						backgroundImg = bgValueArry[0] + "_300X300RS@hdpi."
								+ bgValueArry[1];
					} else if (PapyrusConst.DEVICE_DISPLAY_TYPE
							.equalsIgnoreCase("mdpi")) {
						backgroundImg = bgValueArry[0] + "_300X300RS@ldpi."
								+ bgValueArry[1];
					} else if (PapyrusConst.DEVICE_DISPLAY_TYPE
							.equalsIgnoreCase("ldpi")) {
						backgroundImg = bgValueArry[0] + "_300X300RS@lhdpi."
								+ bgValueArry[1];
					} else {
						backgroundImg = bgValueArry[0] + "_300X300RS@xhdpi."
								+ bgValueArry[1];
					}
				}
			}

			File thumbPath = new File(PlayerConstants.SDCARDPath
					+ backgroundImg);

			// When the variant file is missing, the plain thumbnail path is loaded instead.
			if (thumbPath.exists()) {
				GlideLib glideLib = new GlideLib(mContext, thumbPath,
						PapyrusConst.SCREEN_WIDTH, null);

				glideLib.loadImageInto(ivSongAlbumArt, new GlideListener() {
					@Override
					public void onLoadingStarted() {
					}

					@Override
					public void onLoadingFailed(GlideException e,
							Object model, Target target,
							boolean isFirstResource, ImageView imageView) {
					}

					@Override
					public void onLoadingComplete(Bitmap loadedImage,
							int loadWidth, int loadHeight) {

						if (loadedImage != null) {
							BitmapPalette.getColorsFromBitmap(mContext,
									loadedImage);

							Bitmap blurredImage = BlurBuilder.blur(mContext,
									loadedImage);

							if (!blurredImage.isRecycled()) {
								ivBackgroud.setImageBitmap(blurredImage);
								ivSongAlbumArtBG.setImageBitmap(blurredImage);
							}
						}
					}
				});
			} else {

				File thumbfile = new File(PlayerConstants.SDCARDPath
						+ contentData.thumbnail);

				GlideLib glideLib = new GlideLib(mContext, thumbfile,
						PapyrusConst.SCREEN_WIDTH, null);

				glideLib.loadImageInto(ivSongAlbumArt, new GlideListener() {
					@Override
					public void onLoadingStarted() {
					}

					@Override
					public void onLoadingFailed(GlideException e,
							Object model, Target target,
							boolean isFirstResource, ImageView imageView) {
					}

					@Override
					public void onLoadingComplete(Bitmap loadedImage,
							int loadWidth, int loadHeight) {

						if (loadedImage != null) {
							BitmapPalette.getColorsFromBitmap(mContext,
									loadedImage);

							Bitmap blurredImage = BlurBuilder.blur(mContext,
									loadedImage);
							ivBackgroud.setImageBitmap(blurredImage);
							ivSongAlbumArtBG.setImageBitmap(blurredImage);
						}
					}
				});
			}
		}
	}

	public void updateUI(ContentData currContent) {
		if (mContext != null) {

			// Falls back to the first album track, so the mini bar shows a title before anything
			// has played.
			if (currContent == null) {
				if (PlayerConstants.SONGS_ALBUM_LIST != null
						&& PlayerConstants.SONGS_ALBUM_LIST.size() > 0) {

					currContent = PlayerConstants.SONGS_ALBUM_LIST.get(0);
				}
			}

			if (currContent != null) {

				seekBar.setProgress(0);
				tvProgress.setText(calculateDuration(0));
				// Relies on dbDuration holding a whole number of milliseconds; createFolders fills
				// it for every parsed track.
				int duration = Integer.parseInt(currContent.dbDuration);
				tvTotalDuration.setText(calculateDuration(duration));
				String songTitle = "", artistname = "";

				songTitle = currContent.caption;

				artistname = currContent.artistname;

				txtPlaySongName.setText(songTitle);
				txtPlaySongName_slideTopTwo.setText(songTitle);

				txtSongArtistName.setText(artistname);
				txtSongArtistName_slideTopTwo.setText(artistname);
				// Makes this track current. Its index in contentList, found with equals, becomes
				// SONG_NUMBER, which is -1 when the track is not in the list.
				PlayerConstants.CURRENT_SONG = currContent;
				if (contentList != null) {
					PlayerConstants.SONG_NUMBER = contentList
							.indexOf(currContent);
				}
			}

		}
	}

	public void setPlayPauseView(boolean playing) {

		Animator.AnimatorListener listener = null;

		// A pending pull-up request is consumed here, so the panel expands once the play animation
		// finishes.
		if (pullUpSlidingPanel) {

			pullUpSlidingPanel = false;
			listener = playPauseAnimEndListener;
		}

		if (playPauseButton != null) {
			if (playing) {
				playPauseButton.Play(listener);

				playPauseButton_Panel.Play(listener);
				// The global playing flag follows the buttons, and the list refresh lets rows
				// redraw their equalizer for the new state.
				PlayerConstants.SONG_PLAYING = true;

			} else {

				playPauseButton.Pause();

				playPauseButton_Panel.Pause();
				PlayerConstants.SONG_PLAYING = false;

			}
		}
		notifyDataSetHasChanged();
	}

	private void renderBackground() {
		DisplayUtils.setCurrentScreenDimension(mContext);
		int defaultPadding = 75;

		// Text may use the screen width less 75 px on each side; on a 1080 px screen that is 930
		// px.
		defaultPadding = DisplayUtils.CURRENT_DISPLAY_WIDTH - (defaultPadding * 2);

		txtHeader.setVisibility((showHeaderText) ? View.VISIBLE
				: View.INVISIBLE);
		TextUtils.setTVValue(txtAlbumTitle, headerText, defaultPadding);
		txtAlbumTitle.setTextColor(Color.WHITE);

		TextUtils.setTVValue(txtHeader, headerText, defaultPadding);
		txtHeader.setTextColor(Color.BLACK);

		if (showHeaderText) {
			TextUtils.setTVValue(txtHeader, headerText, defaultPadding);
			txtHeader.setTextColor(Color.BLACK);
		} else {
			txtHeader.setVisibility(View.INVISIBLE);
		}
	}

	private void createFolders() {

		// A per-book, per-instance preferences file records whether this album's files have been
		// encrypted.
		SharedPreferences albumOpened = getSharedPreferences(
				PapyrusConst.CURRENT_BOOK_ID + "_" + instanceId,
				Context.MODE_PRIVATE);
		if (componentData != null && componentData.getXmlParser() != null) {

			if (contentList != null) {
				// Clearing before reassigning also empties PlayerConstants.SONGS_ALBUM_LIST when
				// it still refers to this list from an earlier load.
				contentList.clear();
			}
			contentList = contentParser.parseContent(exp
					+ "/groups", componentData.getXmlParser(), false);

			// An empty parse returns early and leaves contentList empty, so onPostExecute builds
			// an empty adapter.
			if (contentList == null || contentList.size() < 1) {
				return;
			}

			createNoMediaFile();

			for (int contentLen = 0; contentLen < contentList.size(); contentLen++) {
				String contentLink = null;

				// The stored row, when there is one, supplies the old checksum, the duration and
				// the download status for this track.
				Cursor cursor = getSongDataFromDb(contentList.get(contentLen));

				contentList.get(contentLen).dbProcessor = dbProcessor;
				contentList.get(contentLen).tableName = MG03_TABLE_NAME;
				// A newer checksum in the XML marks an update, which makes the row offer its
				// download button again.
				contentList.get(contentLen).updateExists = checkForUpdate(
						contentList.get(contentLen), cursor);

				contentList.get(contentLen).dbDuration = returnDuration(cursor);
				if (cursor != null) {
					cursor.close();
				}

				contentList.get(contentLen).instanceId = instanceId;

				// Untitled tracks are numbered from 1 by their position; the third untitled entry
				// becomes "Track 3".
				if (contentList.get(contentLen).caption == null
						|| contentList.get(contentLen).caption
								.equalsIgnoreCase("")) {
					contentList.get(contentLen).caption = "Track "
							+ (contentLen + 1);
				}

				if (contentList.get(contentLen).dbDuration != null
						&& contentList.get(contentLen).duration == null) {
					contentList.get(contentLen).duration = contentList.get(
							contentLen).dbDuration;
				}

				// With a known duration, the code only checks where the file is: the bundled
				// checksum folder first, then UserData for downloadable tracks. A missing file
				// sets the status to 0 in the table.
				if (contentList.get(contentLen).duration != null
						&& !contentList.get(contentLen).duration
								.equalsIgnoreCase("")) {
					// Check if file exists
					String filePath = PapyrusConst.PAPYRUS_BASE_DIRECTORY
							+ "/" + PapyrusConst.CURRENT_BOOK_ID + "/"
							+ PapyrusConst.CURRENT_BOOK_CHECKSUM + "/"
							+ contentList.get(contentLen).url;
					File file = new File(filePath);
					if (file.exists()) {

						contentList.get(contentLen).downloaded = 1;

					} else if (contentList.get(contentLen).downloadUrl != null
							&& !contentList.get(contentLen).downloadUrl
									.equalsIgnoreCase("")) {

						String userDataFile = PapyrusConst.PAPYRUS_BASE_DIRECTORY
								+ "/"
								+ PapyrusConst.CURRENT_BOOK_ID
								+ "/UserData/"
								+ contentList.get(contentLen).url;
						File tempFile = new File(userDataFile);
						if (tempFile.exists()) {

							contentList.get(contentLen).downloaded = 1;

						} else {
							contentList.get(contentLen).downloaded = 0;

							updateSongData(contentList.get(contentLen), false);
						}
					} else {

						contentList.get(contentLen).downloaded = 0;

						updateSongData(contentList.get(contentLen), false);
					}

					contentLink = contentList.get(contentLen).duration;

				} else {

					// Without a known duration, the length is read from the file itself.
					// getDuration deletes a file it cannot read and marks it not downloaded; a
					// missing file gives "0".
					String filePath = PapyrusConst.PAPYRUS_BASE_DIRECTORY
							+ "/" + PapyrusConst.CURRENT_BOOK_ID + "/"
							+ PapyrusConst.CURRENT_BOOK_CHECKSUM + "/"
							+ contentList.get(contentLen).url;
					File file = new File(filePath);
					if (file.exists()) {

						contentLink = getDuration(
								PapyrusConst.PAPYRUS_BASE_DIRECTORY + "/"
										+ PapyrusConst.CURRENT_BOOK_ID
										+ "/"
										+ PapyrusConst.CURRENT_BOOK_CHECKSUM
										+ "/" + contentList.get(contentLen).url,
								contentList.get(contentLen));

						contentList.get(contentLen).downloaded = 1;

					} else if (contentList.get(contentLen).downloadUrl != null
							&& !contentList.get(contentLen).downloadUrl
									.equalsIgnoreCase("")) {

						String userDataFile = PapyrusConst.PAPYRUS_BASE_DIRECTORY
								+ "/"
								+ PapyrusConst.CURRENT_BOOK_ID
								+ "/UserData/"
								+ contentList.get(contentLen).url;
						File tempFile = new File(userDataFile);
						if (tempFile.exists()) {

							contentLink = getDuration(
									PapyrusConst.PAPYRUS_BASE_DIRECTORY
											+ "/"
											+ PapyrusConst.CURRENT_BOOK_ID
											+ "/UserData/"
											+ contentList.get(contentLen).url,
									contentList.get(contentLen));
							contentList.get(contentLen).downloaded = 1;
						} else {
							contentList.get(contentLen).downloaded = 0;
							contentLink = "0";
						}

					} else {
						contentList.get(contentLen).downloaded = 0;
						contentLink = "0";
					}
				}

				String[] strArr = contentList.get(contentLen).thumbnail
						.split("/");

				String imgName = strArr[strArr.length - 1];

				// Names the blurred copy by prefixing the file name; "images/a.png" becomes
				// "images/blurrImage_a.png".
				contentList.get(contentLen).blurred_thumbnail = contentList
						.get(contentLen).thumbnail.replace(imgName, "blurrImage"
						+ "_" + imgName);
				contentList.get(contentLen).artistname = "";
				contentList.get(contentLen).duration = contentLink;

				if (contentList.get(contentLen).dbDuration == null) {
					contentList.get(contentLen).dbDuration = contentLink;
				}

				// Relies on dbDuration being a numeric string here; every branch above leaves it
				// as a stored, parsed or "0" value.
				total_tracks_duration = total_tracks_duration
						+ Long.parseLong(contentList.get(contentLen).dbDuration);

				// INSERT OR IGNORE leaves an existing row as it is, so the status read back below
				// comes from the table, which is the record of truth across visits.
				insertToDb(contentList.get(contentLen));

				Cursor duplicateInner = getSongDataFromDb(contentList
						.get(contentLen));
				int downloaded = returnDownloadStatus(duplicateInner);
				if (downloaded == 1) {
					contentList.get(contentLen).downloadingStatus = ContentData.DOWNLOAD_COMPLETED;
					contentList.get(contentLen).downloaded = 1;
				} else {

					contentList.get(contentLen).downloadingStatus = ContentData.DOWNLOAD_NOT_STARTED;
					contentList.get(contentLen).downloaded = 0;
				}
				// Each track that is not downloaded is offered to the download-all button, without
				// creating a duplicate entry.
				if (contentList.get(contentLen).downloaded == 0) {
					removeDuplicates(new PendingDownload(contentList
							.get(contentLen), null));
				}

				// A URL that is downloading right now shows its spinner. A track with no download
				// URL is bundled with the book and counts as complete.
				if (contentList.get(contentLen).downloadUrl != null) {

					if (mapDownloadClickListener
							.containsKey(contentList.get(contentLen).downloadUrl
									.replace("/", "_"))) {
						contentList.get(contentLen).downloadingStatus = ContentData.DOWNLOAD_INPROGRESS;
					}
				} else {
					contentList.get(contentLen).downloadingStatus = ContentData.DOWNLOAD_COMPLETED;
				}

				// IN CASE OF A DOWNLOAD IN QUEUE
				if (mapPendingDownloadObject
						.containsKey(contentList.get(contentLen).UID)) {
					contentList.get(contentLen).downloadingStatus = ContentData.DOWNLOAD_STARTED;
				}

				if (contentList.get(contentLen).downloaded == 0) {
					allSongsDownloaded = false;
				}
				contentList.get(contentLen).bookPath = (FileUtils
						.getSDCardPathWithoutChecksumOf(""));

				contentList.get(contentLen).bookId = PapyrusConst.CURRENT_BOOK_ID;
				if (null != duplicateInner) {
					duplicateInner.close();
					duplicateInner = null;
				}

				// With encryption on, completed files are encrypted once per album. The preference
				// flag is set after the loop, so the next visit skips files that are already
				// encrypted.
				if (contentList.get(contentLen).downloadingStatus == ContentData.DOWNLOAD_COMPLETED) {
					boolean isEncryptionEnabled = SongServiceManager
							.isEncrypted();

					if (isEncryptionEnabled
							&& !albumOpened.getBoolean("audioEncrypted", false)) {

						String songUrl = SongServiceManager
								.getAbsolutePath(contentList.get(contentLen));

						edutil.encryptMp3File(new File(songUrl));

					}
				}

			}

			if (SongServiceManager.isEncrypted()) {
				albumOpened.edit().putBoolean("audioEncrypted", true).apply();
			}

		} else {
			finish();
		}
	}

	/**
	 * Returns the stored Duration string, or null when there is no row.
	 */
	private String returnDuration(Cursor cursor) {
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				return cursor.getString(cursor
						.getColumnIndex("Duration"));
			}
		}
		return null;
	}

	/**
	 * Returns the stored DownloadStatus, or 0 when there is no row.
	 */
	private int returnDownloadStatus(Cursor cursor) {
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				return cursor.getInt(cursor
						.getColumnIndex("DownloadStatus"));
			}
		}
		return 0;
	}

	// get item path from the database
	private Cursor getSongDataFromDb(ContentData datas) {

		// Returns a cursor already positioned on the track's row, or null when there is none. The
		// caller must close a non-null result.
		String sql = "Select CheckSum,Duration,DownloadStatus"
				+ " from " + MG03_TABLE_NAME + " Where Id='" + datas.UID + "'";
		Cursor c = dbProcessor.executeQuery(sql);

		if (c != null) {
			if (c.moveToFirst()) {
				return c;
			}
			c.close();
		}
		return null;
	}

	private void createNoMediaFile() {
		// The directory part of the first track's url decides the media folder; "audio/ch1/t1.mp3"
		// gives SDCARDPathUser + "audio/ch1/".
		String[] firstUrl = contentList.get(0).url.split("/");
		String tempMediaPath = "";
		for (int i = 0; i < firstUrl.length - 1; i++) {
			tempMediaPath += firstUrl[i] + "/";
		}
		PlayerConstants.BOOK_MEDIA_DIR = PlayerConstants.SDCARDPathUser
				+ tempMediaPath;
		File checkMediaPath = new File(PlayerConstants.BOOK_MEDIA_DIR);
		if (checkMediaPath.exists() && checkMediaPath.isDirectory()) {
			// An empty ".nomedia" file keeps Android's media scanner from listing the downloaded
			// tracks. It is created only when the folder already exists.
			File checNoMedia = new File(PlayerConstants.BOOK_MEDIA_DIR + ".nomedia");
			if (!checNoMedia.exists()) {
				try {
					checNoMedia.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns the saved position in milliseconds from the last-played table, or 0 when the track
	 * has none.
	 */
	private int getProgress(String songId) {
		int progress = 0;
		String getProgress = "SELECT Progress FROM "
				+ PlayerConstants.MG03_LAST_PLAYED + " WHERE TrackId='"
				+ songId + "'";
		Cursor getProgressCursor = dbProcessor.executeQuery(getProgress);
		if (getProgressCursor != null && getProgressCursor.moveToFirst()) {
			progress = getProgressCursor.getInt(getProgressCursor
					.getColumnIndex("Progress"));
		}
		if (getProgressCursor != null) {
			getProgressCursor.close();
		}

		return progress;
	}

	/**
	 * Finds the track flagged IsLastPlayed and its saved position, then restarts it. onPostExecute
	 * calls this when no song is playing and the list has tracks.
	 */
	private void checkIfLastPlayedExists() {
		int progress = 0;
		String selectIsLastPlayed = "SELECT * FROM " + MG03_TABLE_NAME
				+ " WHERE IsLastPlayed = 1;";
		Cursor lastPlayedCursor = dbProcessor.executeQuery(selectIsLastPlayed);
		String songId = null;
		if (lastPlayedCursor != null && lastPlayedCursor.moveToFirst()) {
			songId = lastPlayedCursor.getString(lastPlayedCursor
					.getColumnIndex("Id"));
			if (!android.text.TextUtils.isEmpty(songId)) {
				String selectFromLastPlayedTable = "SELECT Progress FROM "
						+ PlayerConstants.MG03_LAST_PLAYED + " WHERE TrackId = '"
						+ songId + "';";
				// The first cursor is closed before its variable is reused for the progress query.
				lastPlayedCursor.close();
				lastPlayedCursor = dbProcessor
						.executeQuery(selectFromLastPlayedTable);
				if (lastPlayedCursor != null && lastPlayedCursor.moveToFirst()) {
					progress = lastPlayedCursor.getInt(lastPlayedCursor
							.getColumnIndex("Progress"));
				}
			}
		}
		if (lastPlayedCursor != null) {
			lastPlayedCursor.close();
		}
		if (songId != null) {

			startAudioActivty(songId, progress);
		}
	}

	/**
	 * Looks the saved UID up in the album list without regard to case and falls back to position
	 * 0. It expands the panel and, unless that same track is already playing, starts it at the
	 * saved position and refreshes the speed controls.
	 */
	private void startAudioActivty(String songId, int progress) {
		int position = 0;
		boolean found = false;
		for (ContentData contentData : PlayerConstants.SONGS_ALBUM_LIST) {

			if (songId.equalsIgnoreCase(contentData.UID)) {
				found = true;
				break;
			}
			position++;
		}
		// fall back to the first track when the last played one is gone
		if (!found) {
			position = 0;
		}
		PlayerConstants.SONGS_LIST = PlayerConstants.SONGS_ALBUM_LIST;
		if (mLayout.getPanelState() != SlidingUpPanelLayout.PanelState.EXPANDED) {
			mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
		}
		PlayerConstants.CURRENT_SONG = PlayerConstants.SONGS_ALBUM_LIST.get(position);
		if (!(PlayerConstants.SONG_NUMBER == position && PlayerConstants.SONG_PLAYING)) {
			PlayerConstants.SONG_NUMBER = position;

			playPauseButton.loading(true);
			playPauseButton_Panel.loading(true);

			SongServiceManager.playPauseEvent(false, false, true, progress);

			float speedValue = PlayerConstants.CURRENT_PLAYBACK_SPEED;

			if (PlayerConstants.CURRENT_PLAYBACK_SPEED == 0.99f) {
				speedValue = 1.0f;
			}

			tvBtnSpeed.setText(mContext.getString(R.string.playback_speed)
					+ " " + speedValue + "x");
			hwvSpeedControl
					.setDegreesAngle(calculateDegreeAngle(speedValue));
		}

	}

	/**
	 * Adds the download to pendingAllDownloads unless an entry with the same UID exists. An
	 * existing entry without a row view takes the new view.
	 */
	private void removeDuplicates(PendingDownload download) {

		Boolean hasDownload = false;
		if (pendingAllDownloads != null) {
			for (PendingDownload obj : pendingAllDownloads) {

				if (obj != null && obj.audio != null) {
					if (obj.audio.UID != null
							&& obj.audio.UID.equalsIgnoreCase(download.audio.UID)) {
						hasDownload = true;
						if (obj.view == null) {
							obj.view = download.view;
						}
						break;
					}
				}
			}
		}
		if (!hasDownload) {

			pendingAllDownloads.add(download);
		}
	}

	// INSERT COMPONENT DATA TO DB
	private void insertToDb(ContentData datas) {

		// The caption and url are encoded before they are put into the quoted SQL text; AlbumId is
		// the component instance id.
		String sql2 = "Insert or Ignore into " + MG03_TABLE_NAME
				+ " (Id,Caption,MediaPath,CheckSum,DownloadStatus,Duration,AlbumId) "
				+ " Values ('" + datas.UID + "','"
				+ Encoder.utf8Encode(datas.caption) + "','"
				+ Encoder.utf8Encode(datas.url) + "','" + datas.checksum + "','"
				+ datas.downloaded + "','" + datas.duration + "','"
				+ datas.instanceId + "')";
		dbProcessor.executeDBManagement(sql2);
	}

	// update component data to DB
	private void updateSongData(ContentData data, boolean checkSumChanged) {
		String sql = null;
		// With false only DownloadStatus changes. With true the checksum and duration are written
		// too, as after a finished download or a newly learned duration. Nothing is written when
		// the track has no dbProcessor, which createFolders sets.
		if (!checkSumChanged) {
			sql = "Update " + data.tableName + " Set DownloadStatus = '"
					+ data.downloaded + "'" + " Where Id='" + data.UID + "'";
		} else {
			sql = "Update " + data.tableName + " Set DownloadStatus = '"
					+ data.downloaded + "',CheckSum = '" + data.checksum
					+ "',Duration = '" + data.duration + "'"
					+ " Where Id='" + data.UID + "'";
		}
		if (data.dbProcessor != null) {

			data.dbProcessor.executeDBManagement(sql);
		}
	}

	// return if all songs in album are downloaded
	private boolean checkIfAllSongsDownloaded() {
		// if atleast 1 song is not downloaded then chapter is not fully
		// downloaded
		Cursor c;
		String sql = "Select COUNT(Id) AS totalSongs from " + MG03_TABLE_NAME;
		c = dbProcessor.executeQuery(sql);

		try {
			if (c != null) {
				if (c.moveToFirst()) {
					int totalSongs = c.getInt(c.getColumnIndex("totalSongs"));

					// An empty table counts as not downloaded, and so does any row whose status is
					// '0'. The check runs while each track row is bound.
					if (totalSongs > 0) {
						sql = "Select COUNT(Id) AS dwnloadPendingCount from "
								+ MG03_TABLE_NAME
								+ " Where DownloadStatus='0'";
						Cursor c2 = dbProcessor.executeQuery(sql);
						int dwnloadPendingCount = 0;

						if (c2 != null) {
							if (c2.moveToFirst()) {
								dwnloadPendingCount = c2.getInt(c2
										.getColumnIndex("dwnloadPendingCount"));
							}
						}
						c2.close();
						c2 = null;

						if (dwnloadPendingCount > 0) {
							return false;
						} else {
							return true;
						}

					} else {
						return false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return false;
	}

	/**
	 * Reports an update when the XML checksum is present and differs, ignoring case, from the
	 * stored one; a stored null counts as different.
	 */
	private boolean checkForUpdate(ContentData datas, Cursor c) {

		if (c != null) {
			if (c.moveToFirst()) {
				String oldCheckSum = c.getString(c.getColumnIndex("CheckSum"));
				return checkSongCheckSum(datas.checksum, oldCheckSum);
			}
		}
		return false;
	}

	private boolean checkSongCheckSum(String newCheckSum, String oldCheckSum) {

		if (newCheckSum != null) {
			return (!newCheckSum.equalsIgnoreCase(oldCheckSum)) ? true : false;
		}
		return false;
	}

	// retrives the duration of the audio file
	private String getDuration(String filePath, final ContentData data) {

		// Returns the file's length in milliseconds as text. On failure it deletes the file, marks
		// the track not downloaded, posts a toast to the UI thread because this runs in the
		// background load, and returns "0".
		MediaMetadataRetriever metaRetriver = null;
		String audioDuration = "0";
		try {
			metaRetriver = new MediaMetadataRetriever();
			metaRetriver.setDataSource(filePath);
			audioDuration = metaRetriver
					.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
			data.downloaded = 1;
		} catch (Exception ed) {
			data.downloaded = 0;
			new File(filePath).delete();

			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(
							mContext,
							"The Audio File is corrupt, please re-download after deleting by swiping left on the track.",
							Toast.LENGTH_LONG).show();
				}
			});

			updateSongData(data, false);
		} finally {
			if (metaRetriver != null) {
				try {
					metaRetriver.release();
				} catch (Exception e) {
				}
			}
		}
		return audioDuration;
	}

	// Event tracking
	private void trackEvent(String eventName) {
		// The event map has the instance id as its key and the event name as its value.
		Map<String, String> eventParams = new HashMap<String, String>();

		eventParams.put(instanceId, eventName);
		Utils.Logd(instanceId, "Tracking-MG03 - instanceid");
		TrackEvent(eventParams, mContext);
	}

	// set dominant bg for the UI
	public void updateUIColors() {
		// Applies the dominant colors from BitmapPalette to both panel headers, the title and
		// artist texts, the last bound equalizer and the panel's play button.
		slidepanelchildtwo_topviewone
				.setBackgroundColor(BitmapPalette.dominantRGBColor);
		slidepanelchildtwo_topviewtwo
				.setBackgroundColor(BitmapPalette.dominantRGBColor);
		txtPlaySongName.setTextColor(BitmapPalette.dominantTitleTextColor);
		txtPlaySongName_slideTopTwo
				.setTextColor(BitmapPalette.dominantTitleTextColor);
		txtSongArtistName.setTextColor(BitmapPalette.dominantBodyTextColor);
		txtSongArtistName_slideTopTwo.setTextColor(BitmapPalette.dominantBodyTextColor);

		if (lvEqualizerView != null) {
			lvEqualizerView
					.setForegroundColor(BitmapPalette.dominantRGBColor);
		}

		playPauseButton_Panel
				.setBtnColor(BitmapPalette.dominantTitleTextColor);
	}

	/**
	 * Called when a list item is clicked; downloads the track if it is
	 * missing, otherwise plays it or expands the player.
	 */
	private void onItemClicked(final int position, final View v,
			ContentData audio) {
		Utils.Logd("JESUDASS", "activity item click");
		long timeNow = System.currentTimeMillis();
		Utils.Logd("LOG", "TIME IN SECONDS SONG STARTS CLICK :- "
				+ TimeUnit.MILLISECONDS.toSeconds(timeNow));

		// UPDATE PROGRESS BEFORE CHANGING
		if (PlayerConstants.CURRENT_SONG != null) {
			updateSongProgress(PlayerConstants.CURRENT_SONG.instanceId,
					PlayerConstants.CURRENT_SONG.UID, seekBar.getProgress());
		}
		if (audio.isGroup) {
			// do nothing
		} else {
			// For a downloadable track, a missing UserData file starts a download and playback
			// waits. A present file plays only when its status is DOWNLOAD_COMPLETED.
			if (audio.downloadUrl != null
					&& !audio.downloadUrl.equalsIgnoreCase("")) {
				File tempFile = new File(
						PapyrusConst.PAPYRUS_BASE_DIRECTORY + "/"
								+ PapyrusConst.CURRENT_BOOK_ID
								+ "/UserData/" + audio.url);

				if (!tempFile.exists()) {
					if (Utils.checkNetworkAndShowToast(mContext, true)) {
						initializeDownload(audio, v);
					}

				} else {
					if (audio.downloadingStatus == ContentData.DOWNLOAD_COMPLETED) {
						PlayerConstants.SONGS_LIST = PlayerConstants.SONGS_ALBUM_LIST;
						currentPosition = position;
						pullUpSlidingPanel = true;
						int progress = getProgress(audio.UID);

						// A different track starts from its saved position, or from the start
						// through playSong when none is saved. The same track resumes if paused;
						// if it is already playing, the panel is expanded directly and the pull-up
						// flag is cleared, because no play event will consume it.
						if (PlayerConstants.SONG_NUMBER != position) {

							PlayerConstants.SONG_NUMBER = position;
							PlayerConstants.CURRENT_SONG = audio;
							playPauseButton.loading(true);
							playPauseButton_Panel.loading(true);

							if (progress != 0) {
								SongServiceManager.playPauseEvent(false, false,
										true, progress);
							} else {
								SongServiceManager.playSong(audio, position);
							}

						} else {

							if (!PlayerConstants.SONG_PLAYING) {
								playPauseButton.loading(true);
								playPauseButton_Panel.loading(true);
								PlayerConstants.CURRENT_SONG = audio;
								SongServiceManager.playPauseEvent(false, false,
										true, progress);
							} else {
								if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
									pullUpSlidingPanel = false;
									mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
								}
							}

						}
					}
				}
			} else if (audio.downloadingStatus == ContentData.DOWNLOAD_COMPLETED) {

				PlayerConstants.SONGS_LIST = PlayerConstants.SONGS_ALBUM_LIST;
				currentPosition = position;
				pullUpSlidingPanel = true;
				int progress = getProgress(audio.UID);

				if (PlayerConstants.SONG_NUMBER != position) {

					PlayerConstants.SONG_NUMBER = position;
					PlayerConstants.CURRENT_SONG = audio;

					playPauseButton.loading(true);
					playPauseButton_Panel.loading(true);

					if (progress != 0) {
						SongServiceManager.playPauseEvent(false, false, true,
								progress);
					} else {

						SongServiceManager.playSong(audio, position);
					}
				} else {

					if (!PlayerConstants.SONG_PLAYING) {
						playPauseButton.loading(true);
						playPauseButton_Panel.loading(true);
						PlayerConstants.CURRENT_SONG = audio;
						SongServiceManager.playPauseEvent(false, false, true,
								progress);
					} else {

						if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.COLLAPSED) {
							pullUpSlidingPanel = false;
							mLayout.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
						}
					}

				}
			}
		}
	}

	private void updateSongProgress(String albumID, String trackID, int progress) {

		// Negative positions or missing ids are not saved.
		if (progress >= 0 && trackID != null && albumID != null) {

			String query = "INSERT OR REPLACE INTO " + PlayerConstants.MG03_LAST_PLAYED
					+ "('AlbumId','TrackId','Progress') VALUES ('" + albumID
					+ "' , '" + trackID + "' , '" + progress + "')";

			dbProcessor.executeDBManagement(query);

			// The flag is cleared on every row and then set on this track, so at most one row is
			// marked for checkIfLastPlayedExists.
			String resetAll = "UPDATE " + MG03_TABLE_NAME
					+ " SET IsLastPlayed = 0;";

			dbProcessor.executeDBManagement(resetAll);

			String setLastPlayed = "UPDATE " + MG03_TABLE_NAME
					+ " SET IsLastPlayed = 1 WHERE Id = " + "'" + trackID + "';";

			dbProcessor.executeDBManagement(setLastPlayed);

		}
	}

	@Override
	public void onBackPressed() {
		// Back first collapses an expanded player. Only a second press leaves, which also cancels
		// a load still running.
		if (mLayout.getPanelState() == SlidingUpPanelLayout.PanelState.EXPANDED) {
			mLayout.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
		} else {
			super.onBackPressed();
			if (setPlayerUIAsync != null) {
				setPlayerUIAsync.cancel(true);
			}
		}
	}

	@Override
	protected void onDestroy() {
		Utils.Logv("Mg03Activity", "onDestroy");
		if (audioAdapter != null) {
			audioAdapter.onDestroy();
		}
		if (setPlayerUIAsync != null) {
			setPlayerUIAsync.cancel(true);
		}
		// When no service is running, the current song, the row holders and the title are
		// forgotten. With the service running they stay so a later instance can follow playback.
		if (!PlayerConstants.SERVICE_RUNNING) {
			PlayerConstants.CURRENT_SONG = null;
			mapHolderViews.clear();
			BOOK_TITLE = "";
		}
		if (lvEqualizerView != null) {
			// Stops the bars of the last bound equalizer and drops the reference to it.
			lvEqualizerView.stopBars().clearAnimation();
			lvEqualizerView = null;
		}
		super.onDestroy();
	}

	/**
	 * Binds group headers and track rows and keeps the spinner of the active download current
	 * through a 500 ms timer. It reads the activity's static download maps and calls back into the
	 * activity for downloads, playback and deletion.
	 */
	public class AudioVideoListAdapter extends
			RecyclerView.Adapter<AudioVideoListAdapter.HolderView> {
		private List<ContentData> folderList;
		private Context mContext;
		private Drawable menuItemDrawable;
		private int captionForeColor;
		/**
		 * Holds a placeholder null for each group row bound at a position beyond its end.
		 */
		private ArrayList<android.graphics.Bitmap> cachThumbList = new ArrayList<android.graphics.Bitmap>();
		private Bundle imgExtra = null;

		private final ViewBinderHelper binderHelper;
		private int fontSize;
		private int artist_fontSize;

		/**
		 * Runs on the UI thread each timer tick. When a download is active, it finds the row of
		 * the first started song, adds a spinner if none exists (refreshing the list once), and
		 * pushes the song's stored percentage into it.
		 */
		private Runnable progUpdate = new Runnable() {
			@Override
			public void run() {
				if (mapDownloadClickListener.size() > 0) {
					ContentData data = mapDownloadObject.get(0); // Spinner
																	// effect
					if (data != null && mapHolderViews.containsKey(data.UID)) {
						HolderView pWheel = mapHolderViews.get(data.UID);
						if (pWheel.loaderView == null) {
							pWheel.addLoaderView();
							mapHolderViews.remove(data.UID);
							mapHolderViews.put(data.UID, pWheel);
							notifyDataSetHasChanged();
						}
						pWheel.setProgress(data.progress);

					}
				}
			}
		};

		/**
		 * Created on the UI thread, where the adapter is built, so the timer thread's empty
		 * message hops back onto the UI thread before progUpdate runs.
		 */
		private Handler updateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				runOnUiThread(progUpdate);
			}
		};

		public AudioVideoListAdapter(Context mContext,
				List<ContentData> folderList, int captionForeColor) {

			this.mContext = mContext;
			this.folderList = folderList;
			this.captionForeColor = captionForeColor;

			binderHelper = new ViewBinderHelper();

			this.captionForeColor = captionForeColor;
			if (PapyrusConst.layoutHeights == null) {
				PapyrusConst.layoutHeights = new LayoutHeights();
			}

			imgExtra = new Bundle();
			setMenuTVWidth();

			imgExtra.putInt("maxWidth", 300);

			if (PapyrusConst.IS_TABLET) {
				// Tablets use 25 and 20 sp, or 18 and 14 sp on extra high resolution screens;
				// phones use 15 and 12 sp.
				fontSize = PapyrusConst.IS_EXTRA_HIGH_RESOLUTION ? 18 : 25;
				artist_fontSize = PapyrusConst.IS_EXTRA_HIGH_RESOLUTION ? 14
						: 20;
			} else {
				fontSize = 15;
				artist_fontSize = 12;
			}

			if (buttonBackground != null) {
				buttonBackground.startsWith("#");
			}

			// Starts the spinner timer as soon as the adapter exists.
			startTimer();
		}

		public void onPause() {

			stopProgressTimer();
		}

		public void onResume() {
			// Restores the spinner on the row of the active download, which may have been rebound
			// while the screen was hidden.
			if (mapDownloadClickListener.size() > 0) {

				ContentData data = mapDownloadObject.get(0); // Spinner effect
				if (data != null && mapHolderViews.containsKey(data.UID)) {
					HolderView holder = mapHolderViews.get(data.UID);
					holder.updateUI(data);
				}
			}
			notifyDataSetHasChanged();
			startTimer();
		}

		private void stopProgressTimer() {
			if (timerProgress != null) {
				timerProgress.cancel();
				timerProgress.purge();
				timerProgress = null;
			}
		}

		private void startTimer() {
			// Cancels any earlier timer before scheduling, so restarting from onResume does not
			// stack timers. The first tick runs at once, then every 500 ms.
			stopProgressTimer();
			timerProgress = new Timer();
			timerProgress.schedule(new TimerTask() {
				@Override
				public void run() {
					updateHandler.sendEmptyMessage(0);
				}
			}, 0, 500);
		}

		/**
		 * Stops the pending download progress updates
		 */
		public void onDestroy() {
			// Drops progress updates that are already queued for the UI thread.
			updateHandler.removeCallbacks(progUpdate);
		}

		public class HolderView extends RecyclerView.ViewHolder {

			public SwipeRevealLayout swipeLayout;
			View deleteView;

			public EqualizerView equalizerView;
			public PTextView tvCaption;
			public PTextView tvartist;
			public PTextView tv_track_duration;
			public Button btnDownloadAudio;

			private LoaderView loaderView = null;
			public ImageView iconDownloadedAudio;
			public LinearLayout loaderContent;

			public HolderView(View itemView) {
				super(itemView);

				swipeLayout = (SwipeRevealLayout) itemView
						.findViewById(R.id.swipe_layout);
				deleteView = itemView.findViewById(R.id.delete_layout);

				equalizerView = (EqualizerView) itemView
						.findViewById(R.id.equalizer_view);

				tvCaption = (PTextView) itemView
						.findViewById(R.id.tv_track_title);
				tvartist = (PTextView) itemView.findViewById(R.id.artist);

				tv_track_duration = (PTextView) itemView
						.findViewById(R.id.duration);

				btnDownloadAudio = (Button) itemView
						.findViewById(R.id.btnDownloadAudio);

				iconDownloadedAudio = (ImageView) itemView
						.findViewById(R.id.iconDownloadedAudio);

				loaderContent = (LinearLayout) itemView
						.findViewById(R.id.loaderContent);

			}

			/**
			 * Does nothing while the row has no spinner.
			 */
			private void setProgress(int progress) {
				if (loaderView != null) {
					loaderView.setProgress(progress);
				}
			}

			/**
			 * Only add loader view if audio exists
			 * 
			 * @param audio
			 */
			private void updateUI(ContentData audio) {
				if (audio != null) {
					addLoaderView();
				}
			}

			private void addLoaderView() {

				// The spinner is 50 dp converted to pixels with 10 px added; at density 3 that is
				// 150 px inside a 160 px box.
				int loaderSize = (int) (PapyrusConst.DISPLAY_DENSITY * 50.0f);
				// A spinner is created once per holder. Each call hides the download button and
				// resets progress to 0, so callers set the real progress afterwards.
				if (loaderView == null) {
					loaderView = new LoaderView(mContext, 10, loaderSize,
							BookShelfTheme.BOOKSHELF_THEME_COLOUR,
							Color.parseColor("#ffffff"),
							Color.parseColor("#ffffff"));
					loaderContent.addView(loaderView);
				}

				btnDownloadAudio.setVisibility(View.INVISIBLE);
				loaderView.setProgress(0);
				loaderContent.clearAnimation();
				loaderView.getLayoutParams().width = (loaderSize + 10);
				loaderView.getLayoutParams().height = loaderSize + 10;

			}

			/**
			 * Removes the loaderview from the selected view, the reason for the
			 * boolean is to set the download icon, or not. Set it to true if
			 * download has succeeded otherwise set to false
			 * 
			 * @param removeIcon
			 */
			private void removeLoaderView(boolean removeIcon) {
				// With true the row shows the downloaded icon, as after success; with false the
				// download button returns, as after failure.
				if (loaderView != null) {
					loaderContent.clearAnimation();
					loaderView.clearAnimation();
					loaderContent.removeView(loaderView);
					loaderView = null;
					if (removeIcon) {
						btnDownloadAudio.setVisibility(View.GONE);
						iconDownloadedAudio.setVisibility(View.VISIBLE);
					} else {
						btnDownloadAudio.setVisibility(View.VISIBLE);
						iconDownloadedAudio.setVisibility(View.GONE);
					}

				}
			}

		}

		private void deleteAudio(ContentData v, View convertView, File file) {

			// Only a regular file is deleted. The row is updated in place and its status is
			// written as 0, and then the swipe is closed and locked in either case.
			if (file.exists()) {
				if (file.isFile()) {
					file.delete();
					convertView.findViewById(R.id.equalizer_view)
							.setVisibility(View.INVISIBLE);
					convertView.findViewById(R.id.iconDownloadedAudio)
							.setVisibility(View.GONE);
					convertView.findViewById(R.id.btnDownloadAudio)
							.setVisibility(View.VISIBLE);

					v.downloadingStatus = ContentData.DOWNLOAD_NOT_STARTED;

					v.downloaded = 0;
					updateSongData(v, false);
				}
			}

			SwipeRevealLayout mSwipeLayout = (SwipeRevealLayout) convertView
					.findViewById(R.id.swipe_layout);
			mSwipeLayout.close(true);
			mSwipeLayout.setLockDrag(true);
		}

		// inflate a playlist row
		@Override
		public HolderView onCreateViewHolder(ViewGroup parent, int viewType) {
			int itemLayout = R.layout.playlist_item;

			View convertView = LayoutInflater.from(mContext).inflate(
					itemLayout, parent, false);
			return new HolderView(convertView);
		}

		// bind a playlist row (group header or track)
		@Override
		public void onBindViewHolder(HolderView holderView, final int position) {

			final ContentData currContent = folderList.get(position);

			holderView.itemView.setTag(holderView);
			// Registers the holder under the track's UID, so the spinner code can reach the row
			// from the track alone.
			mapHolderViews.put(currContent.UID, holderView);

			if (currContent.isGroup == null) {
				currContent.isGroup = false;
			}

			// After binding, this field points at the equalizer of the last row bound;
			// updateUIColors and onDestroy use it.
			lvEqualizerView = null;
			lvEqualizerView = holderView.equalizerView;

			// Builds the same key as downloadAudio, from the download URL (or the url) with "/"
			// replaced by "_".
			String key = (currContent.downloadUrl != null ? currContent.downloadUrl
					: (currContent.url != null ? currContent.url : ""))
					.replace("/", "_");
			// SHOW LOADER IF IT IS DOWNLOADING
			if (MG03.mapDownloadClickListener != null
					&& MG03.mapDownloadClickListener.containsKey(key)) {
				// A downloading track bound to a new row gets a listener for that row, and the
				// running handler is re-pointed at it so progress lands on the visible row. The
				// view passed is two levels above the button and must carry the holder as its tag.
				DownloadClickListener listener = new DownloadClickListener(
						currContent, (View) holderView.btnDownloadAudio
								.getParent().getParent());

				if (downloadHandler != null) {

					downloadHandler.updateListener(listener);
					MG03.mapDownloadClickListener.put(key, listener);
				}

			}

			// Group rows show the group name over the caption, with wider padding, and no
			// equalizer.
			if (currContent.isGroup) {
				// set the row parameter
				TextUtils.setTVValue(holderView.tvCaption,
						currContent.groupName, menuTextWidth);
				TextUtils.setTVValue(holderView.tvartist, currContent.caption,
						menuTextWidth);
				holderView.tvCaption.setPadding(10, 10, 10, 10);
				holderView.tvCaption.setTextSize(fontSize);

				holderView.tvartist.setPadding(10, 10, 10, 10);
				holderView.tvartist.setTextSize(artist_fontSize);

				lvEqualizerView.setVisibility(View.INVISIBLE);
				if (position >= cachThumbList.size()) {
					cachThumbList.add(null);
				}

			} else {

				String cap = currContent.caption;
				String artistname = currContent.artistname;
				TextUtils.setTVValue(holderView.tvCaption, cap, menuTextWidth);

				if (artistname != "" || artistname != null) {
					TextUtils.setTVValue(holderView.tvartist, artistname,
							menuTextWidth);
				}
				holderView.tvCaption.setPadding(10, 5, 10, 5);
				holderView.tvCaption.setTextColor(Color.WHITE);
				holderView.tvCaption.setTextSize(fontSize);

				holderView.tvartist.setPadding(10, 5, 10, 10);
				holderView.tvartist.setTextSize(artist_fontSize);
				holderView.tvartist.setTextColor(Color.WHITE);
				// Relies on dbDuration being numeric for every track row.
				holderView.tv_track_duration.setText(UtilFunctions.getDuration(Long
						.parseLong(currContent.dbDuration)));
				holderView.tv_track_duration.setTextColor(Color.WHITE);

				holderView.tv_track_duration.setTextSize(artist_fontSize);
				lvEqualizerView.setLayoutParams(iconParams);

				// A spinner shows for started and in-progress downloads; a visible spinner left
				// from an earlier bind is removed.
				if ((currContent.downloadingStatus == ContentData.DOWNLOAD_INPROGRESS)
						|| (currContent.downloadingStatus == ContentData.DOWNLOAD_STARTED)) {
					holderView.addLoaderView();
				} else {
					if (holderView.loaderView != null
							&& holderView.loaderView.getVisibility() == View.VISIBLE) {
						holderView.removeLoaderView(false);
					}
				}
				holderView.setProgress(currContent.progress);
				// The download-all button follows the table's counts each time a track row binds.
				if (!checkIfAllSongsDownloaded()) {
					btnDownloadAllAudio.setVisibility(View.VISIBLE);
				} else {
					btnDownloadAllAudio.setVisibility(View.INVISIBLE);
				}

				holderView.btnDownloadAudio
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {

								if (Utils.checkNetworkAndShowToast(mContext,
										true)) {

									initializeDownload(currContent,
											(View) v.getParent().getParent());

								}
							}
						});

				if (currContent.caption.equalsIgnoreCase("Track 1")) {
					holderView.btnDownloadAudio.setVisibility(View.GONE);
					holderView.iconDownloadedAudio.setVisibility(View.VISIBLE);
					holderView.swipeLayout.setLockDrag(false);

				}

				// A stored track without a newer checksum shows the downloaded icon and can be
				// swiped to delete. Otherwise the download button shows and swiping is locked.
				if (currContent.downloaded == 1 && !currContent.updateExists) {
					holderView.btnDownloadAudio.setVisibility(View.GONE);
					holderView.iconDownloadedAudio.setVisibility(View.VISIBLE);
					holderView.swipeLayout.setLockDrag(false);
				} else {
					holderView.btnDownloadAudio.setVisibility(View.VISIBLE);
					holderView.iconDownloadedAudio.setVisibility(View.GONE);
					holderView.swipeLayout.setLockDrag(true);
				}

				// The equalizer shows only when no book is playing or the playing book is this
				// one. The current row gets animated bars while playing and still bars while
				// paused with the service running; other rows hide it.
				if (PlayerConstants.CURRENTLY_PLAYING_BOOK_ID.equalsIgnoreCase("")
						|| PlayerConstants.CURRENTLY_PLAYING_BOOK_ID
								.equalsIgnoreCase(PapyrusConst.CURRENT_BOOK_ID)) {
					if ((position == PlayerConstants.SONG_NUMBER)
							&& PlayerConstants.SONG_PLAYING
							&& currContent.downloadingStatus == ContentData.DOWNLOAD_COMPLETED) {

						currentPosition = position;
						lvEqualizerView.animateBars().setVisibility(
								View.VISIBLE);
						lvEqualizerView
								.setForegroundColor(BitmapPalette.dominantRGBColor);
						holderView.iconDownloadedAudio.setVisibility(View.GONE);
					} else if ((position == PlayerConstants.SONG_NUMBER)
							&& !PlayerConstants.SONG_PLAYING
							&& PlayerConstants.SERVICE_RUNNING
							&& currContent.downloadingStatus == ContentData.DOWNLOAD_COMPLETED) {
						currentPosition = position;
						lvEqualizerView.stopBars().setVisibility(View.VISIBLE);
						lvEqualizerView
								.setForegroundColor(BitmapPalette.dominantRGBColor);
						holderView.iconDownloadedAudio.setVisibility(View.GONE);
					} else {
						lvEqualizerView.stopBars().setVisibility(
								View.INVISIBLE);
					}
				}

				if (position == folderList.size()) {
					loadingForFirstTime = false;

				}

			}
			holderView.tvCaption.setTextColor(Color.WHITE);

			final View finalConvertView = holderView.itemView;

			// The position captured at bind time selects the track passed to onItemClicked.
			holderView.itemView.findViewById(R.id.rlContentView)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							onItemClicked(position, finalConvertView,
									folderList.get(position));
						}
					});

			final ContentData item = folderList.get(position);

			if (item != null) {

				// Ties the row's swipe layout to the track UID in the helper.
				binderHelper.bind(holderView.swipeLayout, item.UID);

				holderView.deleteView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Deleting the track that is playing first moves playback to the next
						// track; the match is by url, ignoring case.
						if (PlayerConstants.SONG_PLAYING) {
							if (PlayerConstants.CURRENT_SONG.url.equalsIgnoreCase(item.url)) {

								playPauseButton.loading(true);
								playPauseButton_Panel.loading(true);

								SongServiceManager.playNext();
							}
						}

						String sdCardPath = PlayerConstants.SDCARDPathUser + item.url;
						deleteAudio(item, finalConvertView, new File(
								sdCardPath));
					}
				});

			}

			holderView.itemView.invalidate();
		}

		// number of rows in the playlist
		@Override
		public int getItemCount() {

			return folderList.size();
		}

	}

	private void setPlaybackSpeed() {

		try {

			String getPlayBackSpeed = "SELECT PlaybackSpeed FROM "
					+ MG03_TABLE_NAME + " LIMIT 1";

			Cursor playBackSpeedCursor = dbProcessor
					.executeQuery(getPlayBackSpeed);

			// SQLite returns 0 for a NULL PlaybackSpeed, which is then read as normal speed
			// (0.99f). Any database error also falls back to 0.99f.
			if (playBackSpeedCursor != null && playBackSpeedCursor.moveToFirst()) {
				PlayerConstants.CURRENT_PLAYBACK_SPEED = playBackSpeedCursor
						.getFloat(playBackSpeedCursor
								.getColumnIndex("PlaybackSpeed"));

				if (PlayerConstants.CURRENT_PLAYBACK_SPEED == 0.0f) {
					PlayerConstants.CURRENT_PLAYBACK_SPEED = 0.99f;
				}

			}
			if (playBackSpeedCursor != null) {
				playBackSpeedCursor.close();
			}

		} catch (Exception e) {
			PlayerConstants.CURRENT_PLAYBACK_SPEED = 0.99f;
		}
	}

	private void setSleepTimer() {
		// The stored sleep time defaults to 0 when nothing is saved; the service manager applies
		// it.
		PlayerConstants.SLEEP_TIMER_TIME = getSharedPreferences(TIMER_PREF, 0)
				.getLong(TIMER_PREF, 0);
		SongServiceManager.setSleepTimer();
	}

	/**
	 * Just a utility method to notify adapter, for rendering down in ui thread
	 */
	private void notifyDataSetHasChanged() {
		// Posts to the UI thread, so download callbacks and timer code can call it; it does
		// nothing before the adapter exists.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (audioAdapter != null) {
					audioAdapter.notifyDataSetChanged();
				}
			}
		});
	}

	/**
	 * Loads the track data off the UI thread, then builds the list and syncs the player controls
	 * with the service.
	 */
	private class SetMediaPlayerUi extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressBar.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {

			// A running service for another component is stopped before reloading. When the
			// service runs for this same component, nothing is parsed and the static contentList
			// from the earlier load is reused.
			if (PlayerConstants.SERVICE_RUNNING && componentChanged) {

				Intent service = new Intent(mContext, SongService.class);
				stopService(service);

				// Reload static database variables
				setPlaybackSpeed();
				// Recreate folders to align with service
				createFolders();
			} else if (!PlayerConstants.SERVICE_RUNNING || componentChanged) {
				// Reload static database variables
				setPlaybackSpeed();
				// Create folders
				createFolders();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// A load that added nothing shows the stored total. For example, a first visit
			// computing 3600000 ms stores it, and a return while the service plays this album
			// shows that value again.
			if (total_tracks_duration == 0) {
				total_tracks_duration = duration;
			} else {
				duration = total_tracks_duration;
			}

			txtDuration.setText(UtilFunctions.getDurationinFormat(total_tracks_duration));

			// Publishes the parsed list as the album list the service and player code index into.
			PlayerConstants.SONGS_ALBUM_LIST = contentList;

			if (contentList != null) {
				tracks_count = contentList.size();
			}
			txtTotalTracks.setText(tracks_count + " tracks");

			// Panel dragging is enabled now that the list exists.
			mLayout.setTouchEnabled(true);
			if (contentList != null && contentList.size() == 1) {
				audioAdapter = new AudioVideoListAdapter(mContext,
						PlayerConstants.SONGS_ALBUM_LIST, captionForeColor);
				rlContent.setAdapter(audioAdapter);
			} else if (contentList != null && contentList.size() > 0) {
				// Set the adapter
				audioAdapter = new AudioVideoListAdapter(mContext,
						PlayerConstants.SONGS_ALBUM_LIST, captionForeColor);
				rlContent.setAdapter(audioAdapter);
			} else if (contentList != null && contentList.size() >= 0) {
				audioAdapter = new AudioVideoListAdapter(mContext,
						new ArrayList<ContentData>(), captionForeColor);
				rlContent.setAdapter(audioAdapter);
			}

			setDownloadButton();
			mProgressBar.setVisibility(View.GONE);

			// Check if the audio is playing
			if (SongService.isPlaying()) {

				setPlayPauseView(true);
				int maxDuration = SongService.getDur();
				setSeekProgress(SongService.getCurrPos(), maxDuration);

				float speedValue = PlayerConstants.CURRENT_PLAYBACK_SPEED;

				if (PlayerConstants.CURRENT_PLAYBACK_SPEED == 0.99f) {
					speedValue = 1.0f;
				}

				tvBtnSpeed
						.setText(mContext.getString(R.string.playback_speed)
								+ " " + speedValue + "x");

				hwvSpeedControl.setDegreesAngle(calculateDegreeAngle(speedValue));
			} else {
				playPauseButton.loading(false);
				playPauseButton_Panel.loading(false);
				if (contentList != null && contentList.size() > 0) {
					checkIfLastPlayedExists();
				}
			}

			// Shows the current song, or the first track, and loads its artwork.
			updateUI(PlayerConstants.CURRENT_SONG);
			setPlayListBackground(PlayerConstants.CURRENT_SONG);
		}
	}

	private double calculateDegreeAngle(float degreesAngle) {

		// The inverse of calculateSpeed: 1.5 gives 180 degrees and 1.0 gives 0.
		return ((degreesAngle - 1.0) * 360.0);
	}

	/**
	 * Pairs a track with the row view that shows its spinner. The view is null for entries added
	 * by createFolders until removeDuplicates supplies one.
	 */
	private class PendingDownload {
		private ContentData audio;
		private View view;

		public PendingDownload(ContentData audio, View view) {
			this.audio = audio;
			this.view = view;
		}
	}

	/**
	 * Follows the progress of an audio download and updates the list
	 */
	private class DownloadClickListener implements DownloadFileListener {

		ContentData data;
		View view;
		AudioVideoListAdapter.HolderView holder;
		LoaderView loader = null;
		LinearLayout loaderContent;

		public DownloadClickListener(ContentData data, View view) {
			this.data = data;

			this.view = view;
			// The row's current spinner is the first child of its loader container; any failure
			// leaves loader null.
			loader = getLoader();
			if (view != null) {
				holder = (AudioVideoListAdapter.HolderView) view.getTag();
			}

		}

		private LoaderView getLoader() {
			if (view != null) {
				loaderContent = (LinearLayout) view
						.findViewById(R.id.loaderContent);
				try {
					return (LoaderView) loaderContent.getChildAt(0);
				} catch (Exception e) {
				}
			}
			return null;
		}

		/**
		 * Removes the loader view of the first download in progress
		 * 
		 * @param removeIcon
		 */
		private void removeLoaderView(boolean removeIcon) {
			// Acts on the row of element 0 of mapDownloadObject, which is the active download. The
			// callbacks call this before removing the song from that list.
			if (mapDownloadClickListener.size() > 0) {
				ContentData data = mapDownloadObject.get(0); // Spinner effect

				if (data != null && mapHolderViews.containsKey(data.UID)) {
					AudioVideoListAdapter.HolderView holder = mapHolderViews.get(data.UID);
					holder.removeLoaderView(removeIcon);
				}
			}
		}

		@Override
		public void onProgressDownloading(int nProgressPercentage) {

			// Storing the percentage on the track lets rebinds and the timer restore it on
			// whichever row shows the track.
			data.progress = nProgressPercentage;
			if (view != null) {
				holder = (AudioVideoListAdapter.HolderView) view.getTag();
				holder.setProgress(nProgressPercentage);
			}
		}

		@Override
		public void onCompletedUrl(String mediaUrl) {

			Utils.Logd("NIDHIN", "DOWNLOAD COMPLETED " + mediaUrl);
			Utils.Logv("OnCompleMG03", currentPosition + "");

			// The key is rebuilt from the reported URL the same way downloadAudio built it.
			String key = mediaUrl.replace("/", "_");

			removeLoaderView(true);

			mapDownloadClickListener.remove(key);

			mapDownloadObject.remove(data);

			mapPendingDownloadObject.remove(data.UID);

			// Copies the success onto the matching album list entry. The true flag makes
			// updateSongData write the status, checksum and duration to the table.
			data = getSongFromList(data, true);

			data.downloaded = 1;
			updateSongData(data, true);
			data.updateExists = false;
			data.dbDuration = data.duration;
			data.downloadingStatus = ContentData.DOWNLOAD_COMPLETED;
			Utils.showSuccessToast(mContext, data.caption
					+ " download completed");

			Utils.Logv("Poll_list", "List");
			// Breaking right after the remove ends the iteration before the list changes again
			// under the loop.
			for (PendingDownload pending : pendingAllDownloads) {
				if (pending.audio != null && pending.audio.UID != null
						&& pending.audio.UID.equalsIgnoreCase(data.UID)) {
					pendingAllDownloads.remove(pending);
					break;
				}
			}
			notifyDataSetHasChanged();

		}

		@Override
		public void onErrorDownloadingUrl(String mediaUrl) {
			String key = mediaUrl.replace("/", "_");

			removeLoaderView(false);
			mapDownloadObject.remove(data);
			mapPendingDownloadObject.remove(data.UID);

			mapDownloadClickListener.remove(key);

			// The status is reset on this track and on the matching album list entry so the row
			// offers its download button again.
			data.downloadingStatus = ContentData.DOWNLOAD_NOT_STARTED;

			data = getSongFromList(data, false);

			Utils.showToast(mContext, data.caption + " download failed");
			notifyDataSetHasChanged();

		}

		@Override
		public void onTaskComplete() {

			// REMOVE THE REQUEST FROM THE QUEUE
			if (pendingDownloads.size() > 0) {
				PendingDownload pendingDown = pendingDownloads.poll();
				if (pendingDown != null) {

					if (!PapyrusConst.CANCEL_TRACK_DOWNLOAD) {
						downloadAudio(pendingDown.audio, pendingDown.view);
						notifyDataSetHasChanged();
					} else {
						Utils.Logv("MG03", "pending Task");
						clearData();

					}

				}
			}
			notifyDataSetHasChanged();
		}

		/**
		 * Mirrors the outcome onto the album list entry with the same UID, ignoring case, and onto
		 * the given track; the given track is returned.
		 */
		private ContentData getSongFromList(ContentData song, Boolean success) {

			for (ContentData data : PlayerConstants.SONGS_ALBUM_LIST) {

				if (data.UID != null && data.UID.equalsIgnoreCase(song.UID)) {

					if (success) {

						data.downloaded = 1;
						song.downloaded = 1;
						data.updateExists = false;
						song.updateExists = false;
						data.dbDuration = data.duration;
						song.dbDuration = data.duration;
						data.downloadingStatus = ContentData.DOWNLOAD_COMPLETED;
						song.downloadingStatus = ContentData.DOWNLOAD_COMPLETED;
					} else {
						data.downloadingStatus = ContentData.DOWNLOAD_NOT_STARTED;
						song.downloadingStatus = ContentData.DOWNLOAD_NOT_STARTED;

					}
					break;
				}
			}
			return song;
		}

		@Override
		public boolean getIsActivityActive() {
			return false;
		}

		@Override
		public boolean getIsDownloadCancelled() {
			return false;

		}

		@Override
		public void setIsActivityActive(boolean active) {
		}

	}

	/**
	 * This method downloads the particular audio / video
	 * 
	 * @param albumSong
	 * @param view
	 */
	private void downloadAudio(ContentData albumSong, View view) {
		Utils.Logv("MG03", "downloadAudio");
		// Precondition: the track has a downloadUrl. The file goes to the book's UserData folder
		// under the track's url.
		albumSong.downloadingStatus = ContentData.DOWNLOAD_INPROGRESS;
		String bookPath = albumSong.bookPath + "/";
		String filePath = bookPath + "UserData" + File.separator
				+ albumSong.url;

		DownloadClickListener downloadClick = new DownloadClickListener(
				albumSong, view);

		// The listener and the song are registered before the handler starts, so binding and the
		// spinner timer see the download immediately.
		String key = albumSong.downloadUrl.replace("/", "_");
		MG03.mapDownloadClickListener.put(key, downloadClick);
		MG03.mapDownloadObject.add(albumSong);

		downloadHandler = new DownloadHandler(mContext,
				new String[] { albumSong.downloadUrl },
				new String[] { filePath }, downloadClick, key, true);

		downloadHandler.setSongID(albumSong.UID);
		downloadHandler.showNotification(albumSong.caption, true);

		try {
			// The thread-pool executor lets the download run alongside other AsyncTasks, which on
			// these versions would otherwise run one after another. Errors starting it are
			// ignored.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				downloadHandler.executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
			} else {
				downloadHandler.execute(new Void[0]);
			}
		} catch (Exception ex) {
		}

	}

	/**
	 * This method checks the presence of an audio / video in the pending
	 * downloads
	 * 
	 * @param albumSong
	 *            the audio / video whose presence is to be checked
	 * @return true if present false if not present
	 */
	private boolean checkIfInDownload(ContentData albumSong) {

		// Looks only in the waiting queue by UID, ignoring case; the active download is not in it.
		for (PendingDownload audio : pendingDownloads) {
			if (audio.audio.UID != null
					&& audio.audio.UID.equalsIgnoreCase(albumSong.UID)) {
				return true;
			}
		}
		return false;
	}

	private void initializeDownload(ContentData albumSong, View view) {
		if (Utils.checkNetworkAndShowToast(mContext, true)) {
			// A URL that is already downloading is rejected with a toast. Otherwise the row shows
			// a spinner and the track is marked started. If another download is active the track
			// is queued, unless it is queued already; if none is, it starts now. For example,
			// tapping A, B and C starts A and queues B then C.
			if (!MG03.mapDownloadClickListener
					.containsKey(albumSong.downloadUrl.replace("/", "_"))) {
				addLoaderView(albumSong, view);
				albumSong.downloadingStatus = ContentData.DOWNLOAD_STARTED;

				// APPEND TO QUEUE>>
				if (MG03.mapDownloadClickListener.size() > 0) {

					if (!checkIfInDownload(albumSong)) {
						PendingDownload download = new PendingDownload(
								albumSong, view);
						pendingDownloads.add(download);
						MG03.mapPendingDownloadObject.put(download.audio.UID,
								download.audio);
					} else {
						Toast.makeText(mContext, "Download in progress",
								Toast.LENGTH_SHORT).show();
					}

				} else {
					downloadAudio(albumSong, view);
				}

			} else {
				Toast.makeText(mContext, "Download in progress",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Just a utility method for showing the loader on a row, called when the
	 * item is added to the download queue
	 *
	 * @param audio
	 * @param view
	 */
	private void addLoaderView(ContentData audio, View view) {
		if (view != null) {
			// The given row view carries its holder as its tag; a null view or tag shows nothing.
			AudioVideoListAdapter.HolderView holder = (AudioVideoListAdapter.HolderView) view.getTag();
			if (holder != null) {
				if (holder.loaderView == null) {
					holder.addLoaderView();

				}
				// Restores the track's last known percentage, because addLoaderView resets
				// progress to 0.
				holder.setProgress(audio.progress);
			}
		}

	}

	@Override
	protected void setComponentUI() {

		// The header text and image are drawn at once; the track data loads on a concurrent
		// executor so the UI thread is not held up.
		renderBackground();

		renderHeader();

		setPlayerUIAsync = new SetMediaPlayerUi();
		AsyncTaskExecutor
				.executeConcurrently(setPlayerUIAsync, new Void[0]);
	}

	private void setListeners() {

	}

	public void bringListToTop() {
	}

	@Override
	public void onLoadingComplete(Bitmap loadedImage, int loadWidth,
			int loadHeight) {

	}

	@Override
	public void onLoadingFailed(GlideException e, Object model,
			Target target, boolean isFirstResource, ImageView imageView) {


	}

	@Override
	public void onLoadingStarted() {


	}
}
