/*
 * Builds the home screen for the current book. onCreate reads the launch extras, then on a worker
 * thread parses the shared component data into component properties, main-section entries and
 * app-bar entries. Each parse step posts its subclass UI hook to the UI thread once its data is
 * ready. The parsed ComponentProperties fill the HomeComponentProperties singleton, and the entry
 * builders then read colours and image paths from it, so that step must run first. Main entries
 * get density-tagged image names, are filtered by the book's sample or full status and are sorted
 * by Order. After parsing, one start route is chosen: first-time popup, startup URL, first menu
 * entry or last-read component.
 */
package net.dravafen.papertrell.components.homescreen;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import net.dravafen.papertrell.baselibrary.BookShelfTheme;
import net.dravafen.papertrell.baselibrary.ComponentData;
import net.dravafen.papertrell.baselibrary.HomeComponentProperties;
import net.dravafen.papertrell.baselibrary.LayoutHeights;
import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.baselibrary.librarydb.Books;
import net.dravafen.papertrell.glide.GlideLib;
import net.dravafen.papertrell.glide.GlideListener;
import net.dravafen.papertrell.glide.GlideUtils;
import net.dravafen.papertrell.utils.CustomWebClient;
import net.dravafen.papertrell.utils.DataProcessor;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.FileUtils;
import net.dravafen.papertrell.utils.NavigateToComponent;
import net.dravafen.papertrell.utils.Utils;

/**
 * Subclasses supply the two parse flags and three UI builders. The worker thread posts the
 * builders in this order: component UI, then main items (only when the MainSection objects parse
 * to a non-null list), then app bar. They run on the UI thread in that same order.
 */
public abstract class HSBaseActivity extends PapyrusBaseLibraryActivity implements GlideListener {

    /**
     * Component XML data taken from PapyrusConst.CURRENT_COMPONENT_DATA in onCreate; every section
     * parse reads from it.
     */
    private ComponentData componentData;
    private boolean sampling;
    protected Context thisContext;
    /**
     * Set from the clearallnavigation launch flag; when true, the last-read component is never
     * reopened.
     */
    private boolean disableLastRead = false;
    /**
     * True only on the first home-screen launch for the current book id. It is read from
     * preferences before the worker thread starts.
     */
    private boolean forFirstTime = true;
    private static String FROM_LAST_READ = "FromLastRead";
    protected String instanceId;
    /**
     * Main-section entries after sample/full filtering, sorted ascending by Order. They are
     * written on the worker thread before createMainItemsUI is posted.
     */
    protected ArrayList<MenuList> menuList = new ArrayList<MenuList>();
    /**
     * App-bar entries in XML order, filled before createAppBarItemsUI is posted.
     */
    protected ArrayList<MenuList> appBarList = new ArrayList<MenuList>();
    private GlideLib glideLib;
    protected ArrayList<HashMap<String, String>> propertyMapMainItems = null;
    protected ArrayList<HashMap<String, String>> propertyMapAppBarItems = null;
    /**
     * First ComponentProperties map, or null when that section is absent or empty; in that case
     * setInfoVisiblity does nothing.
     */
    protected HashMap<String, String> mapComponentProperties = null;
    private GlideUtils glideUtils;



    /**
     * This method will return a flag indicating whether to parse for menu items for main section o not.
     */
    protected abstract boolean doParseMainItems();

    /**
     * This method will return a flag indicating whether to parse for menu items for app bar section or not.
     */
    protected abstract boolean doParseAppBarItems();

    /**
     * This method will create UI for main items.
     */
    protected abstract void createMainItemsUI();

    /**
     * This method will create UI for app bar items.
     */
    protected abstract void createAppBarItemsUI();

    /**
     * This method to creat UI by component Properties.
     */
    protected abstract void createComponentUI();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        thisContext = this;
        Intent intent = getIntent();

        // Instance id passed in the launch intent; null when the extra is absent.
        instanceId = intent.getStringExtra("instnaceId");

