package net.dravafen.papertrell.glide;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

/**
 * Callbacks of GlideLib.loadImageInto, all called on the main thread.
 */
public interface GlideListener {

    /** Called when the load starts, before any image is set. */
    void onLoadingStarted();

    /** Called when the image could not be loaded; view is the ImageView it was meant for. */
    void onLoadingFailed(GlideException exception, Object model, Target<Bitmap> target, boolean isFirstResource,
                         ImageView view);

    /** Called after the bitmap has been set on the ImageView; width and height are the bitmap's. */
    void onLoadingComplete(Bitmap bitmap, int width, int height);
}
