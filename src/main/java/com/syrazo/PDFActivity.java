/*
 * Displays a PDF named by an ACTION_VIEW intent as a swipeable page pager, with a horizontal strip
 * of page entries, per-page bookmarks and a remembered last-read page. onCreate reads display
 * flags from the "BundleExtra" bundle and inflates the layout. init then wires the views and, when
 * the file exists and is non-empty, loads its bookmarks from DBBookmark into mapBookmark. It then
 * builds a PDFManager, from a decrypted cache copy when encryption is on, before setting up the
 * strip and the pager. Tapping a page toggles the bars through ToggleListener, while each page
 * change updates the label, strip, bookmark icon and a per-file SharedPreferences entry. onDestroy
 * releases the manager, deletes the decrypted copy and reports the time spent.
 */
package com.syrazo;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;
import android.widget.ViewSwitcher;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.papertrell.pdfutils.BookmarkData;
import com.papertrell.pdfutils.DBBookmark;
import com.syrazo.pdf.CircleProgressBar;
import com.syrazo.pdf.PDFManager;
import com.syrazo.pdf.adapter.PdfGuideAdapter;
import com.syrazo.pdf.adapter.PdfImageAdapter;
import com.syrazo.pdf.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import net.dravafen.papertrell.baselibrary.EncryptDecryptUtils;
import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.components.freeflowcontent.R;
import net.dravafen.papertrell.utils.Utils;

public class PDFActivity extends PapyrusBaseLibraryActivity {
    /**
     * The BTN_ values are stored as view tags in setListener and read back by the shared
     * onClickListener to tell the buttons apart, so they must stay distinct.
     */
    private static  final int BTN_SEARCH_TEXT_ID = 0;
    private static  final int BTN_OPEN_WITH_ID = 1;
    private static  final int BTN_SAVE_ID = 2;
    private static  final int BTN_SHARE_ID = 3;
    private static  final int BTN_CANCEL_ID = 4;
    private static  final int BTN_SEARCH_NEXT_ID = 5;
    private static  final int BTN_SEARCH_PREVIOUS_ID = 6;
    private static  final int BTN_OUTLINE_ID = 7;
    private static  final int  BTN_BOOKMARK_ID = 8;
    private static  final int BTN_THUMNAIL_ID = 9;
    private static  final int BTN_PAGEMOOD_ID = 10;

    private final int PRINT_REQUEST = 1;
    private final int FILEPICK_REQUEST = 2;
    private final int PAGE_CHOICE_REQUEST = 3;
    private final int PROOF_REQUEST = 4;

    private RecyclerView mListView;
    private TextView mPageNumberView;
    private SeekBar mPageSlider;
    private ImageButton mSearchButton;
    private ImageButton mBookMarkButton;
    private ImageView mOutlineAction;
    private ImageButton mCancelButton;
    private  RelativeLayout msearchControlsBar;
    private RelativeLayout mtopBar;
    private RelativeLayout mlowerBar;
    private FrameLayout mfltoplayout;

    /**
     * Tracks whether the bars are shown; showButtons and hideButtons check and flip it before
     * animating, so a second call in the same state does nothing. It starts false, so the first
     * toggle shows the bars.
     */
    private boolean mButtonsVisible;
    private ImageButton mSearchBack;
    private ImageButton mSearchFwd;
    private TextView mInfoView;

    private AlertDialog.Builder mAlertBuilder;
    private AlertDialog mAlertDialog;
    private boolean[][] mSepEnabled;
    private Uri uri;

    private View vGuide;
    private String mProofFile;
    /**
     * Maps a zero-based page index to its bookmark for the open file. ReadBookmark fills it,
     * bookmarkAction edits it and setCurrentPageBookMarkStatus reads it, and the same map is
     * handed to PdfGuideAdapter at construction.
     */
    private HashMap<Integer,BookmarkData> mapBookmark = new HashMap<Integer,BookmarkData>();
    private boolean mAlertsActive = false;
    private Animation animActionSlideIn = null;
    private Animation animActionSlideOut = null;

    private  String titleId;
    private boolean enableDualMode;
    private boolean encryptionEnabled;
    private boolean enableShareMode;
    private boolean enablePrintMode;

    /**
     * Decrypted copy in the cache directory, created only when encryptionEnabled is set and
     * deleted again in onDestroy.
     */
    private File tempFile = null;
    private SharedPreferences sharedPref;

