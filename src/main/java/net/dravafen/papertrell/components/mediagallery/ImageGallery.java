/*
 * Shows the images of the list held in MG01.currentList as swipeable pages, with previous and next
 * arrows, a "current/total" counter and a popup menu that opens GalleryThumbnails. The list is
 * sorted once in init, and its size in TOTAL_IMAGES_SIZE drives the counter, the arrow clamping
 * and the greyed arrow images. The field position is shared state: swipes, arrow presses and the
 * thumbnail result each update it and move the pager, so all three agree on the current page. init
 * must run before setLayoutParams, because the latter uses the views init finds. Tapping a page
 * opens ZoomActivity with that image's url.
 */
package net.dravafen.papertrell.components.mediagallery;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.Collections;

import net.dravafen.papertrell.baselibrary.ContentData;
import net.dravafen.papertrell.baselibrary.LayoutHeightRatio;
import net.dravafen.papertrell.baselibrary.MenuItem;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.customviews.PTextView;
import net.dravafen.papertrell.customviews.PopUpButton;
import net.dravafen.papertrell.glide.GlideLib;
import net.dravafen.papertrell.glide.GlideListener;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.OnTouchAnimator;
import net.dravafen.papertrell.utils.Utils;

public class ImageGallery extends Activity {

    private static final String STATE_POSITION = "STATE_POSITION";
    ViewPager pager;
    /**
     * Read by onActivityResult after the thumbnail screen returns RESULT_OK; values below zero are
     * ignored there, and any other value becomes the current page.
     */
    public static int index;
    public ImagePagerAdapter imagePagerAdapter;
    RelativeLayout.LayoutParams contentParam;
    private ImageView ivHeaderBG;
    private LinearLayout llFooterContent;
    private LayoutHeightRatio heightRatio;
    /**
     * Number of entries in the sorted content list. It stays 0 when there is no list, which leaves
     * the pager without an adapter and skips the arrow listeners.
     */
    private int TOTAL_IMAGES_SIZE;
    private ProgressDialog pdLoader;
    private ImageButton btnNext;
    private ImageButton btnPrev;
    private PTextView txtImageIndex;
    private Context mContext;
    private static final int ACTION_SHOW_THUMBNAILS = 3;
    private PopUpButton btnShowThumbnails;
    private LinearLayout llShowThumbnails;
    /**
     * Id given to llShowThumbnails before it is wired to onBtnClicked.
     */
    private static final int BTN_ACTION = 2;

    /**
     * View ids for the next and previous arrows, matched in onBtnClicked's switch. They are set
     * only when there is more than one image.
     */
    private final int GO_RIGHT = 0;
    private final int GO_LEFT = 1;

    /**
     * Index of the page being shown. It starts at the intent's itemIndex when one is given, and
     * onPageSelected, goToItem and onActivityResult keep it in step.
     */
    int position = 0;
    private MenuItem mgItem;
    /**
     * Request code for GalleryThumbnails, checked again in onActivityResult.
     */
    private int THUMB_NAIL_ACTIVITY = 1;

    private String headerBG = "";
    private String bgImage = "";
    /**
     * -1 marks that the intent gave no starting page.
     */
    private int itemIndex = -1;

