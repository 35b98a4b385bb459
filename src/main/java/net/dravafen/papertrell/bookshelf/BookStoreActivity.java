package net.dravafen.papertrell.bookshelf;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import net.dravafen.papertrell.async.GetStoreShelfSettingsAsync;
import net.dravafen.papertrell.async.GetUserRecentActivities;
import net.dravafen.papertrell.baselibrary.AsyncTaskExecutor;
import net.dravafen.papertrell.baselibrary.BookShelfTheme;
import net.dravafen.papertrell.baselibrary.LayoutHeights;
import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.bookshelfparser.GroupData;
import net.dravafen.papertrell.bookshelfparser.StoreXMLParser;
import net.dravafen.papertrell.bookshelfparser.TitleObject;
import net.dravafen.papertrell.interfaces.UserActivityListener;
import net.dravafen.papertrell.papertrellbookshelf.R;
import net.dravafen.papertrell.purchase.ProductPriceHandler;
import net.dravafen.papertrell.sociallayer.AboutActivity;
import net.dravafen.papertrell.sociallayer.MBConst;
import net.dravafen.papertrell.sociallayer.MBlurbUtils;
import net.dravafen.papertrell.sociallayer.SocialLayer;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.FileUtils;
import net.dravafen.papertrell.utils.MyShelfUtils;
import net.dravafen.papertrell.utils.SharedPref;
import net.dravafen.papertrell.utils.TextUtils;
import net.dravafen.papertrell.utils.Utils;

/**
 * The store screen of the shelf: it asks the store server for the shelf's groups and titles
 * (SocialLayer.getStoreData), and shows them through the BookShelf adapter (banners, and rows of
 * BookView tiles built by StoreListView). It holds the store's titles for the rest of the shelf
 * code (tiles, search, in-app product lists) and redraws its tiles when store prices arrive. Pull
 * down reloads the store. The header leads to search, the library, the subscription screen,
 * sign-in and the about page; a long press on the store name opens the server choice
 * (ServerSettings), whose saved choice is applied each time the store starts. Each start also
 * fetches the shelf settings the server keeps and the user's recent activity.
 */
public class BookStoreActivity extends PapyrusBaseLibraryActivity {

    private static final String TAG = "BookStoreActivity";
    private static final int REQUEST_SERVER_SETTINGS = 11;

    /**
     * The store's titles by title ID, in the order the store lists them.
     */
    public static LinkedHashMap<String, TitleObject> mapTitles = new LinkedHashMap<String, TitleObject>();

    private BookShelf bookShelf;
    private RecyclerView rvBookShelf;
    private SwipeRefreshLayout srlStore;
    private LinearLayout llTriggerScroll;
    private PullToRefreshScrollView svBookScrollerFullLength;
    private CustomSlidingPanel slidingPanel;
    private TextView tvStoreMessage, tvStoreLogin;
    private ProgressBar pbStore;
    private boolean isLoading = false;