    /**
     * Passed to PdfImageAdapter; the activity's implementation flips the bars between shown and
     * hidden.
     */
    public interface ToggleListener {
        void onToggle();
    }

    private PDFManager mPDFManager;
    private ViewPager mViewpager;
    private ImageButton mSearchTextButton;
    private ImageButton mOpenWithButton;
    private ImageButton mShareButton;
    private ImageButton mSaveButton;
    private ViewAnimator mTopBarSwitcher;
    private ImageButton mPrintButton;
    private ImageButton mThumbNailButton;
    private ImageButton mPageMode;
    private EditText mSearchText;

    private CircleProgressBar cpbLoad;

    /**
     * Set from the ACTION_VIEW data path; its absolute path keys the bookmark rows in DBBookmark,
     * and its name without extension is part of the preferences name.
     */
    private File downLoadPdfFile;

    /**
     * Zero-based index of the selected page, set in onPageSelected; it starts at 0, matching the
     * first page shown, and is used for bookmarking and saved as LastReadPage.
     */
    private int currentIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flags come from a nested bundle; when it is absent every flag stays false and titleId
        // stays null. They are read before init because initButtonsView uses enableShareMode and
        // loadFinish uses encryptionEnabled and enableDualMode.
        Bundle b=this.getIntent().getBundleExtra("BundleExtra");
        if(null != b) {
            titleId=b.getString("bookToDisplay", null);
            enableDualMode = b.getBoolean("EnableDualMode", false);
            encryptionEnabled = b.getBoolean("EncryptionEnabled", false);
            enableShareMode = b.getBoolean("EnableShare", false);
            enablePrintMode = b.getBoolean("EnablePrint", false);
            // FLAG_SECURE is set before the content is inflated, so the window's content is kept
            // out of screenshots from the start.
            if(b.getBoolean("DisableScreenshot",false)) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        setContentView(R.layout.activity_pdf);
        init();
        setListener();
        // onDestroy subtracts this start time to report the seconds spent on the title.
        startTime=System.currentTimeMillis();
    }

