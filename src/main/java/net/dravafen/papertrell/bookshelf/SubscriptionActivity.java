/*
 * Shows the user's bookshelf subscription and lets them buy or restore one. At start,
 * VerifyUserSubscriptionAsync asks the server for the status and saves it to the shelf's BookShelf
 * row and to SharedPref. It then reads that stored copy back, database first and preferences as
 * fallback, and shows either the days-left panel or the plan cards.
 * GetSubscriptionProductInfoAsync fills subMenuList, which ListItemAdapter shares, and card
 * buttons hand purchases to PurchaseHandler. Restore asks the store for owned subscriptions, and
 * RestoreAsync re-sends each one as SubscriptionInfo XML, kept in PendingPurchases until the
 * server accepts it.
 */
package net.dravafen.papertrell.bookshelf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import net.dravafen.papertrell.baselibrary.BookShelfTheme;
import net.dravafen.papertrell.baselibrary.LayoutHeights;
import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.baselibrary.librarydb.BookShelf;
import net.dravafen.papertrell.customviews.PButton;
import net.dravafen.papertrell.customviews.PTextView;
import net.dravafen.papertrell.customviews.StaticDialogFragment;
import net.dravafen.papertrell.glide.GlideLib;
import net.dravafen.papertrell.glide.GlideListener;
import net.dravafen.papertrell.inapp.common.IProductInfo;
import net.dravafen.papertrell.inapp.common.InAppPurchase;
import net.dravafen.papertrell.inapp.common.InAppPurchaseResult;
import net.dravafen.papertrell.inapp.common.ProductInfo;
import net.dravafen.papertrell.papertrellbookshelf.R;
import net.dravafen.papertrell.purchase.InAppProductIds;
import net.dravafen.papertrell.purchase.PendingPurchases;
import net.dravafen.papertrell.purchase.ProductPriceHandler;
import net.dravafen.papertrell.purchase.PurchaseHandler;
import net.dravafen.papertrell.sociallayer.AboutActivity;
import net.dravafen.papertrell.sociallayer.MBConst;
import net.dravafen.papertrell.sociallayer.MBlurbUtils;
import net.dravafen.papertrell.sociallayer.SocialLayer;
import net.dravafen.papertrell.utils.Callback;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.Encoder;
import net.dravafen.papertrell.utils.FileUtils;
import net.dravafen.papertrell.utils.SharedPref;
import net.dravafen.papertrell.utils.Utils;
import net.dravafen.papertrell.utils.XMLUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every status and date read goes through the BookShelf row for PapyrusConst.BOOK_SHELF_ID. When
 * that row gives an empty string or "-1", the matching SharedPref value is used instead. Any
 * change to how status is saved has to keep both stores written together.
 */
public class SubscriptionActivity extends PapyrusBaseLibraryActivity {

    private Context mContext;
    private ImageView ivBG, ivHeaderBG, ivbackground, ivbackgroundoverlay;
    private ImageView ivBack;

    private RecyclerView rvContent;
    private FrameLayout flTopBar, fltopContent;
    private PTextView tvHeader;

    private RelativeLayout rlActiveSubsLayout, rlInactiveSubsLayout;
    private PTextView tvDescription, tvDays, tvDaysLeft, tvExpiresOn, aboutSubscriptions;

    /**
     * ListItemAdapter holds this same list by reference. Whatever GetSubscriptionProductInfoAsync
     * clears and adds here is what the cards show after notifyDataSetChanged. It also backs the
     * position lookup in onItemClick.
     */
    private ArrayList<SubscriptionMenuList> subMenuList = new ArrayList<>();
    private ArrayList<String> arrProdIds = new ArrayList<>();
    /**
     * Stays null until the first plan price is published. That first publish creates the adapter
     * and reveals the restore row. Later publishes only notify the existing adapter.
     */
    private ListItemAdapter listItemAdapter = null;

    /**
     * These hold the dates from the latest ACTIVE server reply. insertOrUpdateDB writes them into
     * every row it saves, so an INACTIVE reply stores whatever dates were held before, which are
     * empty strings on a fresh activity.
     */
    private String startDate = "";
    private String endDate = "";

    private PTextView tvSetheadertxt, tvSetsubheadertxt;
    private String bannerBgPath = "", bannerTextHeader = "", bannerTextSubHeader = "";
    ProgressDialog progressDialog;
    /**
     * Overwritten by each isSubscriptionActive call with the resolved status text.
     */
    private String subscriptionStatus = "";
    private static SharedPreferences subsSharedPref;
    /**
     * Status 1 = active
     * Status 0 = inactive
     */
    public static int SUBSCRIPTION_STATUS_ACTIVE = 1;
    public static int SUBSCRIPTION_STATUS_INACTIVE = 0;
    private final static int SPAN_COUNT = 3;

    LinearLayout llRestoreSubs;
    RelativeLayout rlparentlayout;
    PButton btnRestoreSubs;
    Snackbar snackbar;
    static final String ACTION_SCAN = "com.google.zxing.client.android.SCAN";
    AsyncTask restoreAsync;