    /**
     * Builds the screen in a fixed order: views and list from init, sizes from setLayoutParams,
     * then the adapter, the page listener, the start page and the popup menu.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance is closed instead of being restored
        if (savedInstanceState != null) {
            finish();
            return;
        }
        setContentView(R.layout.ac_image_pager);
        DisplayUtils.setScreenConfiguration(this);
        Utils.setHardWareFlags(getWindow());
        mContext = this;
        init();
        setLayoutParams();

        initListener();

        // With no images no adapter is set, so the pager stays empty and the counter is never
        // written.
        if (TOTAL_IMAGES_SIZE > 0) {
            imagePagerAdapter = new ImagePagerAdapter();
            pager.setAdapter(imagePagerAdapter);
            setImageIndexText(position + 1);
        }
        // Keeps position and the arrow images in step with swipes as well as with arrow presses.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
                position = arg0;
                Utils.Logd("pos on click " + arg0, "loggal");
                setImageIndexText(arg0 + 1);

                // Both arrows are first reset to their default looks. The edge checks below then
                // turn prev active away from page 0 and grey out next on the last page; with 4
                // images, page 3 shows prev active and next inactive.
                btnPrev.setImageDrawable(getResources().getDrawable(R.drawable.prev_btn_inactive));
                btnNext.setImageDrawable(getResources().getDrawable(R.drawable.next_btn));

                if (arg0 > 0) {
                    btnPrev.setImageDrawable(getResources().getDrawable(R.drawable.prev_btn));
                }
                if (arg0 == TOTAL_IMAGES_SIZE - 1)
                    btnNext.setImageDrawable(getResources().getDrawable(R.drawable.next_btn_inactive));

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                Utils.Logd("pos on click " + position, "loggal");
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
        // Opens on the start page from the intent, or on page 0.
        pager.setCurrentItem(position);
        // Menu index 0 in onMenuClick maps to this single entry.
        String[] menuItems = {"Show Thumbnails"};
        btnShowThumbnails.addMenuItems(new PopUpButton.MenuClickListener() {
            @Override
            public void onMenuClick(int pos) {
                if (pos == 0) {
                    final Intent i = new Intent(getApplicationContext(), GalleryThumbnails.class);
                    startActivityForResult(i, THUMB_NAIL_ACTIVITY);
                }
            }
        }, menuItems);

    }

    /**
     * The thumbnails row uses the same click listener as the arrows, told apart by view id.
     */
    private void initListener() {
        llShowThumbnails.setId(BTN_ACTION);
        llShowThumbnails.setOnClickListener(onBtnClicked);
    }


    /**
     * Takes a 1-based number, so page 0 of 5 shows "1/5".
     */
    private void setImageIndexText(int currIndex) {
        txtImageIndex.setText(currIndex + "/" + TOTAL_IMAGES_SIZE);
    }

    private void setLayoutParams() {

        {
            // Keeps a reference to the pager's own params so that setGalleryLayoutParams can
            // change their height in place.
            contentParam = (RelativeLayout.LayoutParams) pager.getLayoutParams();
            RelativeLayout.LayoutParams footerParam = (RelativeLayout.LayoutParams) llFooterContent.getLayoutParams();

            contentParam.height = heightRatio.getContentHeight();
            contentParam.height = PapyrusConst.SCREEN_HEIGHT;

            // The height set above is replaced here with a value derived from the current display
            // height.
            setGalleryLayoutParams();
        }
    }

    /**
     * Recomputes the pager height from the live display height. It is also called on rotation, so
     * pages resize.
     */
    private void setGalleryLayoutParams() {
        DisplayUtils.setCurrentScreenDimension(mContext);

        heightRatio = new LayoutHeightRatio(40, 380, 50, DisplayUtils.CURRENT_DISPLAY_HEIGHT, 490);

        contentParam.height = heightRatio.getContentHeight();
        pager.setLayoutParams(contentParam);
    }

