/*
 * Provides a search screen over book titles: the user types a query or picks a past one from a
 * history dropdown, and each submit posts a delayed message to the handler, which then chooses
 * where to search. With network and an online shelf it starts a count task and a paged server
 * query of 20 titles per page. With network but an offline shelf it filters the in-memory store
 * titles. Without network it queries the local books database 50 rows per page. Results collect in
 * arrAllTitles, and bindBooksToList hands them to a SearchAdapter whose load-more callback fetches
 * further pages. The static searchString is the query that the handler and every task read when
 * they run, and past queries are saved per category in the Search_History preferences as a
 * comma-joined string.
 */
package net.dravafen.papertrell.bookshelf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.dravafen.papertrell.baselibrary.BookShelfTheme;
import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.baselibrary.librarydb.Books;
import net.dravafen.papertrell.bookshelfparser.StoreXMLParser;
import net.dravafen.papertrell.bookshelfparser.TitleObject;
import net.dravafen.papertrell.customviews.CustomAutoCompleteTextView;
import net.dravafen.papertrell.customviews.PTextView;
import net.dravafen.papertrell.glide.GlideLib;
import net.dravafen.papertrell.glide.GlideListener;
import net.dravafen.papertrell.helpers.FabricHandler;
import net.dravafen.papertrell.papertrellbookshelf.R;
import net.dravafen.papertrell.sociallayer.MBConst;
import net.dravafen.papertrell.sociallayer.SocialLayer;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.Utils;

/**
 * Serves as the back-press listener for the custom search field, which calls backButtonClickEvent
 * and showHistory, and as the GlideListener for the shelf background image load.
 */
public class SearchTitleActivity extends PapyrusBaseLibraryActivity implements CustomAutoCompleteTextView.BackPressListener, GlideListener {

	private CustomAutoCompleteTextView searchAutoCompleteTextView = null;
	private ProgressBar pddialog;
	private RecyclerView recyclerView;
	private ImageButton action_btn_clear, action_btn_back;

	/**
	 * Passed to the server count and title queries; stays "" when the intent carries no
	 * SELECTED_CATEGORY_ID extra.
	 */
	private String selectedCategoryId = "";
	private String selectedCategoryName = "";//SELECTED_CATEGORY
	private String selectedFilterCategory = "";
	SearchAdapter adapter;


	private FrameLayout fl_tv_layout, fltopbar;
	private PTextView tvSearchCategory, tvEmpty, txtHeaderTitle;
	private Context mContext;
	private ImageView ivBackground, ivHeaderBG;
	/**
	 * Size of the most recently parsed server page, not the total; load-more asks for another page
	 * only while this is at least 20.
	 */
	private int arrSearchTitlesCount = 0;
	/**
	 * Total match count as text, from the server or from the database count; null after a failed
	 * or empty fetch, and turned into "0" before it is parsed or shown.
	 */
	private String searchTitlesCount, pagetypeDisplayText = "Search";
	/**
	 * Static and reset in onCreate; the handler and the tasks read it when they run, not when they
	 * are posted, so they always use the latest submitted query.
	 */
	public static String searchString = "";
	/**
	 * Replaced by every successful parse in getSearchTitles, so it holds only the last page
	 * fetched.
	 */
	public static LinkedHashMap<String, TitleObject> allTitlesSet = new LinkedHashMap<>();

	private RelativeLayout rlContainer, rlSearchLayout;
	private View viewShadow, footerView;
	SharedPreferences pref;
	SharedPreferences.Editor editor;
	Button btnRetry;
	public static boolean titles_exisits = true;
	private boolean isTitleAvailable = false, doScroll = false;
	/**
	 * Titles shown by the adapter: page 1 replaces it, later pages append to it, and the offline
	 * filter overwrites it with its matches.
	 */
	public ArrayList<TitleObject> arrAllTitles = new ArrayList<TitleObject>();

	public GlideLib glideLib;

	public ArrayList<TitleObject> newArrTitles = new ArrayList<>();
	LinearLayout llLoad;
	public boolean library_Search = false;


	/**
	 * Message code for the delayed search; removeMessages with it cancels a search that is still
	 * waiting.
	 */
	private final int TRIGGER_SERACH = 1;
	private final long SEARCH_TRIGGER_DELAY_IN_MS = 2000;

	/**
	 * Search history, newest first; loaded from preferences in onCreate and rewritten by
	 * updateHistory and storeHistory.
	 */
	ArrayList<String> arrayList = new ArrayList<>();
	/**
	 * Filled with at most the first five loaded history entries.
	 */
	ArrayList<String> lastFiveHistory = new ArrayList<>();
	HistoryAdapter historyAdapter;
	/**
	 * Set in onDestroy and cleared in onResume; the delayed dropdown runnable in init checks it so
	 * that it does not touch a destroyed screen.
	 */
	boolean isActivityFinishing = false;

	// runs the delayed search: online via the server, otherwise from the local data
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Reports the search to analytics before any fetching, using the query held in
			// searchString at the moment the message fires.
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("screenname", "SearchTitleActivity");
			map.put("eventkey", "USER_EVENTS");
			map.put("eventAction", "Searched For");
			map.put("eventLabel", searchString);

			TrackEvent(map, mContext);