    protected void init(){
        // Views are found and the progress bar is styled first; then the intent action decides
        // whether anything loads. With no action or any action other than ACTION_VIEW, no
        // PDFManager is built and only the progress bar stays on screen.
        cpbLoad = (CircleProgressBar) findViewById(R.id.cpbLoad);
        vGuide = findViewById(R.id.vGuide);
        vGuide.setVisibility(View.GONE);

        initButtonsView();
        initcpbConfig();

        String action = getIntent().getAction();

        if (!TextUtils.isEmpty(action)) {
            switch (action) {
                case Intent.ACTION_VIEW:
                    // The data URI's path is used as a filesystem path; loading goes ahead only if
                    // a file with non-zero size exists there.
                    downLoadPdfFile = new File(getIntent().getData().getPath());
                    String pdfName = downLoadPdfFile.getName();
                    // Only the last extension is stripped. For example, titleId "T1" and file
                    // "book.v2.pdf" give "PDFActivityT1book.v2", and a file named "notes" gives
                    // "PDFActivityT1notes". A null titleId is concatenated as the text "null".
                    sharedPref = getSharedPreferences("PDFActivity"+titleId+(pdfName.lastIndexOf(".") >= 0 ? pdfName.substring(0, pdfName.lastIndexOf(".")) : pdfName), Context.MODE_PRIVATE);
                    if(downLoadPdfFile.exists() && FileUtils.getFileSize(downLoadPdfFile) > 0)
                    {
                        // Bookmarks are read before loadFinish, so the map is filled when the
                        // strip adapter is created and when initViewPager sets the first page's
                        // bookmark icon.
                        ReadBookmark();
                        loadFinish();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    void initButtonsView(){
        mBookMarkButton = (ImageButton) findViewById(R.id.bookMarkButton);
        mPageSlider=(SeekBar)findViewById(R.id.pageSlider);
        mPageNumberView = (TextView)findViewById(R.id.tvPosition);
        mOutlineAction = (ImageView) findViewById(R.id.showOutlineAction);
        msearchControlsBar = (RelativeLayout) findViewById(R.id.searchControlsBar);
        mtopBar = (RelativeLayout) findViewById(R.id.topBar);
        mlowerBar = (RelativeLayout) findViewById(R.id.lowerButtons);
        mfltoplayout = (FrameLayout) findViewById(R.id.fltoplayout);

        mSearchTextButton = (ImageButton)findViewById( R.id.searchTextButton);
        mOpenWithButton = (ImageButton)findViewById(R.id.openWithButton);
        mThumbNailButton = (ImageButton)findViewById(R.id.thumbNailButton);
        mPageMode = (ImageButton) findViewById(R.id.pageMode);
        mShareButton = (ImageButton)findViewById( R.id.shareButton);
        mPrintButton = (ImageButton)findViewById( R.id.printButton);
        mSaveButton = (ImageButton)findViewById(R.id.saveButton);
        mCancelButton= (ImageButton)findViewById(R.id.cancel);
        mTopBarSwitcher = (ViewSwitcher)findViewById(R.id.switcher);
        mSearchBack= (ImageButton)findViewById(R.id.searchBack);
        mSearchFwd= (ImageButton)findViewById(R.id.searchForward);
        mSearchText= (EditText)findViewById(R.id.searchText);

        // The label, outline, slider and top frame start INVISIBLE, so they keep their layout
        // space and height for the slide-in animation in showButtons. The search bar and several
        // buttons are removed entirely with GONE.
        mThumbNailButton.setVisibility(View.GONE);
        mPageNumberView.setVisibility(View.INVISIBLE);
        mOutlineAction.setVisibility(View.INVISIBLE);
        mPageSlider.setVisibility(View.INVISIBLE);
        mfltoplayout.setVisibility(View.INVISIBLE);
        msearchControlsBar.setVisibility(View.GONE);

        mOpenWithButton.setVisibility(View.GONE);
        mSaveButton.setVisibility(View.GONE);
        mPageMode.setVisibility(View.GONE);

        if(!enablePrintMode)
        {
            mPrintButton.setVisibility(View.GONE);
        } else {
            mPrintButton.setVisibility(View.GONE);
        }

        // The share button is shown only when the EnableShare flag was set.
        if(!enableShareMode)
        {
            mShareButton.setVisibility(View.GONE);
        } else {
            mShareButton.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Styles the circular progress indicator: it starts at 0 and uses the theme progress colour
     * over a white background, with a stroke width of 8 dp converted to pixels by dp2px. The
     * callbacks in loadFinish hide it on success or set it back to 0 on error.
     */
    private void initcpbConfig() {
        cpbLoad.setValue(0);
        cpbLoad.setTextColor(getResources().getColor(R.color.transparent_black));
        cpbLoad.setProdressWidth(cpbLoad.dp2px(8));
        cpbLoad.setProgress(getResources().getColor(R.color.apptheme_color));
        cpbLoad.setCircleBackgroud(Color.WHITE);
        cpbLoad.setPreProgress(Color.WHITE);
    }

    /**
     * Builds the PDFManager from either the decrypted copy or the original file, then sets up the
     * strip before the pager. That order matters because onPageSelected reads mListView's adapter.
     * If no manager was made, for example because the decrypted copy was not written, it shows a
     * toast and leaves the strip and pager unset.
     */
    private void loadFinish() {
        if(encryptionEnabled) {
            EncryptDecryptUtils encryptDecyrptUtil = new EncryptDecryptUtils(this);
            // The copy always uses the same cache name and is deleted first, so a stale copy from
            // an earlier run is not opened if decryption writes nothing.
            tempFile = new File(getCacheDir(),"temp.pdf");

            if(tempFile.exists())
                tempFile.delete();

            encryptDecyrptUtil.concealDecryptFile(downLoadPdfFile,tempFile);
            if (tempFile != null && tempFile.exists()) {
                mPDFManager = new PDFManager.Builder(this)
                        .pdfFromFile(tempFile)
                        .setOnOpenErrorListener(new PDFManager.OnOpenErrorListener() {
                            // On an open error the progress value returns to 0 and the indicator
                            // stays visible.
                            @Override
                            public void onError(Throwable t) {
                                cpbLoad.setValue(0);
                            }
                        })
                        .setOnOpenSuccessListener(new PDFManager.OnOpenSuccessListener() {
                            @Override
                            public void onSuccess() {
                                // A successful open removes the progress indicator from the
                                // layout.
                                cpbLoad.setVisibility(View.GONE);
                            }
                        })
                        .build();
            }

        } else {
            mPDFManager = new PDFManager.Builder(this)
                    .pdfFromFile(downLoadPdfFile)
                    .setOnOpenErrorListener(new PDFManager.OnOpenErrorListener() {
                        @Override
                        public void onError(Throwable t) {
                            cpbLoad.setValue(0);
                        }
                    })
                    .setOnOpenSuccessListener(new PDFManager.OnOpenSuccessListener() {
                        @Override
                        public void onSuccess() {
                            cpbLoad.setVisibility(View.GONE);
                        }
                    })
                    .build();
        }
        if (mPDFManager == null) {
            Utils.showToast(this, "Some error occurred.");
            return;
        }
        initListView();
        initViewPager();
    }

    private void initViewPager() {
        mViewpager = (ViewPager)findViewById(R.id.viewpager);
        // The adapter receives the manager, the toggle callback that shows or hides the bars on a
        // page tap, and the dual-mode flag.
        mViewpager.setAdapter(new PdfImageAdapter(this, mPDFManager, new ToggleListener() {
            @Override
            public void onToggle() {
                if (mButtonsVisible) {
                    hideButtons();
                } else {
                    showButtons();
                }
            }
        }, enableDualMode));

        mPageNumberView.setVisibility(View.VISIBLE);
        // onPageSelected does not fire for the page shown at start, so its label and bookmark icon
        // are set here.
        mPageNumberView.setText("1/"+mPDFManager.pageCount());
        setCurrentPageBookMarkStatus();
        mViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // The position is zero-based and is incremented only for display. For example,
                // position 0 of 12 pages shows "1/12", and the strip gets back the zero-based
                // index through position-1.
                currentIndex = position;
                ++position;
                mPageNumberView.setText(position+"/"+mPDFManager.pageCount());
                ((PdfGuideAdapter)mListView.getAdapter()).setStatePosition(position-1);
                mListView.smoothScrollToPosition(position-1);
                setCurrentPageBookMarkStatus();

                // This fires each time the final page is selected, including on repeat visits, and
                // not only the first time.
                if(position == mPDFManager.pageCount()) {
                    HashMap<String, String> eventMap = new HashMap<>();
                    eventMap.put("screenname", "PDFActivity");
                    eventMap.put("eventkey", "USER_EVENTS");
                    eventMap.put("eventAction", "Finished Reading The Title");
                    eventMap.put("eventLabel", PapyrusConst.CURRENT_BOOK_NAME + " - " + PapyrusConst.CURRENT_BOOK_ID);
                    TrackEvent(eventMap, mContext);
                }

                // The zero-based index is saved on every selection, so openLastReadPage can
                // restore it the next time this file is opened.
                sharedPref.edit().putInt("LastReadPage", currentIndex).apply();
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        });

        openLastReadPage();
    }

    private void openLastReadPage() {
        // post defers the jump until after the current layout pass, once the pager and its adapter
        // are in place. The default -1 means nothing was saved, so the pager stays on the first
        // page. A saved page that differs from the current one fires onPageSelected, which
        // refreshes the label, strip and icon.
        mViewpager.post(new Runnable() {
            @Override
            public void run() {
                int lastReadPage = sharedPref.getInt("LastReadPage", -1);
                if(lastReadPage != -1)
                    mViewpager.setCurrentItem(lastReadPage, true);
            }
        });
    }

    private void initListView() {
        mListView = (RecyclerView) findViewById(R.id.lvGuide);
        mListView.setVisibility(View.GONE);
        // The strip adapter shares mapBookmark. A click reads the tapped view's tag as a
        // zero-based page index and moves the pager there, so the adapter must tag its items with
        // an Integer.
        PdfGuideAdapter pdfTableadapter = new PdfGuideAdapter(this, mPDFManager,mapBookmark);
        pdfTableadapter.setOnItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewpager.setCurrentItem((int)v.getTag());
            }
        });
        // The strip scrolls horizontally in normal order, so item i is page i+1.
        LinearLayoutManager myLayoutManager= new LinearLayoutManager(mContext,LinearLayoutManager.HORIZONTAL,false);
        mListView.setLayoutManager(myLayoutManager);
        mListView.setAdapter(pdfTableadapter);
    }

    protected void setListener() {
        // Every button shares one listener and is told apart by the Integer tags set below.
        mSearchTextButton.setOnClickListener(onClickListener);
        mShareButton.setOnClickListener(onClickListener);
        mSaveButton.setOnClickListener(onClickListener);
        mOpenWithButton.setOnClickListener(onClickListener);
        mCancelButton.setOnClickListener(onClickListener);
        mSearchBack.setOnClickListener(onClickListener);
        mSearchFwd.setOnClickListener(onClickListener);
        mOutlineAction.setOnClickListener(onClickListener);
        mThumbNailButton.setOnClickListener(onClickListener);
        mBookMarkButton.setOnClickListener(onClickListener);
        mPageMode.setOnClickListener(onClickListener);

        mSearchTextButton.setTag(BTN_SEARCH_TEXT_ID);
        mShareButton.setTag(BTN_SHARE_ID);
        mSaveButton.setTag(BTN_SAVE_ID);
        mOpenWithButton.setTag(BTN_OPEN_WITH_ID);
        mCancelButton.setTag(BTN_CANCEL_ID);
        mSearchBack.setTag(BTN_SEARCH_PREVIOUS_ID);
        mSearchFwd.setTag(BTN_SEARCH_NEXT_ID);
        mOutlineAction.setTag(BTN_OUTLINE_ID);
        mThumbNailButton.setTag(BTN_THUMNAIL_ID);
        mBookMarkButton.setTag(BTN_BOOKMARK_ID);
        mPageMode.setTag(BTN_PAGEMOOD_ID);

        // The vGuide view toggles the strip's visibility, and its selected state mirrors whether
        // the strip is shown.
        vGuide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!vGuide.isSelected()) {
                    mListView.setVisibility(View.VISIBLE);
                    vGuide.setSelected(true);
                }else {
                    mListView.setVisibility(View.GONE);
                    vGuide.setSelected(false);
                }
            }
        });
    }

    /**
     * Does nothing before a PDFManager exists or while the bars are already visible. The top frame
     * slides down from above by its own height, and the strip slides up from below by its own
     * height, each over 200 ms. The switcher and top frame are made visible when the slide starts
     * so the movement is seen, the page label appears when it ends, and the strip becomes visible
     * when its slide ends.
     */
    private void showButtons() {
        if(mPDFManager == null) return;
        if(!mButtonsVisible) {
            mButtonsVisible = true;
            final Animation meBottomTopAnimation = new TranslateAnimation(
                    0.0f, 0.0f,
                    -mfltoplayout.getHeight() , 0.0f);
            meBottomTopAnimation.setDuration(200);
            meBottomTopAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    mPageNumberView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationStart(Animation animation) {
                    mTopBarSwitcher.setVisibility(View.VISIBLE);
                    mfltoplayout.setVisibility(View.VISIBLE);
                }
            });
            mfltoplayout.setAnimation(meBottomTopAnimation);
            mfltoplayout.startAnimation(meBottomTopAnimation);


            final Animation BottomTopAnimation = new TranslateAnimation(
                    0.0f, 0.0f,
                    mListView.getHeight(), 0.0f);
            BottomTopAnimation.setDuration(200);
            BottomTopAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    mListView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            mListView.setAnimation(BottomTopAnimation);
            mListView.startAnimation(BottomTopAnimation);
        }
    }

    /**
     * Reverses showButtons over 200 ms: the top frame slides up by the switcher's height and the
     * strip slides down by its own height. When the top slide ends, the top views become
     * INVISIBLE, keeping their measured size for the next show, while the strip becomes GONE. It
     * does nothing when the bars are already hidden.
     */
    private void hideButtons() {
        if(mButtonsVisible) {
            mButtonsVisible = false;
            final Animation meTopBottomanimation = new TranslateAnimation(
                    0.0f, 0.0f,
                    0.0f, -mTopBarSwitcher.getHeight());
            meTopBottomanimation.setDuration(200);
            meTopBottomanimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    mPageNumberView.setVisibility(View.INVISIBLE);
                    mTopBarSwitcher.setVisibility(View.INVISIBLE);
                    mPageSlider.setVisibility(View.INVISIBLE);
                    mfltoplayout.setVisibility(View.INVISIBLE);
                    mOutlineAction.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            mfltoplayout.setAnimation(meTopBottomanimation);
            mfltoplayout.startAnimation(meTopBottomanimation);

            final Animation bottomToTopAnimation = new TranslateAnimation(
                    0.0f, 0.0f,
                    0.0f, mListView.getHeight());
            bottomToTopAnimation.setDuration(200);
            bottomToTopAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    mListView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationStart(Animation animation) {
                }
            });
            mListView.setAnimation(bottomToTopAnimation);
            mListView.startAnimation(bottomToTopAnimation);
        }
    }

    /**
     * Toggles the bookmark for currentIndex in the database and in mapBookmark, keeping the two in
     * step. The database lookup by absolute path, not the map, decides whether to add or remove.
     * Adding stores the value from Utils.getCurrentTiem as a string and shows a one-based toast,
     * so index 4 reads "Page 5 bookmark added"; removing shows no toast. The database is closed in
     * each branch before the map changes, and afterwards the icon and the strip are refreshed.
     */
    private void bookmarkAction() {
        DBBookmark dbBookmark = new DBBookmark(this).open();
        if( !dbBookmark.isMarkFormPath(downLoadPdfFile.getAbsolutePath(), currentIndex)) {
            String uid = Utils.getCurrentTiem() + "";
            dbBookmark.addBookmark(downLoadPdfFile.getAbsolutePath(), downLoadPdfFile.getName(), currentIndex, "-", uid);
            dbBookmark.close();
            BookmarkData data = new BookmarkData();
            data.filePath = downLoadPdfFile.getAbsolutePath();
            data.bookName = downLoadPdfFile.getName();
            data.page = currentIndex;
            data.markName = "-";
            data.addTime = uid;
            mapBookmark.put(currentIndex,data);

            Toast.makeText(this, "Page "+(currentIndex+1)+" bookmark added", Toast.LENGTH_LONG).show();
        }else{
            dbBookmark.deleteBookmarkFromPath(downLoadPdfFile.getAbsolutePath(),currentIndex);
            dbBookmark.close();
            mapBookmark.remove(Integer.valueOf(currentIndex));
        }

        setCurrentPageBookMarkStatus();
        mListView.getAdapter().notifyDataSetChanged();
    }

    private void setCurrentPageBookMarkStatus(){
        // The current page's entry in the map selects the "after" icon; otherwise, including when
        // the map is empty, the "before" icon is used.
        if( mapBookmark !=null && mapBookmark.size() > 0 && mapBookmark.containsKey(currentIndex)){
            mBookMarkButton.setImageResource(R.drawable.ic_action_bookmark_after);
        }
        else
            mBookMarkButton.setImageResource(R.drawable.ic_action_bookmark_before);

    }

    /**
     * Reloads every database row for this file's absolute path, keyed by page number. The map is
     * cleared first so removed rows don't linger. If two rows share a page, the later row in the
     * returned list replaces the earlier one.
     */
    public void ReadBookmark() {
        DBBookmark dbBookmark = new DBBookmark(this).open();
        ArrayList<BookmarkData> data = dbBookmark.getAllFormPath(downLoadPdfFile.getAbsolutePath());
        dbBookmark.close();
        if (mapBookmark ==null)
            mapBookmark = new HashMap<>();
        mapBookmark.clear();
        for (BookmarkData item : data){
            mapBookmark.put(Integer.valueOf(item.page),item);
        }
    }
    // Only the bookmark button has an action; the other tagged buttons do nothing.
    private View.OnClickListener onClickListener = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            // The tag is unboxed to an int; every view registered with this listener gets an
            // Integer tag in setListener.
            int id = (int) v.getTag();
            v.setFocusable(true);
            switch (id){
                case BTN_BOOKMARK_ID:
                    bookmarkAction();
                    break;
            }
        }
    };
    long startTime = 0;

    /**
     * Releases the manager, deletes the decrypted copy so it doesn't stay in the cache, and clears
     * the bookmark map. It then reports the elapsed whole seconds; for example, 125,400 ms since
     * startTime reports 125, because integer division drops the remainder.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mPDFManager != null)
            mPDFManager.recycle();

        if(tempFile!=null)
            tempFile.delete();

        if(mapBookmark != null) {
            mapBookmark.clear();
            mapBookmark = null;
        }

        long extendTime=(System.currentTimeMillis()-startTime)/1000;
        HashMap<String, String> eventMap = new HashMap<String, String>();
        eventMap.put("screenname", "PDFActivity");
        eventMap.put("eventkey", "USER_EVENTS");
        eventMap.put("eventAction", "Time spent on title");
        eventMap.put("eventLabel", PapyrusConst.CURRENT_BOOK_NAME+ " - " + PapyrusConst.CURRENT_BOOK_ID);
        eventMap.put("eventValue", extendTime+"");
        TrackEvent(eventMap, mContext);
    }
}