    /**
     * Reads the intent extras, loads and sorts the image list and finds the views; everything
     * after it in onCreate depends on these fields.
     */
    private void init() {
        pdLoader = new ProgressDialog(this);
        pdLoader.setTitle("");
        if (mContext != null) {
            pdLoader.setMessage(mContext.getResources().getString(R.string.loader_images_loading));
        }
        pdLoader.setIndeterminate(true);
        pdLoader.setCancelable(false);
        headerBG = this.getIntent().getStringExtra("headerBG");
        bgImage = this.getIntent().getStringExtra("bgImage");
        itemIndex = this.getIntent().getIntExtra("itemIndex", -1);
        if (itemIndex != -1)
            position = itemIndex;
        // Missing extras are stored as empty strings rather than null.
        if (headerBG == null)
            headerBG = "";

        if (bgImage == null)
            bgImage = "";
        mgItem = MG01.currentList;
        // Sorting uses the elements' natural order, so page numbers follow that order rather than
        // the stored order. With no list the size stays 0.
        if (mgItem != null && mgItem.contentlist != null) {
            Collections.sort(mgItem.contentlist);
            TOTAL_IMAGES_SIZE = mgItem.contentlist.size();
        }
        heightRatio = new LayoutHeightRatio(40, 380, 50, PapyrusConst.SCREEN_HEIGHT, 490);
        pager = (ViewPager) findViewById(R.id.pager);
        ivHeaderBG = (ImageView) findViewById(R.id.ivHeaderBG);
        llFooterContent = (LinearLayout) findViewById(R.id.llFooterContent);
        btnNext = (ImageButton) findViewById(R.id.imgbtn_next);
        btnPrev = (ImageButton) findViewById(R.id.imgbtn_prev);

        // Sets the initial arrow looks for the start page, since the page listener is attached
        // only later.
        if (position > 0)
            btnPrev.setImageDrawable(getResources().getDrawable(R.drawable.prev_btn));
        if (position == TOTAL_IMAGES_SIZE - 1)
            btnNext.setImageDrawable(getResources().getDrawable(R.drawable.next_btn_inactive));

        txtImageIndex = (PTextView) findViewById(R.id.tvImageIndex);
        btnShowThumbnails = (PopUpButton) findViewById(R.id.btnShowThumbnails);
        llShowThumbnails = (LinearLayout) findViewById(R.id.llShowThumbnails);
        // A single image gets a greyed next arrow and, by the check below, no arrow listeners at
        // all.
        if (TOTAL_IMAGES_SIZE == 1) {
            btnNext.setImageDrawable(getResources().getDrawable(R.drawable.next_btn_inactive));
        }
        if (TOTAL_IMAGES_SIZE > 1) {
            btnNext.setId(GO_RIGHT);
            btnPrev.setId(GO_LEFT);
            btnNext.setOnClickListener(onBtnClicked);
            btnPrev.setOnClickListener(onBtnClicked);
            btnNext.setOnTouchListener(new OnTouchAnimator());
            btnPrev.setOnTouchListener(new OnTouchAnimator());
        }

    }

    private View.OnClickListener onBtnClicked = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The arrows are told apart by the ids set in init; any other id does nothing.
            switch (v.getId()) {
                case GO_RIGHT:
                    goToItem("right");
                    break;
                case GO_LEFT:
                    goToItem("prev");
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the current page, though onCreate closes any instance recreated from saved state.
        outState.putInt(STATE_POSITION, pager.getCurrentItem());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the thumbnails screen moves the pager, animated, to the
        // static index.
        if (requestCode == THUMB_NAIL_ACTIVITY && resultCode == RESULT_OK) {
            if (index >= 0) {
                position = index;
                pager.setCurrentItem(index, true);
            }
        }
    }

