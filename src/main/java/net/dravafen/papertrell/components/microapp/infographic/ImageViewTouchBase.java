package net.dravafen.papertrell.components.microapp.infographic;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows a bitmap fitted into the view (the base matrix) under a zoom and pan
 * of its own (the supplementary matrix). A zoom of 1 is the fitted image; the image is kept
 * centred while it is smaller than the view and against the view's edges while it is larger.
 */
public abstract class ImageViewTouchBase extends ImageView {

	protected Matrix mBaseMatrix = new Matrix();
	protected Matrix mSuppMatrix = new Matrix();
	protected final Matrix mDisplayMatrix = new Matrix();
	protected final float[] mMatrixValues = new float[9];
	protected RotateBitmap mBitmapDisplayed;
	protected float mMaxZoom;
	protected Handler mHandler = new Handler();
	protected int mThisWidth = -1;
	protected int mThisHeight = -1;
	private Runnable mOnLayoutRunnable = null;

	public ImageViewTouchBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	protected void init() {
		setScaleType(ImageView.ScaleType.MATRIX);
	}

	/**
	 * The sizes of the shown bitmap and of the view, known before the view is laid out; the
	 * view's own size replaces them at layout.
	 */
	public void initialize(int bmpwidth, int bmpheight, int ivwidth, int ivheight) {
		if (mThisWidth <= 0 || mThisHeight <= 0) {
			mThisWidth = ivwidth;
			mThisHeight = ivheight;
		}
		if (mBitmapDisplayed != null && mBitmapDisplayed.getBitmap() != null) {
			getProperBaseMatrix(mBitmapDisplayed, mBaseMatrix);
			setImageMatrix(getImageViewMatrix());
		}
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		mThisWidth = right - left;
		mThisHeight = bottom - top;
		Runnable r = mOnLayoutRunnable;
		if (r != null) {
			mOnLayoutRunnable = null;
			r.run();
		}
		if (mBitmapDisplayed != null && mBitmapDisplayed.getBitmap() != null) {
			getProperBaseMatrix(mBitmapDisplayed, mBaseMatrix);
			setImageMatrix(getImageViewMatrix());
		}
	}

	/**
	 * Shows the bitmap; reset drops the current zoom and pan. Before the view has a size the
	 * call waits for its layout.
	 */
	public void setImageRotateBitmapReset(final RotateBitmap bitmap, final boolean reset) {
		if (getWidth() <= 0 && mThisWidth <= 0) {
			mOnLayoutRunnable = new Runnable() {
				@Override
				public void run() {
					setImageRotateBitmapReset(bitmap, reset);
				}
			};
			return;
		}
		mBitmapDisplayed = bitmap;
		if (bitmap != null && bitmap.getBitmap() != null) {
			setImageBitmap(bitmap.getBitmap());
			getProperBaseMatrix(bitmap, mBaseMatrix);
		} else {
			setImageBitmap(null);
			mBaseMatrix.reset();
		}
		if (reset)
			mSuppMatrix.reset();
		setImageMatrix(getImageViewMatrix());
		mMaxZoom = maxZoom();
	}

	/** Fits the bitmap into the view, at most twice its size, centred. */
	private void getProperBaseMatrix(RotateBitmap bitmap, Matrix matrix) {
		float viewWidth = mThisWidth;
		float viewHeight = mThisHeight;
		float w = bitmap.getWidth();
		float h = bitmap.getHeight();
		matrix.reset();
		float scale = Math.min(Math.min(viewWidth / w, 2.0f), Math.min(viewHeight / h, 2.0f));
		matrix.postConcat(bitmap.getRotateMatrix());
		matrix.postScale(scale, scale);
		matrix.postTranslate((viewWidth - w * scale) / 2F, (viewHeight - h * scale) / 2F);
	}

	/** Four times the zoom at which the bitmap's pixels fill the view, at least 1. */
	protected float maxZoom() {
		if (mBitmapDisplayed == null || mThisWidth <= 0 || mThisHeight <= 0)
			return 1F;
		float fw = (float) mBitmapDisplayed.getWidth() / (float) mThisWidth;
		float fh = (float) mBitmapDisplayed.getHeight() / (float) mThisHeight;
		return Math.max(Math.max(fw, fh) * 4, 1F);
	}

