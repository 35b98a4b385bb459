package com.syrazo.pdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;

import com.shockwave.pdfium.PdfDocument;
import com.shockwave.pdfium.PdfiumCore;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import net.dravafen.papertrell.utils.Utils;

import rx.Observable;
import rx.Subscriber;
import rx.schedulers.Schedulers;

/**
 * An open PDF, read through pdfium: its page count, its pages as bitmaps (drawn off the UI
 * thread), its links and the mapping of page coordinates to the screen. The document is opened
 * when the manager is built; a document that cannot be opened is reported to the error listener
 * and has no pages.
 */
public class PDFManager {

    private static final String TAG = "PDFManager";

    public interface OnOpenErrorListener {
        void onError(Throwable t);
    }

    public interface OnOpenSuccessListener {
        void onSuccess();
    }

    private final PdfiumCore mPdfiumCore;
    private PdfDocument mPdfDocument;
    private int mPageCount;

    private PDFManager(Builder builder) {
        mPdfiumCore = new PdfiumCore(builder.mContext);
        try {
            mPdfDocument = mPdfiumCore.newDocument(Files.readAllBytes(builder.mFile.toPath()));
            mPageCount = mPdfiumCore.getPageCount(mPdfDocument);
        } catch (IOException | RuntimeException e) {
            Utils.Loge(TAG, "PDF not opened: " + builder.mFile + ": " + e);
            mPdfDocument = null;
            mPageCount = 0;
            if (builder.mOnOpenErrorListener != null)
                builder.mOnOpenErrorListener.onError(e);
            return;
        }
        if (builder.mOnOpenSuccessListener != null)
            builder.mOnOpenSuccessListener.onSuccess();
    }

    public int pageCount() {
        return mPageCount;
    }

    /**
     * The page drawn size pixels wide, its height in the page's proportion. A full page (bestQuality)
     * is drawn in 32-bit colour, a thumbnail in 16-bit. It is drawn on an I/O thread when
     * subscribed.
     */
    public Observable<Bitmap> getPdfBitmapCustomSize(final int pageIndex, final int size, final boolean bestQuality) {
        return Observable.create(new Observable.OnSubscribe<Bitmap>() {
            @Override
            public void call(Subscriber<? super Bitmap> subscriber) {
                try {
                    Bitmap bitmap = renderPage(pageIndex, size, bestQuality);
                    if (!subscriber.isUnsubscribed()) {
                        subscriber.onNext(bitmap);
                        subscriber.onCompleted();
                    }
                } catch (RuntimeException e) {
                    subscriber.onError(e);
                }
            }
        }).subscribeOn(Schedulers.io());
    }

    private Bitmap renderPage(int pageIndex, int width, boolean bestQuality) {
        if (mPdfDocument == null)
            throw new IllegalStateException("no document");
        mPdfiumCore.openPage(mPdfDocument, pageIndex);
        int pageWidth = mPdfiumCore.getPageWidthPoint(mPdfDocument, pageIndex);
        int pageHeight = mPdfiumCore.getPageHeightPoint(mPdfDocument, pageIndex);
        int height = Math.max(1, Math.round((float) width * pageHeight / pageWidth));
        Bitmap bitmap = Bitmap.createBitmap(width, height, bestQuality ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);
        mPdfiumCore.renderPageBitmap(mPdfDocument, bitmap, pageIndex, 0, 0, width, height);
        return bitmap;
    }

    /** The page's links; none without a document. */
    public List<PdfDocument.Link> getLink(int pageIndex) {
        if (mPdfDocument == null)
            return new ArrayList<PdfDocument.Link>();
        return mPdfiumCore.getPageLinks(mPdfDocument, pageIndex);
    }

    /**
     * Where a rectangle of the page (in page coordinates) is on the screen, the page being shown
     * sizeX by sizeY pixels from (startX, startY).
     */
    public RectF mapRectToDevice(int pageIndex, int startX, int startY, int sizeX, int sizeY, RectF pageRect) {
        return mPdfiumCore.mapRectToDevice(mPdfDocument, pageIndex, startX, startY, sizeX, sizeY, 0, pageRect);
    }

    /** Closes the document. */
    public void recycle() {
        if (mPdfDocument != null) {
            mPdfiumCore.closeDocument(mPdfDocument);
            mPdfDocument = null;
        }
    }

    public static class Builder {

        private final Context mContext;
        private File mFile;
        private OnOpenErrorListener mOnOpenErrorListener;
        private OnOpenSuccessListener mOnOpenSuccessListener;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder pdfFromFile(File file) {
            mFile = file;
            return this;
        }

        public Builder setOnOpenErrorListener(OnOpenErrorListener listener) {
            mOnOpenErrorListener = listener;
            return this;
        }

        public Builder setOnOpenSuccessListener(OnOpenSuccessListener listener) {
            mOnOpenSuccessListener = listener;
            return this;
        }

        /** Opens the document, telling one of the listeners how that went. */
        public PDFManager build() {
            return new PDFManager(this);
        }
    }
}
