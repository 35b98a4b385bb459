/*
 * Runs a splash screen that installs the single bundled book and then hands over to the home
 * component. A background task reads Books/Book.xml from the assets for the app id, name, zip URL
 * and checksum, then checks them against the first book in the local database to see whether the
 * book is already extracted. If it is not, the zip is copied from the assets or downloaded, then
 * unzipped, while a 100 ms timer refreshes a progress dialog through downloadHandler. The shared
 * flags isSplashTimecomplete and isbookReadyToRead start runApplication only once both the
 * two-second splash delay and the book setup have finished, whichever finishes last. A failed
 * download or a missing zip ends in an alert offering Try again or Exit.
 */
package net.dravafen.papertrell.shelfd78d4014e0644aecb2034389bc08ddb4;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.baselibrary.librarydb.Books;
import net.dravafen.papertrell.bookshelfparser.TitleObject;
import net.dravafen.papertrell.util.DownloadFileAsync;
import net.dravafen.papertrell.util.DownloadService;
import net.dravafen.papertrell.util.OnFileDownloadListener;
import net.dravafen.papertrell.util.UnZip;
import net.dravafen.papertrell.util.UnZipListener;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.FileUtils;
import net.dravafen.papertrell.utils.Utils;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Implements UnZipListener so that the UnZip started in unzipBook reports back through
 * onUnZipComplete or onZipFileNotFound.
 */
