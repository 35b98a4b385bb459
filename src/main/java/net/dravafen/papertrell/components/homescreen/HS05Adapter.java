/*
 * Builds the rows of a home-screen menu list from HS05Data items. Each row gets a caption, an
 * optional subcaption, a shared background color, an overlay strip and an optional icon loaded
 * from a file through GlideLib. The constructor works out the background color, the row and icon
 * sizes and the orientation-based visibility pattern once, and getView reuses them for every row.
 * In cascading mode the overlay darkens step by step down the list; in any other mode it is shown
 * or hidden in a repeating pattern.
 */
package net.dravafen.papertrell.components.homescreen;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.List;

import net.dravafen.papertrell.R;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.customviews.PTextView;
import net.dravafen.papertrell.glide.GlideLib;
import net.dravafen.papertrell.glide.GlideListener;
import net.dravafen.papertrell.utils.ColorUtils;
import net.dravafen.papertrell.utils.FileUtils;
import net.dravafen.papertrell.utils.Utils;

class HS05Adapter extends ArrayAdapter<HS05Data> implements GlideListener {
    public static final String ADAPTER_CASCADING = "Gradient";
    public static final String ADAPTER_ALTERNATIVE = "Alternating";
    /**
     * Base color for the cascading overlay; the alpha for each row is applied to it in getView.
     */
    private static final String overlayColor = "#000000";
    /**
     * Compared case-insensitively in getView, so any value other than the cascading one takes the
     * alternating path.
     */
    private String adapterType = ADAPTER_CASCADING;
    private List<HS05Data> arrMenuData;
    private LayoutInflater inflater;
    private ViewGroup.LayoutParams iconParam;
    private ViewGroup.LayoutParams layoutParam;
    private int[] arrAlternateVisibility;
    /**
     * Indexed by position % 4, so position 5 maps to index 1 and its overlay is visible, while
     * positions 0, 3, 4 and 7 stay invisible.
     */
    private int[] arrAlternateLandscape = {View.INVISIBLE, View.VISIBLE, View.VISIBLE, View.INVISIBLE};
    /**
     * Odd positions show the overlay and even positions hide it.
     */
    private int[] arrAlternatePortrait = {View.INVISIBLE, View.VISIBLE};
    private int captionFontSize = PapyrusConst.layoutHeights.getMenuFontSize();
    /**
     * The caption size truncated to an int, so a menu font size of 20 gives 15 and 15 gives 11.
     */
    private int subCaptionFontSize = (int) ((double) captionFontSize * 0.75);
    private Drawable itemBgDrawable;
    private Context mContext;
    private int resourceid;
    private int textcolor;
    private int menuItembgColor;
    /**
     * Alpha step added to each successive row in cascading mode.
     */
    private int incrOpacity;

