package net.dravafen.papertrell.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.ObjectKey;

import java.io.File;

/**
 * Loads one image, a local file or a URL, into an ImageView through Glide and reports to a
 * GlideListener.
 * <ul>
 * <li>(Context, File, maxWidth, extras): a file of the book. The bitmap is decoded at most maxWidth
 * pixels wide (0: full size). extras may carry "maxWidth" (int), which replaces the argument, and
 * "Color" (a "#" colour string), shown while loading and on failure.</li>
 * <li>(Context, imageUrl, cdnUrl, checksum): a remote cover. The CDN copy is used when there is one,
 * with the image URL as fallback; the checksum keys the cache, so a changed cover is fetched again.</li>
 * <li>(Context) with setTitleImgUrl: any path or URL Glide accepts, at full size.</li>
 * </ul>
 */
public class GlideLib {

    private Context mContext;
    private Object mModel;
    private String mFallbackUrl;
    private String mImageChecksum;
    private int mMaxWidth = 0;
    private String mPlaceholderColor;

    public GlideLib(Context context) {
        mContext = context;
    }

    public GlideLib(Context context, File imageFile, int maxWidth, Bundle extras) {
        mContext = context;
        mModel = imageFile;
        mMaxWidth = maxWidth;
        if (extras != null) {
            mMaxWidth = extras.getInt("maxWidth", maxWidth);
            mPlaceholderColor = extras.getString("Color");
        }
    }

    public GlideLib(Context context, String imageUrl, String cdnUrl, String imageChecksum) {
        mContext = context;
        if (cdnUrl != null && !cdnUrl.equals("")) {
            mModel = cdnUrl;
            mFallbackUrl = imageUrl;
        } else {
            mModel = imageUrl;
        }
        mImageChecksum = imageChecksum;
    }

    public void setTitleImgUrl(String imageUrl) {
        mModel = imageUrl;
    }

    /**
     * Starts the load; must be called on the main thread. The bitmap is set on imageView (without
     * any scale transformation, so the view's scale type decides how it is shown) before
     * onLoadingComplete is called.
     */
    public void loadImageInto(final ImageView imageView, final GlideListener listener) {
        listener.onLoadingStarted();

        // A fixed size is given, so Glide does not wait for the view to be laid out.
        RequestOptions options = new RequestOptions()
                .dontTransform()
                .downsample(DownsampleStrategy.CENTER_INSIDE)
                .override(mMaxWidth > 0 ? mMaxWidth : Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL);
        if (mPlaceholderColor != null && !mPlaceholderColor.equals("")) {
            ColorDrawable colorDrawable = new ColorDrawable(Color.parseColor(mPlaceholderColor));
            options = options.placeholder(colorDrawable).error(colorDrawable);
        }
        if (mImageChecksum != null && !mImageChecksum.equals("")) {
            options = options.signature(new ObjectKey(mImageChecksum));
        }

        RequestBuilder<Bitmap> request = Glide.with(mContext).asBitmap().load(mModel).apply(options)
                .listener(new ReportingListener(imageView, listener, mFallbackUrl != null));
        if (mFallbackUrl != null) {
            request = request.error(Glide.with(mContext).asBitmap().load(mFallbackUrl).apply(options)
                    .listener(new ReportingListener(imageView, listener, false)));
        }
        request.into(imageView);
    }

    /**
     * Passes Glide's result on to the GlideListener. A failure is not passed on while a fallback
     * request is still to run.
     */
    private static class ReportingListener implements RequestListener<Bitmap> {
        private final ImageView mImageView;
        private final GlideListener mListener;
        private final boolean mHasFallback;

        ReportingListener(ImageView imageView, GlideListener listener, boolean hasFallback) {
            mImageView = imageView;
            mListener = listener;
            mHasFallback = hasFallback;
        }

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
            if (!mHasFallback) {
                mListener.onLoadingFailed(e, model, target, isFirstResource, mImageView);
            }
            return false;
        }

        @Override
        public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource,
                                       boolean isFirstResource) {
            // The target is left to set the bitmap first, so the view already shows it.
            target.onResourceReady(resource, null);
            mListener.onLoadingComplete(resource, resource.getWidth(), resource.getHeight());
            return true;
        }
    }
}
