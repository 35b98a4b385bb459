/*
 * Turns a list of GroupData into stacked shelf rows. "banner", "divider" and "fulllengthbanner"
 * groups become ViewPager carousels. "list" groups become horizontal RecyclerViews backed by
 * StoreListView. Every other type, including embedded video, embedded banner and full-length
 * content, gets an empty placeholder. Each bound banner pager is tracked in arrviewpager.
 * mStatusChecker advances every pager that has more than one page once per mInterval, wrapping to
 * the first page, for as long as isViewActive and shouldBannerScoll stay true. Touching a pager
 * pauses that loop until the finger lifts, and onPause halts it while onResume and binding restart
 * it. The longer constructor also wires a toggle that slides a full-length scroll view in and out
 * and switches pull-to-refresh off while it shows. onDestroy, which also runs on detach, releases
 * the StoreListView adapters and empties both tracking lists.
 */
package net.dravafen.papertrell.bookshelf;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.HashMap;

import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.bookshelfparser.GroupData;
import net.dravafen.papertrell.bookshelfparser.TitleObject;
import net.dravafen.papertrell.customviews.CirclePageIndicator;
import net.dravafen.papertrell.customviews.PTextView;
import net.dravafen.papertrell.papertrellbookshelf.R;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.GetAnimation;
import net.dravafen.papertrell.utils.MathUtils;

public class BookShelf extends RecyclerView.Adapter<BookShelf.BookShelfViewHolder> {

    /**
     * These strings are matched case-insensitively in getItemViewType and
     * BannerItemViewHolder.bind; the small banner type is spelled "divider".
     */
    public static final String GROUP_TYPE_BANNER = "banner";
    public static final String GROUP_TYPE_EMBEDDED_BANNER = "embeddedbanner";
    public static final String GROUP_TYPE_EMBEDDED_VIDEO = "embeddedvideo";
    public static final String GROUP_TYPE_FULL_LENGTH_BANNER = "fulllengthbanner";
    public static final String GROUP_TYPE_FULL_LENGTH_CONTENT = "fulllengthcontent";
    public static final String GROUP_TYPE_LIST = "list";
    public static final String GROUP_TYPE_SMALL_BANNER = "divider";
    /**
     * Only types 0, 1, 4 and 6 get their own layouts in onCreateViewHolder; 2, 3, 5 and the
     * fallback 7 all inflate custom_empty.
     */
    private static final int VIEW_TYPE_BANNER = 0;
    private static final int VIEW_TYPE_EMBEDDED_BANNER = 3;
    private static final int VIEW_TYPE_EMBEDDED_VIDEO = 2;
    private static final int VIEW_TYPE_FULL_LENGTH_BANNER = 6;
    private static final int VIEW_TYPE_FULL_LENGTH_CONTENT = 5;
    private static final int VIEW_TYPE_LIST = 1;
    private static final int VIEW_TYPE_SMALL_BANNER = 4;

    private StoreListView storeListView = null;
    private boolean shouldBannerScoll = true;
    /**
     * Gate for the auto-scroll loop: when false, mStatusChecker does nothing and does not repost
     * itself, so the loop stays stopped until something posts it again.
     */
    private boolean isViewActive = false;
    private ArrayList<GroupData> arrGroups = null;
    private HashMap<String, TitleObject> mapTitles = null;
    private Context mContext = null;
    private LayoutInflater inflator;
    private Handler mHandler;
    /**
     * Milliseconds between automatic banner page advances.
     */
    private int mInterval = 6000;

    View secondItem = null;
    SwipeRefreshLayout swipeRefreshLayout;
    LinearLayout llTriggerScroll;
    PullToRefreshScrollView svBookScrollerFullLength;
    private CustomSlidingPanel mSlidingLayout;
    /**
     * Every banner pager bound so far, each added at most once, and emptied only by onDestroy.
     */
    private ArrayList<ViewPager> arrviewpager = new ArrayList<ViewPager>();
    /**
     * StoreListView adapters currently attached to rows, kept so onDestroy can release them.
     */
    private ArrayList<StoreListView> arrStoreListViews = new ArrayList<StoreListView>();
    /**
     * Records the direction of the last toggle so the animation callbacks know whether to show or
     * hide the view.
     */
    private boolean webContentHidden = false;

