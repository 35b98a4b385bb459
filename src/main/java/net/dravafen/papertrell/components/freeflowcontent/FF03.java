/*
 * Shows the pages listed in a content file as tabs, each running an FF03TabContent activity
 * through a LocalActivityManager, under a FreeFlowHeader. onCreate reads intent extras, binds
 * views, parses header properties, parses the page list, builds one tab per page and then selects
 * a first page. Each tab change passes through onTabChabnge to gotoTab, which slides the outgoing
 * and incoming content views, recolours the tab buttons and moves an arrow image to the centre of
 * the chosen tab. Tab width is the display width divided by the tab count and is recomputed on
 * rotation. firstPageIndex, pageScrolled and mContext are public static, so their values outlive
 * any one instance.
 */
package net.dravafen.papertrell.components.freeflowcontent;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.dravafen.papertrell.baselibrary.ComponentData;
import net.dravafen.papertrell.baselibrary.EnumForcedOrientations;
import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.customviews.PTextView;
import net.dravafen.papertrell.glide.GlideLib;
import net.dravafen.papertrell.glide.GlideListener;
import net.dravafen.papertrell.glide.GlideUtils;
import net.dravafen.papertrell.utils.AndroidBug5497Workaround;
import net.dravafen.papertrell.utils.CustomWebClient;
import net.dravafen.papertrell.utils.DataProcessor;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.TextUtils;
import net.dravafen.papertrell.utils.Utils;

/**
 * This Component renders the Multiple html content files in FreeFlow
 */

public class FF03 extends PapyrusBaseLibraryActivity {

    private String headerText;
    private FreeFlowHeader ffHeader;

    private LinearLayout llTabBar;
    private LinearLayout llTabsContainer;

    private TabHost tabHost;
    private TabWidget tabWidget;
    private FrameLayout fTabcontent;
    private ImageView ivArrow;
    private ImageView ivheaderShadow;
    private AnimationSet prevGoLeftAnim;
    private AnimationSet prevGoRightAnim;
    private AnimationSet currFromLeftAnim;
    private AnimationSet currFromRightAnim;
    private int arrowHeight;

    private LocalActivityManager mlam;

    private final int HEADER_HEIGHT_RATIO = 44;
    private final int CONTENT_HEIGHT_RATIO = 320;
    private final int FOOTER_HEIGHT_RATIO = 0;
    private final int RATIO_CALCULATED_FOR = 480;
    private final int TABS_MARGIN = 1;
    /**
     * Placeholder width; setTabWidth replaces it with displayWidth / noOfTabs before any tab is
     * laid out or the arrow is moved.
     */
    private int TAB_WIDTH = 150;
    /**
     * -1 means no tab has been marked selected yet; setSelectedTab skips deactivation while it is
     * negative, and gotoTab compares against it to choose the slide direction.
     */
    private int prevSelectedIndex = -1;
    private int currentTabIndex = -1;
    private int displayWidth;
    private int noOfTabs = 0;

    /**
     * Stays null when the property value held a '#' and was parsed as a colour instead;
     * changeTabUI loads a background image only when this path is non-null.
     */
    private String ActiveBtnBg = null;
    private String InActiveBtnBg = null;
    private boolean showText = true;
    private int activeBtnBgColor;
    private int inactiveBtnBgColor;
    private int btnForeColor;
    private int btnForeColorInactive;
    private int headerTextColor;

    private ComponentData componentData;
    private String componentInstanceID;
    private String contentFile = null;
    private ExtraParamsData extraParamsData = null;
    private boolean isSkip = false;
    private AccelerateInterpolator interpolator = new AccelerateInterpolator();
    private View prevView = null;
    private Intent intent;

    private ArrayList<HashMap<String, String>> arrPageList = new ArrayList<HashMap<String, String>>();

    /**
     * Static, so the tablet or phone value set in onCreate is shared by every instance and read by
     * getTabSlideAnimation and setArrowLeft.
     */
    private static int ANIM_DURATION = 600;

    /**
     * Public static and overwritten by parseTabContent; onCreate asks FFUtils for an index only
     * when it is still negative afterwards.
     */
    public static int firstPageIndex = -1;
    public static boolean pageScrolled;
    private EnumForcedOrientations fOrientations;
    public static Context mContext;
    private boolean showHeaderText;
    private int headerTextVisiblity;
    private GlideLib glideLib;
    private String instanceId;
    private String forcedOrientations;