			// Three routes: network plus online shelf goes to the server; network with an offline
			// shelf filters the store's in-memory titles; no network falls back to the local
			// database.
			if (Utils.checkNetworkAndShowToast(mContext, false)) {
				if (BookShelfTheme.IS_ONLINE) {
					if (msg.what == TRIGGER_SERACH) {
						// The count and the page-1 fetch run as separate tasks at the same time,
						// so either one may finish first.
						if (Utils.doExecuteOnExecutor())
							new GetSearchCategoryTitlesCount().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, searchString, selectedCategoryId);
						else
							new GetSearchCategoryTitlesCount().execute(searchString, selectedCategoryId);

						if (Utils.doExecuteOnExecutor())
							new DownloadDataAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1, 0);
						else
							new DownloadDataAsyncTask().execute(1, 0);
					}
				} else {
					// Reloaded from the full store map on each search, because searchBooks
					// overwrites arrAllTitles with only the matches of the previous query.
					arrAllTitles = new ArrayList<>(BookStoreActivity.mapTitles.values());
					if (Utils.doExecuteOnExecutor())
						new DownloadDataAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, 1, 0);
					else
						new DownloadDataAsyncTask().execute(1, 0);
				}
			} else {
				// Page 1 from the database, together with a database count.
				getBookListfromDB(1);
			}
		}
	};


	@Override
	public void onCreate(Bundle savedInstanceState) {
		// A restored instance finishes at once, so this screen never rebuilds itself from saved
		// state.
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			finish();
			return;
		}
		searchString = "";
		// CURRENT_CATEGORY is the preference key for the history list, so it gets a non-empty
		// default before being used.
		if (BookShelfTheme.CURRENT_CATEGORY == null || BookShelfTheme.CURRENT_CATEGORY.equalsIgnoreCase("")) {
			BookShelfTheme.CURRENT_CATEGORY = "All Category";
		}

		overridePendingTransition(R.animator.next_activity_in_1,
				R.animator.current_activity_out_1);
		mContext = this;

		Utils.checkNetworkAndShowToast(this, true);

		parseIntent();

		Utils.setHardWareFlags(getWindow());
		DisplayUtils.setScreenConfiguration(SearchTitleActivity.this);

		if (PapyrusConst.IS_STATUSBAR_VISIBLE) {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
				getWindow().setStatusBarColor(BookShelfTheme.BOOKSHELF_THEME_COLOUR);
				getWindow().setFlags(
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
						WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			}
		}

		setContentView(R.layout.search_title_activity);

		// The same preference file holds the history lists and the cached top-bar height, density
		// and header image used by configUI.
		pref = getSharedPreferences("Search_History", 0);
		editor = pref.edit();

		if (pref.contains(BookShelfTheme.CURRENT_CATEGORY)) {
			String savedArray = pref.getString(BookShelfTheme.CURRENT_CATEGORY, "");
			Utils.Logv("HistoryList", savedArray);

			// storeHistory writes a trailing comma, and split drops the trailing empty piece, so
			// "a,b," loads as two entries.
			String[] arrList = savedArray.split(",");
			if (arrayList.size() > 0) {
				arrayList.clear();
			}
			for (int i = 0; i < arrList.length; i++) {
				arrayList.add(arrList[i]);
				// Entries keep their saved order, so these are the five newest.
				if (lastFiveHistory.size() < 5) {
					lastFiveHistory.add(arrList[i]);
				}
			}
		}

		init();
		configUI();

		// An offline shelf searches the store titles already in memory instead of fetching them.
		if (!BookShelfTheme.IS_ONLINE) {
			arrAllTitles = new ArrayList<>(BookStoreActivity.mapTitles.values());
		}

	}

	private void parseIntent() {
		Intent intent = getIntent();
		// The category name is read only together with the id; without the id both stay "".
		if (intent.hasExtra("SELECTED_CATEGORY_ID")) {
			selectedCategoryId = intent.getStringExtra("SELECTED_CATEGORY_ID");
			selectedCategoryName = intent.getStringExtra("SELECTED_CATEGORY");

		}

		if (selectedCategoryName == null || selectedCategoryName.equalsIgnoreCase("")) {
			selectedCategoryName = "All Category";
		}

		if (intent.hasExtra("selectedFilterCategory")) {
			selectedFilterCategory = intent.getStringExtra("selectedFilterCategory");
		}


		if (selectedCategoryName == null || selectedCategoryName.equalsIgnoreCase("")) {
			selectedCategoryName = "All Items";
		}
		// FROM_LIBRARY switches the server queries and the count label from the store to the
		// user's library.
		if (intent.hasExtra("FROM_LIBRARY")) {
			library_Search = intent.getBooleanExtra("FROM_LIBRARY", false);
		}

	}

	// initialising views
	public void init() {
		// Global flag set on every visible phase of this screen and cleared on back or destroy.
		PapyrusConst.IS_SEARCH_ACTIVITY = true;
		if (PapyrusConst.IS_STATUSBAR_VISIBLE) {
			findViewById(R.id.llMainParent).setBackgroundColor(BookShelfTheme.BOOKSHELF_THEME_COLOUR);
		}

		llLoad = (LinearLayout) findViewById(R.id.llLoad);
		llLoad.setVisibility(View.GONE);
		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		recyclerView.setLayoutManager(new LinearLayoutManager(mContext));


		btnRetry = (Button) findViewById(R.id.btnRetry);
		tvEmpty = (PTextView) findViewById(R.id.tvEmpty);
		tvEmpty.setTypeFace(7);
		viewShadow = findViewById(R.id.viewShadow);
		action_btn_clear = (ImageButton) findViewById(R.id.action_btn_clear);
		action_btn_back = (ImageButton) findViewById(R.id.action_btn_back);
		rlSearchLayout = (RelativeLayout) findViewById(R.id.rlSearchLayout);


		searchAutoCompleteTextView = (CustomAutoCompleteTextView) findViewById(R.id.etSearchText);


		// Uses the library wording when the current category equals LibraryActivity's simple class
		// name.
		if (BookShelfTheme.CURRENT_CATEGORY.equalsIgnoreCase(LibraryActivity.class.getSimpleName())) {
			searchAutoCompleteTextView.setHint("Search in Library");
		}

		searchAutoCompleteTextView.setDropDownVerticalOffset(1);
		searchAutoCompleteTextView.setOverScrollMode(View.OVER_SCROLL_NEVER);
		// A threshold of 1 lets the history filter run from the first typed character.
		searchAutoCompleteTextView.setThreshold(1);
		searchAutoCompleteTextView.setListener(this);

		historyAdapter = new HistoryAdapter(mContext, arrayList, true);
		searchAutoCompleteTextView.setAdapter(historyAdapter);

		txtHeaderTitle = (PTextView) findViewById(R.id.txtHeaderTitle);

		tvSearchCategory = (PTextView) findViewById(R.id.tvSearchCategory);
		tvSearchCategory.setVisibility(View.INVISIBLE);
		rlContainer = (RelativeLayout) findViewById(R.id.rlcontainerview);
		fltopbar = (FrameLayout) findViewById(R.id.flTopBar);
		ivHeaderBG = (ImageView) findViewById(R.id.img_header_bg);

		pddialog = (ProgressBar) findViewById(R.id.pddialog);
		ivBackground = (ImageView) findViewById(R.id.ivBackground);

		// Requests the soft keyboard when the window first appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);


		// showing suggestions shortly after the activity starts
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Runs 500 ms after init, so the activity may already be finishing by then.
				if (!isActivityFinishing) {
					searchAutoCompleteTextView.showDropDown();
					searchAutoCompleteTextView.requestFocus();
				}
			}
		}, 500);


		//setting padding to edittext
		// as soon as back button gets visible
		action_btn_back.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				// The listener removes itself once the back button has a measured width, so the
				// padding is applied one time only.
				if (action_btn_back.getMeasuredWidth() > 0) {
					action_btn_back.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					int paddingRight = action_btn_back.getWidth();
					// Pads both sides by the back button width (plus 5 on the right) so the text
					// does not run under the buttons that overlay the field.
					searchAutoCompleteTextView.setPadding(paddingRight, 0, paddingRight + 5, 0);


				}

			}
		});

		//back button click listener
		action_btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideSoftKeyboard();
				onBackPressed();
			}
		});

		// clear button click listener
		action_btn_clear.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// Calls update(true) on the history adapter before the dropdown opens, as
				// showHistory does.
				historyAdapter.update(true);
				searchAutoCompleteTextView.showDropDown();

				// hideSoftKeyboard hides the cursor, so a hidden cursor means the keyboard is down
				// and has to be forced back up.
				if (!searchAutoCompleteTextView.isCursorVisible()) {
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
					searchAutoCompleteTextView.setCursorVisible(true);
				}

				viewShadow.animate().alpha(1);
				viewShadow.setVisibility(View.VISIBLE);


				// Clearing the text also fires afterTextChanged, which hides this clear button
				// again.
				searchAutoCompleteTextView.setText("");
			}
		});


		//edittext touch listener
		searchAutoCompleteTextView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Returns false so the field still handles the touch and places the cursor.
				searchAutoCompleteTextView.showDropDown();
				searchAutoCompleteTextView.requestFocus();

				viewShadow.animate().alpha(1);
				searchAutoCompleteTextView.setCursorVisible(true);
				viewShadow.setVisibility(View.VISIBLE);

				return false;
			}
		});

		// recyclerview listener
		recyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				// Touching the results list dismisses the keyboard; returning false leaves
				// scrolling to the list.
				viewShadow.animate().alpha(1);
				viewShadow.setVisibility(View.VISIBLE);
				hideSoftKeyboard();
				return false;
			}
		});

		//dropdown item click listener
		searchAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Puts the picked history text into the field with the cursor at its end, then
				// searches for it as if it had been submitted.
				TextView textView = (TextView) view;
				String selected = textView.getText().toString();
				searchAutoCompleteTextView.setText(selected);
				searchAutoCompleteTextView.setSelection(selected.length());
				onSuggestionSelected(searchAutoCompleteTextView.getText().toString());
				hideSoftKeyboard();
			}
		});

		//retry button click listener
		btnRetry.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Does nothing without network, leaving the message and retry button in place.
				if (Utils.checkNetworkStatus(mContext)) {
					tvEmpty.setVisibility(View.GONE);
					btnRetry.setVisibility(View.GONE);
					onSuggestionSelected(searchAutoCompleteTextView.getText().toString());
					hideSoftKeyboard();
				}
			}
		});

		// edittext textwatchar
		searchAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				Utils.Logd("SearchTitle", "typed: " + s.toString());

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (historyAdapter != null) {
					// Narrows the history dropdown to entries matching the current text on each
					// change.
					historyAdapter.getFilter().filter(searchAutoCompleteTextView.getText().toString());
					historyAdapter.update(false);
				}

			}

			@Override
			public void afterTextChanged(Editable editable) {

				// The clear button is shown only while the field holds text.
				if (searchAutoCompleteTextView.getText().toString().length() > 0) {
					action_btn_clear.setVisibility(View.VISIBLE);
				} else {
					action_btn_clear.setVisibility(View.INVISIBLE);

				}
			}
		});


		// edittext keylistener
		searchAutoCompleteTextView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int i, KeyEvent keyEvent) {
				// Any event with the Enter key code submits the query and is consumed by returning
				// true.
				if (i == KeyEvent.KEYCODE_ENTER) {
					searchString = searchAutoCompleteTextView.getText().toString();
					PapyrusConst.IS_SEARCH_ACTIVITY = true;
					if (searchString.length() != 0) {
						hideSoftKeyboard();
						rlSearchLayout.setVisibility(View.VISIBLE);
						tvEmpty.setVisibility(View.GONE);
						btnRetry.setVisibility(View.GONE);

						updateHistory(searchString);

						// Cancels a search still waiting, so repeated submits within the delay run
						// only the last one.
						handler.removeMessages(1);


						// When results are already on screen, empties them and resets first and
						// pageNo so the next bind creates a new adapter with the new total.
						if (recyclerView.getChildCount() > 0) {
							arrAllTitles.clear();
							tvSearchCategory.setText("");
							if (adapter != null) {
								adapter.setArrTitles(arrAllTitles);
								adapter.notifyItemInserted(arrAllTitles.size());
								adapter.setLoaded();
							}
							first = true;
							pageNo = 1;
						}


						// With network the search waits 2000 ms; without it, the database search
						// is posted with no delay.
						if (Utils.checkNetworkStatus(mContext)) {
							handler.sendEmptyMessageDelayed(TRIGGER_SERACH, 2000);
						} else {
							handler.sendEmptyMessageDelayed(TRIGGER_SERACH, 0);
						}
					} else {
						// An empty submit hides the progress layout and empties the list without
						// searching.
						rlSearchLayout.setVisibility(View.GONE);
						arrAllTitles.clear();
						tvSearchCategory.setText("");
						notifyDataSetChanged();
					}
					return true;
				}
				return false;
			}
		});


	}

	/**
	 * Called when a suggestion is picked from the history dropdown or a search is retried.
	 *
	 * @param selected
	 */
	private void onSuggestionSelected(String selected) {

		searchString = selected;
		PapyrusConst.IS_SEARCH_ACTIVITY = true;
		// The same reset and trigger steps as the Enter key, driven by a dropdown pick or a retry.
		if (searchString.length() != 0) {

			updateHistory(searchString);
			if (recyclerView.getChildCount() > 0) {
				arrAllTitles.clear();
				tvSearchCategory.setText("");
				if (adapter != null) {
					adapter.setArrTitles(arrAllTitles);
					adapter.notifyItemInserted(arrAllTitles.size());
					adapter.setLoaded();
				}
				first = true;
				pageNo = 1;
			}
			rlSearchLayout.setVisibility(View.VISIBLE);
			tvEmpty.setVisibility(View.GONE);
			btnRetry.setVisibility(View.GONE);
			// Cancels an earlier pending search before posting this one.
			handler.removeMessages(TRIGGER_SERACH);

			if (Utils.checkNetworkStatus(mContext)) {
				handler.sendEmptyMessageDelayed(TRIGGER_SERACH, SEARCH_TRIGGER_DELAY_IN_MS);
			} else {
				handler.sendEmptyMessageDelayed(TRIGGER_SERACH, 0);
			}
		} else {
			rlSearchLayout.setVisibility(View.GONE);
			arrAllTitles.clear();
			tvSearchCategory.setText("");
			notifyDataSetChanged();
		}
	}

	/**
	 * Moves or adds the query to the front of the history, trims older entries that share its
	 * first letter, redraws the dropdown and saves the list. The caller has already checked that
	 * the query is not empty, which substring(0, 1) relies on.
	 */
	private void updateHistory(String str) {
		if (searchAutoCompleteTextView.isPopupShowing()) {
			searchAutoCompleteTextView.dismissDropDown();
		}
		ArrayList<String> reqRemoveList = new ArrayList<>();
		if (arrayList.size() > 0) {
			if (!arrayList.contains(str)) {
				arrayList.add(0, str);
				// Example: history [b, apple, avocado] plus "apricot" gives [apricot, b, apple,
				// avocado]; the backward scan collects [avocado, apple, apricot], the first one
				// (avocado) is removed, and [apricot, b, apple] remains.
				String alibaba = str.substring(0, 1);
				for (int i = arrayList.size() - 1; i >= 0; i--) {
					// Empty entries are skipped because substring(0, 1) would throw on them.
					if (arrayList.get(i).length() > 0) {
						String ali = arrayList.get(i).substring(0, 1);
						if (alibaba.equalsIgnoreCase(ali)) {
							reqRemoveList.add(arrayList.get(i));
						}
					}
				}
				// keep only the two newest entries starting with the same letter
				if (reqRemoveList.size() >= 2) {
					for (int i = 0; i < reqRemoveList.size() - 2; i++) {
						arrayList.remove(arrayList.indexOf(reqRemoveList.get(i)));
					}
				}
			} else {
				// A repeated query is moved to the front, so the list holds no duplicates and its
				// newest use comes first.
				int index = arrayList.indexOf(str);
				arrayList.remove(index);
				arrayList.add(0, str);
			}

			historyAdapter.update(false);
		} else {
			// The first entry needs no trimming.
			arrayList.add(str);
			historyAdapter.update(false);
		}
		storeHistory();
	}

	/**
	 * Sizes the top bar and paints the background from static layout values, and caches those
	 * values in preferences so a later start without them can restore them.
	 */
	private void configUI() {
		ImageView ivInnerView = (ImageView) findViewById(R.id.ivHeaderInnerView);

		int topHeight = 0;
		// When layoutHeights is set, its values are written to preferences; otherwise the saved
		// copies are loaded back into the static fields.
		if (PapyrusConst.layoutHeights != null) {
			editor.putInt("layout_height", PapyrusConst.layoutHeights.getTopBarHeight());
			editor.putFloat("density", PapyrusConst.DISPLAY_DENSITY);
			editor.putString("color", BookShelfTheme.HEADER_BACKGROUND_IMAGE);
			editor.commit();
			topHeight = (int) (PapyrusConst.layoutHeights.getTopBarHeight());
		} else if (pref.contains("layout_height")) {
			topHeight = pref.getInt("layout_height", 0);
			PapyrusConst.DISPLAY_DENSITY = pref.getFloat("density", 0);
			BookShelfTheme.HEADER_BACKGROUND_IMAGE = pref.getString("color", "");
		}

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT,
				(int) (topHeight - (PapyrusConst.DISPLAY_DENSITY * 3)));


		// Example: topHeight 168 at density 3.0 gives a bar height of 168 + 15 = 183 pixels.
		fltopbar.getLayoutParams().height = topHeight + (int) (PapyrusConst.DISPLAY_DENSITY * 5);

		ivBackground.setBackgroundColor(Color.WHITE);

		if (BookShelfTheme.SHELF_BACKGROUND != null) {
			// A value starting with "#" is parsed as a colour and falls back to white if parsing
			// fails; any other value names an image file under the bookshelf directory.
			if (BookShelfTheme.SHELF_BACKGROUND.startsWith("#")) {
				try {
					ivBackground.setBackgroundColor(Color.parseColor(BookShelfTheme.SHELF_BACKGROUND));
				} catch (Exception e) {
					ivBackground.setBackgroundColor(Color.WHITE);
				}
			} else {
				File background = new File(
						PapyrusConst.PAPYRUS_BOOKSHELF_BASE_DIRECTORY + File.separator + BookShelfTheme.SHELF_BACKGROUND);
				// Loads at screen width, and this activity receives the Glide callbacks.
				new GlideLib(mContext, background, PapyrusConst.SCREEN_WIDTH, null).loadImageInto(ivBackground, this);
			}
		}

		txtHeaderTitle.setText(pagetypeDisplayText);

		txtHeaderTitle.setTextColor(BookShelfTheme.HEADER_TEXT_COLOR);

	}

	/**
	 * Fetches one page of matching titles from the server (library or store), parses it, and
	 * merges it into arrAllTitles. Any exception is only printed, which leaves the earlier results
	 * unchanged, and the stream is closed in finally.
	 */
	private void getSearchTitles(String searchTitle, int pageNo, int pageSize) {

		InputStream is = null;

		try {
			// The query is URL-encoded as UTF-8; the filter category uses Uri.encode.
			if (!library_Search)
				is = SocialLayer.getAllTitlesByPagination(MBConst.ACCESS_TOKEN, URLEncoder.encode(searchTitle, "UTF-8"), 0, selectedCategoryId, Uri.encode(selectedFilterCategory), pageNo, pageSize, -1);
			else {
				is = SocialLayer.getLibraryDataByPagination(MBConst.ACCESS_TOKEN, URLEncoder.encode(searchTitle, "UTF-8"), 0, "", pageNo, pageSize);
			}

			if (is != null) {
				StoreXMLParser parser = new StoreXMLParser(is);
				// The parser receives the downloaded-books status so that each parsed title can
				// reflect local download state.
				allTitlesSet = parser.getTitles(CustomBookShelfUtils.getDownloadedBooksStatus(this));

				if (allTitlesSet != null) {
					newArrTitles = new ArrayList<>(allTitlesSet.values());
					arrSearchTitlesCount = newArrTitles.size();
					// Page 1 starts a new list; later pages are appended to it for the load-more
					// scroll.
					if (pageNo == 1) {
						arrAllTitles = new ArrayList<>();
						arrAllTitles.addAll(newArrTitles);
					} else {
						arrAllTitles.addAll(newArrTitles);
					}


				} else {
					// A null parse result marks the search as having no titles and rebinds the
					// adapter to the current list.
					isTitleAvailable = true;
					titles_exisits = false;
					clearList();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Asks the server for the total number of matches, reading the library or store total to match
	 * the query type; a null stream or any exception leaves searchTitlesCount null.
	 */
	private void getCount(String searchString, String selectedCategoryId) {
		try {

			InputStream inputStream;

			if (!library_Search)
				inputStream = SocialLayer.getSearchTitleCount(MBConst.ACCESS_TOKEN, selectedCategoryId, Uri.encode(selectedFilterCategory), searchString);
			else
				inputStream = SocialLayer.getLibraryTitleCount(MBConst.ACCESS_TOKEN, searchString);
			if (inputStream != null) {

				StoreXMLParser parser = new StoreXMLParser(inputStream);
				// Library and store responses carry their totals in different fields, so the
				// parser reads whichever one matches the query.
				if (library_Search) {
					searchTitlesCount = parser.getLibraryTotalCount();
				} else {
					searchTitlesCount = parser.getTotalCount();
				}
			} else {
				searchTitlesCount = null;
			}
		} catch (Exception e) {
			searchTitlesCount = null;
		}
	}

	/**
	 * Counts database matches using a LIKE pattern around the URL-encoded query; example: "red
	 * fox" becomes "%red+fox%". A failed query gives "0".
	 */
	private void getCountFromDb(String searchString) {
		try {
			searchString = URLEncoder.encode(searchString, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		int count = 0;
		try {
			count = booksViewModel.getCountFromDB("%" + searchString + "%");
		} catch (Exception e) {
		}

		searchTitlesCount = String.valueOf(count);
	}

	/**
	 * Shows the current arrAllTitles, creating the adapter on the first bind and only swapping its
	 * list on later binds, and then registers the load-more listener again.
	 */
	private void bindBooksToList() {

		tvSearchCategory.setVisibility(View.VISIBLE);
		// The total count is fixed when the adapter is built, which is why a new search resets
		// first so that a new adapter receives the new total.
		if (first) {
			if (searchTitlesCount == null) {
				searchTitlesCount = "0";
			}
			// A null count, possible if the count task has not finished yet, becomes "0" so
			// parseInt does not fail.
			adapter = new SearchAdapter(mContext, arrAllTitles, Integer.parseInt(searchTitlesCount), recyclerView);
			recyclerView.setAdapter(adapter);
			adapter.setLoaded();
			first = false;
		} else {
			adapter.setArrTitles(arrAllTitles);
			adapter.notifyItemInserted(arrAllTitles.size());
			adapter.setLoaded();
		}

		notifyDataSetChanged();

		rlSearchLayout.setVisibility(View.GONE);

		// For an offline shelf no count task ran in the handler, so the label and the empty
		// message come from the size of the filtered list.
		if (!BookShelfTheme.IS_ONLINE) {
			tvSearchCategory.setText("All Items ( " + arrAllTitles.size() + " )");
			if (arrAllTitles.size() <= 0) {
				tvEmpty.setVisibility(View.VISIBLE);
				if (Utils.checkNetworkStatus(mContext)) {
					btnRetry.setVisibility(View.GONE);
					tvEmpty.setText("No result found for\n\"" + searchAutoCompleteTextView.getText().toString() + "\"");
				} else {
					tvEmpty.setText("No active internet connection");
					btnRetry.setVisibility(View.VISIBLE);
				}
			} else {
				tvEmpty.setVisibility(View.GONE);
				btnRetry.setVisibility(View.GONE);
			}

		}
		if (adapter != null) {
			onLoadMore();

		}
	}

	// load more listener
	protected void onLoadMore() {
		// Each call replaces the adapter's listener with a new one.
		adapter.setOnLoadMoreListener(new SearchAdapter.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				if (BookShelfTheme.IS_ONLINE) {
					if (Utils.checkNetworkAndShowToast(mContext, false)) {
						// A page shorter than 20 means the server has no more results, so nothing
						// further is requested.
						if (arrSearchTitlesCount >= 20) {
							// pageNo is increased before the fetch, and the second argument gives
							// the task the parsed total.
							pageNo++;
							llLoad.setVisibility(View.VISIBLE);
							if (Utils.doExecuteOnExecutor()) {
								new DownloadDataAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pageNo, Integer.parseInt(searchTitlesCount));
							} else {
								new DownloadDataAsyncTask().execute(pageNo, Integer.parseInt(searchTitlesCount));
							}
							notifyDataSetChanged();
						}
					} else {
						// Without network, the database is queried again at the current page
						// number, which is not increased here.
						getBookListfromDB(pageNo);
						notifyDataSetChanged();
					}
				}
			}
		});
	}

	private void notifyDataSetChanged() {


	}

	boolean first = true;
	int pageNo = 1;

	/**
	 * Rebinds the adapter to the current list and resets paging, but only when an adapter already
	 * exists.
	 */
	private void clearList() {
		if (adapter != null) {
			adapter.setArrTitles(arrAllTitles);
			adapter.notifyItemInserted(arrAllTitles.size());
			adapter.setLoaded();
			first = true;
			pageNo = 1;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Hides the dim overlay so it is not showing when the screen returns.
		viewShadow.animate().alpha(0);
		viewShadow.setVisibility(View.GONE);
	}


	/**
	 * Also hides the cursor, which the clear-button handler uses to tell that the keyboard is
	 * down.
	 */
	private void hideSoftKeyboard() {
		viewShadow.setVisibility(View.GONE);
		searchAutoCompleteTextView.setCursorVisible(false);
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(searchAutoCompleteTextView.getWindowToken(), 0);
	}

	/**
	 * Runs the database count and the database page fetch as two separate tasks.
	 */
	private void getBookListfromDB(int pageNo) {
		if (Utils.doExecuteOnExecutor())
			new GetSearchCategoryTitlesCount().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, searchString, selectedCategoryId);
		else
			new GetSearchCategoryTitlesCount().execute(searchString, selectedCategoryId);

		if (Utils.doExecuteOnExecutor())
			new GetBooksFromDBAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pageNo, 0);
		else
			new GetBooksFromDBAsync().execute(pageNo, 0);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);

		PapyrusConst.IS_SEARCH_ACTIVITY = true;
	}


	/**
	 * Loads the total match count in the background, then updates the category label and the
	 * empty-result message on the UI thread.
	 */
	public class GetSearchCategoryTitlesCount extends AsyncTask<String, String, Void> {
		@Override
		protected Void doInBackground(String... strings) {
			// The server is asked only with network on an online shelf; every other case counts
			// from the database using the static searchString.
			if (Utils.checkNetworkAndShowToast(mContext, false)) {
				if (BookShelfTheme.IS_ONLINE) {
					getCount(strings[0], strings[1]);
				} else {
					getCountFromDb(searchString);
				}
			} else {
				getCountFromDb(searchString);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);

			// Failures leave the count null, which is shown as 0.
			if (searchTitlesCount == null) {
				searchTitlesCount = "0";
			}

			// Label choice: library searches show "Library"; otherwise the category name when
			// categories are enabled, "All Items" without a filter, or else the filter name.
			if (library_Search) {
				tvSearchCategory.setText("Library ( " + searchTitlesCount + " )");
			} else {
				if (BookShelfTheme.IS_CATEGORY_ENABLED) {
					tvSearchCategory.setText(selectedCategoryName + " ( " + searchTitlesCount + " )");
				} else if (selectedFilterCategory.equals("")) {
					tvSearchCategory.setText("All Items ( " + searchTitlesCount + " )");

				} else {
					tvSearchCategory.setText(selectedFilterCategory + " ( " + searchTitlesCount + " )");
				}
			}

			// A zero count shows the no-result text; without network it instead shows the
			// connection message and the retry button.
			if (searchTitlesCount.equalsIgnoreCase("0")) {
				tvEmpty.setVisibility(View.VISIBLE);
				if (Utils.checkNetworkStatus(mContext)) {
					btnRetry.setVisibility(View.GONE);
					tvEmpty.setText("No result found for\n\"" + searchAutoCompleteTextView.getText().toString() + "\"");
				} else {
					tvEmpty.setText("No active itentnet connection");
					btnRetry.setVisibility(View.VISIBLE);
				}
			} else {
				btnRetry.setVisibility(View.GONE);
				tvEmpty.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Loads one page of results: params[0] is the page number. The online shelf fetches from the
	 * server and the offline shelf filters titles in memory; results are then bound on the UI
	 * thread.
	 */
	public class DownloadDataAsyncTask extends AsyncTask<Integer, String, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			String catName = PapyrusConst.ALL_CATEGORY_TITLE;

			if (selectedCategoryName != null && !selectedCategoryName.equalsIgnoreCase("")) {
				catName = selectedCategoryName;
			}


			// The search is reported through FabricHandler only when the isDebugMode resource is
			// false.
			if (!getResources().getBoolean(R.bool.isDebugMode)) {
				FabricHandler.setSearchAnswers(searchString, catName, mContext);
			}


		}

		@Override
		protected Void doInBackground(Integer... params) {
			// Server pages hold 20 titles, which matches the threshold checked in the load-more
			// listener.
			if (BookShelfTheme.IS_ONLINE) {
				getSearchTitles(searchString, params[0], 20);
			} else {
				searchBooks(searchString);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			// If the query was cleared while the task ran, the list is reset instead of bound.
			if (searchString.length() == 0) {
				clearList();
			} else {
				bindBooksToList();
			}

			// Hides the load-more indicator shown by the load-more listener.
			llLoad.setVisibility(View.GONE);
		}
	}

	/**
	 * A first back press closes an open dropdown and the keyboard; a later one finishes the screen
	 * with the return animation.
	 */
	@Override
	public void onBackPressed() {
		PapyrusConst.IS_SEARCH_ACTIVITY = false;
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (searchAutoCompleteTextView.isPopupShowing()) {
			searchAutoCompleteTextView.dismissDropDown();
			hideSoftKeyboard();
		} else {
			finish();
			overridePendingTransition(R.animator.next_activity_in_2,
					R.animator.current_activity_out_2);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the flag set by an earlier onDestroy and lets the adapter refresh its rows.
		isActivityFinishing = false;
		if (adapter != null) {
			adapter.onResume();
		}
		PapyrusConst.IS_SEARCH_ACTIVITY = true;
	}

	@Override
	public void onLoadingStarted() {

	}

	@Override
	public void onLoadingFailed(GlideException e, Object model, Target target, boolean isFirstResource, ImageView ivBackground) {

	}

	@Override
	public void onLoadingComplete(Bitmap resource, int imageType, int count) {

	}

	/**
	 * Nothing is written when the history is empty, so an earlier saved list stays in place.
	 */
	private void storeHistory() {
		// saves the history as a comma separated list under the current category

		if (arrayList.size() > 0) {
			// Every entry is followed by a comma, including the last.
			StringBuilder valueStr = new StringBuilder();
			for (int i = 0; i < arrayList.size(); i++) {
				valueStr.append(arrayList.get(i));
				valueStr.append(",");
			}
			editor.putString(BookShelfTheme.CURRENT_CATEGORY, valueStr.toString());
			editor.commit();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the delayed dropdown runnable from acting, and saves the history a final time.
		isActivityFinishing = true;

		storeHistory();
		PapyrusConst.IS_SEARCH_ACTIVITY = false;
		finish();
	}

	/**
	 * Called by the custom search field when its back button is pressed; it behaves like a back
	 * press with the keyboard hidden.
	 */
	@Override
	public void backButtonClickEvent() {
		hideSoftKeyboard();
		onBackPressed();

	}

	/**
	 * Called by the custom search field; the dropdown opens 100 ms after update(true).
	 */
	@Override
	public void showHistory() {
		historyAdapter.update(true);
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				searchAutoCompleteTextView.showDropDown();
				searchAutoCompleteTextView.requestFocus();
			}
		}, 100);
	}

	/**
	 * Loads one page of database results in the background and binds them on the UI thread, in the
	 * same way as DownloadDataAsyncTask.
	 */
	private class GetBooksFromDBAsync extends AsyncTask<Integer, String, Void> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Integer... params) {
			try {
				// With a null sample map, the sample name of each title comes only from its zip
				// and download status.
				getBooksFromDB(null, params[0]);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void aVoid) {
			super.onPostExecute(aVoid);
			if (searchString.length() == 0) {
				clearList();
			} else {
				bindBooksToList();
			}
		}
	}

	/**
	 * Filters arrAllTitles in memory by title or author, ignoring case, and replaces arrAllTitles
	 * with the matches. Example: titles [Alpha, Beta, Alphabet] with "al": Alpha goes to the
	 * front, Beta is skipped, then Alphabet goes to the front, giving [Alphabet, Alpha]; titles or
	 * authors that only contain the text are appended after them.
	 */
	private ArrayList<TitleObject> searchBooks(String text) {
		ArrayList<TitleObject> prioritizedResultsList = new ArrayList<>();
		TitleObject sr;
		for (int i = 0; i < arrAllTitles.size(); i++) {
			sr = arrAllTitles.get(i);
			if (sr != null) {
				String titleName = sr.getTitleName();
				String autherName = sr.getTitleAuthorName();
				// Missing names are treated as "" so the upper-case comparisons do not throw.
				if (titleName == null) {
					titleName = "";
				}
				if (autherName == null) {
					autherName = "";
				}

				// titles starting with the text come first
				if (text.length() > 0) {
					if (titleName.toUpperCase().startsWith(
							text.toUpperCase())) {
						prioritizedResultsList.add(0, sr);
					} else if (titleName.toUpperCase().contains(
							text.toUpperCase())
							|| autherName.toUpperCase().contains(
							text.toUpperCase())) {
						prioritizedResultsList.add(sr);

					}
				} else {
					prioritizedResultsList.add(sr);
				}
			}
		}
		// The caller reads the result through arrAllTitles rather than through the returned list.
		arrAllTitles = prioritizedResultsList;
		return prioritizedResultsList;
	}

	/**
	 * Reads one 50-row page of matching books from the database and merges it into arrAllTitles,
	 * replacing the list on page 1 and appending on later pages.
	 */
	private void getBooksFromDB(HashMap<String, String> issampleExist, int pageNo) throws UnsupportedEncodingException {
		List<Books> list1 = null;
		try {

			// The query is URL-encoded to match the encoded names that getTitleObjects decodes.
			String title = URLEncoder.encode(searchString, "UTF-8");
			title = "%" + title + "%";
			// Offset is (pageNo - 1) * 50; example: page 3 skips 100 rows.
			list1 = booksViewModel.getSearchedBooks(title, "BookOrder", 50, (pageNo - 1) * 50);

			Utils.Logv("JESUDASS", "c.getCount()--->" + list1.size());
		} catch (Exception e) {
			e.printStackTrace();
		}

		// A failed query leaves list1 null and arrAllTitles untouched.
		if (list1 != null) {
			if (pageNo == 1) {
				arrAllTitles = new ArrayList<>(getTitleObjects(list1, issampleExist));
			} else {
				arrAllTitles.addAll(getTitleObjects(list1, issampleExist));
			}
		}
	}

	/**
	 * Builds a TitleObject for each database row, decoding the stored book name. An exception
	 * stops the loop, returning only the rows built so far.
	 */
	private ArrayList<TitleObject> getTitleObjects(List<Books> c, HashMap<String, String> issampleExist) {
		ArrayList<TitleObject> sampleList = new ArrayList<TitleObject>();
		if (c != null) {
			try {
				for (Books books : c) {
					TitleObject bo = null;
					int titleId = books.getPk();
					String bookId = books.getBookID();
					String bookName = books.getBookName();
					try {
						bookName = URLDecoder.decode(bookName, "UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					String imgUrl = books.getImgUrl();
					String cdnUrl = books.getCdnUrl();
					String zipUrl = books.getZipUrl();
					String downloadChecksum = books.getDownloadedChecksum();
					String bookImageCheckSum = books.getBookImageCheckSum();
					int downloadStatus = books.getDownloadStatus();
					String titlePrice = books.getTitlePrice();
					int zipStatus = books.getZipStatus();
					int titlePurchaseStatus = books.getTitlePurchaseStatus();
					int titleType = books.getTitleType();

					String sampleName = null;
					if (issampleExist != null)
						sampleName = issampleExist.get(books.getBookID());
					// A name found in the sample map takes precedence; otherwise "true" is set
					// only for zipStatus 1 together with downloadStatus 2, and null is kept for
					// everything else.
					if ((sampleName == null)) {

						if (zipStatus == 1 && downloadStatus == 2) {
							sampleName = "true";
						}

					}

					bo = new TitleObject(titleId, bookId, bookName, imgUrl, null, downloadChecksum, bookImageCheckSum, null, zipUrl, downloadStatus, titlePrice, titlePurchaseStatus, sampleName, cdnUrl, books.getBookVersion());

					bo.setTitleType(titleType);
					bo.setZipStatus(zipStatus);
					bo.setOrder(books.getBookOrder());
					// Assigned for every row, so after the loop it holds the checksum of the last
					// book.
					PapyrusConst.CURRENT_BOOK_CHECKSUM = downloadChecksum;
					sampleList.add(bo);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return sampleList;
	}
}
