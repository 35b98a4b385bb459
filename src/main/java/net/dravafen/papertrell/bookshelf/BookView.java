/*
 * Renders one book as a shelf or search-result cell: it inflates a layout, loads a density-sized
 * cover image through Glide, and fills in title, author, price and type badges from a TitleObject.
 * A static initializer picks image dimensions from screen density once, and all instances share
 * these sizes; a finished non-search load also overwrites the shared width. After construction,
 * callers pass a title to setBookDetails, then drive the download state through updateUI and
 * setProgress, which swap overlay, badge, info button, status text and a circular loader. Tapping
 * the overlay or calling downloadOrBuyBook starts a download, or a server price check that leads
 * to a buy dialog, a download or a title refresh.
 */
package net.dravafen.papertrell.bookshelf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.cardview.widget.CardView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Random;

import net.dravafen.papertrell.baselibrary.AsyncTaskExecutor;
import net.dravafen.papertrell.baselibrary.BookShelfTheme;
import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.bookshelfparser.TitleObject;
import net.dravafen.papertrell.customviews.CustomDialog;
import net.dravafen.papertrell.customviews.PTextView;
import net.dravafen.papertrell.glide.GlideLib;
import net.dravafen.papertrell.glide.GlideListener;
import net.dravafen.papertrell.papertrellbookshelf.R;
import net.dravafen.papertrell.purchase.InAppProductIds;
import net.dravafen.papertrell.purchase.ProductPriceHandler;
import net.dravafen.papertrell.purchase.PurchaseHandler;
import net.dravafen.papertrell.purchase.PurchaseStates;
import net.dravafen.papertrell.sociallayer.MBConst;
import net.dravafen.papertrell.sociallayer.MBlurbUtils;
import net.dravafen.papertrell.sociallayer.SocialLayer;
import net.dravafen.papertrell.util.DownloadService;
import net.dravafen.papertrell.util.NotificationHelper;
import net.dravafen.papertrell.utils.CustomWebClient;
import net.dravafen.papertrell.utils.FileUtils;
import net.dravafen.papertrell.utils.GetAnimation;
import net.dravafen.papertrell.utils.LoaderView;
import net.dravafen.papertrell.utils.OnTouchScaleAnimator;
import net.dravafen.papertrell.utils.Utils;
import net.dravafen.papertrell.utils.XMLUtils;

/**
 * The shelf layout is used unless isFromSearch is set, and only the two-boolean constructor can
 * set it, so the layout is fixed once init has run.
 */
public class BookView extends RelativeLayout {

	private final static String TAG = "book view";
	private Button btnCoverInfo;
	private LinearLayout loaderContent;
	public ImageView ivbookicon;
	private TitleObject titleObject;
	private ImageView ivBadge_ebook;
	private ImageView ivInfo;
	private ImageView ivOverLay;
	private ImageView ivBadge;
	private ImageView ivBadge_sample;
	private ImageView ivBadge_audio;
	private ImageView ivBGShadow;
	private ImageView ivpurchased_title;
	/**
	 * Density key such as "hdpi" or "hdpi-large", chosen once in initBookViewDimentions and used
	 * to look up mapImageSizes when image URLs are built.
	 */
	private static String deviceResolutionKey;
	private Drawable bookDefaultImage;
	private ProgressBar progressBookLoader;
	private AppClickListener appClickListener = null;
	private LoaderView loaderView = null;
	private AlphaAnimation alphaFadeIn = null;
	private PTextView tvbooktitle;
	private PTextView tvhidtitle;
	private PTextView tvhidauthor;
	private PTextView tvAuthorName;
	private PTextView tvPrice, tvListPrice;
	public FrameLayout flCover;
	private CardView cvContainer;
	LinearLayout llContainer;
	private LinearLayout llhideBook;
	private PTextView tvBookInfo;
	private boolean hideAudioBadge;
	// Book image related data
	private static HashMap<String, String> mapImageSizes;
	/**
	 * Shared by every BookView; BOOK_IMG_WIDTH is replaced by each non-search image that finishes
	 * loading, so views laid out later use that width.
	 */
	public static int BOOK_IMG_HEIGHT;
	public static int BOOK_IMG_WIDTH;
	/**
	 * Library sizes are set once from the density entry and, unlike BOOK_IMG_WIDTH, never change;
	 * the search builders derive their two-thirds size from them.
	 */
	private static int LIB_BOOK_IMG_HEIGHT;
	private static int LIB_BOOK_IMG_WIDTH;
	/**
	 * Starting cover height; setImagePadding compares an image height with it to decide whether to
	 * reset padding.
	 */
	private static int bookViewOrigHeight;
	private static int[] BITMAP_TARGET_WIDTH = null;
	/**
	 * Cleared before the detail screen is opened from search or the library; no code here sets it
	 * back to true.
	 */
	static boolean groupTransition = true;
	/**
	 * Static, so the sample flag set for one title is seen by every BookView until the next
	 * setBookBadge, setZipstatus or downloadOrBuyBook call changes it.
	 */
	public static boolean isSamplebadge = false;

	private Context mContext;
	/**
	 * Picks the "OPEN / ADDED TO LIBRARY" layout for status 2 in updateUI; setOnUnzipComplete
	 * clears it.
	 */
	private transient boolean isBookDonwloadedFirstTime = false;
	private ScaleAnimation animShowInfo = null;
	private ScaleAnimation animHideInfo = null;
	private AlphaAnimation animFadeIn = null;
	private AlphaAnimation animFadeOut = null;
	private AlphaAnimation animFadeInOverlay = null;
	private AlphaAnimation animFadeOutOverlay = null;
	public RelativeLayout infoView = null;
	private boolean isFromAdapterView = false;
	private boolean isFromSearch = false;
	private boolean isFromLibrary = false;
	/**
	 * Set by a finished image load and cleared by a failed one; setBookDetails skips reloading the
	 * shelf cover while it is true.
	 */
	private boolean titleImageLoaded = false;
	private static final float multiplyFactor = PapyrusConst.IS_TABLET ? 1.2f
			: 1f;
	private static final int BOOK_IMAGE_GRID_TYPE_SQUARE = 1;
	private static final int BOOK_IMAGE_GRID_TYPE_RECTANGLE = 0;

	static {
		// Runs once per class load, so the sizes and density key are ready before any constructor
		// or URL builder uses them.
		initBookViewDimentions();
	}

	/*
	 * Listener to take care of animation when info button is hidden
	 */
	private Animation.AnimationListener animListenerHideInfo = new Animation.AnimationListener() {

		@Override
		public void onAnimationEnd(Animation animation) {
			// Hides the button only after the 500 ms shrink ends; hiding it earlier would cut the
			// animation short.
			btnCoverInfo.setVisibility(View.INVISIBLE);
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}
	};
	private boolean alignImageTop = false;
	private ScaleAnimation animShowLoader = null;
	private ScaleAnimation animHideLoader = null;

	/**
	 * Click on the cover overlay; it reads the status again at click time, so a download that
	 * finished since the view was bound is seen.
	 */
	private android.view.View.OnClickListener onDownloadOrBuyClickListener = new android.view.View.OnClickListener() {
		@Override
		public void onClick(View v) {
			arrBookStatus = CustomBookShelfUtils
					.getDownloadedBooksStatus(
							(PapyrusBaseLibraryActivity) mContext,
							titleObject.getTitleID());
			// Index 0 is the download status and index 2 the zip status. An empty value counts
			// as 0.
			int zipstatus = arrBookStatus[2].equals("") ? 0 : Integer.parseInt(arrBookStatus[2]);
			int downloadStatus = arrBookStatus[0].equals("") ? 0 : Integer.parseInt(arrBookStatus[0]);
			// Download status 2 together with zip status 1 sends the title down the
			// sample-download path with isZipFile set; every other pair goes to the
			// AppClickListener.
			if (zipstatus == 1 && downloadStatus == 2)
				downloadOrBuyBook(true);
			else
				getAppClickListener().onClick(null, 0x00ff0001, false);
		}
	};
	/**
	 * Built without a Looper argument, so it is tied to the thread that constructs the view and
	 * handleMessage runs there even though the inbuilt-book thread posts to it.
	 */
	private Handler handlerDownloadOrInstall = new Handler() {

		public void handleMessage(android.os.Message message) {
			super.handleMessage(message);
			// The dialog is dismissed and released before branching, so neither the install nor
			// the download path leaves it on screen.
			pdDialog.dismiss();
			pdDialog = null;
			// arg1 is 1 only when the worker thread could open and parse the bundled XML;
			// otherwise nothing more happens after the dialog closes.
			if (message != null && message.arg1 == 1) {
				// A zip for the bundled ID in the Books asset folder is installed from the APK; if
				// there is none, the zip name from the XML is passed on as the download URL.
				if (FileUtils.fileExistsInAsset(mContext, "Books",
						getInbuiltBookID(titleObject) + ".zip")) {
					showWaitingScreen();
					appClickListener.installBook();
				} else {
					String downloadUrl = message.obj.toString();
					Utils.Logd("MEMORY", "downloadUrl --> " + downloadUrl);
					appClickListener.downloadBook(downloadUrl, false);
				}
			}
		};
	};
	/**
	 * Shared by the inbuilt-book thread and showLoader/hideLoader; each path creates it only when
	 * it is null.
	 */
	private ProgressDialog pdDialog = null;
	/**
	 * Filled by CustomBookShelfUtils.getDownloadedBooksStatus; index 0 holds the download status
	 * and index 2 the zip status, and this class reads no other index.
	 */
	public String[] arrBookStatus;
	private PTextView ptDownloadButton;