    /**
     * init binds the views before configUI and setUI touch them, and both background tasks start
     * after the layout exists because their callbacks update those views. Verification and the
     * About.xml refresh run independently of each other. Utils.doExecuteOnExecutor decides whether
     * they share the thread pool or queue on the default serial executor.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.animator.next_activity_in_1, R.animator.current_activity_out_1);
        mContext = SubscriptionActivity.this;
        Utils.setHardWareFlags(getWindow());
        DisplayUtils.setScreenConfiguration(this);
        setContentView(R.layout.subscription_layout);
        DisplayUtils.setCurrentScreenDimension(mContext);
        init();
        configUI();
        setUI();
        if (Utils.doExecuteOnExecutor()) {
            new VerifyUserSubscriptionAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new VerifyUserSubscriptionAsync().execute();
        }
        if (Utils.doExecuteOnExecutor()) {
            new GetBackgroundDetailsAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new GetBackgroundDetailsAsync().execute();
        }

    }

    public void init() {
        ivHeaderBG = (ImageView) findViewById(R.id.ivheaderbg);
        ivBG = (ImageView) findViewById(R.id.ivbg);
        ivbackground = (ImageView) findViewById(R.id.ivbackground);
        rlparentlayout = findViewById(R.id.rlparentlayout);
        rlActiveSubsLayout = (RelativeLayout) findViewById(R.id.rlActiveSubs);
        rlInactiveSubsLayout = (RelativeLayout)findViewById(R.id.rlInactiveSubs);
        // Hidden until VerifyUserSubscriptionAsync decides which panel applies.
        rlActiveSubsLayout.setVisibility(View.GONE);

        tvDescription = (PTextView)findViewById(R.id.tvDescription);
        tvDays = (PTextView)findViewById(R.id.tvDays);
        tvDaysLeft = (PTextView)findViewById(R.id.tvDaysLeft);
        tvExpiresOn = (PTextView)findViewById(R.id.tvExpiresOn);

        rvContent = (RecyclerView) findViewById(R.id.rvContent);
        tvHeader = (PTextView)findViewById(R.id.tvheadertext);
        tvHeader.setTextColor(BookShelfTheme.HEADER_TEXT_COLOR);
        flTopBar = (FrameLayout) findViewById(R.id.fltopbar);
        fltopContent = (FrameLayout) findViewById(R.id.flTopContent);
        // The top content area takes 40% of the screen height, so a 2000 px tall screen gives 800
        // px.
        int newHeight = (int)(PapyrusConst.SCREEN_HEIGHT * 0.40);
        fltopContent.getLayoutParams().height = newHeight;
        ivBack = (ImageView) findViewById(R.id.ivheaderback);
        llRestoreSubs = (LinearLayout)findViewById(R.id.llRestoreSubs);
        // The restore row stays hidden until a plan price has been published and the adapter is
        // created.
        llRestoreSubs.setVisibility(View.GONE);
        aboutSubscriptions = (PTextView)findViewById(R.id.aboutSubscriptions);
        aboutSubscriptions.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens AboutActivity with this node value instead of the in-place dialog
                // overload.
                showAboutSubscriptions(5);
            }
        });
        btnRestoreSubs = (PButton)findViewById(R.id.btnRestoreSubs);
        btnRestoreSubs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restoring needs a logged-in account. Without one, the login screen opens with
                // startActivityOnSuccess naming this activity, so it can be reopened afterwards.
                // With a login, restore starts only if Utils.checkNetworkAndShowToast reports a
                // connection.
                if (!(MBlurbUtils.mbIsUserLoggedIn(mContext))) {

                    Bundle bundle = new Bundle();
                    bundle.putString("startActivityOnSuccess", SubscriptionActivity.class.getCanonicalName());
                    CustomBookShelfUtils.showLoginScreen(mContext, bundle);
                } else {
                    if (Utils.checkNetworkAndShowToast(mContext,true)) {
                        startRestore();
                    }
                }

            }
        });
    }

    /**
     * The in-app purchase singleton refreshes its state each time the screen returns to the
     * foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        InAppPurchase.getInstance().onResumeInApp();
    }

    /**
     * The purchase library sees the result first. Verification then reruns, so the panels follow
     * the server's status after whatever flow returned here.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        InAppPurchase.getInstance().handleActivityResult(requestCode, resultCode, data);
        resetSubscriptionView();
    }

    /**
     * Returns the stored status as text, such as "1" or "0". It returns an empty string when no
     * row is found or the lookup throws, and callers treat empty and "-1" as a signal to fall back
     * to SharedPref. The row is looked up by PapyrusConst.BOOK_SHELF_ID.
     */
    private String getSubscriptionStatus(String bookShelfID){
        Utils.Logv("Subscription_check", "Subscription_check_getSubscriptionStatus");
        String subscriptionStatus = "";
        try{
            Utils.Logv("Subscription_check", "Subscription_check_getSubscriptionStatus_try");
            BookShelf shelf = bookShelfViewModel.getBookShelfByID(PapyrusConst.BOOK_SHELF_ID);
            if(shelf != null){
                Utils.Logv("Subscription_check", "Subscription_check_moveToFirst_if");
                subscriptionStatus = String.valueOf(shelf.getSubscriptionStatus());
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        return subscriptionStatus;
    }

    /**
     * Same lookup as getSubscriptionStatus, returning the stored expiry text or an empty string
     * when the row is missing or the lookup throws. setSubscriptionInfo and getNumberOfDaysLeft
     * read this text as MM/dd/yyyy.
     */
    private String getSubscriptionExpiryDate(String bookShelfID){
        String expiryDate = "";
        try{
            BookShelf shelf = bookShelfViewModel.getBookShelfByID(PapyrusConst.BOOK_SHELF_ID);
            if(shelf != null){
                expiryDate = shelf.getSubscriptionExpiryDate();
            }
        }catch (Exception e){e.printStackTrace();}

        return expiryDate;
    }

    /**
     * Start-date counterpart of getSubscriptionExpiryDate, with the same empty-string result when
     * the row is missing or the lookup throws.
     */
    private String getSubscriptionStartDate(String bookShelfID){
        String startDate = "";
        try{
            BookShelf shelf = bookShelfViewModel.getBookShelfByID(PapyrusConst.BOOK_SHELF_ID);
            if(shelf != null) {
                startDate = shelf.getSubscriptionStartDate();
            }
        }catch (Exception e){e.printStackTrace();}
        return startDate;
    }

    /**
     * Works out the banner height for the current screen width from the image URL's query string.
     * Returns -1 when no query map is produced or the map has a scaleimage key, and 0 when
     * processparams is absent. processparams is read as HEIGHTXWIDTH: "400X800" on a 1080 px wide
     * screen gives 1080 * 400 / 800 = 540.
     */
    private int getImageHeight(String imgUri) {
        int bannerImageHeight = 0;

        Utils.Logv("bannerImage_subs", "bannerImage_subs_url " + imgUri);
        String queryString = Utils.getQueryStringFromImageUri(imgUri);
        Utils.Logv("bannerImage_subs", "bannerImage_subs_bgImageQryStrng " + queryString);
        HashMap hMapBannerImage = Utils.getQueryStringMap(queryString);

        if (hMapBannerImage != null && !hMapBannerImage.containsKey("scaleimage")) {
            if (hMapBannerImage.containsKey("processparams")) {
                String bannerImageRatio = hMapBannerImage.get("processparams").toString();
                String bannerImageWidth, bannerImageHeightToScale;
                // Text before the first "X" is the source height and text after it the source
                // width. With no "X", indexOf returns -1 and substring throws.
                bannerImageHeightToScale = bannerImageRatio.substring(0, bannerImageRatio.indexOf("X"));
                bannerImageWidth = bannerImageRatio.substring(bannerImageRatio.indexOf("X") + 1);
                bannerImageWidth = bannerImageWidth.replaceAll("[^0-9]", ""); //to remove decimal or next line characters
                Integer calScreenWidth = Integer.parseInt(bannerImageWidth);
                Integer calImgHeight = Integer.parseInt(bannerImageHeightToScale);
                // Integer arithmetic multiplies before dividing, so the ratio is not truncated to
                // zero. A width of 0 throws ArithmeticException.
                bannerImageHeight = (PapyrusConst.SCREEN_WIDTH * calImgHeight) / calScreenWidth;
                Utils.Logv("bannerImage_subs", "bannerImage_subs_bgImageQryStrng " + queryString);
                Utils.Logv("bannerImage_subs", "bannerImage_subs_hMapBannerImage " + hMapBannerImage);
                Utils.Logv("bannerImage_subs", "bannerImage_subs_bannerImageRatio :" + bannerImageRatio);
                Utils.Logv("bannerImage_subs", "bannerImage_subs_bannerImageHeight :" + bannerImageHeightToScale + "bannerImageWidth :"  + bannerImageWidth);
                Utils.Logv("bannerImage_subs", "bannerImage_subs_calBannerImgHeight :" + bannerImageHeight);
            }
        } else {
            return -1;
        }
        return bannerImageHeight;
    }

    /**
     * Maps the plan length that InAppProductIds reports for a product to card HTML: "1", "3", "6"
     * and "12" become one month, three months, six months and one year. Any other value gives
     * null.
     */
    private String returnsubscriptionType(String productId){
        String month = InAppProductIds.getsubPricetype(productId).equals("1") ?
                "1 <small>month</small>"
                : InAppProductIds.getsubPricetype(productId).equals("3") ?
                "3 <small>months</small>"
                : InAppProductIds.getsubPricetype(productId).equals("6") ?
                "6 <small>months</small>"
                : InAppProductIds.getsubPricetype(productId).equals("12") ?
                "1 <small>year</small>":null;
        return month;
    }

    /**
     * Asks the store about every known subscription SKU and hands the result to RestoreAsync. With
     * no SKUs, nothing happens and no message is shown.
     */
    private void startRestore() {
        ArrayList<String> ids = new ArrayList<>();
        ids.addAll(InAppProductIds.getAllSubscriptionProductSkuIds(mContext));
        if (!ids.isEmpty()) {
            InAppPurchase.getInstance().getProductInfo(ids, "subs", new IProductInfo() {
                @Override
                public void onProductInfoRecieved(HashMap<String, ProductInfo> mapProductInfo) {
                    // Switches to the main thread because AsyncTask.execute has to be called from
                    // it.
                    SubscriptionActivity.this.runOnUiThread(()->{
                        Log.d("RestoreScreen", "success");
                        if (mapProductInfo != null) {
                            // The running task is kept in restoreAsync. A null map means the store
                            // returned nothing to restore.
                            restoreAsync = new RestoreAsync().execute(mapProductInfo);
                        } else {
                            Utils.showToast(mContext, "No subscription found.");
                        }

                    });
                }

                @Override
                public void onError(String err) {
                    if (err != null) {
                        Utils.showToast(mContext, err);
                    }
                }
            });
        }
    }

    /**
     * Appends newdimension=HEIGHTXWIDTH, joined with "&" when the URL already has a query and "?"
     * otherwise. For example, "banner.png?v=2" with height 540 on a 1080 px screen becomes
     * "banner.png?v=2&newdimension=540X1080". A "?" at index 0 does not count as an existing
     * query.
     */
    private String getBannerImageUrl(String sBannerImage, int calBannerImgHeight){
        String newDimensionBannerImgURL = sBannerImage;
        String urlSymbolBannerImg = "";
        if (newDimensionBannerImgURL.indexOf("?") > 0){
            urlSymbolBannerImg = "&";
        }else {
            urlSymbolBannerImg = "?";
        }
        urlSymbolBannerImg += "newdimension=" + calBannerImgHeight + "X" + PapyrusConst.SCREEN_WIDTH;
        return sBannerImage + urlSymbolBannerImg;
    }

    /**
     * Makes the same choice as VerifyUserSubscriptionAsync.onPostExecute, without the restore-row
     * and retry handling. Active shows the stored dates, falling back to preferences when a date
     * is empty or "-1". Inactive loads plan prices when online.
     */
    private void setSubscriptionLayout() {
        if (isSubscriptionActive()) {
            String subHisForSubId = getSubscriptionStartDate(PapyrusConst.BOOK_SHELF_ID);
            String subExpiryForSubId = getSubscriptionExpiryDate(PapyrusConst.BOOK_SHELF_ID);
            if (subHisForSubId.equalsIgnoreCase("") || subHisForSubId.equalsIgnoreCase("-1")
                    ){
                subHisForSubId = SharedPref.getSubscriptionStartDatePref(mContext);
            }
            if(subExpiryForSubId.equalsIgnoreCase("") || subExpiryForSubId.equalsIgnoreCase("-1")){
                subExpiryForSubId = SharedPref.getSubscriptionExpiryDatePref(mContext);
            }
            rlActiveSubsLayout.setVisibility(View.VISIBLE);
            rlInactiveSubsLayout.setVisibility(View.GONE);
            setSubscriptionInfo(subHisForSubId, subExpiryForSubId);
        } else {
            rlActiveSubsLayout.setVisibility(View.GONE);
            rlInactiveSubsLayout.setVisibility(View.VISIBLE);
            if (Utils.checkNetworkAndShowToast(mContext, true)) {
                if (Utils.doExecuteOnExecutor()) {
                    new GetSubscriptionProductInfoAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new GetSubscriptionProductInfoAsync().execute();
                }
            }
        }
    }

    /**
     * Dates are parsed as MM/dd/yyyy in UTC but shown in the device zone as EEE dd MMM yyyy. A
     * failed parse is only logged, and dt keeps its previous value: now for the start date, the
     * start date for the end. An unreadable end date therefore makes both times equal and shows
     * the expired message. An empty start date shows NOT SUBSCRIBED and clears the description.
     */
    private void setSubscriptionInfo(String startDate, String endDate) {
        DateFormat dfISO = new SimpleDateFormat("MM/dd/yyyy");
        dfISO.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat formatter = new SimpleDateFormat("EEE dd MMM yyyy");
        Date dt = new Date();
        String displayMsg = "";
        if (!TextUtils.isEmpty(startDate)) {
            try {
                dt = dfISO.parse(startDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            String formattedStartDate = formatter.format(dt);
            long startTime = dt.getTime();

            try {
                dt = dfISO.parse(endDate);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            String formattedEndDate = formatter.format(dt);
            long endTime = dt.getTime();
            // Equal start and end times count as expired; only a strictly later end takes the
            // active branch.
            if (startTime < endTime) {
                // Days left are counted from today, not from the start date, so this number can
                // differ from the plan length in the description.
                tvDays.setText(String.valueOf(getNumberOfDaysLeft(endDate)));
                tvDaysLeft.setText("DAYS LEFT");
                tvExpiresOn.setText("Expires on " + formatter.format(dt));
                // A 90-day span is 7,776,000,000 ms and gives exactly 3. A 365-day span gives
                // 12.17, which rounds to 12.
                long timePeriod = endTime - startTime;
                // a month is counted as 30 days
                long noOfMonth = Math.round((double) timePeriod / 2592000000L);
                displayMsg = "You've successfully subscribed for " + noOfMonth + " month(s) starting from <b>" + formattedStartDate + "</b>";
            }
            else{
                tvDays.setText("0");
                tvDaysLeft.setText("DAYS LEFT");
                tvExpiresOn.setText("");
                displayMsg = "Your subscription expired on " + formattedEndDate;
            }
        }
        else{
            tvDays.setText("NOT");
            tvDaysLeft.setText("SUBSCRIBED");
            tvExpiresOn.setText("");
        }
        // Html.fromHtml renders the bold start date. In the not-subscribed case the string is
        // empty, so the description is cleared.
        tvDescription.setText(Html.fromHtml(displayMsg));
    }

    /**
     * Counts whole days from today to the expiry date, with both moved to local midnight so the
     * time of day drops out. Expiry ten days ahead gives 864,000,000 / 86,400,000 = 10, expiry
     * today gives 0, and a past expiry gives a negative count. Unlike setSubscriptionInfo, this
     * parse uses the device time zone.
     */
    private int getNumberOfDaysLeft(String endDate) {
        Calendar c = Calendar.getInstance();
        System.out.println("Current time => " + c.getTime());
        Date d = c.getTime();
        Calendar calEndDate = new GregorianCalendar();
        Calendar calCurrentDate = new GregorianCalendar();

        SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
        Date expiryDate = null;
        try {
            expiryDate = sdf.parse(endDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        calEndDate.setTime(expiryDate);
        calEndDate.set(Calendar.HOUR_OF_DAY, 0);
        calEndDate.set(Calendar.MINUTE, 0);
        calEndDate.set(Calendar.SECOND, 0);
        calEndDate.set(Calendar.MILLISECOND, 0);

        calCurrentDate.setTime(d);
        calCurrentDate.set(Calendar.HOUR_OF_DAY, 0);
        calCurrentDate.set(Calendar.MINUTE, 0);
        calCurrentDate.set(Calendar.SECOND, 0);
        calCurrentDate.set(Calendar.MILLISECOND, 0);

        int daysBetweenDatesTest = daysBetween(calCurrentDate.getTime(), calEndDate.getTime());

        return daysBetweenDatesTest;
    }

    /**
     * Reruns the whole server verification with its spinner. Called after a store result returns
     * and after a restore finishes.
     */
    public void resetSubscriptionView() {
        if (Utils.doExecuteOnExecutor()) {
            new VerifyUserSubscriptionAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            new VerifyUserSubscriptionAsync().execute();
        }
    }

    /**
     * Integer division by 86,400,000 ms drops partial days toward zero: 36 hours gives 1 and minus
     * 36 hours gives -1.
     */
    public int daysBetween(Date d1, Date d2) {
        return (int) ((d2.getTime() - d1.getTime()) / (1000 * 60 * 60 * 24));
    }

    /**
     * Returns true whenever PendingPurchases holds unsent purchase XML for the product, whether or
     * not an upload starts. The SubscribedPeriod text is cut out of that XML. If either tag is
     * missing, substring throws, the exception is logged and the period stays empty. An upload
     * starts only when no push for the same product is marked in progress;
     * RestoreAsync.pushDataToServer sets that mark around its own upload.
     */
    public boolean pushPeningSubscriptionPurchaseInfo(PapyrusBaseLibraryActivity activity, String productId) {
        String subsCriptionInfo = PendingPurchases.getStoreData(mContext, productId);
        String subscriptionPeriod = "";
        boolean foundPendingSubscriptionInfo = false;
        if (!subsCriptionInfo.equals("")) {
            foundPendingSubscriptionInfo = true;
            try {
                subscriptionPeriod = subsCriptionInfo.substring(subsCriptionInfo.indexOf("<SubscribedPeriod>") + "<SubscribedPeriod>".length(), subsCriptionInfo.indexOf("</SubscribedPeriod>"));
            } catch (StringIndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            if (!PendingPurchases.isPushingData(mContext, productId)) {
                new PurchaseHandler(activity, productId).pushDataToServer(subsCriptionInfo, subscriptionPeriod, productId, "", true, PendingPurchases.getPurchaseToken(mContext, productId));
            }
        }
        return foundPendingSubscriptionInfo;
    }

    /**
     * Returns true only when the resolved status equals "1". The DB value is tried first, and
     * SharedPref is used when it is empty or "-1". Any other value, including "0" or an unknown
     * number, gives false.
     */
    public boolean isSubscriptionActive() {
        boolean status = false;
        Utils.Logv("Subscription_check", "Subscription_check_isSubscriptionActive");
        subscriptionStatus = getSubscriptionStatus(PapyrusConst.BOOK_SHELF_ID);
        if (subscriptionStatus.equals("") || subscriptionStatus.equalsIgnoreCase("-1")) {
            subscriptionStatus = "" + SharedPref.getSubscriptionStatusPref(mContext);
        }

        if (subscriptionStatus.equalsIgnoreCase("" + SUBSCRIPTION_STATUS_ACTIVE)) {
            status = true;
        } else if (subscriptionStatus.equalsIgnoreCase("" + SUBSCRIPTION_STATUS_INACTIVE)) {
            status = false;
        }

        return status;
    }

    /**
     * Runs on the background thread of VerifyUserSubscriptionAsync. arrResult follows the tag
     * order requested there: [1] Status, [2] StartDate, [3] ExpiryDate. ACTIVE updates the held
     * dates and all three preferences, and INACTIVE saves only the status preference. Any other
     * status writes 0 to the row without touching the preferences.
     */
    private void insertOrUpdateDB(String[] arrResult) {
        Utils.Logv("Subscription_check", "Subscription_check");
        int status = 0;
        if (arrResult[1].equalsIgnoreCase("ACTIVE")) {
            status = SUBSCRIPTION_STATUS_ACTIVE;
            endDate = arrResult[3];
            startDate = arrResult[2];
            Utils.Logv("Subscription_check", "Subscription_check_active");
            SharedPref.saveSubscriptionStatusPref(mContext,status);
            SharedPref.saveSubscriptionExpiryDatePref(mContext,endDate);
            SharedPref.saveSubscriptionStartDatePref(mContext,startDate);
        }else if(arrResult[1].equalsIgnoreCase("INACTIVE")){
            Utils.Logv("Subscription_check", "Subscription_check_inactive");
            status = SUBSCRIPTION_STATUS_INACTIVE;
            SharedPref.saveSubscriptionStatusPref(mContext,status);
        }
        // The row always carries the held start and end fields, so an inactive write keeps the
        // last active dates or empty strings.
        BookShelf bookShelf = new BookShelf();
        bookShelf.setBookShelfId(PapyrusConst.BOOK_SHELF_ID);
        bookShelf.setSubscriptionStatus(status);
        bookShelf.setSubscriptionStartDate(startDate);
        bookShelf.setSubscriptionExpiryDate(endDate);

        // An insert that throws leaves id at -1 and falls through to the update, just as a
        // negative returned id does.
        long id = -1;
        try {
            id = bookShelfViewModel.insertBookShelf(bookShelf);
        }catch (Exception e){
        }
        // insert failed, so the shelf row already exists
        if(id < 0){
            Utils.Logv("Subscription_check", "Subscription_check_update");
            bookShelfViewModel.updateBookShelf(bookShelf);
        }
    }

    /**
     * Creates the shared LayoutHeights if none exists yet, since both the header image and the top
     * bar read its top bar height.
     */
    private void configUI() {
        if (PapyrusConst.layoutHeights == null) {
            PapyrusConst.layoutHeights = new LayoutHeights();

        }
        FrameLayout.LayoutParams headerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, PapyrusConst.layoutHeights.getTopBarHeight());
        ivHeaderBG.setLayoutParams(headerParams);
        flTopBar.getLayoutParams().height = PapyrusConst.layoutHeights.getTopBarHeight();
        tvHeader.setText("Subscription");
    }

    /**
     * SHELF_BACKGROUND is either a color starting with "#" or a file name under the bookshelf base
     * directory, which Glide loads at screen width. A null value leaves the background unchanged.
     * The listener callbacks are empty, so a failed load has no visible effect.
     */
    private void setUI() {
        BookShelfTheme.SetHeader(ivHeaderBG,null);

        if (BookShelfTheme.SHELF_BACKGROUND != null) {
            if (BookShelfTheme.SHELF_BACKGROUND.startsWith("#")) {
                ivBG.setBackgroundColor(Color.parseColor(BookShelfTheme.SHELF_BACKGROUND));
            } else {
                File f = new File(PapyrusConst.PAPYRUS_BOOKSHELF_BASE_DIRECTORY+File.separator+BookShelfTheme.SHELF_BACKGROUND);
                GlideLib glideLib = new GlideLib(mContext,f,PapyrusConst.SCREEN_WIDTH,null);
                glideLib.loadImageInto(ivBG, new GlideListener() {
                    @Override
                    public void onLoadingStarted() {

                    }

                    @Override
                    public void onLoadingFailed(GlideException e, Object model, Target target, boolean isFirstResource, ImageView imageView) {

                    }

                    @Override
                    public void onLoadingComplete(Bitmap loadedImage, int w, int h) {

                    }
                });
            }
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Takes a View so it can act as a click handler. It routes through onBackPressed, so an open
     * dialog is closed first.
     */
    public void onBackPressed(View v) {
        onBackPressed();
    }

    /**
     * Back first closes an open about dialog. The activity finishes, with the reverse transition,
     * only when no such dialog was found.
     */
    @Override
    public void onBackPressed() {
        if(!dissmissAboutSubscriptions()) {
            super.onBackPressed();
            overridePendingTransition(R.animator.next_activity_in_2, R.animator.current_activity_out_2);
        }
    }

    /**
     * Purchase flow per item, matching the subscribe button in ListItemAdapter. If the item has an
     * unsent pending purchase, it is pushed instead of reverifying. The store purchase starts only
     * when the status read at the start was not active. position must fall inside subMenuList.
     */
    private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(final AdapterView<?> parent, final View view, final int position, long arg3) {
            boolean isActiveSub = isSubscriptionActive();
            boolean isPending = pushPeningSubscriptionPurchaseInfo((PapyrusBaseLibraryActivity)mContext, subMenuList.get(position).getType());
            if (!isPending) {
                new VerifyUserSubscriptionAsync().execute();
            }
            if (!isActiveSub) {
                new PurchaseHandler((PapyrusBaseLibraryActivity)mContext, subMenuList.get(position).getType()).purchaseItem(true);
            }
            isPending = pushPeningSubscriptionPurchaseInfo((PapyrusBaseLibraryActivity)mContext, subMenuList.get(position).getType());

            if(isPending){

            }
        }

    };

    /**
     * Fetches the server's subscription status, saves it, then redraws from the stored copy. Each
     * instance shows its own spinner, held in a field that shadows the activity's progressDialog.
     */
    public class VerifyUserSubscriptionAsync extends AsyncTask<Void, Void, String[]> {
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(SubscriptionActivity.this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progressDialog.setIndeterminate(true);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("Loading subscription details. Please Wait!");
            progressDialog.show();
        }

        @Override
        protected String[] doInBackground(Void... voids) {

            // The XML reply is read as StatusCode, Status, StartDate, ExpiryDate, Message in that
            // order, which insertOrUpdateDB relies on. A null stream returns null and leaves
            // stored state alone. Offline, the retry snackbar is requested for this task.
            if (Utils.checkNetworkStatus(mContext)) {
                InputStream inputStream = SocialLayer.verifySubscrition(MBConst.ACCESS_TOKEN);
                if (inputStream != null) {
                    String[] arrResult = XMLUtils.getDocNodeValue(inputStream, new String[]{"StatusCode", "Status", "StartDate", "ExpiryDate", "Message"}, false);
                    insertOrUpdateDB(arrResult);
                    return arrResult;
                }
            } else {
                reTry(true);
            }

            return null;
        }

        /**
         * The returned array is not read here. The panels come from what isSubscriptionActive and
         * the date getters read back, so a failed or offline call still shows the last stored
         * status. In the inactive case the plan list reloads when online, or a retry snackbar for
         * it appears.
         */
        @Override
        protected void onPostExecute(String[] s) {
            super.onPostExecute(s);
            progressDialog.dismiss();
            if (isSubscriptionActive()) {
                String StartDateForSubId = getSubscriptionStartDate(PapyrusConst.BOOK_SHELF_ID);
                String subExpiryForSubId = getSubscriptionExpiryDate(PapyrusConst.BOOK_SHELF_ID);
                if (StartDateForSubId.equalsIgnoreCase("") || StartDateForSubId.equalsIgnoreCase("-1")
                        ){
                    StartDateForSubId = SharedPref.getSubscriptionStartDatePref(mContext);
                }
                if(subExpiryForSubId.equalsIgnoreCase("") || subExpiryForSubId.equalsIgnoreCase("-1")){
                    subExpiryForSubId = SharedPref.getSubscriptionExpiryDatePref(mContext);
                }
                rlActiveSubsLayout.setVisibility(View.VISIBLE);
                rlInactiveSubsLayout.setVisibility(View.GONE);
                setSubscriptionInfo(StartDateForSubId, subExpiryForSubId);
            } else {
                rlActiveSubsLayout.setVisibility(View.GONE);
                rlInactiveSubsLayout.setVisibility(View.VISIBLE);
                llRestoreSubs.setVisibility(View.GONE);
                if (Utils.checkNetworkStatus(mContext)) {
                        if (Utils.doExecuteOnExecutor()) {
                            new GetSubscriptionProductInfoAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        } else {
                            new GetSubscriptionProductInfoAsync().execute();
                        }
                } else {
                    reTry(false);
                }
            }
        }
    }

    /**
     * Keeps About.xml content up to date. A copy under the bookshelf base directory is parsed
     * first. When online, a fresh copy from SocialLayer is parsed as well and written over the
     * cached file.
     */
    public class GetBackgroundDetailsAsync extends AsyncTask<Void, String, String> implements GlideListener {
        private boolean isLoadingfirst = true;
        @Override
        protected String doInBackground(Void... voids) {

            String file = PapyrusConst.PAPYRUS_BOOKSHELF_BASE_DIRECTORY + File.separator + "About.xml";
            FileInputStream in = null;

            if (FileUtils.fileExists(file)) {
                try {
                    in = new FileInputStream(new File(file));

                    isLoadingfirst = false;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }


            // Online, the cached stream is parsed before the network call, so cached values are
            // published first. Offline, only the cached copy is used.
            if (Utils.checkNetworkStatus(mContext)) {
                if (in != null) {
                    publishProgress(parseXML(in));
                }
                InputStream fileInputStream = SocialLayer.getAboutContent(PapyrusConst.BOOK_SHELF_ID);

                if (fileInputStream != null) {
                    // The reply is read into a string once so it can feed two separate streams,
                    // one for parsing and one for writing the cache. A stream that has been read
                    // cannot be read again.
                    String data = Utils.convertStreamToString(fileInputStream);

                    InputStream inputStream = new ByteArrayInputStream(data.getBytes());
                    publishProgress(parseXML(inputStream));

                    inputStream = new ByteArrayInputStream(data.getBytes());

                    FileUtils.writeToSDCard(inputStream, file);
                }

            } else {
                if (in != null) {
                    publishProgress(parseXML(in));
                }
            }
            // Closes the cached file stream after both paths are done with it.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            for (String str : values) {

            }
        }

        /**
         * Returns the node values for BannerBgImage, BannerBgChecksum, Heading and Subheading in
         * that order. publishProgress receives the array as its progress values.
         */
        private String[] parseXML(InputStream inputStream) {
            return XMLUtils.getDocNodeValue(inputStream, new String[]{"BannerBgImage", "BannerBgChecksum", "Heading", "Subheading"}, false);
        }

        @Override
        public void onLoadingStarted() {

        }

        @Override
        public void onLoadingFailed(GlideException failReason, Object model, Target target, boolean isFirstResource, ImageView imageView) {

        }

        @Override
        public void onLoadingComplete(Bitmap loadedImage, int w, int h) {

        }
    }

    /**
     * Binds one plan card per SubscriptionMenuList entry. The list is the activity's own
     * subMenuList, passed by reference, so it changes under the adapter as the product task
     * refills it.
     */
    class ListItemAdapter extends RecyclerView.Adapter<SubsMenuItemViewHolder> {

        private List<SubscriptionMenuList> subMenuList;
        private int resourceid;
        private LayoutInflater inflater;

        /**
         * resource is the card layout inflated for every row.
         */
        ListItemAdapter(Context context, int resource, List<SubscriptionMenuList> objects) {
            resourceid = resource;
            this.subMenuList = objects;
            inflater = (LayoutInflater) getApplicationContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public SubsMenuItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = inflater.inflate(resourceid, viewGroup,
                    false);
            return new SubsMenuItemViewHolder(view);
        }

        /**
         * The position check guards against a bind for a row beyond the current list size.
         */
        @Override
        public void onBindViewHolder(SubsMenuItemViewHolder holder, int position) {
            if (holder != null && position < subMenuList.size()) {
                final SubscriptionMenuList subMenu = subMenuList.get(position);
                holder.tvSubsPrice.setTypeFace(4);
                holder.tvSubsType.setTypeFace(7);

                // The reference price is read from preferences under the product ID's last
                // dot-separated segment plus "_" plus the currency code, so a.b.monthly with USD
                // gives the key monthly_USD. A missing key yields null, and then no price or
                // discount text is set.
                String subscriptionBasePrice = SharedPref.getValueSubscriptions(mContext,subMenu.getType().substring(subMenu.getType().lastIndexOf(".")+1)+"_"+ProductPriceHandler.getCurrencyCode(),null);
                String subMenuStringPrice = "";
                if (subMenu != null && subMenu.getPrice() != null) {
                    subMenuStringPrice = String.valueOf(subMenu.getPrice()).trim();
                }
                holder.tvSubsType.setText(Html.fromHtml(returnsubscriptionType(subMenu.getType())));

                // The first character of the store price string is used as the currency symbol in
                // front of the bold reference price.
                String currencyAndDiscountPrice = "<small>"+subMenuStringPrice.charAt(0)+"</small> "+"<b>" + subscriptionBasePrice + "</b>";

                if(subMenuStringPrice != null) {
                    try {
                        // The discount compares the store price with the reference price. Store
                        // "$4.99" gives 4.99 and reference "9.99" gives round((1 - 4.99 / 9.99) *
                        // 100) = 50, so the card shows 50% OFF and strikes through the reference
                        // price. A store price at or above the reference gives 0 or less and an
                        // empty label. A parse error skips the price and discount text but still
                        // sets up the button.
                        float nonSubscribedBasePrice = getNumericalPrice(subMenuStringPrice);
                        if(subscriptionBasePrice != null) {
                            float subscribedBasePrice = Float.parseFloat(subscriptionBasePrice);

                            int discount = Math.round(((1 - (nonSubscribedBasePrice/subscribedBasePrice)) * 100));
                            holder.tvSubsPrice.setText(Html.fromHtml(currencyAndDiscountPrice));
                            if (discount > 0) {
                                holder.tvDiscount.setText(Html.fromHtml("<b>" + discount +  "% OFF" + "</b>"));
                                holder.tvSubsPrice.setPaintFlags(holder.tvSubsPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                            }else{
                                holder.tvDiscount.setText(Html.fromHtml("<b>" + "" + "</b>"));
                            }
                        }
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    // The button label is the store's formatted price. Its click sends a
                    // logged-out user to the login screen; otherwise it repeats the onItemClick
                    // purchase flow for this card's product.
                    holder.btnSubscribe.setText(Html.fromHtml(subMenuStringPrice));
                    holder.btnSubscribe.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {

                            if (!(MBlurbUtils.mbIsUserLoggedIn(mContext))) {

                                Bundle bundle = new Bundle();
                                bundle.putString("startActivityOnSuccess", SubscriptionActivity.class.getCanonicalName());
                                CustomBookShelfUtils.showLoginScreen(mContext, bundle);
                            } else {
                                boolean isActiveSub = isSubscriptionActive();
                                boolean isPending = pushPeningSubscriptionPurchaseInfo((PapyrusBaseLibraryActivity) mContext, subMenu.getType());
                                if (!isPending) {
                                    new VerifyUserSubscriptionAsync().execute();
                                }
                                if (!isActiveSub) {
                                    new PurchaseHandler((PapyrusBaseLibraryActivity) mContext, subMenu.getType()).purchaseItem(true);
                                }
                                isPending = pushPeningSubscriptionPurchaseInfo((PapyrusBaseLibraryActivity) mContext, subMenu.getType());

                                if (isPending) {

                                }
                            }
                        }
                    });
                }
            }
        }

        /**
         * Keeps only digits and dots before parsing, so "$4.99" becomes 4.99. A string with no
         * digits throws NumberFormatException, which the caller's catch absorbs.
         */
        private float getNumericalPrice(String subMenuStringPrice) throws ParseException {
            String priceString = subMenuStringPrice.replaceAll("[^\\d.]", "");
            return Float.parseFloat(priceString);
        }

        @Override
        public int getItemCount() {
            return subMenuList.size();
        }
    }

    /**
     * Builds the plan list from locally known SKUs and their cached store prices, leaving out
     * products without a price. It publishes after each added plan, so cards appear one at a time.
     * If no SKU has a price nothing is published; on a first run, no adapter is created and the
     * restore row stays hidden.
     */
    public class GetSubscriptionProductInfoAsync extends AsyncTask<Void, ArrayList<SubscriptionMenuList>, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Runs on the main thread before loading and gives the list a horizontal layout each
            // time the task starts.
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
            rvContent.setLayoutManager(layoutManager);
        }

        @Override
        protected void onProgressUpdate(ArrayList<SubscriptionMenuList>... values) {
            super.onProgressUpdate(values);
            if (listItemAdapter == null) {
                listItemAdapter = new ListItemAdapter(mContext, R.layout.subscription_listviewitems, subMenuList);
                rvContent.setAdapter(listItemAdapter);
                llRestoreSubs.setVisibility(View.VISIBLE);
            } else {
                listItemAdapter.notifyDataSetChanged();
            }
        }

        @Override
        protected String doInBackground(Void... voids) {

            // Clearing the shared list first keeps repeated runs, such as a retry or a new
            // verification, from adding duplicate cards.
            subMenuList.clear();
            ArrayList<SubscriptionMenuList> menuLists = new ArrayList<>();
            ArrayList<String>AllSubIds = InAppProductIds.getAllSubscriptionProductSkuIds(mContext);
            for (int i =0 ; i < AllSubIds.size(); i++) {
                String price = ProductPriceHandler.getInAppSubscriptionproductPrice(mContext, AllSubIds.get(i));
                Utils.Logv("riley_subMenuList", "riley_subMenuList_check"+subMenuList.size());
                if (price != null) {
                    subMenuList.add(new SubscriptionMenuList(AllSubIds.get(i),price));
                    publishProgress(subMenuList);
                }
            }

            return null;
        }

    }

    /**
     * Shows the about text as an in-place dialog tagged "dialog", removing any earlier fragment
     * with that tag. dissmissAboutSubscriptions and onBackPressed find it by the same tag.
     */
    private void showAboutSubscriptions(){

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        // Create and show the dialog.
        StaticDialogFragment purchaseDialog =  new StaticDialogFragment();
        purchaseDialog.setLayout(R.layout.layout_about_subscription);
        purchaseDialog.show(getSupportFragmentManager(),"dialog");
    }

    /**
     * Opens AboutActivity with the given value as the nodeValue extra.
     */
    private void showAboutSubscriptions(int noodValue){
        Intent intent = new Intent(mContext,
                AboutActivity.class);
        intent.putExtra("nodeValue", noodValue);
        startActivity(intent);
    }

    /**
     * Returns true only when a fragment tagged "dialog" exists and is a StaticDialogFragment,
     * after dismissing it.
     */
    private boolean dissmissAboutSubscriptions(){
        boolean found = false;
        Fragment prev = getSupportFragmentManager().findFragmentByTag("dialog");
        if (prev != null) {
            if(prev instanceof StaticDialogFragment) {
                ((StaticDialogFragment) prev).dismiss();
                found = true;
            }
        }
        return found;
    }

    /**
     * Shows an indefinite snackbar (duration -2 is Snackbar.LENGTH_INDEFINITE) whose RETRY action
     * reruns the task that failed: verification when fromVerifyUserSubs is true, the plan list
     * otherwise. If the device is still offline when RETRY is tapped, a new snackbar is built for
     * the same task and replaces the snackbar field.
     */
    protected void reTry(boolean fromVerifyUserSubs) {
        snackbar = Snackbar.make(rlparentlayout, "No internet connection!", Snackbar.LENGTH_LONG)
                .setAction("RETRY", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        if (Utils.checkNetworkStatus(mContext)) {
                            if (fromVerifyUserSubs) {
                                if (Utils.doExecuteOnExecutor())
                                    new VerifyUserSubscriptionAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                else
                                    new VerifyUserSubscriptionAsync().execute();
                            } else {
                                if (Utils.doExecuteOnExecutor())
                                    new GetSubscriptionProductInfoAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                else
                                    new GetSubscriptionProductInfoAsync().execute();
                            }
                            snackbar.dismiss();
                        } else {

                            reTry(fromVerifyUserSubs);
                        }

                    }


                });
        snackbar.setActionTextColor(Color.RED);
        View sbView = snackbar.getView();
        sbView.setBackgroundColor(Color.parseColor("#99303333"));
        TextView textView = (TextView) sbView.findViewById(com.google.android.material.R.id.snackbar_text);
        textView.setTextColor(Color.BLACK);
        textView.setGravity(Gravity.CENTER);
        snackbar.setDuration(-2);
        rlparentlayout.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
        snackbar.show();
    }

    /**
     * Re-sends each owned subscription the store reported to the server: it builds
     * SubscriptionInfo XML, stores it as pending and uploads it. restoreCompleted becomes true if
     * any upload succeeds, and it picks the final message.
     */
    public class RestoreAsync extends AsyncTask<HashMap<String,ProductInfo>,Void, Void> {
        ProgressDialog pdDialog;
        private boolean restoreCompleted = false;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (pdDialog != null && pdDialog.isShowing()) {
                pdDialog.dismiss();
                pdDialog = null;
            }
            pdDialog = Utils.getNewProgressDialog(mContext, "Hold on, Restoring your subscriptions", false, true);
            pdDialog.show();

        }

        /**
         * Only entries typed "subs" with non-empty purchase JSON are re-sent. The acknowledged
         * flag defaults to true, so unreadable JSON is reported to Crashlytics and sent without an
         * acknowledgement. An unacknowledged purchase is sent with its token, so it is
         * acknowledged after the server accepts it.
         */
        @SafeVarargs
        @Override
        protected final Void doInBackground(HashMap<String, ProductInfo>... arrProductInfoMap) {

            if (arrProductInfoMap != null && arrProductInfoMap[0] != null) {
                HashMap<String, ProductInfo> mapProductInfo = arrProductInfoMap[0];
                for (String productId : mapProductInfo.keySet()) {
                    ProductInfo productInfo_i = mapProductInfo.get(productId);
                    if (productInfo_i != null && productInfo_i.getItemType().equalsIgnoreCase("subs")) {
                        String jsonPurchase = productInfo_i.getJsonPurchase();
                        if (!TextUtils.isEmpty(jsonPurchase)) {
                            boolean isAcknowledged = true;
                            try {
                                JSONObject jsonObject = new JSONObject(jsonPurchase);
                                isAcknowledged = jsonObject.getBoolean("acknowledged");
                            } catch (JSONException e) {
                                e.printStackTrace();
                                FirebaseCrashlytics.getInstance().log("RestoreAsync");
                                FirebaseCrashlytics.getInstance().recordException(e);
                            }
                            onPurchaseComplete(new InAppPurchaseResult(true, "Success", productId,jsonPurchase), true, !isAcknowledged);
                        }
                    }
                }
            }
            return null;
        }
        /**
         * RESTORED_SUBSCRIPTION is set even when nothing was restored. Verification then reruns so
         * the panels follow the server's answer.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            SharedPref.setValueBookShelf(mContext, SharedPref.BookShelfSharedPrefKeys.RESTORED_SUBSCRIPTION, true);
            if (pdDialog != null) {
                pdDialog.dismiss();
            }
            if(restoreCompleted){
                Toast.makeText(mContext, "Successfully restored.", Toast.LENGTH_LONG).show();
            } else {
                Utils.showToast(mContext, "No subscriptions found");
            }
            resetSubscriptionView();
        }

        /**
         * Builds the SubscriptionInfo XML for a restored purchase. The purchase token goes in
         * VerificationReceipt and the order ID in TransactionId. The store response passes through
         * Encoder.utf8Encode, and the plan length goes in SubscribedPeriod. The price is fixed at
         * 0.00 with empty currency and country, followed by device details and the production
         * flag.
         */
        public void onPurchaseComplete(final InAppPurchaseResult inAppPurchaseResult, boolean setProd, boolean shouldAcknowledge) {

            int productionBit = PurchaseHandler.getProductionBit(SubscriptionActivity.this);
            PurchaseHandler.getEmail(SubscriptionActivity.this);
            if (inAppPurchaseResult != null) {
                String[] tokens = getStoreTransactionId(inAppPurchaseResult.getPurchaseResponse());
                String inapSubscriptionPeriod = getSubscriptionPeriod(inAppPurchaseResult.getProductIdentifier());
                String subscriptionInfo = "<SubscriptionInfo>" +
                        "<SubscriptionIdentifier>" + inAppPurchaseResult.getProductIdentifier() + "</SubscriptionIdentifier>" +
                        "<StoreResponse>" + Encoder.utf8Encode(inAppPurchaseResult.getPurchaseResponse() == null ? "" : inAppPurchaseResult.getPurchaseResponse()) + "</StoreResponse>" +
                        "<StorePrice>" + "0" + "." + "00" + "</StorePrice>" +
                        "<Currency>" + "" + "</Currency>" +
                        "<CountryCode>" + "" + "</CountryCode>" +
                        "<VerificationReceipt>" + tokens[0] + "</VerificationReceipt>" +
                        "<ExpiryDateUTC></ExpiryDateUTC>" +
                        "<SubscribedPeriod>" + inapSubscriptionPeriod + "</SubscribedPeriod>" +
                        "<TransactionId>" + tokens[1] + "</TransactionId>" +
                        "<OSVersion>" + Build.VERSION.RELEASE + "</OSVersion>" +
                        "<DeviceModel>" + Build.MODEL + "</DeviceModel>" +
                        "<DeviceManufacturer>" + Build.MANUFACTURER + "</DeviceManufacturer>" +
                        "<Production>" + productionBit + "</Production>" +
                        "</SubscriptionInfo>";
                // The XML is stored as pending before the upload, so
                // pushPeningSubscriptionPurchaseInfo can send it later if the upload fails. The
                // token goes along only when acknowledgement is needed; null lets the entry be
                // dropped as soon as the server accepts it.
                PendingPurchases.storeData(mContext, inAppPurchaseResult.getProductIdentifier(), subscriptionInfo, shouldAcknowledge ? tokens[0] : null);
                pushDataToServer(subscriptionInfo, inAppPurchaseResult.getProductIdentifier(), shouldAcknowledge ? tokens[0] : null);
            }

        }

        // returns {purchaseToken, orderId}
        private String[] getStoreTransactionId(String strResponse) {
            // orderId is read before purchaseToken. Invalid JSON or a missing key is logged and
            // stops parsing, so any value not yet reached stays an empty string.
            String sku = "";
            String purchaseToken = "";
            try {
                if (strResponse.equals(null) && strResponse.equals("")) {

                } else {
                    JSONObject jsonObj = new JSONObject(strResponse);
                    sku = jsonObj.getString("orderId");
                    purchaseToken = jsonObj.getString("purchaseToken");
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return new String[]{purchaseToken, sku};
        }

        /**
         * Marks the product as being pushed so pushPeningSubscriptionPurchaseInfo does not start a
         * second upload, then sends the XML and checks index 1 (Status) of the StatusCode, Status,
         * Value, Message reply. On success, the pending entry is deleted at once when no token is
         * given, or after the store confirms acknowledgement. A failed upload or acknowledgement
         * keeps the entry for a later push. The mark is cleared when the upload ends, whatever the
         * outcome.
         */
        private String[] pushDataToServer(String SubXml, String pItem, String purchaseToken) {
            PendingPurchases.setIsPushindData(SubscriptionActivity.this, pItem, true);
            String uniqueID = pItem;
            String[] arrRespose = XMLUtils.getDocNodeValue(SocialLayer.saveSubscriptionPurchaseInfo(SubXml, MBConst.ACCESS_TOKEN), new String[]{"StatusCode", "Status", "Value", "Message"}, false);
            if (arrRespose[1].equalsIgnoreCase("success")) {
                restoreCompleted = true;
                if(purchaseToken != null){
                    InAppPurchase.getInstance().acknowledgePurchase(purchaseToken, new Callback<Boolean>() {
                        @Override
                        public void invoke(Boolean data) {
                            // for acknowlegedment
                            if(data){
                                PendingPurchases.deleteStoreData(mContext, uniqueID);
                                Utils.logData("INAPP","acknowledged successfully","d");
                            } else {
                                Utils.logData("INAPP","acknowledgement failed!","e");
                            }
                        }
                    });
                } else {
                    PendingPurchases.deleteStoreData(mContext, uniqueID);
                }
            }
            PendingPurchases.setIsPushindData(SubscriptionActivity.this, pItem, false);
            return arrRespose;
        }

        /**
         * Returns the plan length code from InAppProductIds, the same value returnsubscriptionType
         * maps to a label.
         */
        private String getSubscriptionPeriod(String productid) {

            return InAppProductIds.getsubPricetype(productid);
        }

    }


}
