package net.dravafen.papertrell.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.utils.BlurBuilder;
import net.dravafen.papertrell.utils.FileUtils;
import net.dravafen.papertrell.utils.Utils;

/**
 * Sets the screen images that app.xml names. Such a value is either a colour ("#RRGGBB" or
 * "#AARRGGBB"), which becomes the view's background colour, or a path relative to the book,
 * which is loaded through GlideLib. An empty value leaves the view as it is.
 */
public class GlideUtils {

    private static final String TAG = "GlideUtils";

    public GlideUtils() {
    }

    /**
     * The home screen background, decoded at most twice the screen width, grey while loading.
     */
    public void setHomeScreenBG(Context context, String path, ImageView imageView) {
        Bundle extras = new Bundle();
        extras.putInt("maxWidth", PapyrusConst.SCREEN_WIDTH * 2);
        extras.putString("Color", "#999999");
        setImage(context, path, imageView, extras);
    }

    public void setHomeScreenHeader(Context context, String path, ImageView imageView, Bundle extras) {
        setImage(context, path, imageView, extras);
    }

    public void setBackgroundImage(Context context, String path, ImageView imageView, Bundle extras) {
        setImage(context, path, imageView, extras);
    }

    public void setHeaderImage(Context context, String path, ImageView imageView, Bundle extras) {
        setImage(context, path, imageView, extras);
    }

    /**
     * The shadow under a screen's header: a dark-to-clear gradient, top to bottom.
     */
    public void setheadershadowImg(Context context, ImageView imageView) {
        imageView.setImageDrawable(new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] { 0x66000000, 0x00000000 }));
    }

    /**
     * Screen-wide unless extras say otherwise (see GlideLib for the extras).
     */
    private void setImage(Context context, String path, final ImageView imageView, Bundle extras) {
        if (path == null || path.equals("")) {
            return;
        }
        if (path.startsWith("#")) {
            imageView.setBackgroundColor(Color.parseColor(path));
            return;
        }
        File imageFile = new File(FileUtils.getSDCardPathOf(path));
        new GlideLib(context, imageFile, PapyrusConst.SCREEN_WIDTH, extras).loadImageInto(imageView, new GlideListener() {
            @Override
            public void onLoadingStarted() {
            }

            @Override
            public void onLoadingFailed(GlideException exception, Object model, Target<Bitmap> target,
                                        boolean isFirstResource, ImageView view) {
                Utils.Loge(TAG, "could not load " + model + ": " + (exception != null ? exception.getMessage() : ""));
            }

            @Override
            public void onLoadingComplete(Bitmap bitmap, int width, int height) {
            }
        });
    }

    /**
     * Decodes a book image (a path relative to the book) at most screen-wide, or extras'
     * "maxWidth" wide, and blurs it when blur is true. Blocks until done, so it must run off the
     * main thread. Returns null for an empty path, a colour value, or an image that cannot be
     * loaded.
     */
    public static Bitmap getBitmap(Context context, String path, boolean blur, Bundle extras) {
        if (path == null || path.equals("") || path.startsWith("#")) {
            return null;
        }
        int maxWidth = PapyrusConst.SCREEN_WIDTH;
        if (extras != null) {
            maxWidth = extras.getInt("maxWidth", maxWidth);
        }
        File imageFile = new File(FileUtils.getSDCardPathOf(path));
        RequestOptions options = new RequestOptions()
                .dontTransform()
                .downsample(DownsampleStrategy.CENTER_INSIDE)
                .override(maxWidth > 0 ? maxWidth : Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        try {
            Bitmap bitmap = Glide.with(context.getApplicationContext()).asBitmap().load(imageFile).apply(options)
                    .submit().get();
            if (blur) {
                Bitmap blurred = BlurBuilder.blur(context, bitmap);
                if (blurred != null) {
                    bitmap = blurred;
                }
            }
            return bitmap;
        } catch (Exception e) {
            Utils.Loge(TAG, "could not load " + imageFile, e);
            return null;
        }
    }
}
