/*
 * Handles taps on a bookshelf title and its action button, and routes each tap by the title's
 * download status to a purchase or download, an update, or opening the book. onClick(View) may
 * first ask the user to confirm, then onClick(View, int, boolean) picks the checksum and the
 * action. A download goes through storePreDownloadData, which marks the title as in progress in
 * shared preferences, the books view model and the bound BookView. GetDownloadUrlAsynch then
 * fetches a URL, or startDownload starts DownloadService with a DownloadResultReceiver kept in the
 * static receiverMap. Opening a title builds its app XML on a background task and starts its home
 * component; initViews must run before any click, because most paths use bookView.
 */
package net.dravafen.papertrell.bookshelf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.xml.xpath.XPathExpressionException;

import net.dravafen.papertrell.baselibrary.AsyncTaskExecutor;
import net.dravafen.papertrell.baselibrary.BookShelfTheme;
import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.baselibrary.ShowAlert;
import net.dravafen.papertrell.baselibrary.librarydb.Books;
import net.dravafen.papertrell.bookshelfparser.TitleObject;
import net.dravafen.papertrell.purchase.PendingPurchases;
import net.dravafen.papertrell.purchase.PurchaseHandler;
import net.dravafen.papertrell.sociallayer.MBConst;
import net.dravafen.papertrell.sociallayer.SocialLayer;
import net.dravafen.papertrell.util.DownloadResultReceiver;
import net.dravafen.papertrell.util.DownloadService;
import net.dravafen.papertrell.utils.Encoder;
import net.dravafen.papertrell.utils.FileUtils;
import net.dravafen.papertrell.utils.SharedPref;
import net.dravafen.papertrell.utils.Utils;
import net.dravafen.papertrell.utils.XMLUtils;

public class AppClickListener implements View.OnClickListener {
    /**
     * Values passed as btnType. For a title in status 4, a container tap opens the title and a
     * button tap updates it.
     */
    public static final int BTN_TYPE_CONTAINER = 0xff0000;
    public static final int BTN_TYPE_BUTTON = 0xff0001;
    private static int MAX_DOWNLOAD_PROCESS = 1;
    private static final int COLOR_DOWNLOAD_BTN_BG = Color
            .parseColor("#BBC3CD");
    private static final int COLOR_OPEN_BTN_ = Color.parseColor("#000000");
    private static final int COLOR_UPDATE_BTN_ = Color.parseColor("#FF6633");
    private static final String TAG = AppClickListener.class.getName();
    /**
     * Chooses between status 5 and status 1 in storePreDownloadData, and decides whether
     * fileStatusBeforeAction is reset to 0 there.
     */
    private boolean isUpdate = false;
    /**
     * Saved through setStatusBeforeDownload and restored by rollBackDownloadFailure. The initial
     * -1 is never saved, because storePreDownloadData overwrites it with 0 unless isUpdate is set.
     */
    private int fileStatusBeforeAction = -1;
    private boolean isActivityActive;

    private int btnType;

    private BookView bookView;
    private ProgressDialog pdLoader;

    /**
     * Static and keyed by title ID, so all listeners share it, and a later startDownload for the
     * same title replaces the earlier receiver.
     */
    public static HashMap<String, DownloadResultReceiver> receiverMap = new HashMap<String, DownloadResultReceiver>();

    private boolean isFromLibrary;
    private Context mContext;
    private TitleObject titleObject;
    /**
     * Holds the sample flag of the last routed click; installBook passes it on to startDownload.
     */
    private Boolean isSample = false;
    private FrameLayout flCover;
    private BookView.BookViewListener bookViewListener;
    private String progressMsgPrefix = "";
    /**
     * Base directory with a trailing separator. RunApplicationAsynch appends "titleID/checksum/"
     * and the XML file name to it.
     */
    private String UNZIP_LOCATION = PapyrusConst.PAPYRUS_BASE_DIRECTORY + File.separator;

    /**
     * Recomputed on every click from getZipstatus, and true only when the stored zip status is 1.
     */
    boolean isSampleclickExist = false;
    /**
     * The context must be a PapyrusBaseLibraryActivity, because the cast at the end of the
     * constructor throws ClassCastException otherwise. bookView is not set here; initViews sets
     * it.
     */
    public AppClickListener(Context context, TitleObject tObject, int btnType,
                            boolean isFromLibrary, FrameLayout flCover,
                            BookView.BookViewListener bookViewListener) {
        titleObject = tObject;
        Utils.Logv("APPCLICKCHECKSUM","checksum"+tObject.getSampleTitleChecksum());
        this.isFromLibrary = isFromLibrary;
        mContext = context;
        papyrusBaseLibrary = (PapyrusBaseLibraryActivity) context;
        this.btnType = btnType;
        this.flCover = flCover;
        this.bookViewListener = bookViewListener;
    }

    /**
     * Only swaps the title used by later clicks and downloads; the button is not redrawn.
     */
    public void updateTitleObject(TitleObject to) {
        titleObject = to;
    }