    /**
     * Overrides onCreate & Initializes Local variables and sets the UI Views
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // A recreated activity finishes at once instead of restoring its tabs, so none of the
        // setup below runs for it.
        if (savedInstanceState != null) {
            FF03.this.finish();
            return;
        }

        setContentView(R.layout.ff03);

        // Must be set before init, because init builds the slide animations with the current
        // duration.
        ANIM_DURATION = (PapyrusConst.IS_TABLET ? 570 : 480);

        DisplayUtils.setScreenConfiguration(FF03.this);
        Utils.setHardWareFlags(getWindow());

        // Runs before renderHeader so that a content file passed in the intent wins; renderHeader
        // falls back to the properties only when contentFile is still null.
        setExtraParams();

        init();

        setCurrentScreenDimensions();

        // The manager is created and handed to tabHost in init; it must receive the create event
        // before tabs that launch activities are added.
        mlam.dispatchCreate(savedInstanceState);

        renderHeader();

        // Needs contentFile, which setExtraParams or renderHeader has filled by this point.
        parseTabContent();

        // Add tabs based on parsed data
        if (arrPageList.size() > 0) {
            createTabs();
        }

        if (arrPageList != null && arrPageList.size() > 0) {
            // Only reached when the parsed page index was 0 or less (data[2] - 1 < 0), so FFUtils
            // picks the page from the navigate index and file path.
            if (firstPageIndex < 0)
                firstPageIndex = FFUtils.getFirstPageIndex(extraParamsData.getNavigateToIndex(), arrPageList, extraParamsData.getFilePath());

            FFUtils.setMblurbDetails(mContext, ffHeader, firstPageIndex, arrPageList, instanceId, true);

            tabHost.setCurrentTab(firstPageIndex);

            if (firstPageIndex != 0) {
                // addTab drew tab 0 as active, so marking it as previous makes setSelectedTab
                // deactivate it; it also makes gotoTab slide the first page in from the left.
                prevSelectedIndex = 0;
            }

            gotoTab(firstPageIndex);
        }
    }

    /**
     * This method is to initialize the variables in the activity
     */

    private void init() {

        componentData = PapyrusConst.CURRENT_COMPONENT_DATA;

        pageScrolled = false;
        mContext = FF03.this;
        componentInstanceID = componentData.getInstanceID();
        instanceId = getIntent().getStringExtra("instnaceId");

        // The android.R ids are the ones TabHost requires for its widget and content frame.
        tabWidget = (TabWidget) findViewById(android.R.id.tabs);
        tabHost = (TabHost) findViewById(android.R.id.tabhost);
        mlam = new LocalActivityManager(this, false);
        // setup with the manager is needed before any TabSpec whose content is an Intent can be
        // added.
        tabHost.setup(mlam);
        fTabcontent = (FrameLayout) findViewById(android.R.id.tabcontent);

        llTabBar = (LinearLayout) findViewById(R.id.llTabBar);
        llTabsContainer = (LinearLayout) findViewById(R.id.llTabsContainer);
        ivArrow = (ImageView) findViewById(R.id.ivArrow);
        ffHeader = (FreeFlowHeader) findViewById(R.id.llHeader);
        ivheaderShadow = (ImageView) findViewById(R.id.ivheaderShadow);

        Drawable arrowIcon = (Drawable) getResources().getDrawable(R.drawable.tab_arrow);
        RelativeLayout.LayoutParams barLp = (RelativeLayout.LayoutParams) llTabBar.getLayoutParams();
        // Pushes the tab bar down by the arrow's height less 2 px, so the arrow drawn above
        // overlaps the bar by 2 px.
        barLp.setMargins(0, arrowIcon.getIntrinsicHeight() - 2, 0, 0);
        llTabBar.setLayoutParams(barLp);

        arrowHeight = arrowIcon.getIntrinsicHeight();

        // Fractions are relative to the parent width: 0 to -1 moves a view one full width to the
        // left, -1 to 0 brings one in from the left.
        prevGoLeftAnim = new AnimationSet(true);
        prevGoLeftAnim.addAnimation(getTabSlideAnimation(0.0f, -1.0f));

        currFromLeftAnim = new AnimationSet(true);
        currFromLeftAnim.addAnimation(getTabSlideAnimation(-1.0f, 0.0f));

        prevGoRightAnim = new AnimationSet(true);
        prevGoRightAnim.addAnimation(getTabSlideAnimation(0.0f, 1.0f));

        currFromRightAnim = new AnimationSet(true);
        currFromRightAnim.addAnimation(getTabSlideAnimation(1.0f, 0.0f));

        new GlideUtils().setheadershadowImg(mContext, ivheaderShadow);

        AndroidBug5497Workaround.assistActivity(this);
    }