	private View.OnClickListener onCancelBuyClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Status 0 resets the cell to the plain cover, hiding the overlay, info button and
			// status text; the true argument takes the library visibility path in setVisibilities.
			updateUI(0, true, false);
		}
	};

	/**
	 * Opens the detail screen for the title ID stored in infoView's tag by setBookDetails.
	 */
	private View.OnClickListener onDetailClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Search and library cells both switch off the shared group transition before the
			// detail screen starts.
			if (isFromSearch) {
				BookView.groupTransition = false;
			}
			if (isFromLibrary) {
				BookView.groupTransition = false;
			}
			String titleID = (String) v.getTag();
			CustomBookShelfUtils.startDetailViewActivity(mContext, titleID,
					titleObject, flCover);
		}
	};

	/**
	 * Appends the density size as a newdimension query parameter; with mdpi, "a/b.jpg" becomes
	 * "a/b.jpg?newdimension=210X140", and a URL that already has a query gets "&" instead. A null
	 * path gives "".
	 */
	public static String getTitleImageUrl(String imagePath) {
		if (imagePath != null) {

			// indexOf must be greater than 0, so only a "?" after the first character counts as an
			// existing query.
			String imageSize = (imagePath.indexOf("?") > 0 ? "&" : "?")
					+ "newdimension="
					+ mapImageSizes.get(BookView.deviceResolutionKey);

			imagePath = imagePath + imageSize;

		} else
			imagePath = "";
		return imagePath;
	}

	RelativeLayout rlparentlayout_search;

	/**
	 * Callback a host screen registers to hear about image loads, price changes, cancelled
	 * purchases and button or progress updates for this cell.
	 */
	public interface BookViewListener {
		public void onUpdateUI(int downloadStatus);

		public void onCancelPurchase();

		public void onTitleImageLoaded(Bitmap bitmap, boolean isSearchScreen);

		public void onUpdateProgress(int progress);

		public void updateButtons(int downloadStatus);

		public void onPriceUpdated();
	}

	private BookViewListener bookViewListener;

	/**
	 * Search rows open the detail screen from the whole row; setBookDetails puts the title ID in
	 * the row's tag.
	 */
	private OnClickListener onSearchClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			String tag = (String) v.getTag();
			CustomBookShelfUtils.startDetailViewActivity(mContext, tag,
					titleObject, flCover);

		}
	};

	/**
	 * Two-thirds search image size, written by the search URL builders and read later in
	 * onLoadingComplete to cap the search cover width.
	 */
	static int img_width;
	static int img_height;

	/**
	 * Like getTitleImageUrl, but it asks for two-thirds of the library size and also stores that
	 * size in img_width and img_height as a side effect.
	 */
	private static String getSearchTitleImageUrl(String imagePath) {
		if (imagePath != null) {

			String imageSize = "";
			String strwidth = "";
			String strheight = "";
			imageSize = (imagePath.indexOf("?") > 0 ? "&" : "?");

			// Integer division: with mdpi (210 by 140) height is 210 - 70 = 140 and width is 140 -
			// 46 = 94, giving "newdimension=140X94".
			img_height = LIB_BOOK_IMG_HEIGHT
					- LIB_BOOK_IMG_HEIGHT / 3;
			img_width = LIB_BOOK_IMG_WIDTH
					- LIB_BOOK_IMG_WIDTH / 3;

			strheight = "" + img_height;
			strwidth = "" + img_width;

			imageSize = imageSize + "newdimension=" + strheight + "X"
					+ strwidth;

			imagePath = imagePath + imageSize;
		} else {
			imagePath = "";
		}
		return imagePath;
	}

	/*
	 * Inserts the device specific image size into the CDN image file name.
	 */
	public static String getCdnTitleImageUrl(String url) {
		// Puts the density size into a CDN file name. With a "_", everything after the first
		// underscore is replaced: for mdpi "x/img_abc.png" becomes "x/img_210X140FWpng". A
		// "//cdn." URL without an underscore gets "_210X140FW" before its last dot. Any other URL
		// comes back unchanged and null gives "".
		if (url != null) {
			String result = "";
			String extension = "";
			if(url.contains("_")){
			String[] urlParts = url.split("_");
			// If the part after the first underscore has no dot, result stays empty and only the
			// text before the underscore is returned.
			if (urlParts[1] != null && !urlParts[1].equalsIgnoreCase("")) {
				if (urlParts[1].contains(".")) {
					extension = urlParts[1].split("\\.")[1];
					result = "_"
							+ (String) mapImageSizes
									.get(BookView.deviceResolutionKey)
							+ ("FW" + extension);
				}
			}
			return urlParts[0] + result;
			}else if(url.contains("//cdn.") && (url.lastIndexOf(".")!= -1)){
				// The size is inserted before the last dot, so "a//cdn.host/p/cover.jpg" becomes
				// "a//cdn.host/p/cover_210X140FW.jpg" on mdpi.
				String firstStr = url.substring(0, url.lastIndexOf("."));
				String lastStr = url.substring(url.lastIndexOf("."),
						url.length());
				url = firstStr+ ("_"+(String) mapImageSizes
						.get(BookView.deviceResolutionKey)+"FW")+ lastStr;
				return url;
			}
			else
				return url;
			
		} else
			return "";

	}

	/**
	 * The search version of getCdnTitleImageUrl, using the two-thirds library size; it also
	 * refreshes img_width and img_height even when the URL is left unchanged.
	 */
	private static String getCdnSearchTitleImageUrl(String url) {
		if (url != null) {
			String result = "";
			String extension = "";
			String imageSize = "";
			String strwidth = "";
			String strheight = "";
			// Same arithmetic as getSearchTitleImageUrl; on mdpi the inserted text is "_140X94FW".
			img_height = LIB_BOOK_IMG_HEIGHT
					- LIB_BOOK_IMG_HEIGHT / 3;
			img_width = LIB_BOOK_IMG_WIDTH
					- LIB_BOOK_IMG_WIDTH / 3;

			strheight = "" + img_height;
			strwidth = "" + img_width;

			imageSize = ("_"+strheight + "X"
					+ strwidth)
					+ ("FW");

			// Both rewrite rules match getCdnTitleImageUrl and only the size text differs.
			if(url.contains("_")){
			String[] urlParts = url.split("_");
			if (urlParts[1] != null && !urlParts[1].equalsIgnoreCase("")
					&& urlParts[1].contains(".")) {
				extension = urlParts[1].split("\\.")[1];
				result = imageSize + extension;
			}

			return urlParts[0] + result;
			}else if(url.contains("//cdn.") && (url.lastIndexOf(".")!= -1)){
				String firstStr = url.substring(0, url.lastIndexOf("."));
				String lastStr = url.substring(url.lastIndexOf("."),
						url.length());
				url = firstStr+ ("_"+strheight + "X"
						+ strwidth)+ "FW"+ lastStr;
				return url;
			}
			else
				return url;
		} else
			return "";

	}

	/**
	 * Each constructor stores the context, inflates and binds views, styles the info button and
	 * builds the animations in that order, because the last two steps use the views that init
	 * finds.
	 */
	public BookView(Context context, boolean isFromAdapterView) {
		super(context);
		this.mContext = context;
		this.isFromAdapterView = isFromAdapterView;
		this.init();
		this.setCoverInfoBtnUI();
		this.initAnimation();
	}

	public BookView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.init();
		this.setCoverInfoBtnUI();
		this.initAnimation();
	}

	public BookView(Context context) {
		super(context);
		this.mContext = context;
		this.init();
		this.setCoverInfoBtnUI();
		this.initAnimation();
	}

	/**
	 * The only constructor that selects the search row layout; the flags must be set before init
	 * because init reads isFromSearch.
	 */
	public BookView(Context context, boolean isFromAdapterView,
			boolean isFromSearch) {
		super(context);
		this.mContext = context;
		this.isFromAdapterView = isFromAdapterView;
		this.isFromSearch = isFromSearch;
		this.init();
		this.setCoverInfoBtnUI();
		this.initAnimation();
	}

	/**
	 * Sizes the cover frame and shelf container to the shared width with wrap-content height;
	 * nothing changes until the static width is positive.
	 */
	protected void setViewSize() {
		if (BOOK_IMG_WIDTH > 0) {

			RelativeLayout.LayoutParams rlpCover = new RelativeLayout.LayoutParams(
					(int) BOOK_IMG_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);


			RelativeLayout.LayoutParams rlpFrame = new RelativeLayout.LayoutParams(
					(int) BOOK_IMG_WIDTH, RelativeLayout.LayoutParams.WRAP_CONTENT);

			// Search rows have no llContainer; the shelf container is pinned to the bottom of this
			// layout.
			if (!isFromSearch) {
				rlpFrame.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
				rlpFrame.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
						llContainer.getId());

				llContainer.setLayoutParams(rlpFrame);
			}
			flCover.setLayoutParams(rlpCover);

		}
	}

	/**
	 * Called once from the static block. Tablets add "-large" to the key: density 0.75 gives
	 * "ldpi", exactly 1 gives "mdpi", values up to 1.5 give "hdpi", up to 2 "xhdpi" and up to 3
	 * "xxhdpi". Anything higher gives "xxxhdpi", which has no map entry and so falls back to 540
	 * by 360.
	 */
	private static void initBookViewDimentions() {
		mapImageSizes = new HashMap<String, String>();
		mapImageSizes.put("ldpi", "150X100");
		mapImageSizes.put("mdpi", "210X140");
		mapImageSizes.put("hdpi", "300X200");
		mapImageSizes.put("xhdpi", "390X260");
		mapImageSizes.put("xxhdpi", "480X320");
		mapImageSizes.put("ldpi" + "-large", "195X130");
		mapImageSizes.put("mdpi" + "-large", "240X160");
		mapImageSizes.put("hdpi" + "-large", "390X260");
		mapImageSizes.put("xhdpi" + "-large", "480X320");
		mapImageSizes.put("xxhdpi" + "-large", "540X360");

		String size[] = { "540", "360" };

		// Values between 1 and 1.5, such as 1.3, fail the == 1 test and land in the hdpi bucket.
		if (PapyrusConst.IS_TABLET) {
			if (PapyrusConst.DISPLAY_DENSITY < 1.0f)
				BookView.deviceResolutionKey = "ldpi" + "-large";
			else if (PapyrusConst.DISPLAY_DENSITY == 1)
				BookView.deviceResolutionKey = "mdpi" + "-large";
			else if (PapyrusConst.DISPLAY_DENSITY <= 1.5)
				BookView.deviceResolutionKey = "hdpi" + "-large";
			else if (PapyrusConst.DISPLAY_DENSITY <= 2)
				BookView.deviceResolutionKey = "xhdpi" + "-large";
			else if (PapyrusConst.DISPLAY_DENSITY <= 3)
				BookView.deviceResolutionKey = "xxhdpi" + "-large";
			else
				BookView.deviceResolutionKey = "xxxhdpi" + "-large";
		} else {
			if (PapyrusConst.DISPLAY_DENSITY < 1.0f)
				BookView.deviceResolutionKey = "ldpi";
			else if (PapyrusConst.DISPLAY_DENSITY == 1)
				BookView.deviceResolutionKey = "mdpi";
			else if (PapyrusConst.DISPLAY_DENSITY <= 1.5)
				BookView.deviceResolutionKey = "hdpi";
			else if (PapyrusConst.DISPLAY_DENSITY <= 2)
				BookView.deviceResolutionKey = "xhdpi";
			else if (PapyrusConst.DISPLAY_DENSITY <= 3)
				BookView.deviceResolutionKey = "xxhdpi";
			else
				BookView.deviceResolutionKey = "xxxhdpi";
		}
		// Publishes the bare density name, without "-large", for other code through PapyrusConst.
		PapyrusConst.DEVICE_DISPLAY_TYPE = BookView.deviceResolutionKey
				.replace("-large", "");

		// size keeps its 540/360 default when the key has no entry, so parseInt below always gets
		// numbers.
		if (mapImageSizes != null && mapImageSizes.size() > 0) {
			String value = mapImageSizes.get(BookView.deviceResolutionKey);
			if (!TextUtils.isEmpty(value))
				size = value.split("X");
		}
		// The first half of the map value is the height and the second the width, so "300X200"
		// gives height 300 and width 200.
		BookView.BOOK_IMG_HEIGHT = Integer.parseInt(size[0]);
		BookView.BOOK_IMG_WIDTH = Integer.parseInt(size[1]);
		LIB_BOOK_IMG_HEIGHT = Integer.parseInt(size[0]);
		LIB_BOOK_IMG_WIDTH = Integer.parseInt(size[1]);
		BITMAP_TARGET_WIDTH = new int[] { BookView.BOOK_IMG_WIDTH };
		bookViewOrigHeight = BookView.BOOK_IMG_HEIGHT;

	}

	/**
	 * Inflates into this view and caches every child; search rows lack cvContainer and
	 * llContainer, and shelf cells lack the search parent layout, so those fields stay null in the
	 * other mode.
	 */
	private void init() {
		Utils.Logd(TAG, "book view BOOK_IMG_HEIGHT:" + BOOK_IMG_HEIGHT);
		LayoutInflater inflater = (LayoutInflater) this.mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The two layouts must both contain every ID looked up below, because each result is used
		// without a null check.
		if (isFromSearch) {
			inflater.inflate(R.layout.search_list_row_item, this);
		} else
			inflater.inflate(R.layout.book_item_view, this);

		if (!isFromSearch) {
			cvContainer = (CardView) findViewById(R.id.cvContainer);

			llContainer = (LinearLayout) findViewById(R.id.llContainer);
			// setElevation exists only from Lollipop on, so older tablets keep the card's default
			// look.
			if (PapyrusConst.IS_TABLET && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				cvContainer.setElevation(2.0f);
			}
		} else {
			rlparentlayout_search = (RelativeLayout) findViewById(R.id.rlparentlayout_search);
			rlparentlayout_search.setOnClickListener(onSearchClickListener);
		}
		flCover = (FrameLayout) findViewById(R.id.flCover);
		ivpurchased_title = (ImageView) findViewById(R.id.ivpurchased_title);
		progressBookLoader = (ProgressBar) findViewById(R.id.bookImgLoader);
		bookDefaultImage = getResources().getDrawable(R.drawable.no_image);
		ivbookicon = (ImageView) findViewById(R.id.ivbookicon);
		loaderContent = (LinearLayout) findViewById(R.id.loaderContent);
		ivOverLay = (ImageView) findViewById(R.id.ivOverLay);
		ivBadge = (ImageView) findViewById(R.id.ivBadge);
		ivBadge_sample = (ImageView) findViewById(R.id.ivBadge_sample);
		ivInfo = (ImageView) findViewById(R.id.ivInfo);
		ivBadge_audio = (ImageView) findViewById(R.id.ivBadge_audio);
		ivBadge_ebook = (ImageView) findViewById(R.id.ivBadge_ebook);
		ivBGShadow = (ImageView) findViewById(R.id.ivBGShadow);
		tvbooktitle = (PTextView) findViewById(R.id.tvbooktitle);
		tvhidtitle = (PTextView) findViewById(R.id.tvhidtitle);
		tvhidauthor = (PTextView) findViewById(R.id.tvhidauthor);
		tvAuthorName = (PTextView) findViewById(R.id.tvAuthorName);
		tvPrice = (PTextView) findViewById(R.id.tvPrice);
		tvListPrice = (PTextView) findViewById(R.id.tvListPrice);
		tvBookInfo = (PTextView) findViewById(R.id.tvBookInfo);
		ptDownloadButton = (PTextView) findViewById(R.id.ptDownloadButton);
		btnCoverInfo = (Button) findViewById(R.id.btnCoverInfo);
		llhideBook = (LinearLayout) findViewById(R.id.llhideBook);
		tvbooktitle.setTypeFace(7);
		tvAuthorName.setTypeFace(7);
		tvPrice.setTypeFace(5);
		tvListPrice.setTypeFace(5);
		tvBookInfo.setTypeFace(6);
		infoView = (RelativeLayout) findViewById(R.id.infoView);
		tvBookInfo.setOnClickListener(onCancelBuyClickListener);
		ivOverLay.setOnClickListener(onDownloadOrBuyClickListener);

		tvPrice.setVisibility(View.GONE);
		tvListPrice.setVisibility(View.GONE);
		ptDownloadButton.setVisibility(View.GONE);
		this.setLayoutSize();
	}

	/**
	 * Paints the info button as an oval filled with the shelf theme colour.
	 */
	private void setCoverInfoBtnUI() {
		ShapeDrawable shapedrawable = new ShapeDrawable(new OvalShape());
		shapedrawable.getPaint().setColor(BookShelfTheme.BOOKSHELF_THEME_COLOUR);
		int size = Build.VERSION.SDK_INT;
		// setBackground was added in API 16, so API 15 and lower use the older
		// setBackgroundDrawable.
		if (size <= 15)
			btnCoverInfo.setBackgroundDrawable(shapedrawable);
		else
			btnCoverInfo.setBackground(shapedrawable);
	}

	/**
	 * Only shelf cells are resized here; search rows keep their inflated size until an image
	 * loads.
	 */
	private void setLayoutSize() {
		if (!isFromSearch) {
			this.setViewSize();
		}

	}

	/**
	 * Anchors the audio and ebook badges top-right on shelf cells; on search rows they are pushed
	 * down by the gap between the full cover height and imgHeight.
	 */
	private void setImagePadding(int imgHeight) {
		if (!isFromSearch) {
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ivBadge_audio
					.getLayoutParams();
			lp.gravity = Gravity.RIGHT | Gravity.TOP;
			FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) ivBadge_ebook
					.getLayoutParams();
			lp1.gravity = Gravity.RIGHT | Gravity.TOP;
		} else {
			// When imgHeight equals BOOK_IMG_HEIGHT the top margin is 0; a 200 px image in a 300
			// px slot gives a 100 px margin.
			FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) ivBadge_audio
					.getLayoutParams();
			lp.topMargin = (int) BOOK_IMG_HEIGHT - imgHeight;
			FrameLayout.LayoutParams lp1 = (FrameLayout.LayoutParams) ivBadge_ebook
					.getLayoutParams();
			lp1.topMargin = (int) BOOK_IMG_HEIGHT - imgHeight;
		}
		// A shorter image with alignImageTop set returns without touching padding, so any padding
		// set earlier stays.
		if (imgHeight >= bookViewOrigHeight) {
			ivbookicon.setPadding(0, 0, 0, 0);
			ivBadge.setPadding(0, 0, 0, 0);
		} else if (imgHeight < bookViewOrigHeight) {
			if (this.alignImageTop == false)
				ivbookicon.setPadding(0, 0, 0, 0);
			else
				return;
		}
	}

	/**
	 * Restores badge placement and padding for a full-height cover before a new title is bound.
	 */
	private void resetBookIcon() {
		this.setImagePadding(BOOK_IMG_HEIGHT);
	}

	/**
	 * The placeholder is stretched with FIT_XY to fill the slot and laid out as a full-height
	 * cover.
	 */
	private void setNoImage() {
		ivbookicon.setScaleType(ImageView.ScaleType.FIT_XY);
		ivbookicon.setImageDrawable(bookDefaultImage);
		this.setImagePadding(BOOK_IMG_HEIGHT);
	}

	/**
	 * Builds the animations once per view so setVisibilities and the loader can reuse them without
	 * allocating on each status change.
	 */
	private void initAnimation() {
		alphaFadeIn = GetAnimation.getAlphaAnimation(0.0f, 1.0f, 200);
		float fromXY = 0.07f, toXY = 1.0f, pivotX = 0.5f, pivotY = 0.5f;

		// The info button grows from zero width and 7% height to full size around its centre over
		// 500 ms.
		animShowInfo = new ScaleAnimation(0.0f, 1.0f, fromXY, toXY,
				Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF,
				pivotY);
		animShowInfo.setFillAfter(false);
		animShowInfo.setDuration(500);
		// The hide animation shrinks both axes to zero and relies on animListenerHideInfo to make
		// the button invisible when it ends.
		animHideInfo = new ScaleAnimation(1.0f, 0.0f, toXY, 0.0f,
				Animation.RELATIVE_TO_SELF, pivotX, Animation.RELATIVE_TO_SELF,
				pivotY);
		animHideInfo.setFillAfter(false);
		animHideInfo.setDuration(500);
		animHideInfo.setAnimationListener(animListenerHideInfo);

		animFadeIn = GetAnimation.getAlphaAnimation(0.0f, 1.0f, 500);
		animFadeOut = GetAnimation.getAlphaAnimation(1.0f, 0.0f, 500);
		animFadeInOverlay = GetAnimation.getAlphaAnimation(0.0f, 1.0f, 500);
		animFadeOutOverlay = GetAnimation.getAlphaAnimation(1.0f, 0.0f, 500);
		// The overlay listeners set the final visibility when each fade ends, so the view's state
		// matches what was last shown.
		animFadeInOverlay
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationEnd(Animation arg0) {
						ivOverLay.setVisibility(View.VISIBLE);

					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {
					}
				});
		animFadeOutOverlay
				.setAnimationListener(new Animation.AnimationListener() {

					@Override
					public void onAnimationEnd(Animation arg0) {
						ivOverLay.setVisibility(View.INVISIBLE);

					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationStart(Animation animation) {
					}
				});

		// Only the plain fades keep their end state; the overlay fades rely on their listeners
		// instead.
		animFadeIn.setFillAfter(true);
		animFadeOut.setFillAfter(true);

	}

	/**
	 * Drops the click listener, the callback and the title so a view that is no longer shown keeps
	 * none of them.
	 */
	public void onDestroy() {
		appClickListener = null;
		ivbookicon.setOnClickListener(null);

		setBookViewListener(null);
		titleObject = null;
		destroyDrawingCache();
	}

	/**
	 * Binds a title to this cell. Padding is reset before the title is stored, then text, price,
	 * badges, click handling and the cover image are set up. With isClickable false no
	 * AppClickListener is made, so later calls that need one find it null.
	 */
	public void setBookDetails(TitleObject titleObject, boolean isFromLibrary,
			boolean isClickable) {

		this.isFromLibrary = isFromLibrary;
		// Runs before setTitleObject, so the cell starts from full-height padding even when it
		// previously showed a shorter cover.
		this.resetBookIcon();
		setTitleObject(titleObject);

		this.setBookTitle(titleObject.getTitleName());

		if (BookShelfTheme.PRICE_SECTION_VISIBILITY && (!isFromLibrary)) {
			tvPrice.setVisibility(View.VISIBLE);
			tvListPrice.setVisibility(View.VISIBLE);
			this.setPrice(titleObject.getPrice());
		} else {
			tvPrice.setVisibility(View.GONE);
			tvListPrice.setVisibility(View.GONE);
		}

		// Maps the numeric title type to the enum; an unknown value leaves it null, which hides
		// both the audio and ebook badges.
		PapyrusConst.TitleType eTitleType = null;
		if (PapyrusConst.TitleType.AUDIO.getValue() == titleObject.getTitleType())
			eTitleType = PapyrusConst.TitleType.AUDIO;
		else if (PapyrusConst.TitleType.APP.getValue() == titleObject.getTitleType())
			eTitleType = PapyrusConst.TitleType.APP;
		else if (PapyrusConst.TitleType.EBOOK.getValue() == titleObject.getTitleType())
			eTitleType = PapyrusConst.TitleType.EBOOK;

		if (eTitleType == PapyrusConst.TitleType.AUDIO) {
			this.ivBadge_audio.setVisibility(View.VISIBLE);
			hideAudioBadge = false;
		} else {
			this.ivBadge_audio.setVisibility(View.GONE);
			hideAudioBadge = true;
		}
		// The ebook badge is only hidden here, never shown, so for ebooks it keeps whatever
		// visibility the layout or earlier code gave it.
		if (eTitleType != PapyrusConst.TitleType.EBOOK) {
			this.ivBadge_ebook.setVisibility(View.GONE);
		}

		// The purchased marker on search rows is shown only for bought titles that are not free.
		if (isFromSearch) {
			if (titleObject.getTitlePurchaseState() == PurchaseStates.PURCHASED
					&& !titleObject.isFreeTitle()) {
				ivpurchased_title.setVisibility(View.VISIBLE);
			} else
				ivpurchased_title.setVisibility(View.GONE);
		}
		if (titleObject.getTitleAuthorName() != null) {
			this.setAuthorName(titleObject.getTitleAuthorName());
		}

		infoView.setTag(titleObject.getTitleID());

		if (isFromSearch) {
			rlparentlayout_search.setTag(titleObject.getTitleID());
		}

		// A new AppClickListener is built on every clickable bind, replacing the previous one
		// along with its title.
		if (isClickable) {
			infoView.setOnTouchListener(new OnTouchScaleAnimator());
			infoView.setOnClickListener(onDetailClickListener);

			// The listener receives the current bookViewListener, so setBookViewListener must be
			// called before this bind if the listener should get callbacks.
			appClickListener = new AppClickListener(this.mContext, titleObject,
					0x00ff0000, isFromLibrary, flCover, bookViewListener);

			appClickListener.initViews(this, null);

			// getting the downloaded book status
			arrBookStatus = CustomBookShelfUtils
					.getDownloadedBooksStatus(
							(PapyrusBaseLibraryActivity) mContext,
							titleObject.getTitleID());
			// The check covers only the zip status; the download status at index 0 is parsed
			// without one.
			if (arrBookStatus.length > 0
					&& !(arrBookStatus[2].equals(""))) {
				int zipstatus = Integer.parseInt(arrBookStatus[2]);

				int downloadStatus = Integer.parseInt(arrBookStatus[0]);

				// Marks a finished sample download by giving the cover image view the ID 1,
				// replacing its layout ID.
				if (zipstatus == 1 && downloadStatus == 2)
					ivbookicon.setId(1);

			}

			ivbookicon.setOnClickListener(appClickListener);

		}

		// Get the image url from title object
		String imgUrl = titleObject.getTitleImage();
		// The plain and CDN URLs are both sized for the cell's mode, and the CDN one only when it
		// is present.
		String cdnImgUrl = titleObject.getCdnTitleImage();
		if (isFromSearch) {
			imgUrl = getSearchTitleImageUrl(imgUrl);
			if (cdnImgUrl != null
					&& !cdnImgUrl.equalsIgnoreCase("")) {
				cdnImgUrl = getCdnSearchTitleImageUrl(cdnImgUrl);
			}
		} else {
			imgUrl = getTitleImageUrl(imgUrl);
			if (cdnImgUrl != null
					&& !cdnImgUrl.equalsIgnoreCase("")) {
				cdnImgUrl = getCdnTitleImageUrl(cdnImgUrl);
			}
		}
		Utils.Logd(TAG, "book view img url:" + imgUrl);
		Utils.Logv("BookView", "url:" + imgUrl);
		// Search rows always reload, while a shelf cell whose cover already loaded keeps its
		// bitmap when it is bound again.
		if (isFromSearch || titleImageLoaded == false) {
			setTitleImage(imgUrl,cdnImgUrl, titleObject.getImageChecksum(),this.mContext);
		}
	}

	/**
	 * Loads the cover through GlideLib from the plain URL, the CDN URL and the checksum. The
	 * callbacks resize the frame for the slot, show a coloured placeholder cover while loading,
	 * and size the frame to the real bitmap when it arrives.
	 */
	public void setTitleImage(String imgPath,String cdnImgPath, String imageChecksum, Context mContext) {

		Utils.Logv("BookView", imgPath);
		GlideLib glideLib = new GlideLib(mContext, imgPath,cdnImgPath, imageChecksum);
		glideLib.loadImageInto(ivbookicon, new GlideListener() {

			@Override
			public void onLoadingStarted() {
				// Before the image arrives the frame gets a fixed size so the cell does not jump;
				// shelf cells take a shorter placeholder height.
				int width, height;
				if (isFromSearch) {
					width = LIB_BOOK_IMG_WIDTH
							- LIB_BOOK_IMG_WIDTH / 3;
					height = LIB_BOOK_IMG_HEIGHT
							- LIB_BOOK_IMG_HEIGHT / 3;

				} else {
					width = BOOK_IMG_WIDTH;
					// 2.5 is a double, so for a height of 300 this is 300 - 120 = 180, and for 210
					// it is 210 - 84 = 126.
					height = (int) (BOOK_IMG_HEIGHT - BOOK_IMG_HEIGHT
							/ 2.5);
				}

				RelativeLayout.LayoutParams rlpFrame = new RelativeLayout.LayoutParams(
						width, height);
				flCover.setLayoutParams(rlpFrame);
				RelativeLayout.LayoutParams rlpContainer = new RelativeLayout.LayoutParams(
						width, RelativeLayout.LayoutParams.WRAP_CONTENT);
				if (!isFromSearch) {
					rlpContainer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					rlpContainer.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
							llContainer.getId());
					llContainer.setLayoutParams(rlpContainer);
				} else
					findViewById(R.id.rlContainer).setLayoutParams(
							rlpContainer);

				// The placeholder with title and author is shown once per load with a random
				// colour from PapyrusConst.MBLURB_DEFAULT_COLORS; a placeholder that is already
				// visible keeps its colour.
				if (llhideBook.getVisibility() != View.VISIBLE) {
					llhideBook.setVisibility(View.VISIBLE);
					String[] imageType = PapyrusConst.MBLURB_DEFAULT_COLORS;
					String color = imageType[new Random().nextInt(imageType.length)];
					int colors = Color.parseColor(color);
					flCover.setBackgroundColor(colors);
				}
				
				progressBookLoader.setVisibility(View.GONE);

			}

			// A failed load keeps the placeholder with title and author visible and clears
			// titleImageLoaded so the next bind tries again.
			@Override
			public void onLoadingFailed(GlideException failReason, Object object, Target target,
					boolean isFirstResource, ImageView imageView) {
				titleImageLoaded = false;
				Utils.Logd("BookView", "GlideException: " + failReason.getMessage());
				progressBookLoader.setVisibility(View.GONE);
				llhideBook.setVisibility(View.VISIBLE);
				
			}

			@Override
			public void onLoadingComplete(Bitmap loadedImage, int width, int height) {
				// Clears the placeholder colour so it does not show around the real cover.
				flCover.setBackgroundColor(0);
				if (!isFromSearch)
					BOOK_IMG_WIDTH = width;
				titleImageLoaded = true;
				ivOverLay.setLayoutParams(new FrameLayout.LayoutParams(
						(int) (width), (int) (height)));
				Utils.Logv("BookViewLoad", "width==" + width );
				Utils.Logv("BookViewLoad", "height==" + height );
				RelativeLayout.LayoutParams rlpLogo = new RelativeLayout.LayoutParams(
						(int) (width), RelativeLayout.LayoutParams.WRAP_CONTENT);
				RelativeLayout.LayoutParams contentLogo = new RelativeLayout.LayoutParams(
						(int) (width), RelativeLayout.LayoutParams.WRAP_CONTENT);
				if (!isFromSearch) {
					rlpLogo.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
					rlpLogo.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM,
							llContainer.getId());
					llContainer.setLayoutParams(rlpLogo);
					flCover.setLayoutParams(contentLogo);
					// Shelf cells are measured and laid out again at once so the frame takes the
					// bitmap's real width and height.
					flCover.measure((int) (width), (int) height);

					flCover.forceLayout();
					flCover.requestLayout();
					flCover.invalidate();
				} else if (isFromSearch) {
					Utils.Logv("BookViewLoad", "height11==" + img_height );
					Utils.Logv("BookViewLoad", "width11==" + width );
					// Search covers are capped at the two-thirds width set by the search URL
					// builders; a 150 px wide bitmap with img_width 94 is shown 94 px wide.
					if (width > img_width)
						width = (int) img_width;
					contentLogo = new RelativeLayout.LayoutParams(
							(int) (width), img_height);
					findViewById(R.id.rlContainer).setLayoutParams(
							contentLogo);
					RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(
							(int) (width),
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					rlp.addRule(RelativeLayout.CENTER_VERTICAL);
					flCover.setLayoutParams(rlp);
					ivbookicon.setMaxWidth((int) width);
					ivbookicon.setMinimumWidth((int) width);
				}

				progressBookLoader.setVisibility(View.GONE);

				llhideBook.setVisibility(View.GONE);
				// The listener gets the bitmap only while it is still usable, since a recycled
				// bitmap cannot be drawn.
				if (bookViewListener != null && !loadedImage.isRecycled())
					bookViewListener.onTitleImageLoaded(loadedImage,
							isFromSearch);
			}

		});
	}

	/**
	 * Status 1 turns the shared sample flag on and any other value turns it off, for every
	 * BookView.
	 */
	public void setZipstatus(int status) {
		if (status == 1)
			isSamplebadge = true;
		else
			isSamplebadge = false;
	}

	/**
	 * Passing false does nothing, so this can show the button but never hide it.
	 */
	public void showDownloadButton(boolean enable) {
		if (enable) {
			ptDownloadButton.setVisibility(View.VISIBLE);
			// Download statuses 2 and 4 label the button "Open"; the click handler skips the
			// network check for that label.
			if (titleObject.getDownloadStatus() == 2
					|| titleObject.getDownloadStatus() == 4) {
				ptDownloadButton.setText("Open");
			}
			ptDownloadButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// An "Open" button always proceeds; otherwise the network check runs, and may
					// show a toast, before anything else happens.
					if (ptDownloadButton.getText().toString()
							.equalsIgnoreCase("Open")
							|| Utils.checkNetworkAndShowToast(mContext, true)) {
						Utils.clearlastFFReadeType(mContext, "titleType");
						Utils.clearlastFFReadDetails(mContext,
								"bookId");
						Utils.clearlastFFReadDetails(mContext,
								"contextkey");
						// Builds a navigatetotitle deep link for the title. shelfId is added first
						// with "?", shelfname (URI-encoded) with "?" or "&" depending on what came
						// before, and startdownload=true always last.
						String url = "papertrell://navigatetotitle/"
								+ titleObject.getTitleID();
						if (!TextUtils.isEmpty(titleObject.getShelfId())) {
							url += ("?" + "shelfId" + "=" + titleObject
									.getShelfId());
						}
						if (!TextUtils.isEmpty(titleObject.getShelfName())) {
							url += ((url.contains("?") ? "&" : "?") + "shelfname" + "="
									+ Uri.encode(titleObject.getShelfName()));
						}

						if (url.contains("?"))
							url += ("&" + "startdownload" + "=" + true);
						else
							url += ("?" + "startdownload" + "=" + true);

						// The link is handed to CustomWebClient and this activity is closed; the
						// cast needs mContext to be an Activity.
						CustomWebClient.getInstance().processUrl(mContext, url,
								null, null);
						((Activity) mContext).finish();
					}
				}
			});
		}
	}

	/**
	 * Tags the shelf containers with the title's row ID, then binds the title as clickable.
	 */
	public void setBookDetails(TitleObject titleObject, boolean isFromLibrary) {
		if (cvContainer != null) {
			cvContainer.setTag(titleObject.getId());
		}

		if (llContainer != null) {
			llContainer.setTag(titleObject.getId());
		}
		this.setBookDetails(titleObject, isFromLibrary, true);
	}

	/**
	 * Removes the card shadow, which only exists from Lollipop on.
	 */
	public void hideShadows() {
		if (cvContainer != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			cvContainer.setElevation(0);
		}
	}

	public void setAlignImageToTop(boolean align) {
		alignImageTop = align;
	}

	public void setBookViewListener(BookViewListener bookViewListener) {
		this.bookViewListener = bookViewListener;
	}

	public BookViewListener getBookViewListener() {
		return bookViewListener;
	}

	/**
	 * Hides the tap area and stops any running animation on it.
	 */
	public void hideInfo() {
		if (infoView != null) {
			infoView.setVisibility(View.GONE);
			infoView.clearAnimation();
		}
	}

	/**
	 * Shows the sample badge or the normal badge but never hides the other one.
	 */
	public void setBadgeVisibility(boolean isZipBadgeTobeShown) {
		if (isZipBadgeTobeShown) {
			ivBadge_sample.setVisibility(View.VISIBLE);
		} else {
			ivBadge.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * false leaves the audio badge as it is.
	 */
	public void hideAudioBadge(boolean hidebadge) {
		if (hidebadge)
			ivBadge_audio.setVisibility(INVISIBLE);
	}

	public static int getIconHeight() {
		return BOOK_IMG_HEIGHT;
	}

	public static int getIconWidth() {
		return BOOK_IMG_WIDTH;
	}

	public ImageView getIvbookicon() {
		return ivbookicon;
	}

	public void setBookTitle(String bookTitle) {
		this.tvbooktitle.setText(bookTitle);
		this.tvhidtitle.setText(bookTitle);
	}

	/**
	 * An empty or null name hides both author views, but the text is still set; the views are not
	 * shown again for a later non-empty name.
	 */
	public void setAuthorName(String authorName) {
		if (authorName == null || authorName.equals("")
				|| authorName.length() < 1) {
			this.tvAuthorName.setVisibility(View.GONE);
			this.tvhidauthor.setVisibility(View.GONE);
		}

		this.tvAuthorName.setText(authorName);
		this.tvhidauthor.setText(authorName);
	}

	/**
	 * Needs titleObject set first. Free titles show "FREE" with a struck-through list price; paid
	 * titles try the store price and fall back to the raw price text. Search rows hide both labels
	 * in every case.
	 */
	public void setPrice(String price) {
		// When the theme hides prices, a free title takes the paid path below, which only changes
		// text and not visibility.
		if (titleObject.isFreeTitle() && BookShelfTheme.PRICE_SECTION_VISIBILITY) {
			if (!isFromSearch) {
				this.tvPrice.setText("FREE");

				// The list price is shown as the store's localised price for the SKU matching the
				// list price and alt tier, or as the raw list price if the store has none.
				if (!TextUtils.isEmpty(titleObject.getListPrice())) {
					String sku = InAppProductIds.getSkuByPrice(mContext,
							titleObject.getListPrice(),
							titleObject.getAltTier());
					String listPrice = ProductPriceHandler
							.getInAppproductPrice(mContext, sku,
									titleObject.getTitleID());
					if (!TextUtils.isEmpty(listPrice)) {
						this.tvListPrice.setText(listPrice);
					} else {
						this.tvListPrice.setText(
								(titleObject.getListPrice()));
					}
					this.tvListPrice.setVisibility(View.VISIBLE);
					tvListPrice.setPaintFlags(tvListPrice.getPaintFlags()
							| Paint.STRIKE_THRU_TEXT_FLAG);
				}
			} else {
				this.tvListPrice.setVisibility(View.GONE);
				this.tvPrice.setVisibility(View.GONE);
			}
		} else {
			// First tries a price saved from a store response for this title ID; the list price is
			// looked up the same way, but only if the title has one.
			if (!isFromSearch) {
				String productPrice = ProductPriceHandler
						.getBookIDFromPlaystoreResponse(mContext,
								titleObject.getTitleID());
				String listPrice = null;
				if (!TextUtils.isEmpty(titleObject.getListPrice())) {
					listPrice = ProductPriceHandler
							.getBookIDFromPlaystoreResponse(mContext,
									titleObject.getTitleID());

				}

				Utils.Logd("PRICE", "Book productPrice  --> " + productPrice);
				// With no saved store price, both prices are looked up through the SKUs matching
				// the title's price and list price with its alt tier.
				if (productPrice == null || productPrice == "null") {
					String sku = InAppProductIds.getSkuByPrice(mContext,
							titleObject.getPrice(), titleObject.getAltTier());
					productPrice = ProductPriceHandler.getInAppproductPrice(
							mContext, sku, titleObject.getTitleID());
					if (!TextUtils.isEmpty(titleObject.getListPrice())) {
						String strListPriceSku = InAppProductIds
								.getSkuByPrice(mContext,
										titleObject.getListPrice(),
										titleObject.getAltTier());
						listPrice = ProductPriceHandler
								.getInAppproductPrice(mContext,
										strListPriceSku,
										titleObject.getTitleID());

					}

				}
				// Any store price found is shown, and a list price, if found too, is struck
				// through next to it.
				if (productPrice != null && !productPrice.equals("")) {
					Utils.Logd("PRICE", "text view set with --" + productPrice);
					tvPrice.setText(productPrice);

					if (!TextUtils.isEmpty(listPrice)) {
						this.tvPrice.setText(productPrice);
						this.tvListPrice.setText(listPrice);
						this.tvListPrice.setVisibility(View.VISIBLE);
						tvListPrice.setPaintFlags(tvListPrice.getPaintFlags()
								| Paint.STRIKE_THRU_TEXT_FLAG);
					}

				} else {
					// Without a store price the price passed in is shown, and the title's raw list
					// price is struck through next to it.
					this.tvPrice.setText(price);
					if (!TextUtils.isEmpty(titleObject.getListPrice())) {
						this.tvListPrice
								.setText((titleObject.getListPrice()));
						this.tvListPrice.setVisibility(View.VISIBLE);
						tvListPrice.setPaintFlags(tvListPrice.getPaintFlags()
								| Paint.STRIKE_THRU_TEXT_FLAG);
					}
				}
			} else {
				this.tvListPrice.setVisibility(View.GONE);
				this.tvPrice.setVisibility(View.GONE);

			}
		}
	}

	public void hidePriceLabel() {
		this.tvPrice.setVisibility(View.GONE);
	}

	public TitleObject getTitleObject() {
		return titleObject;
	}

	public boolean isTitleImageLoaded() {
		return titleImageLoaded;
	}

	/**
	 * Also tags llContainer with the title's row ID; search rows have no container and only store
	 * the title.
	 */
	public void setTitleObject(TitleObject titleObject) {
		this.titleObject = titleObject;
		if (llContainer != null) {
			llContainer.setTag(titleObject.getId());
		}
	}

	/**
	 * Turns the shared sample flag on for zip status "1" with download status 2 or 4. A zip status
	 * other than "1" turns it off. Zip "1" with any other download status leaves the flag as it
	 * was.
	 */
	private void setBookBadge(String titleId) {
		arrBookStatus = CustomBookShelfUtils.getDownloadedBooksStatus(
				(PapyrusBaseLibraryActivity) mContext, titleId);

		String isZipFile = arrBookStatus[2];
		if (!isZipFile.equalsIgnoreCase("")
				&& isZipFile.equalsIgnoreCase("1")) {
			int intStatus = Integer.parseInt(arrBookStatus[0]);
			if (intStatus == 2 || intStatus == 4) {
				isSamplebadge = true;

			}
		} else {
			isSamplebadge = false;
		}
	}

	/**
	 * Shows the dimmed cover with a non-clickable "WAITING" label over the overlay and removes any
	 * visible progress ring.
	 */
	public void showWaitingScreen() {
		setVisibilities(View.INVISIBLE, View.VISIBLE, View.INVISIBLE,
				View.VISIBLE, true, false);
		tvBookInfo.setClickable(false);
		tvBookInfo.setBackgroundResource(R.drawable.cancel_buy);
		tvBookInfo.setText("WAITING");
		ivOverLay.setClickable(true);

		// Removing the loader here stops a ring left from an earlier download from showing under
		// the waiting label.
		if (loaderView != null && loaderView.getVisibility() == View.VISIBLE)
			removeLoaderView();
	}

	/**
	 * Switches the cell to one download status. The listener's buttons are updated and both the
	 * label and overlay are made non-clickable first. A title that DownloadService marks pending
	 * always shows the waiting screen whatever status is passed. Status 0 is the plain cover, 1
	 * and 5 show the progress ring, 2 and 4 show the downloaded badge, and 3 shows installing.
	 */
	public void updateUI(int status, boolean isFromLibrary,
			boolean isForceLayoutReq) {
		final String TYPE = "book view";
		Utils.Logd(TYPE, "book view updating ui with status:" + status);
		// The listener is told before the view changes, even when titleObject is null and the view
		// itself stays as it is.
		if (bookViewListener != null) {
			bookViewListener.updateButtons(status);
		}
		// Each call resets clickability and the label background, so only showWaitingScreen and
		// showDownloadOrBuyStatus leave them clickable afterwards.
		tvBookInfo.setClickable(false);
		ivOverLay.setClickable(false);
		tvBookInfo.setBackgroundResource(R.drawable.transparent);
		if (titleObject != null) {
			if (DownloadService.isPending(titleObject.getTitleID())) {
				showWaitingScreen();
			} else {
				switch (status) {
				// The button reads "BUY" only for a paid title that is not purchased; everything
				// else reads "DOWNLOAD". The button itself is hidden here.
				case 0:
					if(!titleObject.isFreeTitle()
							&& titleObject.getTitlePurchaseState() != PurchaseStates.PURCHASED) {
					btnCoverInfo.setText("BUY");
					}else {
						btnCoverInfo.setText("DOWNLOAD");
					}
					if (isFromLibrary == true) {
						setVisibilities(View.INVISIBLE, View.INVISIBLE,
								View.INVISIBLE, View.INVISIBLE, isForceLayoutReq, isFromLibrary);
					} else
						setVisibilities(View.INVISIBLE, View.INVISIBLE,
								View.INVISIBLE, View.INVISIBLE, isForceLayoutReq, false);
					if (loaderView != null
							&& loaderView.getVisibility() == View.VISIBLE)
						removeLoaderView();

					break;
				// The loader fades in only when a forced layout was not asked for, so a forced
				// rebind shows the ring without its scale animation.
				case 1:
					setVisibilities(View.INVISIBLE, View.VISIBLE,
							View.INVISIBLE, View.VISIBLE, isForceLayoutReq, false);
					Utils.Logd(TYPE,
							"book view showing cancel download status for book :"
									+ titleObject.getTitleName());
					addLoaderView(!isForceLayoutReq);
					break;
				// Refreshes the sample flag before setVisibilities chooses which badge to show; in
				// the library the info icon switches to the update drawable.
				case 4:
					setBookBadge(titleObject.getTitleID());
					if (isFromLibrary) {
						ivInfo.setImageDrawable(mContext.getResources()
								.getDrawable(R.drawable.library_update_book));
					}
					setVisibilities(View.VISIBLE, View.INVISIBLE,
							View.INVISIBLE, View.INVISIBLE, isForceLayoutReq, false);
					removeLoaderView();
					break;
				// After the first download both overlay and label appear with "OPEN" and "ADDED TO
				// LIBRARY"; later binds show only the badge.
				case 2:
					setBookBadge(titleObject.getTitleID());

					Utils.Logd(TYPE, "book view showing read status for book :"
							+ titleObject.getTitleName());

					if (loaderView != null
							&& loaderView.getVisibility() == View.VISIBLE)
						removeLoaderView();
					if (isFromLibrary) {
						ivInfo.setImageDrawable(mContext.getResources()
								.getDrawable(R.drawable.book_info_bottom));
					}
					if (isBookDonwloadedFirstTime) {
						setVisibilities(View.VISIBLE, View.VISIBLE,
								View.VISIBLE, View.VISIBLE, isForceLayoutReq, false);
						btnCoverInfo.setText("OPEN");
						tvBookInfo.setText("ADDED TO LIBRARY");
					} else {
						setVisibilities(View.VISIBLE, View.INVISIBLE,
								View.INVISIBLE, View.INVISIBLE, isForceLayoutReq, false);
					}
					removeLoaderView();
					break;
				// Switches the existing ring to the post-download progress type before adding it
				// again, so an installing title keeps its loader.
				case 3:
					tvBookInfo.setText("INSTALLING..");
					setVisibilities(View.INVISIBLE, View.INVISIBLE,
							View.INVISIBLE, View.VISIBLE, isForceLayoutReq, false);
					setOnDownloadComplete();
					addLoaderView(!isForceLayoutReq);
					break;
				// Like status 1, but first refreshes the sample flag from the saved status.
				case 5:
					setBookBadge(titleObject.getTitleID());
					setVisibilities(View.INVISIBLE, View.VISIBLE,
							View.INVISIBLE, View.VISIBLE, isForceLayoutReq, false);
					Utils.Logd(TYPE,
							"book view showing cancel download status for book :"
									+ titleObject.getTitleName());
					addLoaderView(!isForceLayoutReq);
					break;
				}
			}
		}
	}

	/**
	 * Uses the title's own download status; with no title bound it does nothing.
	 */
	public void updateUI(boolean isFromLibrary, boolean isForceLayoutReq) {
		if (titleObject != null) {
			updateUI(titleObject.getDownloadStatus(), isFromLibrary,
					isForceLayoutReq);
		}
	}

	/**
	 * Titles that are neither free, purchased nor NOT_PURCHASED keep the current button text.
	 */
	private void setDownloadOrBuyButtonState() {
		if (titleObject.isFreeTitle()) {
			btnCoverInfo.setText("DOWNLOAD");
		} else if (titleObject.getTitlePurchaseState() == PurchaseStates.PURCHASED) {
			btnCoverInfo.setText("DOWNLOAD");
		} else if(titleObject.getTitlePurchaseState() == PurchaseStates.NOT_PURCHASED){
			btnCoverInfo.setText("BUY");
		
		}
	}

	public void setOnUnzipComplete() {
		isBookDonwloadedFirstTime = false;
	}

	public void setOnDownloadComplete() {
		if (loaderView != null)
			loaderView.setCurrProgressType(3);
	}

	/**
	 * A progress value for a title that NotificationHelper is tracking creates the ring on demand,
	 * without animation, so a cell bound mid-download still shows progress.
	 */
	public void setProgress(int progress) {

		if (titleObject != null
				&& NotificationHelper.mapProgress.containsKey(titleObject
						.getTitleID())) {
			if (loaderView == null) {
				addLoaderView(false);
			}
		}
		if (loaderView != null) {
			loaderView.setProgress(progress);
		}
	}

	/**
	 * Shows the overlay, info button and a clickable "CANCEL" label; tapping the label calls
	 * updateUI(0, ...) to go back.
	 */
	public void showDownloadOrBuyStatus() {
		setVisibilities(View.INVISIBLE, View.VISIBLE, View.VISIBLE,
				View.VISIBLE, false, false);
		tvBookInfo.setClickable(true);
		tvBookInfo.setBackgroundResource(R.drawable.cancel_buy);
		tvBookInfo.setText("CANCEL");
		ivOverLay.setClickable(true);

		setDownloadOrBuyButtonState();
	}

	public AppClickListener getAppClickListener() {
		return appClickListener;
	}

	/**
	 * Creates the listener only when none exists; a bind with isClickable has already made one.
	 */
	public void setAppClickListener(boolean isFromLibrary) {
		if (appClickListener == null) {
			appClickListener = new AppClickListener(this.mContext, titleObject,
					0x00ff0000, isFromLibrary, flCover, bookViewListener);
		}
	}

	/**
	 * Shelf cells only. The ring is made on first use and then reused, with its progress reset to
	 * 0 each time; the scale animation plays only when hasAnimation is true.
	 */
	private void addLoaderView(boolean hasAnimation) {
		if (!isFromSearch) {
			// Sizes scale with density: at 2.0 the ring is 160 px with a 20 px stroke, so its
			// square is 180 px.
			int sy = (int) (80 * PapyrusConst.DISPLAY_DENSITY), stroke = (int) (10 * PapyrusConst.DISPLAY_DENSITY);
			if (loaderView == null) {
				loaderView = new LoaderView(mContext, stroke, sy,
						BookShelfTheme.BOOKSHELF_THEME_COLOUR,
						Color.parseColor("#ffffff"),
						Color.parseColor("#ffffff"));
				loaderContent.addView(loaderView);
			}

			loaderView.setProgress(0);

			loaderContent.clearAnimation();
			if (animShowLoader == null) {
				float fromXY = 0.07f, toXY = 1.0f, pivotX = 0.5f, pivotY = 0.5f;

				animShowLoader = new ScaleAnimation(0.0f, 1.0f, fromXY, toXY,
						Animation.RELATIVE_TO_SELF, pivotX,
						Animation.RELATIVE_TO_SELF, pivotY);
				animShowLoader.setFillAfter(true);
				animShowLoader.setDuration(500);
			}

			loaderView.getLayoutParams().width = sy + stroke;
			loaderView.getLayoutParams().height = sy + stroke;
			// The size is applied before this return, so an unanimated ring still gets the right
			// dimensions.
			if (!hasAnimation) {
				return;
			}
			loaderContent.setAnimation(animShowLoader);
			loaderContent.startAnimation(animShowLoader);
		}
	}

	/**
	 * Setting loaderView to null makes the next addLoaderView build a new ring.
	 */
	private void removeLoaderView() {
		if (loaderView != null) {

			loaderContent.clearAnimation();
			loaderView.clearAnimation();
			loaderContent.removeView(loaderView);
			loaderView = null;
		}
	}

	/**
	 * Applies one visibility set to badge, overlay, info button and status label. A zero-length
	 * alpha animation at 1.0 restores full opacity wherever the cover may have been dimmed. Only
	 * the first matching branch runs, tried in this order: forced non-library layout, library with
	 * badge, non-library with badge, non-library without badge.
	 */
	private void setVisibilities(int badge, int overlay, int info, int status,
			boolean isForceLayoutReq, boolean isfromLibrary) {
		ivBadge.setVisibility(badge);
		ivBadge_sample.setVisibility(View.GONE);

		// With the shared sample flag on, a visible badge shows as the sample badge.
		if (badge == View.VISIBLE && isSamplebadge) {
			ivBadge.setVisibility(View.GONE);
			ivBadge_sample.setVisibility(View.VISIBLE);
		}

		AlphaAnimation alpfaAnim = new AlphaAnimation(1.0f, 1.0f);
		alpfaAnim.setDuration(0);
		alpfaAnim.setFillAfter(true);
		// In the library an overlay without a badge dims the cover to 40% opacity, held by
		// fillAfter.
		if (isfromLibrary == true) {
			if (overlay == View.VISIBLE && badge == View.INVISIBLE) {
				AlphaAnimation alpfaAnim1 = new AlphaAnimation(0.4f, 0.4f);
				alpfaAnim1.setDuration(0);
				alpfaAnim1.setFillAfter(true);
				ivbookicon.setAnimation(alpfaAnim1);
				ivbookicon.startAnimation(alpfaAnim1);
			}
			btnCoverInfo.setVisibility(info);
		}

		// A forced layout sets visibilities directly without fades, so a rebound cell shows its
		// final state at once.
		if (isForceLayoutReq && isfromLibrary == false) {
			ivOverLay.setVisibility(overlay);
			btnCoverInfo.setVisibility(info);
			ivbookicon.setAnimation(alpfaAnim);
			ivbookicon.startAnimation(alpfaAnim);
		} else if (badge == View.VISIBLE && isfromLibrary == true) {

			ivbookicon.setAnimation(alpfaAnim);
			ivbookicon.startAnimation(alpfaAnim);
			btnCoverInfo.setVisibility(info);
		} else if (badge == View.VISIBLE && isfromLibrary == false) {
			ivOverLay.setAnimation(animFadeOutOverlay);
			ivOverLay.startAnimation(animFadeOutOverlay);
			ivbookicon.setAnimation(alpfaAnim);
			ivbookicon.startAnimation(alpfaAnim);
			btnCoverInfo.setVisibility(info);

		} else if (badge != View.VISIBLE && isfromLibrary == false) {

			if (overlay == View.VISIBLE) {
				ivOverLay.setAnimation(animFadeInOverlay);
				ivOverLay.startAnimation(animFadeInOverlay);
			} else {
				ivOverLay.setAnimation(animFadeOutOverlay);
				ivOverLay.startAnimation(animFadeOutOverlay);
			}
			ivbookicon.setAnimation(alpfaAnim);
			ivbookicon.startAnimation(alpfaAnim);
			btnCoverInfo.setVisibility(info);
		} else if (isfromLibrary == false) {
			btnCoverInfo.setVisibility(View.VISIBLE);

			if (info == View.VISIBLE) {
				btnCoverInfo.setAnimation(animShowInfo);
				btnCoverInfo.startAnimation(animShowInfo);

			} else {
				btnCoverInfo.setAnimation(animHideInfo);
				btnCoverInfo.startAnimation(animHideInfo);
			}
			if (overlay == View.VISIBLE) {
				ivOverLay.setAnimation(animFadeInOverlay);
				ivOverLay.startAnimation(animFadeInOverlay);
			} else {
				ivOverLay.setAnimation(animFadeOutOverlay);
				ivOverLay.startAnimation(animFadeOutOverlay);
				ivbookicon.setAnimation(alpfaAnim);
				ivbookicon.startAnimation(alpfaAnim);
			}
		}

		// The status label is set last and in every case, whichever branch ran.
		tvBookInfo.setVisibility(status);
	}

	/**
	 * Also sets the shared sample flag from isZipFile. Free and purchased titles download at once,
	 * and unpurchased titles download only as a sample. A full unpurchased title leads to a
	 * purchase-disabled dialog or a server price check.
	 */
	public void downloadOrBuyBook(boolean isZipFile) {
		isSamplebadge = isZipFile;
		if (titleObject.isFreeTitle()) {
			appClickListener.downloadBook(null, isZipFile);
		} else if (titleObject.getTitlePurchaseState() == PurchaseStates.PURCHASED) {
			Utils.Logd("inappdetails", "inappdetails titleObject.getTitlePurchaseState() :"+titleObject.getTitlePurchaseState());
			appClickListener.downloadBook(null, isZipFile);
		} else if (titleObject.getTitlePurchaseState() == PurchaseStates.NOT_PURCHASED) {
			if (isZipFile) {
				appClickListener.downloadBook(null, isZipFile);
			}
			else {
				// With in-app purchase off, a dialog shows a message with the shelf name filled
				// in; two shelf identifiers share one display name.
				if (!BookShelfTheme.ENABLE_INAPPPURCHASE) {

					String name = PapyrusConst.BOOK_SHELF_NAME;
					if (name.equalsIgnoreCase("hummingbird")
							|| name.equalsIgnoreCase("mymustreads")) {
						name = "My Must Reads";
					}
					CustomDialog alert = new CustomDialog(
							mContext,
							new String[] { getResources().getString(
									R.string.bs_myshelves_ok) },
							"",
							getResources()
									.getString(
											R.string.bs_purchase_disabled_msg)
									.replace("#SHELF_NAME#", name), null);
					alert.show();
				} else {
					// A pending purchase handled by the AppClickListener stops the new check;
					// otherwise the check needs the network and shows a loading dialog while it
					// runs.
					if (!(getAppClickListener().pushPeningPurchaseInfo())) {
						if (Utils.checkNetworkAndShowToast(mContext, true)) {
							showLoader();
							AsyncTaskExecutor.executeConcurrently(
									new VerifyAndPurchaseAsynch(), new Void[0]);
						}
					}
				}
			}
		}
	}

	/**
	 * Only the active constant gives true; the inactive constant, any other value, and the empty
	 * string from a failed lookup all give false.
	 */
	public boolean isSubscriptionActive(PapyrusBaseLibraryActivity baseLibrary) {

		boolean isSubscription = false;
		String status = getSubscriptionStatus(baseLibrary,
				PapyrusConst.BOOK_SHELF_ID);
		if (status
				.equalsIgnoreCase("" + SubscriptionActivity.SUBSCRIPTION_STATUS_ACTIVE)) {
			isSubscription = true;
		} else if (status
				.equalsIgnoreCase("" + SubscriptionActivity.SUBSCRIPTION_STATUS_INACTIVE)) {
			isSubscription = false;
		}
		return isSubscription;
	}

	/**
	 * Reads the shelf row for PapyrusConst.BOOK_SHELF_ID from the activity's view model; any
	 * exception is printed and "" is returned.
	 */
	private String getSubscriptionStatus(PapyrusBaseLibraryActivity baseLibrary,
			String shelfID) {

		String subscriptionStatus = "";
		try {
			net.dravafen.papertrell.baselibrary.librarydb.BookShelf bs = baseLibrary.bookShelfViewModel
					.getBookShelfByID(PapyrusConst.BOOK_SHELF_ID);
			if (bs != null) {
				subscriptionStatus = String.valueOf(bs.getSubscriptionStatus());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return subscriptionStatus;
	}

	/**
	 * Bundled titles only. A worker thread reads the title's XML from the Books assets so the UI
	 * thread is not blocked, and hands the result to handlerDownloadOrInstall. The dialog made
	 * here is dismissed by the handler.
	 */
	private void downloadOrInstallInBuiltBook() {
		final String inBuiltBookID = getInbuiltBookID(titleObject);
		if (inBuiltBookID != null) {
			if (pdDialog == null) {
				pdDialog = Utils.getNewProgressDialog(mContext, "", false, true);
			}
			// The thread writes the book checksum into titleObject before posting, so the handler
			// sees it set.
			new Thread(new Runnable() {
				@Override
				public void run() {
					android.os.Message message = new android.os.Message();
					InputStream inputStream = null;
					try {
						inputStream = mContext.getAssets().open(
								"Books" + "/" + inBuiltBookID + ".xml");
					} catch (IOException e) {
						e.printStackTrace();
					}
					// Node values come back in APPNODE order: index 3 is the zip file name sent as
					// the message object and index 4 the checksum.
					if (inputStream != null) {
						String[] APPNODE = { "ApplicationId",
								"ApplicationName", "ApplicationImage",
								"ApplicationZipfile", "Checksum",
								"ApplicationImageChecksum",
								"FlurryAPIKey" };

						String[] arrapp = XMLUtils.getDocNodeValue(inputStream,
								APPNODE, false);
						String checksum = arrapp[4];
						titleObject.setBookChecksum(checksum);
						message.arg1 = 1;
						message.obj = arrapp[3];

						try {
							inputStream.close();
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else {
						message.arg1 = 0;
					}
					// Sent in every case; arg1 stays 0 when the asset could not be opened.
					handlerDownloadOrInstall.sendMessage(message);
				}
			}).start();
		}
	}

	/**
	 * True only when the shelf bundles apps and the title matches one whose XML is in the Books
	 * asset folder; a leading "81" is removed before the file name is built.
	 */
	public static boolean isBundledBook(TitleObject titleObject, Context mContext) {
		if (BookShelfTheme.arrShelfBundleApps != null
				&& BookShelfTheme.arrShelfBundleApps.length > 0) {
			String bundledBookID = getInbuiltBookID(titleObject);
			if (bundledBookID != null) {
				if (bundledBookID.startsWith("81")) {
					bundledBookID = bundledBookID.substring(2);
				}
				return FileUtils.fileExistsInAsset(mContext, "Books",
						bundledBookID + ".xml");
			}
		}
		return false;
	}

	/**
	 * Removes the Android book or sample marker from a 14-character title ID. The ID is then
	 * compared, ignoring case, with the ISBN-derived ID of each bundled app. The matching bundle
	 * entry is returned, or null if none matches.
	 */
	public static String getInbuiltBookID(TitleObject titleObject) {
		String titleID = titleObject.getTitleID();
		// IDs of any other length are compared unchanged.
		if (titleID.length() == 14
				&& titleID.endsWith(PapyrusConst.ANDROID_BOOK_ID_INDICATOR)) {
			titleID = titleID.replace(PapyrusConst.ANDROID_BOOK_ID_INDICATOR,
					"");
		} else if (titleID.length() == 14
				&& titleID
						.endsWith(PapyrusConst.ANDROID_SAMPLE_BOOK_ID_INDICATOR)) {
			titleID = titleID.replace(
					PapyrusConst.ANDROID_SAMPLE_BOOK_ID_INDICATOR, "");
		}

		if (BookShelfTheme.arrShelfBundleApps != null
				&& BookShelfTheme.arrShelfBundleApps.length > 0) {
			for (int i = 0; i < BookShelfTheme.arrShelfBundleApps.length; i++) {
				if (Utils.getBookIDWithISBN(
						BookShelfTheme.arrShelfBundleApps[i]).equalsIgnoreCase(
						titleID)) {
					return BookShelfTheme.arrShelfBundleApps[i];
				}
			}
		}

		return null;
	}

	/**
	 * Makes a network call, so it runs on a background thread. Node values map by position to
	 * title name, image, book checksum, image checksum, purchase status and price. The purchase
	 * state is changed only when the server sent one.
	 */
	private void updateTitleObject() {

		Utils.Logd("Check_tile_purchase_State", "Check_tile_purchase_State_updateTitleObject");
		InputStream titleDetailsStream = SocialLayer.getTitleDetails(
				titleObject.getTitleID(), MBConst.ACCESS_TOKEN);
		if (titleDetailsStream != null) {
			String[] NODES = {
					"TitleName",
					"TitleImage",
					"Checksum",
					"TitleImageChecksum",
					"TitlePurchaseStatus",
					"TitlePrice"};

			String[] titleInfoNodesValues = XMLUtils.getDocNodeValue(
					titleDetailsStream, NODES, false);
			try {
				titleDetailsStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}

			for (int i = 0; i < titleInfoNodesValues.length; i++) {
				Utils.Logd("PRICE", "Title Obj properties--> "
						+ titleInfoNodesValues[i]);
			}

			titleObject.setTitleName(titleInfoNodesValues[0]);
			titleObject.setTitleImage(titleInfoNodesValues[1]);
			titleObject.setBookChecksum(titleInfoNodesValues[2]);
			titleObject.setImageChecksum(titleInfoNodesValues[3]);

			if (!titleInfoNodesValues[4].equals("")) {
				titleObject.setTitlePurchaseState(PurchaseStates.getValue(Integer
						.parseInt(titleInfoNodesValues[4])));
			}
			titleObject.setPrice(titleInfoNodesValues[5]);

			// Passes the refreshed title to the AppClickListener so its saved data matches.
			getAppClickListener().updateFileData(titleObject);
		}
	}

	/**
	 * Reuses an existing dialog, which may be the untitled one from the inbuilt-book path, before
	 * showing it.
	 */
	private void showLoader() {
		if (pdDialog == null)
			pdDialog = Utils.getNewProgressDialog(mContext, "Loading...", false,
					false);
		pdDialog.show();
	}

	/**
	 * Casts mContext to Activity and skips dismissal once that activity is destroyed.
	 */
	private void hideLoader() {
			if(mContext != null) {
				if(!((Activity)mContext).isDestroyed()) {
					if (pdDialog != null) {
						pdDialog.dismiss();
						pdDialog = null;
					}
				}
			}
	}

	/**
	 * Asks the server to verify the title's price and purchase state off the UI thread, then acts
	 * on the answer on the UI thread.
	 */
	private class VerifyAndPurchaseAsynch extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... voids) {
			// The last argument is true when the user is not logged in with email; the XML answer
			// is read by node name into a five-element array.
			InputStream inForVerfication = SocialLayer.getPurchaseVerfication(
					titleObject.getTitleID(), MBConst.ACCESS_TOKEN,
					!MBlurbUtils.isLoggedInWithEmail(mContext));

			String[] verficationNodesForValues = {
					"TitleId", "TitlePrice",
					"TitlePurchaseStatus", "Value", "Message" };
			String[] verficationNodesValues = null;
			if (inForVerfication != null) {
				verficationNodesValues = XMLUtils.getDocNodeValue(
						inForVerfication, verficationNodesForValues, false);

				try {
					inForVerfication.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			return verficationNodesValues;
		}

		@Override
		protected void onPostExecute(String[] verficationNodesValues) {
			super.onPostExecute(verficationNodesValues);

			hideLoader();

			// No response, such as a failed call, only closes the loading dialog.
			if(verficationNodesValues == null)
				return;

			// An empty Value node means the check passed; otherwise the server's Message text is
			// shown as a toast.
			if (verficationNodesValues[3].equals("")) {
				if (verficationNodesValues != null) {
					String verifiedTitleID = verficationNodesValues[0];
					String priceFromVerificaiton = verficationNodesValues[1];
					Utils.Logd("inappdetails","inappdetails price:"+priceFromVerificaiton);
					Utils.Logd("inappdetails","inappdetails result:"+verficationNodesValues);
					// -1 marks a missing price; with no price or purchase status nothing further
					// happens.
					float verifiedPrice = -1.0f;

					if (priceFromVerificaiton != null
							&& !priceFromVerificaiton.equals("")) {
						verifiedPrice = Float.parseFloat(priceFromVerificaiton);
					}

					if (!verficationNodesValues[2].equals("")
							&& verifiedPrice != -1) {
						PurchaseStates purchaseState = PurchaseStates
								.getValue(Integer
										.parseInt(verficationNodesValues[2]));

						final Float prevPrice = titleObject.getPriceFloat();
						Utils.Logd("alex_check_inapp", "alex_check_inapp_prevPrice"+prevPrice);
						Utils.Logd("alex_check_inapp", "alex_check_inapp_priceFromVerification"+verifiedPrice);

						titleObject.setPrice(String.valueOf(verifiedPrice));

						// The verified price is saved on the title first; the listener hears of a
						// price change only when it differs from the stored one.
						if (bookViewListener!=null && prevPrice.floatValue() != verifiedPrice) {
							bookViewListener.onPriceUpdated();
						}

						Utils.Logd("inappdetails","inappdetails purchaseState:"+purchaseState);
						// An unpurchased title at the verified price opens the buy dialog. Buying
						// hands over to PurchaseHandler, and dismissing cancels and redraws the
						// cell from its own status.
						if (titleObject.getPriceFloat() == verifiedPrice && purchaseState == PurchaseStates.NOT_PURCHASED) {
							Utils.Logd("inappdetails","inappdetails purchaseState inside if condition:"+purchaseState);
							BuyBookAlert alert = new BuyBookAlert(mContext,
									titleObject, new BuyBookAlert.OnBuyClickListner() {

										@Override
										public void OnBtnBuyClicked() {

											new PurchaseHandler(
													(PapyrusBaseLibraryActivity) mContext,
													BookView.this, bookViewListener)
													.purchaseItem(false);

										}

										@Override
										public void onDismissbtnClicked() {
											if (bookViewListener!=null) {
												bookViewListener.onCancelPurchase();
												updateUI(titleObject.getDownloadStatus(), false,true);
											}

										}
									});
							alert.show();
						} else if (titleObject.getPriceFloat() == verifiedPrice) {
							appClickListener.downloadBook(null, false);
						} else {
							new Thread(new Runnable() {
								public void run() {
									updateTitleObject();
								}
							}).start();
						}
					}
				}
			} else {
				Utils.showToast(mContext, verficationNodesValues[4]);
			}
		}
	}

	/**
	 * Recycled bitmaps are ignored because an ImageView cannot draw them.
	 */
	public void setImageBitmap(Bitmap bookBitmap) {
		if (bookBitmap != null && !bookBitmap.isRecycled())
			this.ivbookicon.setImageBitmap(bookBitmap);
	}

	public void setTitleImageCenter() {
		this.ivbookicon.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	public void setEbookBadgeVisibility(int view) {
	}

}
