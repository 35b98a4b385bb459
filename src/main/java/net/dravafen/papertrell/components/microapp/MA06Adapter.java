/*
 * Renders a list of BookmarkData rows, each with a URL-decoded title and an optional subtitle, in
 * one text colour. The constructor works out the font sizes, row height and background colour
 * once; getView applies them to each new or recycled row. It then gives the title two lines when
 * there is no subtitle and one line otherwise, and stripes alternate rows.
 */
package net.dravafen.papertrell.components.microapp;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.customviews.PTextView;
import net.dravafen.papertrell.utils.ColorUtils;
import net.dravafen.papertrell.utils.TextUtils;

public class MA06Adapter extends ArrayAdapter<BookmarkData> {
    ArrayList<BookmarkData> arrBookmarkDBData;
    private Context mContext;
    private int resourceid, btnTextColor;
    private String btnBackground;
    private int captionFontSize, subCaptionFontSize;
    private LayoutInflater inflater;
    private RelativeLayout.LayoutParams menuItemParam;
    private int menuItembgColor = -1;
    private int itemHeight;

    public MA06Adapter(Context context, int viewResourceId, ArrayList<BookmarkData> arrBookmarkDBData,
                       int btnTextColor, String btnBackground) {

        super(context, viewResourceId, arrBookmarkDBData);
        this.arrBookmarkDBData = arrBookmarkDBData;
        this.mContext = context;
        this.resourceid = viewResourceId;
        this.btnTextColor = btnTextColor;
        this.btnBackground = btnBackground;
        this.captionFontSize = PapyrusConst.layoutHeights.getMenuFontSize();
        // Subtitle size is 75% of the caption size, truncated, e.g. 20 gives 15 and 18 gives 13.
        this.subCaptionFontSize = (int) (captionFontSize * .75);
        this.inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initValues();
        // A '#' background becomes that colour at opacity 200 with "#cccccc" as the fallback,
        // otherwise transparent; btnBackground must be non-null.
        if (menuItembgColor == -1) {
            if (btnBackground.startsWith("#")) {
                menuItembgColor = TextUtils.parseStringToColor(
                        ColorUtils.getColorWithOpacity(200, btnBackground), "#cccccc");
            } else {
                menuItembgColor = Color.TRANSPARENT;
            }
        }

    }

    private void initValues() {

        itemHeight = PapyrusConst.layoutHeights.getMenuComponenentItemHeight();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View menuItemView;
        if (convertView == null) {
            // The cast requires the inflated layout's root to be a RelativeLayout.
            menuItemView = (RelativeLayout) inflater.inflate(resourceid, null);
        } else {
            menuItemView = convertView;
        }

        ImageView menuItemBackground = ((ImageView) menuItemView.findViewById(R.id.ivBackground));

        // The background's own params get the fixed height and are applied to both the background
        // and the stripe, so the two share one params object.
        menuItemParam = (RelativeLayout.LayoutParams) menuItemBackground.getLayoutParams();
        menuItemParam.height = itemHeight;
        menuItemBackground.setLayoutParams(menuItemParam);
        menuItemBackground.setBackgroundColor(menuItembgColor);
        menuItemView.findViewById(R.id.falternateColors).setLayoutParams(menuItemParam);

        PTextView tvCaption = (PTextView) menuItemView.findViewById(R.id.tvCaption);
        PTextView tvSubcaption = (PTextView) menuItemView.findViewById(R.id.tvSubCaption);

        // Titles are stored URL-encoded and decoded as UTF-8, which the platform always supports.
        try {
            tvCaption.setText(URLDecoder.decode(arrBookmarkDBData.get(position).bookmarkTitle, "utf-8"));
            tvCaption.setTextSize(captionFontSize);
            tvCaption.setTextColor(btnTextColor);
            tvCaption.setTypeFace(6);

            String subTitle = arrBookmarkDBData.get(position).bookmarkSubTitle;
            // A null subtitle is shown as an empty string instead of being decoded.
            tvSubcaption.setText(subTitle == null ? "" : URLDecoder.decode(subTitle, "utf-8"));
            tvSubcaption.setTextSize(subCaptionFontSize);
            tvSubcaption.setTextColor(btnTextColor);
            tvSubcaption.setTypeFace(5);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // With no subtitle, it is hidden and the caption may wrap to two lines; otherwise the
        // caption is held to one line above the subtitle.
        if (arrBookmarkDBData.get(position).bookmarkSubTitle == null
                || arrBookmarkDBData.get(position).bookmarkSubTitle.equals("")) {
            tvSubcaption.setVisibility(View.GONE);
            tvCaption.setMaxLines(2);
        } else {
            tvSubcaption.setVisibility(View.VISIBLE);
            tvCaption.setMaxLines(1);
        }

        // Even positions hide the falternateColors overlay and odd ones show it.
        if (position % 2 == 0)
            menuItemView.findViewById(R.id.falternateColors).setVisibility(View.GONE);
        else
            menuItemView.findViewById(R.id.falternateColors).setVisibility(View.VISIBLE);

        return menuItemView;
    }

}