    private String prevItem = "";

    /**
     * Example: a pager with 3 pages sitting on page 2 (the last) jumps back to 0, while one on
     * page 1 moves to 2; each tick moves one page.
     */
    Runnable mStatusChecker = new Runnable() {

        @Override
        public void run() {

            if (shouldBannerScoll && isViewActive) {
                for (int i = 0; i < arrviewpager.size(); i++) {
                    ViewPager vpBanner = arrviewpager.get(i);
                    // Prevent scroll in case of only one banner
                    if (vpBanner.getAdapter().getCount() > 1) {
                        if (vpBanner.getCurrentItem() == (vpBanner.getAdapter().getCount() - 1)) {
                            vpBanner.setCurrentItem(0, true);
                        } else {
                            // The tag is set to 1 and read back as the step, so the increment is
                            // always one page.
                            vpBanner.setTag(1);
                            vpBanner.setCurrentItem(vpBanner.getCurrentItem() + (int) vpBanner.getTag(), true);
                        }
                    }
                }

                // The runnable reposts itself, so each pass schedules exactly one next pass;
                // callers remove it before posting to avoid running two chains at once.
                mHandler.postDelayed(mStatusChecker, mInterval);
            }

        }
    };

    /**
     * This variant receives the toggle views, so init wires the slide toggle. Auto-scroll only
     * starts once onResume or a bind posts mStatusChecker.
     */
    public BookShelf(Context context, ArrayList<GroupData> arrGroups, HashMap<String,
            TitleObject> mapTitles, SwipeRefreshLayout swipeRefreshLayout,
                     LinearLayout llTriggerScroll, PullToRefreshScrollView svBookScrollerFullLength,
                     CustomSlidingPanel mSlidingLayout) {
        this.mContext = context;
        this.arrGroups = arrGroups;
        this.mapTitles = mapTitles;
        this.swipeRefreshLayout = swipeRefreshLayout;
        this.llTriggerScroll = llTriggerScroll;
        this.svBookScrollerFullLength = svBookScrollerFullLength;
        this.mSlidingLayout = mSlidingLayout;
        init();
        isViewActive = true;
    }

    /**
     * Without the toggle views, init only creates the inflater and handler and then returns early.
     */
    public BookShelf(Context context, ArrayList<GroupData> arrGroups,
                     HashMap<String, TitleObject> mapTitles) {
        this.mContext = context;
        this.arrGroups = arrGroups;
        this.mapTitles = mapTitles;
        init();

        isViewActive = true;
    }


