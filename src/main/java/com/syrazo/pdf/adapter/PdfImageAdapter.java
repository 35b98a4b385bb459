/*
 * Supplies one zoomable full-page view per PDF page to a ViewPager. instantiateItem inflates a
 * page view, attaches a tap handler and starts loadImage. loadImage renders the page using the
 * first value from ScreenUtil's screen size. When the bitmap arrives, it attaches the page's link
 * list as the view's tag. The tap handler reads that tag to find which link, if any, was tapped,
 * and sends its URI out as a view intent.
 */
package com.syrazo.pdf.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;

import com.github.chrisbanes.photoview.OnPhotoTapListener;
import com.github.chrisbanes.photoview.PhotoView;
import com.syrazo.PDFActivity;
import com.syrazo.pdf.PDFManager;
import com.syrazo.pdf.utils.ScreenUtil;
import com.shockwave.pdfium.PdfDocument;

import java.util.List;

import net.dravafen.papertrell.components.freeflowcontent.R;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;

public class PdfImageAdapter extends PagerAdapter {

    private Context context;

    private PDFManager mPDFManager;

    private PDFActivity.ToggleListener toggleListener;

    /**
     * When true, pages rendered wider than tall start zoomed to twice their size.
     */
    private boolean enableDualMode;

    public PdfImageAdapter(Context context, PDFManager mPdfRender, PDFActivity.ToggleListener toggleListener, boolean enableDualMode) {
        this.context = context;
        this.mPDFManager = mPdfRender;
        this.toggleListener = toggleListener;
        this.enableDualMode = enableDualMode;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The object is the page view returned by instantiateItem, so it can be removed directly.
        container.removeView((View) object);
        Log.d("msg", "page" + (position + 1) + "destory");
    }

    @Override
    public int getCount() {
        return mPDFManager.pageCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the page view itself, so identity decides the match.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View item = View.inflate(context, R.layout.item_viewpage_image, null);
        final PhotoView ivLargeImage = item.findViewById(R.id.ivLargeImage);
        ivLargeImage.setOnPhotoTapListener(new OnPhotoTapListener() {
            @Override
            public void onPhotoTap(ImageView view, float x, float y) {
                // Runs on every tap, including taps that go on to open a link.
                toggleListener.onToggle();
                // The tag is set only when the page has links, so pages without links skip the
                // search.
                if (view.getTag() != null) {
                    // Open the first link whose mapped bounds contain the tapped point
                    for (PdfDocument.Link link : (List<PdfDocument.Link>) view.getTag()) {
                        RectF rectF = ((PhotoView) view).getDisplayRect();
                        // x and y arrive as fractions of the displayed image. They are scaled by
                        // its on-screen size and offset by its left or top edge. For example, a
                        // left edge of 100, a width of 800 and an x of 0.25 give a pointX of 300.
                        float pointX = (rectF.width() * x + Math.min(rectF.left, rectF.right));
                        float pointY = (rectF.height() * y + Math.min(rectF.top, rectF.bottom));
                        // Maps the link's page bounds into the rectangle the image occupies on
                        // screen, so the point and the bounds share one coordinate space.
                        RectF mapRectF = mPDFManager.mapRectToDevice(position, Math.round(Math.min(rectF.left, rectF.right)), Math.round(Math.min(rectF.top, rectF.bottom)),
                                Math.round(rectF.width()), Math.round(rectF.height()), link.getBounds());
                        // min and max accept the mapped edges in either order, and the comparisons
                        // are strict, so a tap exactly on an edge misses.
                        if (pointX > Math.min(mapRectF.left, mapRectF.right) &&
                                pointX < Math.max(mapRectF.left, mapRectF.right) &&
                                pointY > Math.min(mapRectF.top, mapRectF.bottom) &&
                                pointY < Math.max(mapRectF.top, mapRectF.bottom)) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setData(Uri.parse(link.getUri()));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            try {
                                // If no app can handle the link, the failure is only logged.
                                context.startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Log.w("msg", "no activity to open link", e);
                            }
                            // Only the first matching link opens.
                            break;
                        }
                    }
                }
            }
        });
        loadImage(position, ivLargeImage, ScreenUtil.getScreenSize(context)[0]);
        container.addView(item);
        return item;
    }

    private void loadImage(final int position, final PhotoView ivLargeImage, int size) {
        mPDFManager.getPdfBitmapCustomSize(position, size, true).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Bitmap>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onStart() {
                        // Shows a placeholder icon until the rendered bitmap arrives.
                        ivLargeImage.setImageResource(R.drawable.icon_launcher);
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        ivLargeImage.setImageBitmap(bitmap);
                        if (bitmap.getWidth() > bitmap.getHeight() && enableDualMode) {
                            // Zooms to 2x anchored at the top-left corner, without animation.
                            ivLargeImage.setScale(2.0f, 0, 0, false);
                        }
                        // Links are fetched only after the bitmap is shown, so taps made before
                        // that open nothing.
                        List<PdfDocument.Link> links = mPDFManager.getLink(position);
                        if (links.size() > 0) {
                            ivLargeImage.setTag(links);
                        }
                    }
                });
    }
}