        // The flag sits two levels down: a Bundle under BundleExtra that holds a HashMap under
        // hashMapExtra. Boolean.parseBoolean accepts "true" in any case, so "TRUE" also disables
        // last-read navigation, while any other value leaves it enabled.
        if (intent.hasExtra("BundleExtra")) {
            Bundle extra = getIntent().getExtras().getBundle("BundleExtra");
            if (extra != null && extra.containsKey("hashMapExtra")) {

                HashMap<String, String> attributes = (HashMap<String, String>) extra.get("hashMapExtra");
                if (attributes != null && attributes.containsKey("clearallnavigation")) {
                    if (Boolean.parseBoolean(attributes.get("clearallnavigation"))) {
                        disableLastRead = true;
                    }
                }
            }
        }

        // When the activity is recreated from saved state it finishes instead of rebuilding, so
        // the home screen is only built on a fresh start.
        if (savedInstanceState != null) {
            finish();
        } else {

            // A fresh LayoutHeights for each build of the home screen.
            PapyrusConst.layoutHeights = new LayoutHeights();

            restoreAppDetails(savedInstanceState,thisContext);
            Utils.setHardWareFlags(getWindow());
            DisplayUtils.setScreenConfiguration(this);

            componentData = PapyrusConst.CURRENT_COMPONENT_DATA;
            // Must run before the worker thread starts, because the thread reads forFirstTime to
            // choose the start route.
            readToSharedPreferences();

            // Parsing and bitmap loading run off the UI thread, and each step posts its UI hook
            // back with runOnUiThread. parseComponentProperties goes first because the later steps
            // read colours and paths from the singleton it fills.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    parseComponentProperties();
                    createMainListItems();
                    getBlurBmp();
                    createAppBarListItems();

                    String startupComponentUrl = HomeComponentProperties.getInstance().getStartUpComponentUrl();
                    boolean isHideComponent = HomeComponentProperties.getInstance().isHideComponent();

                    // Only one route is taken. Example: on a second launch with no startup URL,
                    // HideComponent set, and entries with Order 2 and 1, the Order 1 entry opens,
                    // because menuList is already sorted ascending.
                    if (forFirstTime) {
                        loadFirstTimePopup();
                    } else if (!TextUtils.isEmpty(startupComponentUrl)) {
                        loadStartUpComponent(startupComponentUrl);
                    } else if (isHideComponent && !menuList.isEmpty()) {
                        openComponent(mContext, menuList.get(0).caption, menuList.get(0).action, menuList.get(0).actionParams, menuList.get(0).internalLink, menuList.get(0).xmlFile);
                    } else {
                        navigateToComponent();
                    }
                }
            }).start();
        }
    }

    /**
     * Reopens the last-read component by instance id on an AsyncTask. It is skipped when last-read
     * is disabled, when the id is null or empty, or when Utils.doExecuteOnExecutor() returns
     * false.
     */
    private void gotoComponenet(String componentInstanceId) {

        if (!disableLastRead) {

            Utils.Logv("GloballastRead", "GloballastRead_contextKey" + componentInstanceId);
            if ((componentInstanceId != null) && (!componentInstanceId.equals(""))) {

                if (Utils.doExecuteOnExecutor()) {
                    new GoToComponentAsync().execute(componentInstanceId);
                }
            }
        }
    }

    private void parseComponentProperties() {
        // Only the first properties map is used. If the section yields null or an empty list, the
        // singleton keeps its current values and mapComponentProperties stays null.
        ArrayList<HashMap<String, String>> componentProperties = DataProcessor.parseProperties("/sections/section[@name='ComponentProperties']/properties", componentData);
        if ((componentProperties != null) && (componentProperties.size() > 0)) {
            mapComponentProperties = componentProperties.get(0);
            HomeComponentProperties homeComponentProperties = HomeComponentProperties.getInstance();
            homeComponentProperties.setHomeComponentProperties(mapComponentProperties);
        }

        // createComponentUI is posted whether or not any properties were found.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createComponentUI();
            }
        });
    }

    /**
     * Runs NavigateToComponent on a background thread and logs how long the navigation took.
     */
    private class GoToComponentAsync extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... inputParams) {

            long start_time = System.currentTimeMillis();


            NavigateToComponent navigateToComponentObj = new NavigateToComponent();
            navigateToComponentObj.navigateToComponent(mContext, inputParams[0], false, null);

            long end_time = System.currentTimeMillis();
            // Elapsed wall-clock time; for example, a start of 1000 and an end of 1350 log 350 ms.
            long diff_time = end_time - start_time;

            Utils.Logd("time diff", "time diff  After navigating to component :" + diff_time);


            return null;
        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
        }
    }

    /**
     * Stops the media gallery song service, which is looked up by class name through reflection,
     * so this class has no compile-time reference to it. If the class is not present, the
     * exception is printed and nothing is stopped.
     */
    private void finishSongService() {
        Class<?> songServiceCls = null;
        try {
            songServiceCls = Class.forName("net.dravafen.papertrell.components.mediagallery.service.SongService");
            Intent intent = new Intent(mContext, songServiceCls);
            stopService(intent);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Leaving the home screen stops the song service before the base class tears down.
        finishSongService();
        super.onDestroy();
    }

    /**
     * Reads the current book's zip status from the books view model. When no book with
     * PapyrusConst.CURRENT_BOOK_ID is found it returns 1, so entries are filtered by the
     * IncludeInSample rules.
     */
    private int checkBookStatus() {
        int zipStatus = 1;
        Books selectedBook;
        selectedBook = booksViewModel.getBookById(PapyrusConst.CURRENT_BOOK_ID);
        if (selectedBook != null) {
            zipStatus = selectedBook.getZipStatus();
        }
        return zipStatus;
    }

    /**
     * This method will parse the objects of MainSection and fill the list with it.
     */
    private void createMainListItems() {
        Boolean includeInBook = false;
        // When this returns null, no entries are built and createMainItemsUI is never posted. When
        // doParseMainItems() is false, the list stays empty but the UI hook is still posted.
        propertyMapMainItems = DataProcessor.parseProperties("/sections/section[@name='MainSection']/objects", componentData);
        int zipStatus = checkBookStatus();
        if (propertyMapMainItems != null) {
            if (doParseMainItems()) {
                for (HashMap<String, String> map : propertyMapMainItems) {
                    String bgImage = null;
                    int order = 0;
                    String overLayPath = null;

                    try {
                        // A blank Order gives 0. A non-numeric or missing Order throws (a missing
                        // key makes equals run on null), and the catch also gives 0. Example: "3"
                        // gives 3, "x" gives 0.
                        order = map.get("Order").equals("") ? 0 : Integer.parseInt(map.get("Order"));
                    } catch (Exception e) {
                        e.printStackTrace();
                        order = 0;
                    }

                    String actionParams = map.get("ActionParameters");
                    String caption = map.get("Caption");
                    // Captions are shortened by the shared helper to a width of 28 on tablets and
                    // 18 otherwise.
                    int captionWidth = PapyrusConst.IS_TABLET ? 28 : 18;
                    caption = net.dravafen.papertrell.utils.TextUtils.addDotOnLengthExceeds(caption, captionWidth);

                    // BgImage wins over Source when both keys exist.
                    if (map.containsKey("BgImage")) {
                        bgImage = map.get("BgImage");
                    } else if (map.containsKey("Source")) {
                        bgImage = map.get("Source");
                    }

                    if ((bgImage != null) && (!bgImage.equalsIgnoreCase(""))) {
                        String[] splitBGFileName = new String[2];
                        int index = 0;
                        index = bgImage.lastIndexOf('.');
                        if (index < 0) {
                            index = bgImage.length();
                        }
                        splitBGFileName[0] = bgImage.substring(0, index);
                        splitBGFileName[1] = bgImage.substring(index);

                        // The density type is computed on first need and cached in PapyrusConst,
                        // so later entries reuse it.
                        if ((PapyrusConst.DEVICE_DISPLAY_TYPE == null) || (PapyrusConst.DEVICE_DISPLAY_TYPE.equalsIgnoreCase(""))) {
                            getDeviceDisplayType();
                        }
                        if (PapyrusConst.DEVICE_DISPLAY_TYPE.equalsIgnoreCase("mdpi")) {
                            bgImage = splitBGFileName[0] + "@ldpi" + splitBGFileName[1];
                        } else if (PapyrusConst.DEVICE_DISPLAY_TYPE.equalsIgnoreCase("xxhdpi")) {
                            bgImage = splitBGFileName[0] + "@" + "xhdpi" + splitBGFileName[1];
                        } else if (PapyrusConst.DEVICE_DISPLAY_TYPE.equalsIgnoreCase("xxxhdpi")) {
                            bgImage = splitBGFileName[0] + "@" + PapyrusConst.DEVICE_DISPLAY_TYPE + splitBGFileName[1];
                            String deviceDisplayPath = FileUtils.getSDCardPathOf(bgImage);
                            File deviceDisplayPathFile = new File(deviceDisplayPath);
                            if (!deviceDisplayPathFile.exists()) {
                                bgImage = splitBGFileName[0] + "@" + "xhdpi" + splitBGFileName[1];
                            }
                        } else {
                            bgImage = splitBGFileName[0] + "@" + PapyrusConst.DEVICE_DISPLAY_TYPE + splitBGFileName[1];
                        }
                    }


                    // Resolve the density-specific overlay file name.
                    if (map.containsKey("Overlay")) {
                        // Uses the same split-and-tag rule as the background name, including the
                        // mdpi, xxhdpi and xxxhdpi substitutions. Entries without an Overlay key
                        // keep a null overlay.
                        overLayPath = map.get("Overlay");
                        if (overLayPath != null && overLayPath != null && !overLayPath.equalsIgnoreCase("")) {

                            String[] splitBGFileName = new String[2];
                            int index = 0;
                            index = overLayPath.lastIndexOf('.');
                            if (index < 0) {
                                index = overLayPath.length();
                            }
                            splitBGFileName[0] = overLayPath.substring(0, index);
                            splitBGFileName[1] = overLayPath.substring(index);

                            if ((PapyrusConst.DEVICE_DISPLAY_TYPE == null) || (PapyrusConst.DEVICE_DISPLAY_TYPE.equalsIgnoreCase(""))) {
                                getDeviceDisplayType();
                            }
                            if (PapyrusConst.DEVICE_DISPLAY_TYPE.equalsIgnoreCase("mdpi")) {
                                overLayPath = splitBGFileName[0] + "@ldpi" + splitBGFileName[1];
                            } else if (PapyrusConst.DEVICE_DISPLAY_TYPE.equalsIgnoreCase("xxhdpi")) {
                                overLayPath = splitBGFileName[0] + "@" + "xhdpi" + splitBGFileName[1];
                            } else if (PapyrusConst.DEVICE_DISPLAY_TYPE.equalsIgnoreCase("xxxhdpi")) {
                                overLayPath = splitBGFileName[0] + "@" + PapyrusConst.DEVICE_DISPLAY_TYPE + splitBGFileName[1];
                                String deviceDisplayPath = FileUtils.getSDCardPathOf(overLayPath);
                                File deviceDisplayPathFile = new File(deviceDisplayPath);
                                if (!deviceDisplayPathFile.exists()) {
                                    overLayPath = splitBGFileName[0] + "@" + "xhdpi" + splitBGFileName[1];
                                }
                            } else {
                                overLayPath = splitBGFileName[0] + "@" + PapyrusConst.DEVICE_DISPLAY_TYPE + splitBGFileName[1];
                            }
                        }
                    }

                    // Zip status 1 is a sample (partial) download, 0 a full download.
                    includeInBook = false;
                    // A missing key means the entry is included. Boolean.parseBoolean makes any
                    // value other than "true" (in any case) exclude it, so "yes" excludes. Any zip
                    // status other than 0 or 1 includes every entry.
                    if (zipStatus == 1) {
                        if (map.containsKey("IncludeInSample")) {
                            includeInBook = Boolean.parseBoolean(map.get("IncludeInSample")) ? true : false;
                        } else {
                            includeInBook = true;
                        }
                    } else if (zipStatus == 0) {
                        if (map.containsKey("IncludeInFull")) {
                            includeInBook = Boolean.parseBoolean(map.get("IncludeInFull")) ? true : false;
                        } else {
                            includeInBook = true;
                        }
                    } else {
                        includeInBook = true;
                    }

                    if (includeInBook) {
                        // Caption background and text colour come from the singleton filled by
                        // parseComponentProperties, so every main entry shares them.
                        MenuList item = new MenuList(order,
                                caption,
                                bgImage,
                                HomeComponentProperties.getInstance().getMainSectionCaptionbackground(),
                                HomeComponentProperties.getInstance().getButtonTextColor(),
                                map.get("Action"),
                                actionParams,
                                map.get("InternalLink"),
                                map.get("XmlFile"),
                                overLayPath);
                        menuList.add(item);
                    }
                }

                // Sorts ascending by Order through MenuList.compareTo. Collections.sort is stable,
                // so entries with equal Order keep their XML order.
                Collections.sort(menuList);
            }

            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    createMainItemsUI();
                }
            });
        }
    }

    /**
     * Maps PapyrusConst.DISPLAY_DENSITY to a density bucket and caches it in
     * PapyrusConst.DEVICE_DISPLAY_TYPE. Examples: 0.75 gives ldpi, exactly 1 gives mdpi, 1.3 and
     * 1.5 give hdpi, 2.625 gives xxhdpi, and 3.5 gives xxxhdpi.
     */
    private void getDeviceDisplayType() {

        String densityStr = "";
        densityStr = PapyrusConst.IS_TABLET ? ((PapyrusConst.DISPLAY_DENSITY < 1) ? "ldpi-large"
                : (PapyrusConst.DISPLAY_DENSITY == 1) ? "mdpi-large"
                : (PapyrusConst.DISPLAY_DENSITY <= 1.5) ? "hdpi-large"
                : (PapyrusConst.DISPLAY_DENSITY <= 2) ? "xhdpi-large"
                : (PapyrusConst.DISPLAY_DENSITY <= 3) ? "xxhdpi-large"
                : "xxxhdpi-large")
                : ((PapyrusConst.DISPLAY_DENSITY < 1) ? "ldpi"
                : (PapyrusConst.DISPLAY_DENSITY == 1) ? "mdpi"
                : (PapyrusConst.DISPLAY_DENSITY <= 1.5) ? "hdpi"
                : (PapyrusConst.DISPLAY_DENSITY <= 2) ? "xhdpi"
                : (PapyrusConst.DISPLAY_DENSITY <= 3) ? "xxhdpi"
                : "xxxhdpi");

        // The tablet branch appends -large, which is stripped here, so tablets and phones with the
        // same density get the same type.
        densityStr = densityStr.replace("-large", "");
        PapyrusConst.DEVICE_DISPLAY_TYPE = densityStr;
    }

    /**
     * Hands a non-empty URL to CustomWebClient; a null or empty URL does nothing, as in
     * loadStartUpComponent.
     */
    private void loadFirstTimePopup() {
        String url = HomeComponentProperties.getInstance().getFirstTimePopup();
        if (!TextUtils.isEmpty(url)) {
            CustomWebClient.getInstance().processUrl(mContext, url, null, null);
        }
    }

    private void loadStartUpComponent(String url) {
        if (!TextUtils.isEmpty(url)) {
            CustomWebClient.getInstance().processUrl(mContext, url, null, null);
        }
    }

    /**
     * The first-time flag is stored per book under a key built from the current book id,
     * defaulting to true. It is set to false as soon as it is read as true, so only the first
     * home-screen launch for a book takes the popup route, even when no popup URL is configured.
     */
    private void readToSharedPreferences() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("FirstTime", MODE_PRIVATE);
        forFirstTime = sharedPreferences.getBoolean(("HS_LOADING_FOR_FIRST_TIME_" + PapyrusConst.CURRENT_BOOK_ID), true);
        if (forFirstTime) {
            writeToSharedPreferences();
        }
    }

    private void writeToSharedPreferences() {
        SharedPreferences sharedPreferences = mContext.getSharedPreferences("FirstTime", MODE_PRIVATE);
        try {
            // commit() writes synchronously. If it throws, the exception is printed and the flag
            // stays true, so the next launch is treated as a first launch again.
            sharedPreferences.edit().putBoolean(("HS_LOADING_FOR_FIRST_TIME_" + PapyrusConst.CURRENT_BOOK_ID), false).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reopens the last-read component only when the saved last-read book id matches the current
     * book id, ignoring case; otherwise nothing happens and the home screen stays.
     */
    private void navigateToComponent() {

        String savedBookLastReadObj = Utils.getlastFFReadDetails(mContext, "bookId", null);

        if ((savedBookLastReadObj != null) && (savedBookLastReadObj.equalsIgnoreCase(PapyrusConst.CURRENT_BOOK_ID))) {
            String componentInstanceId = Utils.getlastFFReadDetails(mContext, "contextkey", null);

            Utils.Logv("GloballastRead", "GloballastRead_componentInstanceId" + componentInstanceId);
            if ((componentInstanceId != null) && (!componentInstanceId.equals(""))) {
                gotoComponenet(componentInstanceId);
            }
        }
    }

    /**
     * This method will parse the objects of AppBar and fill the list with it.
     */
    private void createAppBarListItems() {
        // Unlike main entries, these keep XML order with a running index as their order and get no
        // density tag or sample/full filtering. createAppBarItemsUI is posted even when the
        // section is absent.
        propertyMapAppBarItems = DataProcessor.parseProperties("/sections/section[@name='AppBar']/objects", componentData);
        if (doParseAppBarItems()) {
            if (propertyMapAppBarItems != null) {
                String captionBackground = HomeComponentProperties.getInstance().getAppBarCaptionBG();
                String textColor = HomeComponentProperties.getInstance().getButtonTextColor();
                int index = 0;
                for (HashMap<String, String> map : propertyMapAppBarItems) {
                    String actionParams = map.get("ActionParameters");
                    MenuList item = new MenuList(index,
                            map.get("Caption"),
                            map.get("BgImage"),
                            captionBackground,
                            textColor,
                            map.get("Action"),
                            actionParams,
                            map.get("InternalLink"),
                            map.get("XmlFile"));
                    appBarList.add(item);
                    index++;
                }
            }
        }

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                createAppBarItemsUI();
            }
        });
    }

    /**
     * Loads the configured home-screen background path into the given view through GlideUtils.
     */
    protected void setBackGroundImage(final ImageView ivBackground) {
        Bundle extra = new Bundle();
        extra.putInt("maxWidth", PapyrusConst.SCREEN_WIDTH * 2);
        extra.putString("Color", "#999999");


        GlideUtils glideUtils = new GlideUtils();

        Utils.Logv("BACKGROUND", HomeComponentProperties.getInstance().getBgImagePath());

        glideUtils.setHomeScreenBG(thisContext, HomeComponentProperties.getInstance().getBgImagePath(), ivBackground);
    }

    protected void setHSBackGroundImage(ImageView ivBackground) {

        Bundle extra = new Bundle();
        extra.putInt("maxWidth", PapyrusConst.SCREEN_WIDTH * 2);
        extra.putString("Color", "#999999");
    }

    /**
     * Loads the configured header image path into the given view through GlideUtils.
     */
    protected void setHeaderBackgroundImage(final ImageView ivHeader) {
        GlideUtils glideUtils = new GlideUtils();
        glideUtils.setHomeScreenHeader(mContext, HomeComponentProperties.getInstance().getHeaderImagePath(), ivHeader,null);
    }

    /**
     * Runs on the worker thread, so fetching the header bitmap does not block the UI. When a
     * header path is set, the bitmap is stored in BookShelfTheme.CURRENT_HEADER_FOREGROUND_IMAGE
     * for other code to read.
     */
    private void getBlurBmp() {

        Bundle extra = new Bundle();

        if (HomeComponentProperties.getInstance().getHeaderImagePath() != null && !HomeComponentProperties.getInstance().getHeaderImagePath().equals("")) {

            // Cleared first, so a header from an earlier book does not remain if getBitmap throws.
            BookShelfTheme.CURRENT_HEADER_FOREGROUND_IMAGE = null;

            BookShelfTheme.CURRENT_HEADER_FOREGROUND_IMAGE = GlideUtils.getBitmap(mContext, HomeComponentProperties.getInstance().getHeaderImagePath(), true, null);
        }


        if ((HomeComponentProperties.getInstance().getMainSectionCaptionbackground() != null) && (!HomeComponentProperties.getInstance().getMainSectionCaptionbackground().equals(""))){
        }
        if ((HomeComponentProperties.getInstance().getBgImagePath() != null) && (!HomeComponentProperties.getInstance().getBgImagePath().equals(""))) {
        }
    }

    /**
     * An AppbarPath starting with # is a colour; for example, #336699 becomes the footer
     * background. Any other value is resolved with FileUtils.getSDCardPathOf and loaded at screen
     * width, with the "Color" extra and this activity as the Glide listener.
     */
    protected void setFooterBackgroundImage(final ImageView ivFooter) {
        String footerImagePath;
        Bundle extra = new Bundle();
        extra.putString("Color", "#cccccc");
        if (HomeComponentProperties.getInstance().getAppbarPath() != null && HomeComponentProperties.getInstance().getAppbarPath().startsWith("#")) {

            ivFooter.setBackgroundColor(Color.parseColor(HomeComponentProperties.getInstance().getAppbarPath()));
        } else {

            footerImagePath = FileUtils.getSDCardPathOf(HomeComponentProperties.getInstance().getAppbarPath());
            File footerImagePathFile = new File(footerImagePath);
            GlideLib glideLib = new GlideLib(mContext, footerImagePathFile, PapyrusConst.SCREEN_WIDTH, extra);
            glideLib.loadImageInto(ivFooter, this);
        }
    }

    /**
     * The button is shown only when Info equals "visible", ignoring case; a missing or different
     * value hides it with GONE. InfoImage is applied only when it is a colour starting with #.
     */
    protected void setInfoVisiblity(ImageButton btn) {
        if (mapComponentProperties != null) {
            String info = mapComponentProperties.get("Info");
            String infoImage = mapComponentProperties.get("InfoImage");
            int visibility = ("visible".equalsIgnoreCase(info)) ? View.VISIBLE : View.GONE;
            btn.setVisibility(visibility);
            if ((visibility == View.VISIBLE) && (infoImage != null) && (!infoImage.equals("")) && (infoImage.startsWith("#"))) {
                btn.setBackgroundColor(Color.parseColor(infoImage));
            }
        }
    }


    /**
     * Starts the component for the given action, with the action parameters, internal link and XML
     * file packed into a Bundle.
     */
    protected void openComponent(Context mContext, String caption, String action, String actionparams, String internalLink, String xmlFile) {
        Bundle bundle = new Bundle();
        bundle.putString("ActionParameters", actionparams);
        bundle.putString("InternalLink", internalLink);
        bundle.putString("XmlFile", xmlFile);
        startComponent(mContext, action, bundle, false);
    }


}