    public void init() {
        inflator = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mHandler = new Handler();
        // Both toggle views are needed; if either is missing, no toggle is wired.
        if (llTriggerScroll == null || svBookScrollerFullLength == null) return;

        // The full-length view starts hidden, and tapping the trigger reveals it.
        llTriggerScroll.setVisibility(View.GONE);
        svBookScrollerFullLength.setVisibility(View.GONE);

        llTriggerScroll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A visible view is marked hidden, plays slide_down_out and goes GONE; otherwise
                // it is made VISIBLE and plays slide_up_in.
                if (svBookScrollerFullLength.getVisibility() == View.VISIBLE) {
                    webContentHidden = true;
                    svBookScrollerFullLength.startAnimation(
                            AnimationUtils.loadAnimation(mContext, R.anim.slide_down_out));
                    svBookScrollerFullLength.setVisibility(View.GONE);
                } else {
                    webContentHidden = false;
                    svBookScrollerFullLength.setVisibility(View.VISIBLE);
                    svBookScrollerFullLength.startAnimation(
                            AnimationUtils.loadAnimation(mContext, R.anim.slide_up_in));
                }
                // The listener is attached to the animation just started. On start it disables
                // swipe refresh while the view is shown; on end it re-enables swipe refresh once
                // the view is hidden.
                svBookScrollerFullLength.getAnimation().setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (!webContentHidden) {
                            swipeRefreshLayout.setEnabled(false);
                            svBookScrollerFullLength.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        if (webContentHidden) {
                            swipeRefreshLayout.setEnabled(true);
                            svBookScrollerFullLength.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });

            }
        });


    }

    /**
     * Only the data references are replaced; the caller has to notify the RecyclerView for rows to
     * change.
     */
    public void refreshBookShelf(ArrayList<GroupData> arrGroups, HashMap<String, TitleObject> mapTitles) {
        this.arrGroups = arrGroups;
        this.mapTitles = mapTitles;
    }

    public void onConfigurationChanged() {

    }

    public void onPause() {
        StoreListView.onPause();
        // An already pending mStatusChecker still fires once, but it sees false, does nothing and
        // does not repost.
        isViewActive = false;

    }

    public void onResume() {
        StoreListView.onResume();
        if (mHandler != null && mStatusChecker != null) {
            // Removing before posting keeps a single scheduled pass even if onResume is called
            // repeatedly.
            mHandler.removeCallbacks(mStatusChecker);
            isViewActive = true;
            mHandler.postDelayed(mStatusChecker, mInterval);
        }

    }

    /**
     * After this, auto-scroll only resumes if onResume or a bind posts mStatusChecker again.
     */
    public void onDestroy() {
        if (storeListView != null) storeListView.onDestroy();
        for (StoreListView listView : arrStoreListViews) listView.onDestroy();

        if (mHandler != null && mStatusChecker != null)
            mHandler.removeCallbacks(mStatusChecker);

        if (arrviewpager != null)
            arrviewpager.clear();

        if (arrStoreListViews != null)
            arrStoreListViews.clear();
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);

        // Detaching releases everything, so reattaching this adapter starts with empty pager and
        // adapter lists until rows bind again.
        onDestroy();
    }

    @Override
    public BookShelfViewHolder onCreateViewHolder(ViewGroup parent,
                                                  int viewType) {
        View view;
        switch (viewType) {
            case VIEW_TYPE_BANNER:
                // Small and full-length banners reuse this banner layout;
                // BannerItemViewHolder.bind sizes the pager by group type.
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.custom_bookshelf_type_banner,
                                parent, false);
                return new BannerItemViewHolder(view);
            case VIEW_TYPE_LIST:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.custom_bookshelf_type_list, parent,
                                false);
                return new TitleListViewHolder(view);
            case VIEW_TYPE_SMALL_BANNER:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.custom_bookshelf_type_banner,
                                parent, false);
                return new BannerItemViewHolder(view);
            case VIEW_TYPE_FULL_LENGTH_BANNER:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.custom_bookshelf_type_banner,
                                parent, false);
                return new BannerItemViewHolder(view);
            default:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.custom_empty, parent, false);
                return new EmptyViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(BookShelfViewHolder holder,
                                 int position) {
        // The tag holds the GroupData last bound to this holder. Binding is skipped when the
        // holder already shows the same group object (a reference comparison). Otherwise it
        // rebinds, resumes StoreListView and restarts the auto-scroll countdown.
        if (arrGroups != null && holder.itemView.getTag() != arrGroups.get(position)) {
            holder.itemView.setTag(arrGroups.get(position));
            holder.bind(arrGroups.get(position));
            StoreListView.onResume();
            // The countdown restarts from a full mInterval after each actual rebind.
            mHandler.removeCallbacks(mStatusChecker);
            mHandler.postDelayed(mStatusChecker, mInterval);
        }
    }


    @Override
    public int getItemCount() {
        // A null group list yields zero rows.
        if (arrGroups != null) {
            return arrGroups.size();
        }
        return 0;
    }

    @Override
    public int getItemViewType(int position) {
        // Requires a non-null group list and group type; a null type throws NullPointerException,
        // and unknown types fall through to 7, the empty placeholder.
        GroupData groupData = arrGroups.get(position);
        String groupType = groupData.getGroupType();
        if (groupType.equalsIgnoreCase(GROUP_TYPE_BANNER)) {
            return VIEW_TYPE_BANNER;
        } else if (groupType.equalsIgnoreCase(GROUP_TYPE_LIST)) {
            return VIEW_TYPE_LIST;
        } else if (groupType.equalsIgnoreCase(GROUP_TYPE_EMBEDDED_VIDEO)) {
            return VIEW_TYPE_EMBEDDED_VIDEO;
        } else if (groupType.equalsIgnoreCase(GROUP_TYPE_EMBEDDED_BANNER)) {
            return VIEW_TYPE_EMBEDDED_BANNER;
        } else if (groupType.equalsIgnoreCase(GROUP_TYPE_SMALL_BANNER)) {
            return VIEW_TYPE_SMALL_BANNER;
        } else if (groupType.equalsIgnoreCase(GROUP_TYPE_FULL_LENGTH_CONTENT)) {
            return VIEW_TYPE_FULL_LENGTH_CONTENT;
        } else if (groupType.equalsIgnoreCase(GROUP_TYPE_FULL_LENGTH_BANNER)) {
            return VIEW_TYPE_FULL_LENGTH_BANNER;
        } else {
            return 7;
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Base for every row holder; onBindViewHolder passes each row its GroupData through bind.
     */
    abstract class BookShelfViewHolder extends RecyclerView.ViewHolder {

        BookShelfViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bind(GroupData groupData);
    }

    /**
     * Placeholder for group types that have no layout; binding it does nothing.
     */
    public class EmptyViewHolder extends BookShelfViewHolder {

        View emptyView;

        EmptyViewHolder(View itemView) {
            super(itemView);
            emptyView = itemView;
        }

        @Override
        public void bind(GroupData groupData) {

        }
    }


    /**
     * Row showing a titled horizontal strip of store items.
     */
    public class TitleListViewHolder extends BookShelfViewHolder {

        PTextView tvTitle;
        RecyclerView rvHorizontal;

        TitleListViewHolder(View itemView) {
            super(itemView);
            rvHorizontal = itemView.findViewById(R.id.booksScroller);
            tvTitle = itemView.findViewById(R.id.tvTitle);

            // Snap the item to start
            SnapHelper snapHelper = new StartSnapHelper();
            // Attached once per holder here rather than in bind, because attaching a SnapHelper to
            // a RecyclerView that already has a fling listener throws IllegalStateException.
            snapHelper.attachToRecyclerView(rvHorizontal);
        }

        @Override
        public void bind(GroupData groupData) {
            if (groupData != null) {
                tvTitle.setTypeFace(6);
                tvTitle.setText(groupData.getDisplayText());
                // Each bind creates a new layout manager and StoreListView adapter. The adapter
                // stays in arrStoreListViews until the row rebinds or onDestroy clears it.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
                rvHorizontal.setLayoutManager(linearLayoutManager);
                rvHorizontal.setNestedScrollingEnabled(true);
                rvHorizontal.setHasFixedSize(true);

                prevItem = groupData.getGroupType();

                ArrayList<HashMap<String, String>> arrItems = groupData.getArrGroupItems();
                // The previous adapter is destroyed and dropped from tracking before replacement,
                // so arrStoreListViews only holds adapters still attached to rows.
                if (rvHorizontal.getAdapter() instanceof StoreListView) {
                    StoreListView oldListView = (StoreListView) rvHorizontal.getAdapter();
                    arrStoreListViews.remove(oldListView);
                    oldListView.onDestroy();
                }
                StoreListView storeListView = new StoreListView(itemView.getContext(), arrItems, groupData.getGroupName());
                arrStoreListViews.add(storeListView);
                rvHorizontal.setAdapter(storeListView);
                // Each rebind fades the strip in from transparent to opaque over 800 ms.
                AlphaAnimation anim = GetAnimation.getAlphaAnimation(0.0f, 1.0f, 800);
                anim.setInterpolator(new DecelerateInterpolator());
                rvHorizontal.setAnimation(anim);
                rvHorizontal.startAnimation(anim);
            }
        }
    }

    /**
     * Row showing a paged banner carousel with a page indicator.
     */
    public class BannerItemViewHolder extends BookShelfViewHolder {

        ViewPager vpBanner;
        CirclePageIndicator indicator;

        BannerItemViewHolder(View itemView) {
            super(itemView);
            vpBanner = itemView.findViewById(R.id.viewPager);
            indicator = itemView.findViewById(R.id.indicator);
        }

        @Override
        public void bind(GroupData groupData) {
            if (groupData != null) {
                String groupType = groupData.getGroupType();
                if (!TextUtils.isEmpty(groupType)) {
                    // A "divider" pager is sized to the top bar height, while a full-length banner
                    // takes the whole display height. Any other or empty type gets a height from
                    // MathUtils.getRatioOf applied to SCREEN_HEIGHT with 200 and 800.
                    if (groupType.equalsIgnoreCase(GROUP_TYPE_SMALL_BANNER)) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtils.CURRENT_DISPLAY_WIDTH,
                                DisplayUtils.CURRENT_DISPLAY_HEIGHT);
                        params.height = PapyrusConst.layoutHeights.getTopBarHeight();
                        vpBanner.setLayoutParams(params);
                    } else if (groupType.equalsIgnoreCase(GROUP_TYPE_FULL_LENGTH_BANNER)) {
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(DisplayUtils.CURRENT_DISPLAY_WIDTH,
                                DisplayUtils.CURRENT_DISPLAY_HEIGHT);
                        params.height = DisplayUtils.CURRENT_DISPLAY_HEIGHT;
                        vpBanner.setLayoutParams(params);
                    } else {
                        vpBanner.getLayoutParams().height = MathUtils.getRatioOf(
                                PapyrusConst.SCREEN_HEIGHT, 200, 800);
                    }
                } else {
                    vpBanner.getLayoutParams().height = MathUtils.getRatioOf(
                            PapyrusConst.SCREEN_HEIGHT, 200, 800);
                }

                // All banner pagers share one listener, so touching any of them pauses every
                // carousel.
                vpBanner.setOnTouchListener(pagerTouchListener);

                prevItem = groupData.getGroupType();

                ArrayList<HashMap<String, String>> arrItems = groupData.getArrGroupItems();
                // A new adapter is built on every bind from the group items and the shared title
                // map.
                BannerPagerAdapter bannerPagerAdapter = new BannerPagerAdapter(itemView.getContext(), arrItems, mapTitles);
                vpBanner.setAdapter(bannerPagerAdapter);

                // The indicator is only shown when there is more than one page to move between.
                if (bannerPagerAdapter.getCount() > 1) {
                    shouldBannerScoll = true;
                    indicator.setVisibility(View.VISIBLE);
                    indicator.setViewPager(vpBanner);
                } else {
                    indicator.setVisibility(View.GONE);
                }

                // Pagers auto-scrolled by mStatusChecker
                if (!arrviewpager.contains(vpBanner)) arrviewpager.add(vpBanner);
            }
        }
    }

    /**
     * Pauses auto-scroll while a finger is on a banner. Only ACTION_UP restarts the countdown;
     * other actions, such as ACTION_CANCEL, leave the loop stopped until onResume or a rebind.
     */
    private View.OnTouchListener pagerTouchListener = new View.OnTouchListener() {
        private int downX;
        private int downY;
        private int dragthreshold = 30;

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // This stops the parent from taking over the gesture, so horizontal swipes stay with
            // the pager.
            view.getParent().requestDisallowInterceptTouchEvent(true);


            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN: {
                    isViewActive = false;
                    break;
                }

                case MotionEvent.ACTION_MOVE:
                    isViewActive = false;
                    break;
                case MotionEvent.ACTION_UP: {
                    // Removing before posting restarts the countdown from a full mInterval after
                    // the finger lifts.
                    mHandler.removeCallbacks(mStatusChecker);
                    isViewActive = true;
                    mHandler.postDelayed(mStatusChecker, mInterval);
                }
                break;

            }
            // Returning false lets the ViewPager still handle the event itself.
            return false;
        }
    };

}