    /**
     * The IDs of the store's titles. It is a new list each time: ProductPriceHandler rewrites the
     * list it gets into SKUs.
     */
    public static ArrayList<String> getStoreTitleIDs() {
        return new ArrayList<String>(mapTitles.keySet());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtils.setScreenConfiguration(this);
        if (PapyrusConst.layoutHeights == null) {
            PapyrusConst.layoutHeights = new LayoutHeights();
        }
        applyServerSetting();
        applyShelfSettings();
        loadServerShelfSettings();

        setContentView(R.layout.bookstore_activity);
        rvBookShelf = (RecyclerView) findViewById(R.id.rvBookShelf);
        rvBookShelf.setLayoutManager(new LinearLayoutManager(this));
        srlStore = (SwipeRefreshLayout) findViewById(R.id.srlStore);
        llTriggerScroll = (LinearLayout) findViewById(R.id.llTriggerScroll);
        svBookScrollerFullLength = (PullToRefreshScrollView) findViewById(R.id.svBookScrollerFullLength);
        slidingPanel = (CustomSlidingPanel) findViewById(R.id.slidingPanel);
        tvStoreMessage = (TextView) findViewById(R.id.tvStoreMessage);
        pbStore = (ProgressBar) findViewById(R.id.pbStore);
        tvStoreLogin = (TextView) findViewById(R.id.tvStoreLogin);

        TextView tvStoreTitle = (TextView) findViewById(R.id.tvStoreTitle);
        tvStoreTitle.setText(PapyrusConst.BOOK_SHELF_NAME);
        tvStoreTitle.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // ServerSettings belongs to the app module: it is named by the app's package.
                Intent intent = new Intent().setClassName(getPackageName(), getPackageName() + ".ServerSettings");
                startActivityForResult(intent, REQUEST_SERVER_SETTINGS);
                return true;
            }
        });

        srlStore.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshPage(false, true, false);
            }
        });
        findViewById(R.id.tvStoreSearch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BookShelfTheme.CURRENT_CATEGORY = "All Category";
                startActivity(new Intent(BookStoreActivity.this, SearchTitleActivity.class));
            }
        });
        findViewById(R.id.tvStoreLibrary).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BookStoreActivity.this, LibraryActivity.class));
            }
        });
        findViewById(R.id.tvStoreSubscription).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BookStoreActivity.this, SubscriptionActivity.class));
            }
        });
        tvStoreLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (MBlurbUtils.mbIsUserLoggedIn(BookStoreActivity.this)) {
                    CustomBookShelfUtils.logoutUser(BookStoreActivity.this);
                    showLoginState();
                } else {
                    CustomBookShelfUtils.showLoginScreen(BookStoreActivity.this, null);
                }
            }
        });
        findViewById(R.id.tvStoreAbout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(BookStoreActivity.this, AboutActivity.class));
            }
        });

        refreshPage(false, true, true);
        AsyncTaskExecutor.executeConcurrently(new GetUserRecentActivities(this, this, new UserActivityListener() {
            @Override
            public void onUserActivitiesFetched(LinkedHashMap<String, TitleObject> mapRecentTitles,
                                                HashMap<String, String> titleList, Boolean isSampleExist) {
                Utils.Logd(TAG, "recent activity: " + mapRecentTitles.keySet());
            }
        }));
    }

    /**
     * The shelf's app.xml starts as the build's copy (assets Shelf/app.xml) and sets the shelf's
     * look; the shelf settings the server keeps are then merged into it and set the look again.
     */
    private void loadServerShelfSettings() {
        if (!FileUtils.fileExists(PapyrusConst.PAPYRUS_BOOKSHELF_BASE_DIRECTORY + File.separator + "app.xml")) {
            new MyShelfUtils().copyFileAsset(TextUtils.getStringData(getAssets(), "Shelf/app.xml"));
        }
        try {
            Utils.parseBookShelfAppXML(false, PapyrusConst.PAPYRUS_BOOKSHELF_BASE_DIRECTORY, this, true);
        } catch (Exception e) {
            Utils.Loge(TAG, "shelf app.xml not read", e);
        }
        AsyncTaskExecutor.executeConcurrently(new GetStoreShelfSettingsAsync(this));
    }

    /**
     * The server choice saved by ServerSettings (keys "server", "mblurbService" and
     * "mblurbRegister"); without a saved choice the URLs keep their defaults.
     */
    private void applyServerSetting() {
        PapyrusConst.WEBSERVICE_URL = Utils.getDetails(this, "server", PapyrusConst.WEBSERVICE_URL);
        MBConst.MBLURB_WEBSERVICE_URL = Utils.getDetails(this, "mblurbService", MBConst.MBLURB_WEBSERVICE_URL);
        MBConst.MBLURB_REGISTER_URL = Utils.getDetails(this, "mblurbRegister", MBConst.MBLURB_REGISTER_URL);
    }

    /**
     * The shelf this build shows and its store settings, from the build's resources.
     */
    private void applyShelfSettings() {
        PapyrusConst.BOOK_SHELF_ID = getString(R.string.store_shelf_id);
        PapyrusConst.BOOK_SHELF_NAME = getString(R.string.store_shelf_name);
        SharedPref.setValueBookShelf(this, SharedPref.BookShelfSharedPrefKeys.BOOKSHELF_ID, PapyrusConst.BOOK_SHELF_ID);
        BookShelfTheme.IS_ONLINE = getResources().getBoolean(R.bool.store_is_online);
        BookShelfTheme.ENABLE_INAPPPURCHASE = getResources().getBoolean(R.bool.store_enable_inapppurchase);
        BookShelfTheme.PRICE_SECTION_VISIBILITY = getResources().getBoolean(R.bool.store_price_section_visibility);
        BookShelfTheme.ENABLE_NEWSLETTER_SIGNUP = getResources().getBoolean(R.bool.store_enable_newsletter_signup);
        BookShelfTheme.ENABLE_ENCRYPTION = getResources().getBoolean(R.bool.store_enable_encryption);
        BookShelfTheme.NEWSLETTER_SIGNUP_TEXT = getString(R.string.store_newsletter_signup_text);
    }

    private void showLoginState() {
        tvStoreLogin.setText(MBlurbUtils.mbIsUserLoggedIn(this) ? "Sign out" : getString(R.string.store_sign_in));
    }

    /**
     * Called by ProductPriceHandler, from the billing callback's thread, once store prices have
     * arrived; isPriceUpdate then redraws the price labels of the store tiles. isReloadStore asks
     * the store server for the shelf again, with the loader shown when showLoader is set.
     */
    public void refreshPage(final boolean isPriceUpdate, final boolean isReloadStore, final boolean showLoader) {
        Utils.Logd(TAG, "refreshPage prices:" + isPriceUpdate + " reload:" + isReloadStore);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Tiles show prices only when the theme shows the price section.
                if (isPriceUpdate && BookShelfTheme.PRICE_SECTION_VISIBILITY) {
                    for (BookView bookView : StoreListView.mapBookViews.values()) {
                        if (bookView.getTitleObject() != null) {
                            bookView.setPrice(bookView.getTitleObject().getPrice());
                        }
                    }
                }
                if (isReloadStore && !isLoading) {
                    isLoading = true;
                    tvStoreMessage.setVisibility(View.GONE);
                    pbStore.setVisibility(showLoader ? View.VISIBLE : View.GONE);
                    new LoadStoreAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
    }

    /**
     * Reads the store's groups and titles; the titles carry their download status from the
     * library database. Null groups or titles mean the store could not be read.
     */
    private class LoadStoreAsync extends AsyncTask<Void, Void, Boolean> {
        private ArrayList<GroupData> arrGroups;
        private LinkedHashMap<String, TitleObject> titles;

        @Override
        protected Boolean doInBackground(Void... voids) {
            InputStream inputStream = SocialLayer.getStoreData(PapyrusConst.BOOK_SHELF_ID, MBConst.ACCESS_TOKEN);
            if (inputStream == null) {
                return false;
            }
            StoreXMLParser parser = new StoreXMLParser(inputStream);
            arrGroups = parser.getGroups();
            titles = parser.getTitles(CustomBookShelfUtils.getDownloadedBooksStatus(BookStoreActivity.this));
            return arrGroups != null && titles != null;
        }

        @Override
        protected void onPostExecute(Boolean isLoaded) {
            isLoading = false;
            pbStore.setVisibility(View.GONE);
            srlStore.setRefreshing(false);
            if (isDestroyed()) {
                return;
            }
            if (!isLoaded) {
                tvStoreMessage.setText(R.string.store_unreachable);
                tvStoreMessage.setVisibility(View.VISIBLE);
                return;
            }
            mapTitles.clear();
            mapTitles.putAll(titles);
            if (bookShelf == null) {
                bookShelf = new BookShelf(BookStoreActivity.this, arrGroups, mapTitles, srlStore,
                        llTriggerScroll, svBookScrollerFullLength, slidingPanel);
                rvBookShelf.setAdapter(bookShelf);
            } else {
                bookShelf.refreshBookShelf(arrGroups, mapTitles);
                bookShelf.notifyDataSetChanged();
            }
            // Store prices of the titles' products; refreshPage(true, ...) draws them.
            ProductPriceHandler.init(BookStoreActivity.this, true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        showLoginState();
        if (bookShelf != null) {
            bookShelf.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (bookShelf != null) {
            bookShelf.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        if (bookShelf != null) {
            bookShelf.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A new server: the store is read from it.
        if (requestCode == REQUEST_SERVER_SETTINGS && resultCode == RESULT_OK) {
            refreshPage(false, true, true);
        }
    }
}