    /**
     * Builds one page per content entry on demand, and the pager removes the pages it no longer
     * keeps through destroyItem.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        private LayoutInflater inflater;
        GlideLib glideLib;

        public ImagePagerAdapter() {
            inflater = getLayoutInflater();
        }

        public void destroy() {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {

            View itemView = inflater.inflate(R.layout.imagegalleryitem, container, false);

            final ImageView imageView = (ImageView) itemView.findViewById(R.id.ivImage);

            final ProgressBar spinner = (ProgressBar) itemView.findViewById(R.id.loading);
            PTextView captionView = (PTextView) itemView.findViewById(R.id.tvcaption);

            // The list position equals the page index, so the sort in init decides which image
            // appears on each page.
            final ContentData data = (ContentData) mgItem.contentlist.get(position);

            // Null or empty captions are hidden with INVISIBLE, so they keep their space in the
            // layout.
            if (data.caption == null || data.caption.equals("")) {
                captionView.setVisibility(View.INVISIBLE);
            } else {
                captionView.setVisibility(View.VISIBLE);
                captionView.setText(data.caption);
            }
            // Clears any bitmap and background before the asynchronous load fills the view.
            imageView.setImageBitmap(null);

            imageView.setBackground(null);

            // The file is looked up under the base directory, then the current book id and
            // checksum folders, then the entry's url.
            File fileName = new File(PapyrusConst.PAPYRUS_BASE_DIRECTORY + File.separator, PapyrusConst.CURRENT_BOOK_ID + File.separator
                    + PapyrusConst.CURRENT_OPEN_BOOK_CHECKSUM + File.separator + data.url);

            // The spinner shows while loading and is hidden on both failure and success.
            new GlideLib(mContext, fileName, 0, null).loadImageInto(imageView, new GlideListener() {

                @Override
                public void onLoadingStarted() {

                    spinner.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingFailed(GlideException e, Object model, Target target, boolean isFirstResource, ImageView imageView) {

                    spinner.setVisibility(View.GONE);
                }

                @Override
                public void onLoadingComplete(Bitmap loadedImage, int imgWidth, int imgHeight) {

                    spinner.setVisibility(View.GONE);
                }
            });

            // The captured position names this page, so the zoom screen gets this page's url
            // rather than the tracked position field.
            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Utils.Logd("pos on click " + position, "loggal");
                    final Intent i = new Intent(mContext, ZoomActivity.class);
                    i.putExtra("url", mgItem.contentlist.get(position).url);
                    startActivity(i);
                }
            });
            ((ViewPager) container).addView(itemView, 0);

            return itemView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view.equals(object);
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
        }

        /**
         * Returning null means the adapter saves no state of its own.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }

        @Override
        public void startUpdate(View container) {
        }

        @Override
        public void finishUpdate(View container) {
        }

        /**
         * Reads the list directly, so it matches TOTAL_IMAGES_SIZE only while the list is
         * unchanged after init.
         */
        @Override
        public int getCount() {
            return mgItem.contentlist.size();
        }

    }

    /**
     * Any direction other than "right" moves back, which is how onBtnClicked's "prev" is handled.
     * Position is clamped to the list range: with 4 images, right from page 3 gives 4, clamped to
     * 3, and left from page 0 gives -1, clamped to 0.
     */
    private void goToItem(String _direction) {
        if (_direction.equals("right")) {
            position++;
            if (position >= TOTAL_IMAGES_SIZE) {
                position = TOTAL_IMAGES_SIZE - 1;
            }

            if (position == TOTAL_IMAGES_SIZE - 1)
                btnNext.setImageDrawable(getResources().getDrawable(R.drawable.next_btn_inactive));

            btnPrev.setImageDrawable(getResources().getDrawable(R.drawable.prev_btn));
            pager.setCurrentItem(position, true);
        } else {
            position--;
            if (position < 0) {
                position = 0;
            }
            if (position == 0)
                btnPrev.setImageDrawable(getResources().getDrawable(R.drawable.prev_btn_inactive));

            btnNext.setImageDrawable(getResources().getDrawable(R.drawable.next_btn));
            pager.setCurrentItem(position, true);
        }

    }

    /**
     * The popup is closed on every configuration change, but the pager height is recomputed only
     * when rotation is allowed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {

        super.onConfigurationChanged(newConfig);
        btnShowThumbnails.hidePopupMenu();
        if (!PapyrusConst.ALLOW_SCREEN_ROTATION)
            return;
        setGalleryLayoutParams();


    }

    @Override
    public void onBackPressed() {
        // Exceptions from the default back handling are printed rather than thrown.
        try {
            super.onBackPressed();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