    private PapyrusBaseLibraryActivity papyrusBaseLibrary;

    /**
     * btn must be a BookView. The button is drawn for the title's current status with
     * initFirstTime set to true.
     */
    public void initViews(View btn, View progress) {

        bookView = (BookView) btn;

        DownloadService.isPending(titleObject.getTitleID());

        setButtonStatusUI(titleObject.getDownloadStatus(), true);

    }

    @Override
    public void onClick(final View v) {

        if (bookView != null) {
            bookView.invalidate();
            bookView.requestLayout();
        }
        if (v != null) {
            // Zip status 1 is what insertOrUpdate stores for a sample download, so a stored sample
            // copy makes this click a sample click.
            if(getZipstatus()==1){
               isSampleclickExist = true;
            }else{
                isSampleclickExist = false;
            }
            Utils.Logv("Check","isSampleclickExist called -- "+v.getId());
            // The prompt appears only when IS_FOR_ALL_TITLES is set, the title is in status 2, and
            // another non-empty CURRENT_BOOK_ID is open. OK sets GO_TO_HOME_ACTIVITY, clears
            // IS_FOR_ALL_TITLES and then routes the click. Cancel does nothing.
            if (PapyrusConst.IS_FOR_ALL_TITLES
                    && 2 == titleObject.getDownloadStatus()
                    && !PapyrusConst.CURRENT_BOOK_ID.equalsIgnoreCase("")
                    && !PapyrusConst.CURRENT_BOOK_ID
                    .equalsIgnoreCase(titleObject.getTitleID())) {
                new ShowAlert(mContext, "You will be leaving the "
                        + PapyrusConst.APP_NAME
                        + " App. Do you wish to continue?", "OK", "Cancel",
                        "Open Book", new ShowAlert.ShowAlertListener() {
                    @Override
                    public void onPositiveBtnClicked() {
                        PapyrusConst.GO_TO_HOME_ACTIVITY = true;
                        PapyrusConst.IS_FOR_ALL_TITLES = false;
                        onClick(v, btnType,isSampleclickExist);
                    }

                    @Override
                    public void onNegativeBtnClicked() {

                    }
                });
            } else {
                onClick(v, btnType,isSampleclickExist);
            }
        }
    }

    /**
     * Reads the third element of the stored status array for this title. It returns -1 when that
     * element is empty. Integer.parseInt throws NumberFormatException on text that is not a
     * number.
     */
    private int getZipstatus() {
        String[] data = CustomBookShelfUtils.getDownloadedBooksStatus((PapyrusBaseLibraryActivity) mContext, titleObject.getTitleID());
        if (data.length > 0 && !data[2].equals(""))
            return Integer.parseInt(data[2]);
        else return -1;
    }

