/*
 * A header bar that inflates a layout holding a background image and a title, and sizes the image
 * to the shared top-bar height at construction. initHeader sets the title's visibility, then its
 * text, then the background, in that order. The background is a solid colour when the value starts
 * with '#'. Otherwise it is an image file resolved through FileUtils and loaded by GlideLib, using
 * options kept in a Bundle that every header instance shares.
 */
package net.dravafen.papertrell.customviews;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.baselibrary.R;
import net.dravafen.papertrell.glide.GlideLib;
import net.dravafen.papertrell.glide.GlideListener;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.FileUtils;

public class CustomHeader extends RelativeLayout {

    private PTextView txtHeader;
    private Context mContext;
    /**
     * Static, so all headers reuse one options Bundle. It is created lazily and its entries are
     * rewritten on each setHeaderImage call.
     */
    private static Bundle bundleHeaderImage;
    private RelativeLayout rlHeaderContent;
    private ImageView ivHeaderBG;

    public CustomHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with this as root attaches the layout to the header, so the returned view is
        // the header itself and the lookups below search its children.
        rlHeaderContent = (RelativeLayout) inflater.inflate(R.layout.custom_header, this);
        ivHeaderBG = (ImageView) rlHeaderContent.findViewById(R.id.ivHeader);
        txtHeader = (PTextView) rlHeaderContent.findViewById(R.id.tvHeader);

        RelativeLayout.LayoutParams layoutParams = (LayoutParams) ivHeaderBG.getLayoutParams();

        // Replaces whatever height the layout file gives the image with the app-wide top bar
        // height.
        layoutParams.height = PapyrusConst.layoutHeights.getTopBarHeight();

        ivHeaderBG.setLayoutParams(layoutParams);

    }

    //---Initialize Header Text and Image Path
    public void initHeader(String headerTitle, String headerBGURL, int visibility) {

        txtHeader.setVisibility(visibility);
        setHeaderText(headerTitle);
        setHeaderImage(headerBGURL);
    }

    //---Set Header Text
    public void setHeaderText(String text) {
        // A null title leaves the current text in place rather than clearing it.
        if (text != null) {
            txtHeader.setText(text);
        }
    }

    //----Set Header Image
    public void setHeaderImage(String imageURL) {

        if (bundleHeaderImage == null) {
            bundleHeaderImage = new Bundle();
        }

        // The maximum width is three display widths, for example 3240 px on a 1080 px wide
        // display. It is passed to GlideLib together with the colour entry.
        bundleHeaderImage.putInt("maxWidth", 3 * DisplayUtils.CURRENT_DISPLAY_WIDTH);
        bundleHeaderImage.putString("Color", "#999999");

        // A value such as "#336699" is parsed as a colour. Any other value is treated as a file
        // path. A null value throws here.
        if (imageURL.startsWith("#")) {
            ivHeaderBG.setBackgroundColor(Color.parseColor(imageURL));
        } else {
            File imageURLPath = new File(FileUtils.getSDCardPathOf(imageURL));

            GlideLib glideLib = new GlideLib(mContext, imageURLPath, PapyrusConst.SCREEN_WIDTH, bundleHeaderImage);

            // All three callbacks are empty, so the outcome of the load is not reported to anyone.
            glideLib.loadImageInto(ivHeaderBG, new GlideListener() {
                @Override
                public void onLoadingStarted() {
                }

                @Override
                public void onLoadingComplete(Bitmap loadedImage, int scaledWidth, int scaledHeight) {
                }

                @Override
                public void onLoadingFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource,
                                            ImageView imageView) {

                }
            });
        }
    }
}