public class StandaloneApp extends PapyrusBaseLibraryActivity implements
        UnZipListener {

    /**
     * Result codes shared by checkBookExtractedState, RenderBookAsynch and its onPostExecute. 0
     * means the stored book matches the XML checksum and is fully extracted, 1 means it still has
     * to be installed, and -1 means the XML or database step failed.
     */
    private static final int BOOK_EXTRACTED = 0;
    private static final int BOOK_NOT_EXTRACTED = 1;
    private static final int ERROR = -1;
    /**
     * Set in onCreate to the base directory plus a trailing separator. Each book unzips into
     * UNZIP_LOCATION/<titleID>/<checksum>/.
     */
    private static String UNZIP_LOCATION = "";
    private ImageView ivSplash;
    private Context mContext;
    private ProgressDialog pdLoader;
    private Resources mResources;
    private TitleObject fileobject = null;
    /**
     * Set to true by checkBookExtractedState when the book is already extracted, or by
     * onUnZipComplete. The splash runnable reads it to decide whether it may start the app.
     */
    private boolean isbookReadyToRead = false;
    /**
     * Set to true only by rPaperTrellSplash. runApplication returns early until then.
     */
    private boolean isSplashTimecomplete = false;
    private String xml_asset_path;
    /**
     * Both constants hold the same path, so init reads Books/Book.xml on tablets and phones alike.
     */
    private final String BOOK_TAB_XML_PATH = "Books/Book.xml";
    private final String BOOK_NORMAL_XML_PATH = "Books/Book.xml";
    /**
     * Filled from ApplicationZipfile in initApplication. It becomes the download URL of a new
     * title, and of an updated one whose checksum changed.
     */
    private String zipfileurl = "";
    private Handler mhandler = new Handler();
    private boolean isAcitivityActive = false;
    /**
     * Picks the "downloading" or the "installing" text in downloadHandler. It is true from
     * downloadFile until unzipBook clears it.
     */
    private boolean isDownloading = false;
    /**
     * Null whenever no timer runs, so startTimer never creates a second one.
     */
    private Timer timerProcess = null;
    @SuppressLint("HandlerLeak")
    private Handler downloadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    showLoader((isDownloading ? mContext.getResources()
                            .getString(R.string.loader_downloading__first_time_msg)
                            : mContext.getResources().getString(
                            R.string.installing_msg)) + fileobject.getProgress() + "%");
                }
            });
        }
    };
    /**
     * Callbacks for DownloadFileAsync. Success moves on to unzipping and failure shows a toast and
     * the retry alert. It reports the download as never cancelled and the activity as never
     * active.
     */
    private OnFileDownloadListener fileDownloadListener = new OnFileDownloadListener() {

        @Override
        public void updateProgress(int size) {

        }

        @Override
        public void startedDownload() {
        }

        @Override
        public void onFileDownload(String zipFilePath, boolean status,
                                   boolean isApp) {

            // The loader switches to the installing text before unzipping starts. The unzip call
            // itself runs from the callback, outside the runOnUiThread block.
            if (status) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showLoader(mContext.getResources().getString(
                                R.string.installing__app_msg));
                    }
                });
                unzipBook();
            } else {

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        Utils.showToast(
                                mContext,
                                mContext.getResources().getString(R.string.problem_downloading_message));
                        // Runs inside the UI runnable because it dismisses the loader and shows
                        // the alert dialog.
                        stopLoaderAndOfferRetry();
                    }
                });

            }
        }

        @Override
        public boolean getIsDownloadCancelled() {

            return false;
        }

        @Override
        public void updateFileData() {
        }

        @Override
        public boolean getIsActivityActive() {
            return false;
        }

        @Override
        public void setIsActivityActive(boolean status) {
        }

        // Hands out the same fileobject whose progress downloadHandler shows.
        @Override
        public TitleObject getCurrentFileObject() {
            return fileobject;
        }

        // Handles this overload exactly like the three-argument one; isApp and isSample change
        // nothing.
        @Override
        public void onFileDownload(String zipFilePath, boolean status,
                                   boolean isApp, boolean isSample) {

            if (status) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        showLoader(mContext.getResources().getString(
                                R.string.installing__app_msg));

                    }
                });

                unzipBook();
            } else {

                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        Utils.showToast(
                                mContext,
                                mContext.getResources().getString(R.string.problem_downloading_message));
                        stopLoaderAndOfferRetry();
                    }
                });

            }

        }
    };

    /**
     * Called from RenderBookAsynch when no zip is bundled, and from the alert's Try again button.
     * It starts the download for fileobject's URL with its checksum.
     */
    private void downloadFile() {
        showLoader(mContext.getResources().getString(
                R.string.loader_downloading_content_message));

        DownloadFileAsync downloadFileAsync = new DownloadFileAsync(this,
                "bookzip", fileobject.getBookChecksum(), this.fileDownloadListener, false);

        // Runs the download on the thread-pool executor when Utils allows it, otherwise with plain
        // execute. The same choice is made for both AsyncTasks in this class.
        if (Utils.doExecuteOnExecutor()) {
            downloadFileAsync.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                    fileobject.getBookDownloadUrl());
        } else {
            downloadFileAsync.execute(fileobject.getBookDownloadUrl());
        }

        // Set before the first timer tick at delay 0, so the refreshed loader shows the
        // downloading text.
        this.isDownloading = true;
        startTimer();
    }

    ;
    /**
     * Posted 2000 ms after onCreate starts. If the book is not ready yet, onUnZipComplete calls
     * runApplication later, and that call passes because this flag is already set.
     */
    private Runnable rPaperTrellSplash = new Runnable() {

        public void run() {
            isSplashTimecomplete = true;
            if (isbookReadyToRead) {
                runApplication();
            }
        }
    };
    /**
     * Passed to checkBookExtractedState as its version argument.
     */
    private String version = "1.0";
    /**
     * Ensures CreateXMLDoc parses app.xml only once, whether saveSplashImage or
     * RunApplicationAsynch reaches it first.
     */
    private boolean isXMLDocGeneraged = false;
    /**
     * Written by RenderBookAsynch on its background thread and read in its onPostExecute to choose
     * between unzipping the bundled zip and downloading.
     */
    private boolean bookExistsInAsset = false;
    /**
     * Created on the first showAlert call and reused afterwards; only its buttons and cancelable
     * flag are set again on later calls.
     */
    private AlertDialog.Builder builder = null;

    @SuppressLint("HandlerLeak")
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        this.mContext = this;

        DisplayUtils.setScreenConfiguration(this);

        // These static flags are set before any setup reads them.
        PapyrusConst.IS_STANDALONE_APP = true;
        PapyrusConst.DEVICE_UNITQUE_ID = DisplayUtils
                .getDeviceUniqueId(mContext);

        // Posted before the layout and the book setup, so the two-second wait runs alongside
        // RenderBookAsynch.
        mhandler.postDelayed(rPaperTrellSplash, 2000);

        setContentView(R.layout.splash);

        // Must be set before RenderBookAsynch starts, since unzipBook and the app.xml path build
        // on it.
        UNZIP_LOCATION = PapyrusConst.PAPYRUS_BASE_DIRECTORY + File.separator;
        PapyrusConst.DEFAULT_IMAGE = getResources().getDrawable(
                R.drawable.defaultimg);

        PapyrusConst.appNavExtradata = getIntent().getStringExtra(
                "appNavigationExtraDataKey");

        setScreenDimensions();

        // init needs setContentView first because it looks up ivSplash. configUI then needs the
        // ivSplash and mResources that init sets.
        init();
        configUI();

        initMemory();

        // RenderBookAsynch is started last, after every field it uses has been set.
        if (Utils.doExecuteOnExecutor()) {
            new RenderBookAsynch().executeOnExecutor(
                    AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
        } else {
            new RenderBookAsynch().execute(new Void[]{});
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // The timer keeps running while paused, but its ticks stop sending messages, so the loader
        // is not reshown in the background.
        this.isAcitivityActive = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.isAcitivityActive = true;
    }

    /**
     * Does the database check and the optional asset copy off the UI thread. onPostExecute then
     * starts the next step on the UI thread.
     */
    private class RenderBookAsynch extends AsyncTask<Void, String, Integer> {

        @Override
        protected void onProgressUpdate(String... values) {
            super.onProgressUpdate(values);
            // publishProgress from doInBackground lands here on the UI thread, so the loader is
            // shown safely.
            showLoader(values[0]);
        }

        @Override
        protected Integer doInBackground(Void... params) {
            int status = initApplication();
            if (status == 0) {
                return BOOK_EXTRACTED;
            } else if (status == 1) {
                // Only a book that is not extracted looks for a bundled Books/Book.zip in the
                // assets.
                StandaloneApp.this.bookExistsInAsset = FileUtils.fileExistsInAsset(
                        mContext, "Books", "Book.zip");

                if (StandaloneApp.this.bookExistsInAsset) {
                    publishProgress(mContext
                            .getResources()
                            .getString(
                                    R.string.setting_up_for_the_first_time_msg));

                    // The copy runs on the background thread. Afterwards the result is still 1,
                    // and onPostExecute sees bookExistsInAsset set and unzips instead of
                    // downloading.
                    DownloadService.copyBookZip(mContext, fileobject,
                            "Books/Book.zip");

                    publishProgress(mContext.getResources().getString(
                            R.string.msg_installing));
                }
                return BOOK_NOT_EXTRACTED;
            } else {
                return ERROR;
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // An ERROR result (-1) matches no branch, so no next step starts.
            if (result != null) {
                if (result == 0) {
                    runApplication();
                } else if (result == 1 && !StandaloneApp.this.bookExistsInAsset) {
                    showStatusBar();
                    if (Utils.checkNetworkStatus(mContext)) {
                        // clearCache(true) also removes WebView disk cache files before the fresh
                        // download.
                        new WebView(mContext).clearCache(true);
                        downloadFile();
                    } else {
                        showAlert();
                    }
                } else if (result == 1 && StandaloneApp.this.bookExistsInAsset) {
                    unzipBook();
                }
            }
        }
    }

    ;

    /**
     * The timer thread only posts message 0; all UI work happens in downloadHandler. The first
     * tick comes at once, then one every 100 ms, about ten loader refreshes a second.
     */
    private void startTimer() {
        if (this.timerProcess == null) {
            this.timerProcess = new Timer();

            this.timerProcess.schedule(new TimerTask() {

                @Override
                public void run() {
                    if (isAcitivityActive) {
                        downloadHandler.sendEmptyMessage(0);
                    }
                }
            }, 0, 100);
        }
    }

    /**
     * method for init
     */
    private void init() {
        // The progress dialog is created once here and reused by showLoader for every message.
        this.mResources = getResources();
        this.pdLoader = new ProgressDialog(this);

        this.pdLoader.setIndeterminate(false);
        this.pdLoader.setCancelable(false);
        // Without dimming and placed at the bottom, the loader sits over the splash image instead
        // of hiding it.
        this.pdLoader.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        this.pdLoader.getWindow().setGravity(Gravity.BOTTOM);
        this.ivSplash = (ImageView) findViewById(R.id.ivSplash);

        if (PapyrusConst.IS_TABLET) {
            xml_asset_path = BOOK_TAB_XML_PATH;
        } else {
            xml_asset_path = BOOK_NORMAL_XML_PATH;
        }
        Utils.Logd("book path : " + xml_asset_path, "logstand");
        // The openedBooks preferences are emptied on every onCreate; commit writes the change
        // synchronously.
        SharedPreferences openedbooks = mContext.getSharedPreferences(
                "openedBooks", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = openedbooks.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Sets the UI components
     */
    private void configUI() {
        // Chooses the first welcome image from the orientation at startup.
        setWelcomeImg(this.mResources.getConfiguration().orientation);
    }

    /**
     * sets Welcome image
     *
     * @param orientaion
     */
    private void setWelcomeImg(int orientaion) {
        Drawable drawable;

        // Any orientation other than portrait, including undefined, gets the landscape image.
        if (orientaion == Configuration.ORIENTATION_PORTRAIT) {
            drawable = this.mResources
                    .getDrawable(PapyrusConst.WELCOME_PORTRAIT_IMG);
        } else {
            drawable = this.mResources
                    .getDrawable(PapyrusConst.WELCOME_LANDSCAPE_IMG);
        }
        this.ivSplash.setImageDrawable(drawable);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Swaps the welcome image to match the new orientation.
        setWelcomeImg(newConfig.orientation);
    }

    @Override
    protected void onDestroy() {
        // Stops the timer and drops any queued message 0, so no late tick shows the loader for a
        // destroyed activity.
        super.onDestroy();

        cancelTimer();
        downloadHandler.removeMessages(0);

        if (this.pdLoader != null) {
            this.pdLoader.dismiss();
        }

    }

    /**
     * The empty override ignores the back key during setup; the alert's Exit button is the way
     * out.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void progressUpdate(int runnedSize) {
    }

    /**
     * Parses the XML text namespace-aware. A ParserConfigurationException is logged and gives
     * null, while SAX and IO errors are thrown to the caller.
     */
    private Document getDomObject(String content) throws SAXException,
            IOException {
        Document doc = null;
        DocumentBuilderFactory builderFactory;
        try {
            builderFactory = DocumentBuilderFactory.newInstance();
            builderFactory.setNamespaceAware(true);
            DocumentBuilder builder = null;

            builder = builderFactory.newDocumentBuilder();

            doc = builder.parse(new InputSource(new StringReader(content)));
        } catch (ParserConfigurationException e) {
            e.printStackTrace();
        }

        return doc;
    }

    /**
     * Reads the whole asset into a buffer sized by available(), decodes it with the platform
     * default charset and parses it. Any exception gives null, which initApplication turns into
     * -1.
     */
    private Document getBookXMLDoc() {
        InputStream in;
        ByteArrayOutputStream baos;
        Document doc = null;
        try {
            in = getAssets().open(xml_asset_path);

            int size = in.available();
            byte[] buffer = new byte[size];
            in.read(buffer);
            baos = new ByteArrayOutputStream();
            baos.write(buffer);
            baos.close();
            in.close();

            doc = getDomObject(baos.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }
        return doc;
    }

    /**
     * check the state of book
     *
     * @param id : id of the book
     * @param v  :version of the book
     * @return -1 if error occurs 1 if book is not extracted 0 if book is
     * extracted
     */
    private int checkBookExtractedState(String id, String name,
                                        String bookimage, String checksum, String v) {
        // Builds fileobject from the XML values and decides the install state from the database. A
        // matching checksum with status 2 returns 0; status 0 returns 1; an empty table inserts a
        // new row and returns 1.
        int ret = -1;
        List<Books> lstBooks = null;
        Books objBook;
        // The default is BOOK_NOT_EXTRACTED; only the matching-checksum branch can change it.
        ret = BOOK_NOT_EXTRACTED;

        // Only the first stored row is looked at.
        lstBooks = booksViewModel.loadAllBooks();


        // The app name always comes from the XML, even when a database row exists.
        PapyrusConst.APP_NAME = name;
        PapyrusConst.CURRENT_BOOK_NAME = PapyrusConst.APP_NAME;

        // This title, with status 0 and the XML checksum and zip URL, is kept only when the table
        // is empty; otherwise it is replaced below.
        this.fileobject = new TitleObject(1, // Id
                id, // Title id
                name, // Title Name
                "", // imageUrl
                null,
                checksum, // Book checksum
                "", // image checksum
                null,
                this.zipfileurl, // download url
                0, // download status
                "0.0", // price
                0, // purchase state
                null, "", "");
        if (lstBooks != null && lstBooks.size() > 0) {

            objBook = lstBooks.get(0);

            // From here on the stored status and checksum drive the decision, not the XML ones.
            this.fileobject = getTitleFromBookObject(objBook);

            // The compare ignores case: stored "AB12" and XML "ab12" count as a match, so status 2
            // then returns 0.
            if (objBook.getDownloadedChecksum().equalsIgnoreCase(checksum)) {

                // 2: download complete
                if (this.fileobject.getDownloadStatus() == 2) {
                    isbookReadyToRead = true;

                    ret = BOOK_EXTRACTED;
                } else {
                    // 0: not downloaded
                    if (this.fileobject.getDownloadStatus() != 0) {
                        // Any other stored status, such as 1 or 3, gives ERROR.
                        ret = ERROR;
                    } else {
                        ret = BOOK_NOT_EXTRACTED;
                    }

                }
            } else {
                // An updated book: it is installed from the XML's checksum and zip, not the stored ones.
                this.fileobject.setBookChecksum(checksum);
                // ret keeps BOOK_NOT_EXTRACTED. The stored row is not changed here;
                // onUnZipComplete writes the new checksum after extraction.
                this.fileobject.setBookDownloadUrl(this.zipfileurl);
            }
        } else {


            // A first install records the XML checksum globally and stores the new title with
            // status 0.
            PapyrusConst.CURRENT_BOOK_CHECKSUM = checksum;

            Books objbook = getBookFromTitleObject(this.fileobject);
            booksViewModel.insertBook(objbook, true);

            ret = BOOK_NOT_EXTRACTED;
        }

        return ret;
    }

    /**
     * Copies a TitleObject into a Books row; a null title gives an empty Books.
     */
    private Books getBookFromTitleObject(TitleObject titleobj) {
        Books objBook = new Books();
        if (titleobj != null) {
            int pk = titleobj.getId();
            String titleID = titleobj.getTitleID();
            String titleName = titleobj.getTitleName();
            try {
                // URL-decodes the name, so "Sea+Tales%21" is stored as "Sea Tales!"; a decode
                // failure keeps the raw name.
                titleName = URLDecoder.decode(titleName, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            String titleImage = titleobj.getTitleImage();
            String bookDownloadUrl = titleobj.getBookDownloadUrl();
            String bookCheckSum = titleobj.getBookChecksum();
            String image_checksum = titleobj.getImageChecksum();
            int downloadStatus = titleobj.getDownloadStatus();
            String price = titleobj.getPrice();
            int zipstatus = titleobj.getZipStatus();
            int titlepurchasesate = titleobj.getTitlePurchaseState().getValue();
            int titletype = titleobj.getTitleType();

            objBook.setPk(pk);
            objBook.setBookID(titleID);
            objBook.setBookName(titleName);
            objBook.setImgUrl(titleImage);
            objBook.setZipUrl(bookDownloadUrl);
            objBook.setDownloadedChecksum(bookCheckSum);
            objBook.setBookImageCheckSum(image_checksum);
            objBook.setDownloadStatus(downloadStatus);

            // An empty or null version is stored as "NoUpdate".
            if (!TextUtils.isEmpty(titleobj.getBookVersion()))
                objBook.setBookVersion(titleobj.getBookVersion());
            else
                objBook.setBookVersion("NoUpdate");


            objBook.setTitlePrice(price);
            objBook.setZipStatus(zipstatus);
            objBook.setTitlePurchaseStatus(titlepurchasesate);
            objBook.setTitleType(titletype);
        }
        return objBook;
    }

    /**
     * The reverse of getBookFromTitleObject. It also sets CURRENT_BOOK_CHECKSUM to the stored
     * checksum, which RunApplicationAsynch later overwrites from fileobject.
     */
    private TitleObject getTitleFromBookObject(Books objBook) {
        int pk = objBook.getPk();
        String titleID = objBook.getBookID();
        String titleName = objBook.getBookName();
        try {
            titleName = URLDecoder.decode(titleName, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        String titleImage = objBook.getImgUrl();
        String cdnURL = objBook.getCdnUrl();
        String bookDownloadUrl = objBook.getZipUrl();
        String bookCheckSum = objBook.getDownloadedChecksum();
        String image_checksum = objBook.getBookImageCheckSum();
        int downloadStatus = objBook.getDownloadStatus();
        String price = objBook.getTitlePrice();
        int zipstatus = objBook.getZipStatus();
        int titlepurchasesate = objBook.getTitlePurchaseStatus();
        int titletype = objBook.getTitleType();

        TitleObject titleObject = new TitleObject(pk, // Id
                titleID, // Title id
                titleName, // Title Name
                titleImage, // imageUrl
                null,
                bookCheckSum, // Book checksum
                image_checksum, // image checksum
                null,
                bookDownloadUrl, // download url
                downloadStatus, // download status
                price, // price
                titlepurchasesate, // purchase state
                "", cdnURL, objBook.getBookVersion());
        titleObject.setTitleType(titletype);
        titleObject.setZipStatus(zipstatus);
        titleObject.setOrder(objBook.getBookOrder());

        PapyrusConst.CURRENT_BOOK_CHECKSUM = bookCheckSum;

        return titleObject;
    }

    /**
     * Initialize application for the first time of being opened.This method
     * does the following 1. Parse XML file and get the details of the book from
     * XMl file 2. check whether the book is extracted or not by checking the
     * DB.
     */
    private int initApplication() {
        // Returns -1 when the asset XML cannot be read or parsed, otherwise the result of
        // checkBookExtractedState.
        int ret = -1;
        Document doc = getBookXMLDoc();

        if (doc == null) {
            return ret;
        }

        XPathFactory xpathFact = XPathFactory.newInstance();
        XPath xpath = xpathFact.newXPath();

        XPathExpression expr = null;
        Node node = null;

        String bookID = "";
        String bookName = "";
        String bookImage = "";
        String checksum = "";


        String appId = "";
        String appName = "";
        String appImage = "";

        // fill book details
        try {
            // The nodes are read in order. An XPathExpressionException stops at the failing step
            // and leaves later values empty, e.g. checksum "".
            expr = xpath.compile("/PapertrellApplication/ApplicationId");
            node = (Node) expr.evaluate(doc, XPathConstants.NODE);
            PapyrusConst.STANDALONE_APP_ID = node.getTextContent();
            // STANDALONE_APP_ID keeps the raw value, while the book id gets the "81" prefix.
            appId = "81" + PapyrusConst.STANDALONE_APP_ID;
            expr = xpath.compile("/PapertrellApplication/ApplicationName");
            node = (Node) expr.evaluate(doc, XPathConstants.NODE);
            appName = node.getTextContent();
            expr = xpath.compile("/PapertrellApplication/ApplicationImage");
            node = (Node) expr.evaluate(doc, XPathConstants.NODE);
            appImage = node.getTextContent();
            expr = xpath
                    .compile("/PapertrellApplication/ApplicationZipfile");
            node = (Node) expr.evaluate(doc, XPathConstants.NODE);
            zipfileurl = node.getTextContent();
            expr = xpath.compile("/PapertrellApplication/Checksum");
            node = (Node) expr.evaluate(doc, XPathConstants.NODE);
            checksum = node.getTextContent();


        } catch (XPathExpressionException e) {

            e.printStackTrace();
        }

        try {
            Utils.Logd("Checksum", "" + checksum);


            bookID = appId;
            bookName = appName;
            bookImage = appImage;

            // Any exception from the database work also becomes -1.
            return checkBookExtractedState(bookID, bookName, bookImage, checksum,
                    version);
        } catch (Exception e) {
            e.printStackTrace();
            return ret;
        }
    }

    /**
     * Run the book on executing of the new thread
     */
    private void runApplication() {
        // Called by both the splash runnable and book-ready paths; only the call after the splash
        // delay goes through.
        if (!isSplashTimecomplete) {
            return;
        }

        // Progress updates stop before the hand-over.
        cancelTimer();

        if (Utils.doExecuteOnExecutor()) {
            new RunApplicationAsynch()
                    .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                            new Void[]{});
        } else {
            new RunApplicationAsynch().execute(new Void[]{});
        }
    }

    /**
     * Loads app.xml and the home component properties off the UI thread, then closes the splash
     * and opens the home component.
     */
    private class RunApplicationAsynch extends
            AsyncTask<Void, Void, ArrayList<HashMap<String, String>>> {
        @Override
        protected ArrayList<HashMap<String, String>> doInBackground(
                Void... params) {
            // These globals are taken from fileobject, so they reflect the stored or updated
            // checksum chosen earlier.
            PapyrusConst.CURRENT_BOOK_ID = fileobject.getTitleID();
            PapyrusConst.CURRENT_BOOK_CHECKSUM = fileobject.getBookChecksum();
            PapyrusConst.CURRENT_OPEN_BOOK_CHECKSUM = PapyrusConst.CURRENT_BOOK_CHECKSUM;

            // The app.xml path must match the unzip folder:
            // UNZIP_LOCATION/<titleID>/<checksum>/app.xml.
            if (!isXMLDocGeneraged) {

                PapyrusBaseLibraryActivity.CreateXMLDoc(UNZIP_LOCATION
                        + fileobject.getTitleID() + "/"
                        + fileobject.getBookChecksum() + "/app.xml");
                isXMLDocGeneraged = true;
            }

            Utils.storeCurrBookDetails(mContext,
                    PapyrusConst.CURRENT_BOOK_ID,
                    PapyrusConst.APP_NAME,
                    PapyrusConst.CURR_BOOK_XML_LOC, true);

            // Hands the unzip folder to the base activity through selectedBookLocation.
            selectedBookLocation = fileobject.getUnzipLocation();

            try {
                // An XPath failure gives null; onPostExecute then closes the splash without
                // opening the home component.
                return PapyrusBaseLibraryActivity
                        .getHomeComponentProperties(mContext);
            } catch (XPathExpressionException e) {

                e.printStackTrace();
            }

            return null;
        }

        @Override
        protected void onPostExecute(ArrayList<HashMap<String, String>> result) {
            super.onPostExecute(result);

            // On BlackBerry the splash activity stays open; elsewhere it finishes before the home
            // component starts.
            if (!PapyrusConst.IS_BLACKBERRY) {
                StandaloneApp.this.finish();
            }
            // Removes a splash runnable that has not run yet, so it cannot call runApplication a
            // second time.
            mhandler.removeCallbacks(rPaperTrellSplash);

            overridePendingTransition(R.animator.fadein, R.animator.fadeout);

            if (result != null) {
                startHomeComponent(mContext, result);
            }
        }
    }

    ;

    /**
     * Stops the timer
     */
    private void cancelTimer() {
        // purge drops the cancelled tasks, and the null reset lets startTimer create a new timer
        // later.
        if (this.timerProcess != null) {
            this.timerProcess.cancel();
            this.timerProcess.purge();
            this.timerProcess = null;
        }

    }

    /**
     * Method for unzipping the downloaded book
     */
    private void unzipBook() {
        // The old content/generated folder of this title is deleted first; a failure is logged and
        // unzipping goes on.
        try {
            FileUtils.deleteFile(new File(PapyrusConst.PAPYRUS_BASE_DIRECTORY
                    + File.separator + fileobject.getTitleID() + File.separator
                    + "content" + File.separator + "generated"));
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        String zipFile;
        String unzipLocation;

        zipFile = fileobject.getZipFilePath();

        // E.g. base B, title id "817" and checksum "c9" give B/817/c9/, the same folder
        // RunApplicationAsynch reads app.xml from.
        unzipLocation = UNZIP_LOCATION
                + fileobject.getTitleID()
                + File.separator
                + fileobject.getBookChecksum()
                + File.separator;

        // 3: unzipping
        this.fileobject.setDownloadStatus(3);

        Utils.Logd("zipFile :" + zipFile + ":", "log");
        Utils.Logd("File.separator :" + File.separator + ":", "log");
        Utils.Logd("unzipLocation :" + unzipLocation + ":", "log");

        UnZip unzip = new UnZip(this.fileobject, unzipLocation, this, true);
        unzip.setUnzipListener(this);
        unzip.unZip(false);
        // With isDownloading false the timer ticks show the installing text. startTimer does
        // nothing if the download timer still runs, and starts one for the asset path.
        this.isDownloading = false;
        startTimer();
    }

    @Override
    public void onUnZipComplete(TitleObject currentTitleObject, boolean issample) {

        // 2: download complete
        this.fileobject.setDownloadStatus(2);

        cancelTimer();

        // The update is built from the book id, unzip path, checksum, status 2 and version; all
        // other fields get the "NoUpdate" and -2 markers.
        Books objbook = new Books();
        objbook.setBookID(this.fileobject.getTitleID());

        objbook.setUnzippath(currentTitleObject.getUnzipLocation());
        objbook.setDownloadedChecksum(this.fileobject.getBookChecksum());
        objbook.setDownloadStatus(2);

        if (!TextUtils.isEmpty(currentTitleObject.getBookVersion()))
            objbook.setBookVersion(currentTitleObject.getBookVersion());
        else
            objbook.setBookVersion("NoUpdate");


        objbook.setBookImageCheckSum("NoUpdate");
        objbook.setDownloadedDateTime("NoUpdate");
        objbook.setTitlePrice("NoUpdate");
        objbook.setImgUrl("NoUpdate");
        objbook.setCdnUrl("NoUpdate");

        objbook.setBookName("NoUpdate");
        objbook.setZipUrl("NoUpdate");
        objbook.setSplashImage("NoUpdate");
        // -2: leave the stored value unchanged
        objbook.setZipStatus(-2);
        objbook.setTitlePurchaseStatus(-2);


        booksViewModel.updateBook(objbook);


        // Runs after the row update and may be the first to parse app.xml.
        saveSplashImage(this.fileobject.getTitleID());

        // runApplication still waits if the two-second splash delay has not passed; the splash
        // runnable then starts it.
        isbookReadyToRead = true;
        try {
            if (pdLoader != null) {
                this.pdLoader.cancel();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        runApplication();
        hideStatusBar();
    }

    /**
     * A missing or broken zip offers Try again, as a failed download does.
     */
    @Override
    public void onZipFileNotFound() {
        // Try again then calls downloadFile, even if the zip came from the assets.
        stopLoaderAndOfferRetry();
    }

    /** Stops the progress timer and the loader, and shows the Try again / Exit alert. */
    private void stopLoaderAndOfferRetry() {
        cancelTimer();
        // Dropping a queued message 0 keeps a pending tick from reopening the loader right after
        // dismiss.
        downloadHandler.removeMessages(0);
        pdLoader.dismiss();
        showAlert();
    }

    /**
     * Method for save the splash image of downloaded book
     *
     * @param bookID
     */
    private void saveSplashImage(String bookID) {
        // Reads the SplashImage property from app.xml and stores its name on the book row. Every
        // exception is silently ignored.
        try {
            if (!this.isXMLDocGeneraged) {
                CreateXMLDoc(UNZIP_LOCATION + bookID + "/" + this.fileobject.getBookChecksum()
                        + "/app.xml");
                this.isXMLDocGeneraged = true;
            }

            // With XPathConstants.STRING a missing property gives an empty string, not null.
            String imageName = (String) PapyrusConst.APP_XML_PARSER.parse("/app/components/component/sections/section[@name='ComponentProperties']/properties/property[@name='SplashImage']/@value", XPathConstants.STRING);

            // Only the book id and splash image are meant to change; every other field, including
            // the checksum, gets a marker value.
            Books objbook = new Books();
            objbook.setBookID(bookID);
            objbook.setSplashImage(imageName);

            objbook.setBookImageCheckSum("NoUpdate");
            objbook.setDownloadedChecksum("NoUpdate");
            objbook.setDownloadedDateTime("NoUpdate");
            objbook.setTitlePrice("NoUpdate");
            objbook.setImgUrl("NoUpdate");
            objbook.setCdnUrl("NoUpdate");
            objbook.setBookName("NoUpdate");
            objbook.setZipUrl("NoUpdate");
            objbook.setDownloadStatus(-2);
            objbook.setBookVersion("NoUpdate");
            objbook.setZipStatus(-2);
            objbook.setTitlePurchaseStatus(-2);

            booksViewModel.updateBook(objbook);

        } catch (Exception e) {
        }
    }

    /**
     * Called on every timer tick as well as directly, so the title is cleared and the message
     * replaced each time.
     */
    private void showLoader(String msg) {
        this.pdLoader.setTitle("");
        this.pdLoader.setMessage(msg);
        this.pdLoader.show();
    }

    /**
     * The alert cannot be dismissed by tapping outside; the user must pick Try again or Exit.
     */
    private void showAlert() {
        if (this.builder == null) {
            this.builder = new AlertDialog.Builder(mContext);
            this.builder.setTitle(mContext.getResources().getString(
                    R.string.no_internet_condition_title));
            this.builder.setIcon(R.drawable.icon);
            this.builder.setMessage(mContext.getResources().getString(
                    R.string.no_internet_condition_msg));
        }
        this.builder.setCancelable(false);
        this.builder.setPositiveButton(
                mContext.getResources().getString(R.string.alert_try_again),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Checks the network again on each press; if it is still down, the alert
                        // is shown once more.
                        if (Utils.checkNetworkStatus(mContext)) {
                            downloadFile();

                        } else {
                            showAlert();
                        }

                    }
                });
        this.builder.setNegativeButton(
                mContext.getResources().getString(R.string.alert_exit),
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On BlackBerry Exit only dismisses the alert; elsewhere it also finishes
                        // the activity.
                        dialog.dismiss();
                        if (!PapyrusConst.IS_BLACKBERRY) {
                            finish();
                        }
                    }
                });
        this.builder.show();

    }

}