    /**
     * Steps run in a fixed order: library tab state, then the current checksum, then the
     * detail-screen branch, then the pending-download and pending-purchase guards, and last the
     * status switch. Example: a sample click with an empty stored checksum sets tab state 2 and
     * CURRENT_BOOK_CHECKSUM to the title's sample checksum.
     */
    public void onClick(View v, int btnType,boolean isSampleclickExist) {
        Utils.Logv("Check","sample called -- "+isSampleclickExist);
        final String[] betail = CustomBookShelfUtils.getDownloadedBooksStatus((PapyrusBaseLibraryActivity) mContext, titleObject.getTitleID());
        if (bookView != null) {
            bookView.invalidate();
            bookView.requestLayout();
        }
        if(isSampleclickExist) {
            SharedPref.setValueBookShelf(mContext, SharedPref.BookShelfSharedPrefKeys.LIBRARY_TAB_STATE,String.valueOf(2));
            // A checksum already stored for the downloaded copy wins over the title's own, so the
            // folder on disk is used when the book is opened.
            if (betail[1] != null && !betail[1].equals("")) {
                PapyrusConst.CURRENT_BOOK_CHECKSUM = betail[1];
            } else {
                PapyrusConst.CURRENT_BOOK_CHECKSUM = titleObject.getSampleTitleChecksum();
            }
        }else{
            SharedPref.setValueBookShelf(mContext, SharedPref.BookShelfSharedPrefKeys.LIBRARY_TAB_STATE,String.valueOf(0));
            if (betail[1] != null && !betail[1].equals("")) {
                PapyrusConst.CURRENT_BOOK_CHECKSUM = betail[1];
            } else {
                PapyrusConst.CURRENT_BOOK_CHECKSUM = titleObject.getBookChecksum();
            }
        }
        Utils.Logd(TAG, TAG + " clicked book status is:"
                + titleObject.getDownloadStatus() + " & name :"
                + titleObject.getTitleName());
        // When titles are set to open details and the context is not already BookDetailActivity,
        // only the detail screen opens; v and btnType are ignored.
        if (BookShelfTheme.TITLE_CLICK_ACTION == BookShelfTheme.EnumClickAction.OPEN_DETAILS
                && !mContext.getClass().getName()
                .equals(BookDetailActivity.class.getName())) {
            if (Utils.doExecuteOnExecutor()) {
                new OpenBookDetailAsync().executeOnExecutor(
                        AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } else {
                new OpenBookDetailAsync().execute();
            }
            return;
        } else {
            isSample = isSampleclickExist;
          // Returns silently while a download for this title is pending or a stored purchase is
          // still being pushed.
          if(DownloadService.isPending(titleObject.getTitleID())){
             return;
            }
            else if (pushPeningPurchaseInfo()) {
                return;
            }
            else {

                // Only statuses 0, 2 and 4 act. Any other status, such as 1 or 5 which
                // storePreDownloadData sets, falls through without doing anything.
                switch (titleObject.getDownloadStatus()) {
                    // Needs a network connection. With forced login, non-bundled titles go to the
                    // login screen with a navigation URL back to this title. Exceptions thrown by
                    // buyBook are logged and swallowed.
                    case 0: {
                        if (!Utils.checkNetworkAndShowToast(mContext, true)) {
                            return;
                        }
                        if (CustomBookShelfUtils.doShowFoceLogin(mContext,
                                EnumForceLogin.DOWNLOAD)
                                && !BookView.isBundledBook(titleObject, mContext)) {
                            Bundle bundle = new Bundle();
                            bundle.putParcelable(
                                    "NAVIGATION_URL",
                                    Uri.parse("papertrell://"
                                            + "navigatetotitle/"
                                            + titleObject.getTitleID()));
                            CustomBookShelfUtils.showLoginScreen(mContext, bundle);
                        } else {
                            try{
                                buyBook(isSampleclickExist);
                            }catch (Exception e){
                                Utils.Loge("DOWNLOAD FAILED","DOWNLOAD FAILED BECAUSE " + e.getMessage());
                                Utils.Loge("DOWNLOAD FAILED","DOWNLOAD FAILED BECAUSE " + e);
                            }

                        }
                    }
                    break;
                    // Opens the title, unless forced login applies to opening a non-bundled title.
                    case 2: {
                        if (CustomBookShelfUtils.doShowFoceLogin(mContext,
                                EnumForceLogin.OPENTITLE)
                                && !BookView.isBundledBook(titleObject, mContext)) {
                            CustomBookShelfUtils.showLoginScreen(mContext, null);
                        } else {
                            readBook(isSampleclickExist);
                        }
                    }
                    break;
                    case 4: {
                        if (btnType == BTN_TYPE_CONTAINER) {
                            readBook(isSampleclickExist);
                        } else if (btnType == BTN_TYPE_BUTTON) {
                            updateBook(isSampleclickExist);
                        }
                    }
                    break;
                }
            }
        }
    }

    /**
     * Returns true when stored purchase data exists for the title. It then draws the button as
     * status 0 and pushes the data, passing the stored purchase token as the last argument. The
     * isPushingData check keeps a second tap from starting a second push.
     */
    public boolean pushPeningPurchaseInfo() {
        String purchaseData = PendingPurchases.getStoreData(mContext,
                titleObject.getTitleID());
        if (!purchaseData.equals("")) {
            String architecture = PendingPurchases.getPurchaseToken(mContext,
                    titleObject.getTitleID());
            bookView.updateUI(0, isFromLibrary, true);
            // check for already pushing purchases
            if (!PendingPurchases.isPushingData(mContext,
                    titleObject.getTitleID())) {
                PurchaseHandler purchaseHandler = new PurchaseHandler(
                        papyrusBaseLibrary, bookView, null);
                purchaseHandler.pushDataToServer(purchaseData, "",
                        titleObject.getTitleID(), "", false, architecture);
            }
            return true;
        }
        return false;
    }

    /**
     * Runs only with a network connection, and not when forced login applies to a non-bundled
     * title.
     */
    private void updateBook(boolean isSampleExist) {

        if (!Utils.checkNetworkAndShowToast(mContext, true)) {
            return;
        }
        if (CustomBookShelfUtils.doShowFoceLogin(mContext,
                EnumForceLogin.DOWNLOAD)
                && !BookView.isBundledBook(titleObject, mContext)) {
            CustomBookShelfUtils.showLoginScreen(mContext, null);
        } else {

            // isUpdate and fileStatusBeforeAction must be set before downloadBook, because
            // storePreDownloadData reads both. The button then moves to 5, and a failed lookup
            // rolls back to 4. isUpdate is cleared once downloadBook returns, so later downloads
            // through this listener start fresh.
            isUpdate = true;

            fileStatusBeforeAction = 4;
            // clearCache(true) drops the application's WebView resource cache, including files on
            // disk, so web content cached before the update is not reused.
            WebView webView = new WebView(mContext);
            webView.clearCache(true);
            webView.destroy();
            downloadBook(null, isSampleExist);
            isUpdate = false;
            // Runs right after the download has been queued, not after it finishes.
            renameTitleIdDirectory(isSampleExist);
        }
    }

    public static String dirpath = "";

    /**
     * Sets the static dirpath to the first entry listed under the title's directory, or to an
     * empty string when there is none. That entry is renamed to dirpath only when it exists.
     */
    public void renameTitleIdDirectory(boolean isSampleExist) {

        dirpath = PapyrusConst.PAPYRUS_BASE_DIRECTORY + File.separator + titleObject.getTitleID();

        File[] bookdirPath = Utils.getDirectoryList(dirpath);
        String bookappdir = "";

        if (bookdirPath != null && bookdirPath.length > 0) {
            Utils.Logv("CACHE", "file name --> " + bookdirPath[0]);
            bookappdir = bookdirPath[0].toString();

        } else {
            Utils.Logv("CACHE", "file name --> " + "length is zero ");

        }
        Utils.isSampleChecksumfolder((PapyrusBaseLibraryActivity) mContext, titleObject.getTitleID());
        Utils.Logv("CACHE", "bookappdir --> " + bookappdir);
        dirpath = bookappdir;
        File from = new File(bookappdir);
        if (from.exists()) {
            Utils.Logv("CACHE", "path --> " + dirpath);
            from.renameTo(new File(dirpath));
        }
    }

    /**
     * A null URL means "look it up": the title is marked as in progress at once, then the URL is
     * fetched in the background. A given URL is stored on the title and started with action type
     * 100.
     */
    public void downloadBook(String downloadUrl,boolean isSample) {
        Utils.Logv("MEMORY","downloadUrl --> "+downloadUrl);
        // for downloadable books
        if (DownloadService.isPending(titleObject.getTitleID())) {
            return;
        }
        if (downloadUrl != null) {
            titleObject.setBookDownloadUrl(downloadUrl);
        }
        storePreDownloadData(isSample);

        if (downloadUrl == null) {
            try {
                AsyncTaskExecutor.executeConcurrently(new GetDownloadUrlAsynch(isSample), new TitleObject[]{titleObject});
            } catch (Exception e) {
                e.printStackTrace();

            }
        } else {
            try {
                startDownload(titleObject, 100, isSample);

            } catch (Exception e) {
                e.printStackTrace();
            }


        }

    }

    /**
     * Fetches the download URL off the main thread, then starts the download on the main thread or
     * rolls the status back.
     */
    private class GetDownloadUrlAsynch extends
            AsyncTask<TitleObject, String, TitleObject> {
        private String errorMessage = null;
        private boolean sampleExists;

        private GetDownloadUrlAsynch(boolean sampleexists) {
            this.sampleExists = sampleexists;
        }

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            Utils.showToast(mContext, values[0]);
        }

        @Override
        protected TitleObject doInBackground(TitleObject... params) {
            String[] downloadDatas = getDownloadUrl(params[0].getTitleID(),sampleExists);

            if(downloadDatas ==null){
                errorMessage = "Some Error occured!";
                return params[0];
            }
            // The indices follow the node names requested in getDownloadUrl: StatusCode, Status,
            // Message, TitleZipfile. Example: an empty TitleZipfile with Message "X" shows the
            // toast "X" and rolls back.
            String downloadUrl = downloadDatas[3];
            if (downloadUrl.equals("")) {
                if (downloadDatas[2].equals("")) {
                    errorMessage = "Some Error occured!";
                } else {
                    errorMessage = downloadDatas[2];
                }
            }
            // The URL is stored even when empty, but onPostExecute rolls back before it is used.
            params[0].setBookDownloadUrl(downloadUrl);
            return params[0];
        }

        @Override
        protected void onPostExecute(TitleObject result) {
            super.onPostExecute(result);
            if (errorMessage != null) {
                Utils.showToast(mContext, errorMessage);
                rollBackDownloadFailure(result);

            } else {
                try {
                    startDownload(result, 100,
                            sampleExists);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Marks the title as a fresh download and calls startDownload with action type 101. For that
     * type, startDownload only shows the waiting screen when other files are downloading, and
     * returns before starting the service.
     */
    public void installBook() {
        // for installable books
        if (DownloadService.isPending(titleObject.getTitleID())) {
            return;
        }
        storePreDownloadData(false);
        try {
            startDownload(titleObject, 101, isSample);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Saves the prior status, clears the cancel flag, sets the in-progress status, then writes the
     * database row and the preference status. Example: a fresh download saves 0 and moves to 1; an
     * update saves 4 and moves to 5.
     */
    public void storePreDownloadData(boolean isSample) {
        if (!isUpdate) {
            fileStatusBeforeAction = 0;
        }
        setStatusBeforeDownload(fileStatusBeforeAction);
        setCancelDownload(false, titleObject.getTitleID());
        setCurrProgressType(0);

        if (isUpdate) {
            titleObject.setDownloadStatus(5);
            setButtonStatusUI(5, false);
        } else {
            titleObject.setDownloadStatus(1);
            setButtonStatusUI(1, false);
        }

        insertOrUpdate(titleObject,isSample);
        updateFileData(titleObject.getTitleID(), titleObject.getDownloadStatus());

    }

    /**
     * Clears the title's cancel and download-status preferences and sets the current-book globals
     * before the background task reads them.
     */
    private void readBook(boolean isSample) {
        deletePreference(PapyrusBaseLibraryActivity.PAPYRUS_PREFERENCES_FILE_CANCELDOWNLOAD + "." + titleObject.getTitleID());
        deletePreference(PapyrusBaseLibraryActivity.PAPYRUS_PREFERENCES_FILE_DOWNLOAD_STATUS + "." + titleObject.getTitleID());
        
        PapyrusConst.CURRENT_BOOK_ID = titleObject.getTitleID();
        PapyrusConst.CURRENT_TITLE_TYPE = titleObject.getTitleType();
        PapyrusConst.APP_NAME = titleObject.getTitleName();
        PapyrusConst.CURRENT_BOOK_NAME = PapyrusConst.APP_NAME;
        System.gc();
        showLoader("", "Opening app...");

        CustomBookShelfUtils.trackBookShelfEvent(titleObject, "USER_EVENTS", "Opened Title", 0L, mContext);

        // Copies the checksum chosen in onClick, so the folder the book opened from is remembered.
        PapyrusConst.CURRENT_OPEN_BOOK_CHECKSUM = PapyrusConst.CURRENT_BOOK_CHECKSUM;
        if (Utils.doExecuteOnExecutor()) {
            new RunApplicationAsynch(isSample).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else {
            new RunApplicationAsynch(isSample).execute();
        }
    }

    /**
     * Clears the whole "openedBooks" preferences file with a blocking commit on the background
     * thread. It then loads the title's XML from base/titleID/checksum/, using sampleapp.xml for
     * samples and app.xml otherwise. Example: title "T1" with checksum "C" reads
     * base/T1/C/app.xml.
     */
    public class RunApplicationAsynch extends
            AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
        boolean isSampleclicked = false;
        public RunApplicationAsynch(boolean isSample){
            isSampleclicked = isSample;
        }

        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(
                Void... voids) {

            SharedPreferences preferenceManager = mContext
                    .getSharedPreferences("openedBooks", 0);
            SharedPreferences.Editor editor = preferenceManager.edit();
            editor.clear();
            editor.commit();

            if(isSampleclicked){
                PapyrusBaseLibraryActivity.CreateXMLDoc(UNZIP_LOCATION
                        + titleObject.getTitleID()+ "/" + PapyrusConst.CURRENT_BOOK_CHECKSUM
                        + "/" + "sampleapp.xml");

            }else {
                PapyrusBaseLibraryActivity.CreateXMLDoc(UNZIP_LOCATION
                        + titleObject.getTitleID()+ "/" + PapyrusConst.CURRENT_BOOK_CHECKSUM
                        + "/" + "app.xml");
            }

            try {
                // Reads the starting component from the document loaded just above, so
                // CreateXMLDoc must run first. A case-insensitive match with "FF05" sets
                // IS_EPUB_BOOK; any other value or an XPath error clears it.
                String name = PapyrusBaseLibraryActivity.getStartingComponent(mContext);
                if (name != null && !name.equals("")
                        && name.equalsIgnoreCase("FF05")) {
                    PapyrusConst.IS_EPUB_BOOK = true;
                } else {
                    PapyrusConst.IS_EPUB_BOOK = false;
                }
            } catch (XPathExpressionException e1) {
                e1.printStackTrace();
                PapyrusConst.IS_EPUB_BOOK = false;
            }

            Utils.storeCurrBookDetails(mContext, PapyrusConst.CURRENT_BOOK_ID,
                    PapyrusConst.APP_NAME, PapyrusConst.CURR_BOOK_XML_LOC,
                    false);
            try {
                // Returns null on an XPath error. onPostExecute then skips starting the home
                // component but still dismisses the loader.
                return PapyrusBaseLibraryActivity.getHomeComponentProperties(mContext);
            } catch (XPathExpressionException e) {
                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(
                ArrayList<HashMap<String, String>> properties) {
            super.onPostExecute(properties);
            if (properties != null)
                PapyrusBaseLibraryActivity.startHomeComponent(mContext,
                        properties);
            dismissLoader();
        }
    }

    /**
     * Creates the dialog lazily and reuses it across calls.
     */
    public void showLoader(String title, String message) {
        if (pdLoader == null) {
            pdLoader = Utils.getNewProgressDialog(mContext, "", false, true);
        }

        if (pdLoader != null) {
            pdLoader.setTitle(title);
            pdLoader.setMessage(message);
            pdLoader.show();
        }
    }

    /**
     * Dismisses the dialog but keeps the instance, unlike dismissLoader, which also drops it. Both
     * skip the dialog when the activity is already destroyed.
     */
    private void hideLoader() {
        if (mContext != null && !((Activity) mContext).isDestroyed()) {
            if (pdLoader != null) {
                pdLoader.dismiss();
            }
        }
    }

    private void dismissLoader() {
        if (mContext != null && !((Activity) mContext).isDestroyed()) {
            if (pdLoader != null) {
                pdLoader.dismiss();
                pdLoader = null;
            }
        }
    }

    private void setButtonStatusUI(int bookStatus, boolean initFirstTime) {
        setCustomShelfDownloadBtnStatusUI(bookStatus, initFirstTime);
    }

    private void buyBook(boolean isSample) {
        bookView.downloadOrBuyBook(isSample);
    }

    /**
     * Posts to the main thread, so background tasks may call it. The context must be an Activity.
     */
    private void setCustomShelfDownloadBtnStatusUI(final int bookState,
                                                   final boolean initFirstTime) {
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Utils.Logd(TAG, " setting button status " + bookState
                        + " for book :" + titleObject.getTitleName());
                bookView.updateUI(bookState, isFromLibrary, initFirstTime);
            }
        });

    }

    /**
     * Acts only when the URL is non-empty or the action type is not 100. Example: type 100 with an
     * empty URL does nothing. The receiver is built with the application context, registered in
     * receiverMap, and passed to the service with the title, action type and sample flag.
     */
    public void startDownload(TitleObject tObject, int actionType, boolean isSamplecalled)
            throws Exception {

        Utils.Logd("download url", "download url:" + tObject.getBookDownloadUrl());
        if ((tObject.getBookDownloadUrl() != null && !tObject.getBookDownloadUrl().equals(""))
                || actionType != 100) {

            if (!DownloadService.getDownloadingFiles().isEmpty()) {
                bookView.showWaitingScreen();
            }

            if (actionType == 101) {
                return;
            }

            // Start the download process
            Intent intent = new Intent(mContext, DownloadService.class);

            intent.putExtra("titleObject", (TitleObject) tObject);
            intent.putExtra("actionType", actionType);

            DownloadResultReceiver mReceiver = new DownloadResultReceiver(null, mContext.getApplicationContext(), tObject.getTitleID());

            if (bookViewListener != null) {
                mReceiver.setBookViewListener(bookViewListener);
            }
            receiverMap.put(tObject.getTitleID(), mReceiver);
            intent.putExtra("resultReceiver", mReceiver);
            intent.putExtra("sampleExist", isSamplecalled);
            mContext.startService(intent);


        }
    }


    /**
     * Returns null when no stream comes back. Otherwise it returns the values of the four named
     * nodes in the order requested, and closes the stream after parsing.
     */
    private String[] getDownloadUrl(String TITLE_ID,boolean sampleExist) {
        String[] array = null;
        InputStream inputStream = SocialLayer.getDownloadUrl(TITLE_ID,
                MBConst.ACCESS_TOKEN,sampleExist);
        if (inputStream != null) {
            array = XMLUtils.getDocNodeValue(inputStream, new String[]{
                    "StatusCode", "Status", "Message", "TitleZipfile"}, false);

            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

        }
        Utils.Logd("download url", "download url : null");
        return array;
    }


    /**
     * Recursively deletes the sibling directory named with the title ID plus "old", if it exists.
     * The local dirpath hides the static field.
     */
    public void deleteTitleIdDirectory() {

        Utils.Logv("XYZ", "deleteTitleIdDirectory --> ");

        String dirpath = PapyrusConst.PAPYRUS_BASE_DIRECTORY + File.separator + titleObject.getTitleID() + "old";

        File file = new File(dirpath);
        Utils.Logv("XYZ", "deleteTitleIdDirectory --> " + file.exists());

        if (file.exists()) {
            FileUtils.deleteDirectory(file);
        }


    }

    /**
     * Redraws every store view and the library view for this title with initFirstTime set to true
     * and isFromLibrary set to false.
     */
    private void updateBooksInOtherViews(int downloadStatus) {
        if (StoreListView.mapBookViews != null) {
            List<BookView> views = StoreListView.mapBookViews.get(titleObject.getTitleID());
            if (views != null) {
                for (int index = 0; index < views.size(); index++) {
                    views.get(index).updateUI(downloadStatus, false, true);
                }
            }
        }
        if (LibraryAdapter.mapBookViews != null) {
            BookView bv = LibraryAdapter.mapBookViews.get(titleObject.getTitleID());
            if (bv != null) {
                bv.updateUI(downloadStatus, false, true);
            }
        }
    }

    /**
     * A sample row is written only when the sample flag is set and a sample checksum exists: zip
     * status 1 with the sample checksum. Otherwise the row gets zip status 0 and the full
     * checksum. Fields with no value get the literal "NoUpdate", and purchase status is written as
     * -2.
     */
    private void insertOrUpdate(final TitleObject tObject,boolean isSample) {
        String checksum="" ;
        int ZIP_STATUS;
        if(isSample && tObject.getSampleTitleChecksum()!=null) {
             checksum = tObject.getSampleTitleChecksum();
            ZIP_STATUS = 1;
            Utils.Logv("APPCLICKLIS","ZIP_STATUS" + ZIP_STATUS);
            Utils.Logv("APPCLICKLIS","isSample" + isSample);
            Utils.Logv("APPCLICKLIS","Checksum" + tObject.getSampleTitleChecksum());
        }else {
             ZIP_STATUS = 0;
             checksum = tObject.getBookChecksum();
            Utils.Logv("APPCLICKLIS","ZIP_STATUS" + ZIP_STATUS);
            Utils.Logv("APPCLICKLIS","isSample" + isSample);
            Utils.Logv("APPCLICKLIS","Checksum" + tObject.getSampleTitleChecksum());
        }


        Books booksObject = new Books();

        if(tObject.getTitleID()!=null) {
            booksObject.setBookID(tObject.getTitleID());
        }

        if(tObject.getTitleName()!=null) {
            booksObject.setBookName(Encoder.utf8Encode(tObject.getTitleName()));
        }
        else{
            booksObject.setBookName("NoUpdate");
        }

        if(tObject.getTitleImage()!=null) {
            booksObject.setImgUrl(tObject.getTitleImage());
        }
        else{
            booksObject.setImgUrl("NoUpdate");
        }

        if(tObject.getCdnTitleImage()!=null && !tObject.getCdnTitleImage().equals("")) {
            booksObject.setCdnUrl(tObject.getCdnTitleImage());
        }
        else{
            booksObject.setCdnUrl("NoUpdate");
        }

        if(tObject.getBookDownloadUrl()!=null) {
            booksObject.setZipUrl(tObject.getBookDownloadUrl());
        }
        else{
            booksObject.setZipUrl("NoUpdate");
        }

        booksObject.setZipStatus(ZIP_STATUS);

        booksObject.setDownloadStatus(tObject.getDownloadStatus());

        if(checksum!=null) {
            booksObject.setDownloadedChecksum(checksum);
        }
        else{
            booksObject.setDownloadedChecksum("NoUpdate");
        }

        booksObject.setBookImageCheckSum(tObject.getImageChecksum());

        if(!TextUtils.isEmpty(tObject.getBookVersion())) {
            booksObject.setBookVersion(tObject.getBookVersion());
        }else{
            booksObject.setBookVersion("NoUpdate");
        }

        booksObject.setTitleType(tObject.getTitleType());

        booksObject.setDownloadedDateTime("NoUpdate");
        booksObject.setTitlePrice("NoUpdate");
        booksObject.setSplashImage("NoUpdate");

        booksObject.setTitlePurchaseStatus(-2);

        papyrusBaseLibrary.booksViewModel.insertBook(booksObject, true);
    }

    /**
     * Restores the status saved by setStatusBeforeDownload, then writes it to preferences and the
     * view model. From GetDownloadUrlAsynch, tObject is the same instance as titleObject, so it
     * reads the restored value. Example: a failed update goes from 5 back to 4.
     */
    private void rollBackDownloadFailure(final TitleObject tObject) {
        titleObject.setDownloadStatus(getStatusBeforeDownload());

        updateFileData(tObject.getTitleID(), tObject.getDownloadStatus());
        papyrusBaseLibrary.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setButtonStatusUI(tObject.getDownloadStatus(), false);
            }
        });
    }

    /**
     * Keeps the preference status and the view-model status in step for one title.
     */
    public void updateFileData(final String titleID, int downloadStatus) {
        Utils.Logd(TAG, " updaging book : id:" + titleID + " with status:"
                + downloadStatus);

        setFileDownloadStatus(titleID, downloadStatus);

        papyrusBaseLibrary.booksViewModel.updateDownloadStatus(downloadStatus, titleID);
    }

    /**
     * Writes a full row with zip status -2 and purchase status -2. The book version comes from
     * titleObject, not from the argument.
     */
    public void updateFileData(TitleObject tObjects) {
        Books booksObject = new Books();

        booksObject.setBookID(tObjects.getTitleID());
        booksObject.setBookName(Encoder.utf8Encode(tObjects.getTitleName()));
        if(!TextUtils.isEmpty(tObjects.getCdnTitleImage())) {
            booksObject.setCdnUrl(tObjects.getCdnTitleImage());
        }
        else{
            booksObject.setCdnUrl("NoUpdate");
        }
        booksObject.setImgUrl(tObjects.getTitleImage());

        booksObject.setDownloadedChecksum(tObjects.getBookChecksum());

        booksObject.setBookImageCheckSum(tObjects.getImageChecksum());

        booksObject.setTitlePrice(tObjects.getPrice());

        booksObject.setDownloadStatus(tObjects.getDownloadStatus());

        if(!TextUtils.isEmpty(titleObject.getBookVersion())) {
            booksObject.setBookVersion(titleObject.getBookVersion());
        }else{
            booksObject.setBookVersion("NoUpdate");
        }

        booksObject.setDownloadedDateTime("NoUpdate");
        booksObject.setZipUrl("NoUpdate");
        booksObject.setSplashImage("NoUpdate");


        booksObject.setZipStatus(-2);
        booksObject.setTitlePurchaseStatus(-2);

        papyrusBaseLibrary.booksViewModel.insertBook(booksObject, true);

    }

    public void setProgress(final int progress) {
        bookView.setProgress(progress);
    }

    /**
     * Each preference helper in the group that follows writes through apply, so the change is
     * saved to disk asynchronously.
     */
    public void setIsFileDownloading(boolean isDownloading) {

        SharedPreferences.Editor e = papyrusBaseLibrary.papyrusPrefs.edit();
        e.putBoolean(PapyrusBaseLibraryActivity.PAPYRUS_PREFERENCES_FILE_DOWNLOADING,
                isDownloading);
        e.apply();

    }

    public boolean getIsFileDownloading() {

        return papyrusBaseLibrary.papyrusPrefs.getBoolean(
                PapyrusBaseLibraryActivity.PAPYRUS_PREFERENCES_FILE_DOWNLOADING, false);

    }

    public void setFileDownloadStatus(String itemid, int status) {

        SharedPreferences.Editor e = papyrusBaseLibrary.papyrusPrefs.edit();
        e.putInt(PapyrusBaseLibraryActivity.PAPYRUS_PREFERENCES_FILE_DOWNLOAD_STATUS
                + "." + itemid, status);
        e.apply();

    }

    /**
     * Keys are suffixed with "." and the item ID. The status defaults to 0 when none is stored.
     */
    public int getFileDownloadStatus(String itemid) {

        return papyrusBaseLibrary.papyrusPrefs.getInt(
                PapyrusBaseLibraryActivity.PAPYRUS_PREFERENCES_FILE_DOWNLOAD_STATUS
                        + "." + itemid, 0);

    }

    public void setCancelDownload(boolean isDownloading, String itemid) {

        SharedPreferences.Editor e = papyrusBaseLibrary.papyrusPrefs.edit();
        e.putBoolean(PapyrusBaseLibraryActivity.PAPYRUS_PREFERENCES_FILE_CANCELDOWNLOAD + "." + itemid, isDownloading);
        e.apply();

    }

    public boolean getCancelDownload(String itemid) {

        return papyrusBaseLibrary.papyrusPrefs.getBoolean(PapyrusBaseLibraryActivity.PAPYRUS_PREFERENCES_FILE_CANCELDOWNLOAD + "." + itemid, false);

    }

    /**
     * Any exception from the editor is swallowed, so a failed removal goes unnoticed.
     */
    public void deletePreference(String downloadStatus) {

        try {
            SharedPreferences.Editor e = papyrusBaseLibrary.papyrusPrefs.edit();
            e.remove(downloadStatus);
            e.apply();
        } catch (Exception e) {

        }

    }

    public void setIsDownloadActivityActive(boolean isActivityActiv) {
        SharedPreferences.Editor e = papyrusBaseLibrary.papyrusPrefs.edit();
        e.putBoolean(
                PapyrusBaseLibraryActivity.PAPYRUS_PREFERENCES_FILE_DOWNLOADACTIVITY_ACTIVE,
                isActivityActiv);
        e.apply();

    }

    public boolean getIsDownloadActiviyActive() {

        return papyrusBaseLibrary.papyrusPrefs.getBoolean(
                PapyrusBaseLibraryActivity.PAPYRUS_PREFERENCES_FILE_DOWNLOADACTIVITY_ACTIVE,
                false);

    }

    /**
     * The key uses "_" and titleObject's ID, not an argument, so it always applies to the
     * listener's current title. It is read back with a default of 0.
     */
    public void setStatusBeforeDownload(int bookStatus) {

        SharedPreferences.Editor e = papyrusBaseLibrary.papyrusPrefs.edit();
        e.putInt("papyrus.preferences.file.predownloadstatus" + "_" + titleObject.getTitleID(),
                bookStatus);
        e.apply();

    }

    public int getStatusBeforeDownload() {

        return papyrusBaseLibrary.papyrusPrefs.getInt(
                "papyrus.preferences.file.predownloadstatus" + "_" + titleObject.getTitleID(), 0);

    }

    private void setCurrProgressType(int dowTypeAction) {
    }

    /**
     * Logs the tracking event off the main thread, then starts the detail activity on the main
     * thread, passing the cover frame along.
     */
    private class OpenBookDetailAsync extends AsyncTask<Void, String, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            CustomBookShelfUtils.trackBookShelfEvent(titleObject,
                    "USER_EVENTS",
                    "Opened Title Detail Screen", 0L, mContext);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            CustomBookShelfUtils.startDetailViewActivity(mContext,
                    titleObject.getTitleID(), titleObject, flCover);
        }
    }

}