    private Animation getTabSlideAnimation(float fromX, float toX) {

        // Only X changes; both Y values are 0, so views slide horizontally.
        Animation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_PARENT, 0, Animation.RELATIVE_TO_PARENT, 0);
        anim.setDuration(ANIM_DURATION);
        anim.setInterpolator(interpolator);
        return anim;
    }

    /**
     * This method is to set the extra param any sent to the activity
     */

    private void setExtraParams() {
        Bundle bundle = getIntent().getBundleExtra("BundleExtra");
        if (bundle != null) {
            // Caption may be replaced later by HeaderText from the properties when no content file
            // came with the intent.
            headerText = (String) bundle.get("Caption");
        }
        extraParamsData = FFUtils.getExtraParams(getIntent());
        contentFile = extraParamsData.getContentFile();

    }

    /**
     * This method is to change the target of the tab by sliding
     * the animation and then marks the tab as selected
     */

    private void gotoTab(int targetTabIndex) {

        // getCurrentView already returns the newly selected tab's content, because TabHost has
        // switched before the listener runs.
        View targetView = tabHost.getCurrentView();
        FFUtils.setMblurbDetails(mContext, ffHeader, targetTabIndex, arrPageList, instanceId, false);

        // Moving to a higher index brings the new view in from the left and sends the old one
        // right. Index 0 can only exceed prevSelectedIndex when it is -1, i.e. the very first
        // selection, which is shown without a slide.
        if (targetTabIndex > prevSelectedIndex) {

            if (targetTabIndex != 0) {
                targetView.setAnimation(currFromLeftAnim);
            }
            if (prevView != null) {
                prevView.setAnimation(prevGoRightAnim);
                prevView.startAnimation(prevGoRightAnim);
            }
            if (targetTabIndex != 0) {
                targetView.startAnimation(currFromLeftAnim);
            }
        } else {

            // Lower or equal index: the new view enters from the right and the old one leaves to
            // the left.
            targetView.setAnimation(currFromRightAnim);
            if (prevView != null) {
                prevView.setAnimation(prevGoLeftAnim);
                prevView.startAnimation(prevGoLeftAnim);
            }
            targetView.startAnimation(currFromRightAnim);
        }
        // Kept so the next call can animate this view out.
        prevView = targetView;

        setSelectedTab(targetTabIndex);
    }

    /**
     * This method is to trigger the TrackEvent with the tracking details
     */

    private void trackEvent(String tabTitle) {
        Map<String, String> mapHash = new HashMap<String, String>();
        // The value tracked is whatever onTabChabnge passes, which is the tab's tag: createTabs
        // sets it to the 1-based position as a string, e.g. "3" for the third tab.
        mapHash.put(instanceId, tabTitle);
        TrackEvent(mapHash, mContext);
    }

    /**
     * This method is to set the default screen dimensions to the UI views
     */

    private void setCurrentScreenDimensions() {
        DisplayUtils.setCurrentScreenDimension(mContext);
        displayWidth = DisplayUtils.CURRENT_DISPLAY_WIDTH;
        if (PapyrusConst.IS_TABLET || PapyrusConst.IS_EXTRA_HIGH_RESOLUTION) {
            // These heights are raw pixels, not density-scaled values.
            tabWidget.getLayoutParams().height = 95;
        } else {
            tabWidget.getLayoutParams().height = 65;
        }
    }

    /**
     * This method is to set the tab width
     */

    private void setTabWidth() {
        // Integer division, e.g. 1080 / 4 = 270; leftover pixels are dropped. noOfTabs is at least
        // 1 here, because createTabs runs only for a non-empty page list and
        // onConfigurationChanged checks noOfTabs > 0.
        TAB_WIDTH = displayWidth / noOfTabs;
    }

    /**
     * This method is to change the tab UI and also update the arrow of the tab
     */

    private void setSelectedTab(int targetTabIndex) {

        // The new tab is activated before the previous one is deactivated, and prevSelectedIndex
        // is updated only after both calls.
        changeTabUI(targetTabIndex, true);

        if (prevSelectedIndex >= 0)
            changeTabUI(prevSelectedIndex, false);
        prevSelectedIndex = targetTabIndex;

        setArrowLeft(targetTabIndex);
        currentTabIndex = targetTabIndex;
    }

    private void changeTabUI(int tabIndex, final boolean isActive) {

        // A null path, meaning the property was a colour, skips the image load, so only the text
        // colour changes.
        String path = isActive ? ActiveBtnBg : InActiveBtnBg;

        ImageView ivTabBg = (ImageView) (tabHost.getTabWidget()).getChildAt(tabIndex).findViewById(R.id.ivTabBg);
        final ImageView iv = ivTabBg;
        PTextView textTab = (PTextView) (tabHost.getTabWidget()).getChildAt(tabIndex).findViewById(R.id.tvTabTitle);

        if (path != null) {
            File file = new File(path);
            // The load is asynchronous, so the background appears later; the bitmap is applied
            // only if it arrived and is not recycled.
            new GlideLib(mContext, file, PapyrusConst.SCREEN_WIDTH, null).loadImageInto(iv, new GlideListener() {
                @Override
                public void onLoadingStarted() {

                }

                @Override
                public void onLoadingFailed(GlideException exception, Object model, Target target, boolean isFirstResource, ImageView imageView) {

                }

                @Override
                public void onLoadingComplete(Bitmap bmpBg, int insSamplesize, int rotationAngle) {
                    if (bmpBg != null && !bmpBg.isRecycled()) {
                        iv.setImageBitmap(bmpBg);
                    }
                }
            });
        }

        textTab.setTextColor(isActive ? btnForeColor : btnForeColorInactive);
    }

    /**
     * Arrow x offset left by the last animation; 0 before the first move.
     */
    private int prevArrLeft = 0;

    private void setArrowLeft(int targetTabIndex) {

        // Centre of the tab, e.g. TAB_WIDTH 270 and index 2 give 540 + 135 = 675.
        int tabCenter = TAB_WIDTH * targetTabIndex + TAB_WIDTH / 2;

        Animation animation = new TranslateAnimation(prevArrLeft, tabCenter, 0, 0);

        prevArrLeft = tabCenter;
        animation.setDuration(ANIM_DURATION);
        // The arrow's layout position never changes, so fillAfter keeps it at the animated offset,
        // and the next animation starts from prevArrLeft.
        animation.setFillAfter(true);
        animation.setInterpolator(interpolator);

        ivArrow.setAnimation(animation);
        ivArrow.startAnimation(animation);
    }

    /**
     * This method is to show the tabs container below the top bar and arrow
     */

    private void setLayoutParams() {

        llTabsContainer.setVisibility(View.VISIBLE);
        // Top padding clears both the top bar and the arrow above the tab strip.
        llTabsContainer.setPadding(0, PapyrusConst.layoutHeights.getTopBarHeight() + arrowHeight, 0, 0);

    }

    /**
     * This method is to render view for the Header & its details has been parsed from Xml
     */

    private void renderHeader() {

        // Only the first properties entry is used; with none, colours keep their defaults and only
        // the header listener is set.
        ArrayList<HashMap<String, String>> arrPropsList = DataProcessor.parseProperties("/sections/section[@name='content']/properties",
                componentData);

        if (arrPropsList != null && arrPropsList.size() > 0) {

            HashMap<String, String> hmProps = arrPropsList.get(0);
            final String backGroundImg = hmProps.get("HeaderBackground");

            if (backGroundImg != null && !backGroundImg.trim().equals("")) {
                ffHeader.setHeaderImage(backGroundImg);
            }
            if (contentFile == null) {
                contentFile = hmProps.get("ContentFile");
                headerText = Utils.getKeyValue(hmProps, "HeaderText", "");
            }
            String activeBtnBgValue = Utils.getKeyValue(hmProps, "ActiveTabButtonBackground", "#44cccccc");
            // A value containing '#' is treated as a colour, any other value as an image file path
            // for changeTabUI.
            if (activeBtnBgValue.contains("#")) {
                activeBtnBgColor = Color.parseColor(activeBtnBgValue);
            } else {
                ActiveBtnBg = activeBtnBgValue;
            }

            String inactiveBtnBgValue = Utils.getKeyValue(hmProps, "InactiveTabButtonBackground", "#44110000");
            if (inactiveBtnBgValue.contains("#")) {
                inactiveBtnBgColor = Color.parseColor(inactiveBtnBgValue);
            } else {
                InActiveBtnBg = inactiveBtnBgValue;
            }

            showText = Boolean.parseBoolean(Utils.getKeyValue(hmProps, "ShowText", "True"));
            String btnForeColorValue = Utils.getKeyValue(hmProps, "TabButtonForeColor", "#000000");
            // An explicitly empty value falls back to black instead of reaching Color.parseColor.
            btnForeColor = Color.parseColor(!btnForeColorValue.equals("") ? btnForeColorValue : "#000000");
            btnForeColorInactive = Color.parseColor(Utils.getKeyValue(hmProps, "InactiveTabButtonForeColor", "#ffffff"));
            headerTextColor = TextUtils.parseStringToColor(Utils.getKeyValue(hmProps, "HeaderTextColor", "#ffffff"), "#ffffff");
            showHeaderText = Boolean.parseBoolean(Utils.getKeyValue(hmProps, "ShowHeaderText", "False"));
            forcedOrientations = Utils.getKeyValue(hmProps, "ForcedOrientations", "");

            // onCreate runs on the UI thread, so this Runnable runs immediately rather than being
            // queued.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty ForcedOrientations value keeps the default screen configuration;
                    // anything else is mapped through EnumForcedOrientations.
                    if (forcedOrientations.equals(null) || forcedOrientations.equals("")) {
                        DisplayUtils.setScreenConfiguration((Activity) mContext);
                    } else {
                        fOrientations = EnumForcedOrientations.getEnum(forcedOrientations);
                        DisplayUtils.setScreenForcedOrientations(fOrientations, (Activity) mContext);
                    }

                    headerTextVisiblity = showHeaderText ? View.VISIBLE : View.GONE;

                    ffHeader.setHeaderText(headerText, headerTextColor, headerTextVisiblity);

                }
            });

        }

        // The static web view map is cleared before this activity's tabs are created, so
        // getWebView looks up views by this activity's tab indices.
        FF03TabContent.mapWebviews.clear();

        ffHeader.setHeaderListener(new FreeFlowHeader.FreeFlowHeaderListener() {

            @Override
            public WebView getWebView() {

                // Maps the header's request to the web view of the currently selected tab.
                return FF03TabContent.getWebview(tabHost.getCurrentTab());

            }

            @Override
            public void finishActivity() {

                ((Activity) mContext).finish();

            }
        });

    }

    /**
     * This method is to set the Tabs based on the parse data into arrPageList
     */

    private void createTabs() {

        if (arrPageList != null) {

            for (int i = 0; i < arrPageList.size(); i++) {

                HashMap<String, String> hmValue = arrPageList.get(i);

                noOfTabs++;
                // Each tab gets its own Intent carrying the content file, that page's map, its
                // instance id, the shared extras and its 0-based pageIndex.
                intent = new Intent().setClass(FF03.this, FF03TabContent.class);

                intent.putExtra("contentFile", contentFile);
                intent.putExtra("content", hmValue);
                intent.putExtra("componentInstanceID", componentInstanceID);
                intent.putExtra("instanceID", FFUtils.getCurrPageDetails(hmValue, instanceId)[0]);

                Bundle data = new Bundle();
                HashMap<String, String> mapExtra = extraParamsData.getMapExtras();
                data.putSerializable("hashMapExtra", mapExtra);
                intent.putExtra("BundleExtra", data);
                intent.putExtra("pageIndex", i);

                // Pages without a "type" key are titled by "name", the others by "TabName".
                String tabTitle = hmValue.get("type") == null ? hmValue.get("name") : hmValue.get("TabName");

                // noOfTabs was incremented first, so noOfTabs - 1 is this page's 0-based index.
                addTab(tabTitle, intent, noOfTabs - 1);
            }
        }

        Utils.Logv("noOfTabs", "noOfTabs" + noOfTabs);
        // With one tab the strip is hidden and the content sits right under the top bar; with
        // more, the strip is shown below the arrow.
        if (noOfTabs <= 1) {
            Utils.Logv("noOfTabs1", "noOfTabs" + noOfTabs);
            hideTab();
        } else {
            setLayoutParams();
        }

        Utils.Logd("noOfTabs :: " + noOfTabs, "logxx");
        setTabWidth();
        setTabSpace();

        // Attached only after all tabs exist, so the first-tab selection TabHost makes while tabs
        // are added is not tracked.
        tabHost.setOnTabChangedListener(onTabChabnge);

    }

    private TabHost.OnTabChangeListener onTabChabnge = new TabHost.OnTabChangeListener() {

        @Override
        public void onTabChanged(String tabId) {

            int selectedTab = tabHost.getCurrentTab();
            trackEvent(tabId);
            gotoTab(selectedTab);
        }
    };

    private void hideTab() {
        llTabsContainer.setVisibility(View.GONE);
        // With the strip gone, content is padded by the top bar height alone, without the arrow
        // height.
        fTabcontent.setPadding(0, PapyrusConst.layoutHeights.getTopBarHeight(), 0, 0);
    }

    /**
     * This method is to set space between the tabs.
     */

    private void setTabSpace() {

        int tabCounts = tabWidget.getChildCount();

        LinearLayout.LayoutParams params;
        for (int n = 0; n < tabCounts; ++n) {
            View view = tabWidget.getChildAt(n);
            params = (LinearLayout.LayoutParams) view.getLayoutParams();
            // Every child gets the same width plus a 1 px left margin.
            params.width = TAB_WIDTH;
            params.setMargins(TABS_MARGIN, 0, 0, 0);
        }

        tabWidget.requestLayout();
    }

    /**
     * This method is to add the tabs into position
     */

    private void addTab(String title, Intent intent, int id) {

        LayoutInflater inflater = LayoutInflater.from(this);
        View tabView = inflater.inflate(R.layout.ff03tabs, null);
        PTextView textTab = (PTextView) tabView.findViewById(R.id.tvTabTitle);
        textTab.setText(title);
        textTab.setVisibility(showText ? View.VISIBLE : View.INVISIBLE);
        // The view id is the 0-based index, while the tab tag below is noOfTabs, the 1-based
        // position.
        tabView.setId(id);

        TabHost.TabSpec tSpec = tabHost.newTabSpec("" + noOfTabs).setIndicator(tabView).setContent(intent);

        tabHost.addTab(tSpec);

        // Only the first tab starts with the active style; every other tab is drawn inactive.
        changeTabUI(id, (id == 0));
    }

    /**
     * This method is to get all the details of the tab and used by this activity and its own tab activity
     */

    private void parseTabContent() {
        // data[0] is the page list, data[1] an optional instance id that replaces the one from the
        // intent, and data[2] a 1-based page index.
        Object[] data = FFUtils.getArrayPagesList(contentFile, componentData.getXmlParser());
        arrPageList = (ArrayList<HashMap<String, String>>) data[0];
        if (data[1] != null) {
            instanceId = (String) data[1];
        }
        // Converts the 1-based index to 0-based, e.g. 3 becomes 2; 0 yields -1, which makes
        // onCreate ask FFUtils for the index.
        firstPageIndex = (Integer) data[2] - 1;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (ffHeader != null) {
            ffHeader.onDestroy();
        }
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The web client receives the application context rather than this activity.
        CustomWebClient.getInstance().setContext(mContext.getApplicationContext());
        if (ffHeader != null) {
            // The header resumes 50 ms later, on a Handler tied to the main thread's looper.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    ffHeader.onResume();
                }
            }, 50L);
        }
    }

    @Override
    public void onBackPressed() {
        // Adds nothing beyond the default back handling.
        super.onBackPressed();
    }

    /**
     * This method is to handles the screen rotation and set the tab values accordingly
     */

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (PapyrusConst.ALLOW_SCREEN_ROTATION) {
            // Refreshes displayWidth and the tab widget height before the tab width is recomputed
            // from them.
            setCurrentScreenDimensions();
            ffHeader.onConfigurationChanged();
            if (noOfTabs > 0) {
                // The tab width, the tab views and the arrow position are recomputed for the new
                // display width. This only happens once tabs exist and rotation is allowed.
                setTabWidth();
                setTabSpace();
                if (currentTabIndex != -1)
                    setArrowLeft(currentTabIndex);
            }
        }
    }

}