	public float getMaxZoom() {
		return mMaxZoom;
	}

	protected float getValue(Matrix matrix, int whichValue) {
		matrix.getValues(mMatrixValues);
		return mMatrixValues[whichValue];
	}

	public float getScale() {
		return getValue(mSuppMatrix, Matrix.MSCALE_X);
	}

	public Matrix getImageViewMatrix() {
		mDisplayMatrix.set(mBaseMatrix);
		mDisplayMatrix.postConcat(mSuppMatrix);
		return mDisplayMatrix;
	}

	/** Moves the image back into place after a zoom or pan (see the class comment). */
	protected void center(boolean horizontal, boolean vertical) {
		if (mBitmapDisplayed == null || mBitmapDisplayed.getBitmap() == null)
			return;
		RectF rect = new RectF(0, 0, mBitmapDisplayed.getBitmap().getWidth(), mBitmapDisplayed.getBitmap().getHeight());
		getImageViewMatrix().mapRect(rect);
		float deltaX = 0, deltaY = 0;
		if (vertical) {
			if (rect.height() < mThisHeight)
				deltaY = (mThisHeight - rect.height()) / 2 - rect.top;
			else if (rect.top > 0)
				deltaY = -rect.top;
			else if (rect.bottom < mThisHeight)
				deltaY = mThisHeight - rect.bottom;
		}
		if (horizontal) {
			if (rect.width() < mThisWidth)
				deltaX = (mThisWidth - rect.width()) / 2 - rect.left;
			else if (rect.left > 0)
				deltaX = -rect.left;
			else if (rect.right < mThisWidth)
				deltaX = mThisWidth - rect.right;
		}
		mSuppMatrix.postTranslate(deltaX, deltaY);
		setImageMatrix(getImageViewMatrix());
	}

	/** Called after each zoom step with the new zoom. */
	protected void onZoom(float scale) {
	}

	/** Zooms about the view point (centerX, centerY), at most to the maximum zoom. */
	public void zoomTo(float scale, float centerX, float centerY) {
		if (scale > mMaxZoom)
			scale = mMaxZoom;
		float oldScale = getScale();
		float deltaScale = scale / oldScale;
		mSuppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
		onZoom(getScale());
		center(true, true);
	}

	/** As zoomTo, in steps over durationMs. */
	public void zoomTo(final float scale, final float centerX, final float centerY, final float durationMs) {
		final float incrementPerMs = (scale - getScale()) / durationMs;
		final float oldScale = getScale();
		final long startTime = System.currentTimeMillis();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				long now = System.currentTimeMillis();
				float currentMs = Math.min(durationMs, now - startTime);
				float target = oldScale + (incrementPerMs * currentMs);
				zoomTo(target, centerX, centerY);
				if (currentMs < durationMs)
					mHandler.post(this);
			}
		});
	}

	/** Pans the image by (x, y) view pixels, as far as it may go. */
	public void scrollBy(float x, float y) {
		mSuppMatrix.postTranslate(x, y);
		setImageMatrix(getImageViewMatrix());
		center(true, true);
	}

	/** As scrollBy, eased out over durationMs. */
	public void scrollBy(final float distanceX, final float distanceY, final float durationMs) {
		final long startTime = System.currentTimeMillis();
		mHandler.post(new Runnable() {
			float oldX = 0;
			float oldY = 0;

			@Override
			public void run() {
				long now = System.currentTimeMillis();
				float currentMs = Math.min(durationMs, now - startTime);
				float x = Cubic.easeOut(currentMs, 0, distanceX, durationMs);
				float y = Cubic.easeOut(currentMs, 0, distanceY, durationMs);
				scrollBy(x - oldX, y - oldY);
				oldX = x;
				oldY = y;
				if (currentMs < durationMs)
					mHandler.post(this);
			}
		});
	}
}
