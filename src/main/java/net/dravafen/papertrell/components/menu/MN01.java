/*
 * Shows a menu screen as an animated list, with a header image, an optional title and a background
 * image. onCreate sets the layout. A fresh start binds the views and sets the row animation, but a
 * restored instance finishes at once. The overridden hooks setComponentUI and setAdapter then draw
 * the header and background and attach ListItemAdapter over menuList. Both hooks do nothing when
 * the views were never bound. A tap on a row either opens a structured content screen or starts a
 * component built from the row's action data. ListItemAdapter builds each recycled row once and
 * keeps its views in a holder; every bind then sets the caption, the alternate-row overlay and the
 * icon.
 */
package net.dravafen.papertrell.components.menu;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.customviews.PTextView;
import net.dravafen.papertrell.glide.GlideLib;
import net.dravafen.papertrell.glide.GlideListener;
import net.dravafen.papertrell.glide.GlideUtils;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.FileUtils;
import net.dravafen.papertrell.utils.GetAnimation;
import net.dravafen.papertrell.utils.StructureContentData;
import net.dravafen.papertrell.utils.TextUtils;
import net.dravafen.papertrell.utils.Utils;

public class MN01 extends MNBaseActivity implements GlideListener {

    private ListView lvContent;
    private PTextView tvTitle;
    private ImageView ivBG;
    private FrameLayout flTitleContainer;
    private ImageView ivHeaderBG;
    private ImageView ivheaderShadow;
    /**
     * Screen width less one item height and 100 px, so a 1080 px width with 120 px items gives
     * 860. It is recomputed when the adapter is built and, if rotation is allowed, on each
     * configuration change.
     */
    private int menuTextWidth;
    /**
     * One bundle reused by every tap, so each generated item overwrites the same
     * "structureContentExtra" key before the screen is started.
     */
    private Bundle bundleStructured = new Bundle();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mn01);
        // A restored instance finishes without calling init, so lvContent stays null, and the
        // hooks below test for that.
        if (savedInstanceState != null) {
            finish();
        } else {
            Utils.Logd("mn01 starting ", "logmn01");
            init();
            setListViewAnimation();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (PapyrusConst.ALLOW_SCREEN_ROTATION) {
            setMenuTVWidth();
        }
    }

    private void setMenuTVWidth() {
        // Refreshes CURRENT_DISPLAY_WIDTH so the width read next reflects the current orientation.
        DisplayUtils.setCurrentScreenDimension(mContext);
        menuTextWidth = DisplayUtils.CURRENT_DISPLAY_WIDTH - (PapyrusConst.layoutHeights.getMenuComponenentItemHeight() + 100);
    }

    private void init() {
        lvContent = (ListView) findViewById(R.id.lvContent);
        ivHeaderBG = (ImageView) findViewById(R.id.ivHeaderBG);
        ivBG = (ImageView) findViewById(R.id.ivBG);
        ivheaderShadow = (ImageView) findViewById(R.id.ivheaderShadow);
        tvTitle = (PTextView) findViewById(R.id.tvTitle);
        flTitleContainer = (FrameLayout) findViewById(R.id.flTitleContainer);
        new GlideUtils().setheadershadowImg(mContext,ivheaderShadow);
        lvContent.setOnItemClickListener(onItemClick);
        // The cast needs the container's parent to be a RelativeLayout; the container takes the
        // shared top bar height.
        RelativeLayout.LayoutParams lpTitleContainer = (RelativeLayout.LayoutParams) flTitleContainer.getLayoutParams();
        lpTitleContainer.height = PapyrusConst.layoutHeights.getTopBarHeight();
        flTitleContainer.setLayoutParams(lpTitleContainer);
    }

    private void setListViewAnimation() {
        // With true, the child animations share the set's interpolator, so the LinearInterpolator
        // set below applies to both the fade and the slide.
        AnimationSet set = new AnimationSet(true);
        Animation alphaAnimation = GetAnimation.getAlphaAnimation(0.0f, 1.0f, 250);
        set.addAnimation(alphaAnimation);
        Animation translateAnim = GetAnimation.getTranslateAnim(0.0f, 0.0f, -1.0f, 0.0f, 250, 1);
        set.addAnimation(translateAnim);
        // A delay of 0.4 staggers the rows by 40% of the 250 ms animation, so each row starts 100
        // ms after the one before it.
        LayoutAnimationController controller = new LayoutAnimationController(set, 0.4f);
        set.setInterpolator(new LinearInterpolator());
        lvContent.setLayoutAnimation(controller);
    }

    private void renderHeader() {
        Bundle bundleHeaderImage = new Bundle();
        new GlideUtils().setHeaderImage(mContext,headerBackground, ivHeaderBG, bundleHeaderImage);
        // Updates the shared display width, which renderBackgroud reads right after this in
        // setComponentUI.
        DisplayUtils.setCurrentScreenDimension(mContext);
        int headerImageWidth = DisplayUtils.CURRENT_DISPLAY_WIDTH;
        if (showHeaderText) {
            tvTitle.setText(menuTitle);
            // headerTextColor is parsed with white passed as the second argument.
            tvTitle.setTextColor(TextUtils.parseStringToColor(headerTextColor, "#ffffff"));
        } else {
            // INVISIBLE rather than GONE, so the title keeps its space inside the fixed-height
            // container.
            tvTitle.setVisibility(View.INVISIBLE);
        }
    }

    private void renderBackgroud() {
        Bundle bundle = new Bundle();
        // Relies on renderHeader having just refreshed CURRENT_DISPLAY_WIDTH; called alone, it
        // would read whatever width was last stored.
        bundle.putInt("maxWidth", DisplayUtils.CURRENT_DISPLAY_WIDTH);
        new GlideUtils().setBackgroundImage(mContext,bgImagePath, ivBG, bundle);
        lvContent.setSelector(getSelectedItemDrawable());
    }

    private AdapterView.OnItemClickListener onItemClick = new AdapterView.OnItemClickListener() {
        public void onItemClick(final AdapterView<?> parent, View v, final int position, long id) {
            // The item comes from the adapter, while the other branch reads fields from menuList
            // by the same position; these match only while the adapter still wraps that same list.
            MenuList data = (MenuList) parent.getAdapter().getItem(position);
            if (data.isGenerated) {
                // The content id is the item's guID with "_sc_" appended, so an item with guID
                // "a1" gives "a1_sc_".
                bundleStructured.putSerializable("structureContentExtra", new StructureContentData(data.dataId, data.guID + "_sc_", data.caption, scTemplatePath, data.dataSrc));
                PapyrusBaseLibraryActivity.startActivityWithClassName(mContext, "net.dravafen.papertrell.components.freeflowcontent.FF01", bundleStructured);
            } else {
                // Only non-generated items are tracked; generated ones open their screen without
                // an event.
                trackEvent(menuList.get(position).caption);
                Bundle mBundle = new Bundle();
                mBundle.putString("ActionParameters", data.actionParams);
                mBundle.putString("Caption", menuList.get(position).caption);
                mBundle.putString("InternalLink", menuList.get(position).internalLink);
                mBundle.putString("XmlFile", menuList.get(position).xmlFile);
                PapyrusBaseLibraryActivity.startComponent(mContext, data.action, mBundle, false);
            }
        }

    };

    private void trackEvent(final String selectedItem) {
        Map<String, String> mEvents = new HashMap<String, String>();
        // A one-entry map that keys the tapped caption by this screen's instanceId.
        mEvents.put(instanceId, selectedItem);
        TrackEvent(mEvents, mContext);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears view and context references after the base teardown, then asks the runtime for a
        // collection.
        lvContent = null;
        ivHeaderBG = null;
        ivBG = null;
        tvTitle = null;
        flTitleContainer = null;
        mContext = null;
        System.gc();
        Runtime.getRuntime().gc();
    }

    @Override
    protected String getIconImageKey() {
        return "IconImage";
    }

    @Override
    protected void setComponentUI() {
        // A restored instance finishes without init, so its views are unbound.
        if (lvContent == null)
            return;
        renderHeader();
        renderBackgroud();
    }

    @Override
    protected void setAdapter() {
        // Same guard as setComponentUI, since a restored instance has no list view.
        if (lvContent == null)
            return;
        lvContent.setAdapter(new ListItemAdapter(mContext, R.layout.mn01listviewitems, menuList));
        // Cleared once the adapter is attached.
        PapyrusConst.CURRENT_COMPONENT_DATA = null;

    }

    @Override
    public void onLoadingStarted() {
    }

    @Override
    public void onLoadingComplete(Bitmap bitmap, int width, int height) {
    }

    @Override
    public void onLoadingFailed(GlideException e, Object model, Target target, boolean isFirstResource, ImageView view) {
    }

    /**
     * Builds menu rows from a list of MenuList items. It computes sizes and colours once in the
     * constructor and reuses them for every row. As the Glide listener for row images, it takes no
     * action on any event.
     */
    class ListItemAdapter extends ArrayAdapter<MenuList> implements GlideListener {
        private GlideLib glideLib;
        private Drawable itemBgDrawable;
        private int captionTextColor;
        private String arrowImage;
        private int itemHeight;
        private int fontSize;
        private int resourceid;
        private List<MenuList> mMenuList;
        private LayoutInflater inflater;
        private RelativeLayout.LayoutParams ivBGParam;
        private RelativeLayout.LayoutParams captionParam;
        private RelativeLayout.LayoutParams iconParam;
        /**
         * Built with a 150 px maxWidth.
         */
        private Bundle iconImageExtra = new Bundle();
        private int tabArrowImageHeight, mobArrowImageHeight;

        ListItemAdapter(Context context, int textViewResourceId, List<MenuList> mMenuList) {
            super(context, textViewResourceId, mMenuList);
            this.iconImageExtra.putInt("maxWidth", 150);
            Bundle bundleItemBG = new Bundle();
            // Shadows the outer arrowImage with its SD card path, resolved once for all rows.
            arrowImage = FileUtils.getSDCardPathOf(MN01.this.arrowImage);
            boolean btnBackgroundReplacementColor = btnBackground.startsWith("#");
            // Refreshes menuTextWidth for the current screen each time a new adapter is built.
            setMenuTVWidth();
            resourceid = textViewResourceId;
            this.mMenuList = mMenuList;
            inflater = (LayoutInflater) getApplicationContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            fontSize = PapyrusConst.layoutHeights.getMenuFontSize();
            try {
                // Color.parseColor throws on null or unparseable text, and either case gives black
                // captions.
                captionTextColor = Color.parseColor(textcolor);
            } catch (Exception e) {
                captionTextColor = Color.BLACK;
            }
            initParams();
        }

        private void initParams() {
            itemHeight = PapyrusConst.layoutHeights.getMenuComponenentItemHeight();
            // Arrow size in dp scaled to pixels: at density 2.0, tablets get 40 px and phones 30
            // px.
            tabArrowImageHeight = (int) (PapyrusConst.DISPLAY_DENSITY * 20);
            mobArrowImageHeight = (int) (PapyrusConst.DISPLAY_DENSITY * 15);
            // Icons are square, with each side equal to one item height.
            int imageLength = (int) (itemHeight * 1.0f);
            iconParam = new RelativeLayout.LayoutParams(imageLength, imageLength);
            captionParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MenuList ml = mMenuList.get(position);
            MenuItemViewHolder holder;
            // A new row is inflated and styled only when there is no recycled view; styling done
            // here persists across reuse, so it must not depend on position.
            if (convertView == null) {
                convertView = (RelativeLayout) inflater.inflate(resourceid, null);
                holder = new MenuItemViewHolder();
                ImageView ivBackground = (ImageView) convertView.findViewById(R.id.ivBackground);
                holder.ivIcon = (ImageView) convertView.findViewById(R.id.ivIcon);
                holder.tvCaption = (PTextView) convertView.findViewById(R.id.tvCaption);
                holder.falternateColors = (FrameLayout) convertView.findViewById(R.id.falternateColors);
                // Background and alternate-colour overlay share one params object, so both are
                // exactly one item tall.
                ivBGParam = (RelativeLayout.LayoutParams) ivBackground.getLayoutParams();
                ivBGParam.height = itemHeight;
                ivBackground.setLayoutParams(ivBGParam);
                holder.falternateColors.setLayoutParams(ivBGParam);
                holder.tvCaption.setTypeFace(5);
                holder.tvCaption.setTextSize(fontSize);
                holder.tvCaption.setTextColor(captionTextColor);
                ivBackground.setBackgroundColor(menuItembgColor);
                // A value starting with "#" keeps the colour already set; any other value is
                // treated as an image path and loaded over that colour.
                if (btnBackground.startsWith("#")) {
                    ivBackground.setBackgroundColor(menuItembgColor);
                } else {
                    File imageFile = new File(FileUtils.getSDCardPathOf(btnBackground));
                    new GlideLib(mContext, imageFile, PapyrusConst.SCREEN_WIDTH, null).loadImageInto(ivBackground, this);
                }
                ImageView ivArrow = (ImageView) convertView.findViewById(R.id.ivArrow);
                File arrowfile = new File(arrowImage);
                new GlideLib(mContext, arrowfile, PapyrusConst.SCREEN_WIDTH, null).loadImageInto(ivArrow, this);
                // Arrow size is chosen per device class, sharing the tablet and phone sizes
                // computed in initParams.
                if (PapyrusConst.IS_TABLET) {
                    ((ImageView) convertView.findViewById(R.id.ivArrow)).getLayoutParams().height = tabArrowImageHeight;
                    ((ImageView) convertView.findViewById(R.id.ivArrow)).getLayoutParams().width = tabArrowImageHeight;
                } else {
                    ((ImageView) convertView.findViewById(R.id.ivArrow)).getLayoutParams().height = mobArrowImageHeight;
                    ((ImageView) convertView.findViewById(R.id.ivArrow)).getLayoutParams().width = mobArrowImageHeight;
                }
                // The holder lets recycled rows skip the findViewById lookups.
                convertView.setTag(holder);
            } else {
                holder = (MenuItemViewHolder) convertView.getTag();
            }
            DisplayUtils.setCurrentScreenDimension(mContext);
            holder.tvCaption.setText(ml.caption.toString());
            // Even positions hide the overlay and odd ones show it, so rows 0, 2, 4 look alike and
            // rows 1, 3, 5 get the alternate colour.
            holder.falternateColors.setVisibility(position % 2 == 0 ? View.GONE : View.VISIBLE);
            holder.ivIcon.setLayoutParams(iconParam);
            // The icon is reloaded on every bind, because a recycled row still shows the previous
            // item's icon.
            GlideLib gLib = new GlideLib(mContext);
            gLib.setTitleImgUrl(FileUtils.getContentPath(mContext, ml.iconImage));
            gLib.loadImageInto(holder.ivIcon, this);
            return convertView;
        }

        @Override
        public void onLoadingStarted() {
        }

        @Override
        public void onLoadingFailed(GlideException e, Object model, Target target, boolean isFirstResource, ImageView view) {
        }

        @Override
        public void onLoadingComplete(Bitmap bitmap, int width, int height) {
        }
    }
}