    public HS05Adapter(Context context, int viewResourceId, List<HS05Data> arrMenuData,
                       String adapterType, String itemBG, int textcolor, int incrOpacity) {
        super(context, viewResourceId, arrMenuData);
        this.mContext = context;
        this.resourceid = viewResourceId;
        this.arrMenuData = arrMenuData;
        this.incrOpacity = incrOpacity;

        if (adapterType == null || adapterType.equals("")) {
            adapterType = ADAPTER_CASCADING;
        }
        // Orientation is read only in this method, so the pattern follows the configuration at
        // construction unless setAlternateColor is called again.
        setAlternateColor();
        this.adapterType = adapterType;
        this.textcolor = textcolor;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // itemBG must not be null; a value starting with # gets alpha 200 before parsing, and
        // anything else gives color 0, which is fully transparent.
        if (itemBG.startsWith("#")) {
            String colorString = ColorUtils.getColorWithOpacity(200, itemBG);
            menuItembgColor = Color.parseColor(colorString);
        } else {
            menuItembgColor = 0;
        }
        int iconSize = PapyrusConst.layoutHeights.getHS05IconSize();
        iconParam = new RelativeLayout.LayoutParams(iconSize, iconSize);
        // Every row is full width and exactly as tall as the icon.
        layoutParam = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, iconSize);
    }

    public void setAlternateColor() {
        // Any orientation other than portrait, including undefined, uses the four-step landscape
        // pattern.
        if (mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            arrAlternateVisibility = arrAlternatePortrait;
        } else {
            arrAlternateVisibility = arrAlternateLandscape;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        HS05Data data = arrMenuData.get(position);
        if (convertView == null) {
            // Inflated without a parent, so the root's XML layout params are not applied; the row
            // height is set explicitly below instead.
            view = (LinearLayout) inflater.inflate(resourceid, null);
        } else {
            view = convertView;
        }
        ImageView backgroundimage = (ImageView) view.findViewById(R.id.ivBackground);
        ImageView iconimage = (ImageView) view.findViewById(R.id.ivIcon);
        PTextView captionview = (PTextView) view.findViewById(R.id.tvCaption);
        captionview.setTypeFace(7);
        PTextView subCaptionview = (PTextView) view.findViewById(R.id.tvSubCaption);
        subCaptionview.setTypeFace(5);
        FrameLayout frmAlternateColors = (FrameLayout) view.findViewById(R.id.falternateColors);
        View itemContainer = view.findViewById(R.id.rlItemContainer);
        itemContainer.setLayoutParams(layoutParam);

        captionview.setTextSize(captionFontSize);
        subCaptionview.setTextSize(subCaptionFontSize);
        backgroundimage.setBackgroundColor(menuItembgColor);
        backgroundimage.setImageDrawable(itemBgDrawable);
        // Views are recycled, so visibility and max lines are set in both branches. A row with a
        // subcaption gets a one-line caption, and one without gets two lines.
        if (data.getSubCaption() != null && !data.getSubCaption().equals("")) {
            subCaptionview.setVisibility(View.VISIBLE);
            subCaptionview.setText(data.getSubCaption());
            captionview.setMaxLines(1);
        } else {
            subCaptionview.setVisibility(View.GONE);
            captionview.setMaxLines(2);
        }
        captionview.setText(data.getCaption());
        captionview.setTextColor(textcolor);
        subCaptionview.setText(data.getSubCaption());
        subCaptionview.setTextColor(textcolor);
        if (adapterType.equalsIgnoreCase(ADAPTER_CASCADING)) {
            Utils.Logd("cascading", "cascading value" + incrOpacity * (position + 1) + " position:" + (position + 1));
            // Alpha is 16 + incrOpacity × position, so with incrOpacity 10 the row at position 3
            // gets a black overlay with alpha 46.
            frmAlternateColors.setBackgroundColor(Color.parseColor(ColorUtils.getColorWithOpacity(16 + (incrOpacity * position), overlayColor)));
        } else {
            frmAlternateColors.setVisibility(arrAlternateVisibility[position % arrAlternateVisibility.length]);
        }
        // A recycled row that showed an icon has it hidden with GONE when the new item has none.
        if (data.getIconImageVisibility()) {
            iconimage.setVisibility(View.VISIBLE);
            iconimage.setLayoutParams(iconParam);
            String strIconPath = FileUtils.getContentPath(mContext, data.getIconImage());
            File imgFile = new File(strIconPath);
            // Loads the icon file at screen width and passes this adapter as the load listener.
            new GlideLib(mContext, imgFile, PapyrusConst.SCREEN_WIDTH, null).loadImageInto(iconimage, this);
        } else {
            iconimage.setVisibility(View.GONE);
        }
        return view;
    }


    /**
     * GlideLib reports the icon loads started in getView to these callbacks; none of them changes
     * row state.
     */
    @Override
    public void onLoadingStarted() {

    }

    @Override
    public void onLoadingFailed(GlideException exception, Object imageUri, Target target,
                                boolean isFirstResource, ImageView v1) {

    }

    @Override
    public void onLoadingComplete(Bitmap bitmap, int w, int h) {

    }
}
