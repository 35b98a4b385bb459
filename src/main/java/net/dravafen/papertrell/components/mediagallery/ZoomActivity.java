/*
 * Shows one gallery image on the whole screen and lets the user zoom and pan it. ZoomImageView
 * keeps two matrices: baseMatrix fits the whole image into the view and keeps its aspect ratio,
 * and zoomMatrix holds the user's zoom and pan on top of it. Each change goes through apply, which
 * combines the two and then moves the image back into bounds. fitImage runs both when the load
 * completes and when the view gets its size, because either can happen first, and it does nothing
 * until both a drawable and a size exist.
 */
package net.dravafen.papertrell.components.mediagallery;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.glide.GlideLib;
import net.dravafen.papertrell.glide.GlideListener;

/**
 * One image of the gallery (extra "url", relative to the open book) on the whole screen, zoomed
 * by pinching or a double tap (1x to 4x) and moved by dragging.
 */
public class ZoomActivity extends Activity {

	private static final float MAX_SCALE = 4f;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ZoomImageView imageView = new ZoomImageView(this);
		imageView.setBackgroundColor(Color.BLACK);
		setContentView(imageView);
		String url = getIntent().getStringExtra("url");
		File file = new File(PapyrusConst.PAPYRUS_BASE_DIRECTORY + File.separator + PapyrusConst.CURRENT_BOOK_ID
				+ File.separator + PapyrusConst.CURRENT_OPEN_BOOK_CHECKSUM + File.separator + url);
		new GlideLib(this, file, 0, null).loadImageInto(imageView, new GlideListener() {
			@Override
			public void onLoadingStarted() {
			}

			@Override
			public void onLoadingFailed(GlideException e, Object model, Target target, boolean isFirstResource, ImageView view) {
			}

			@Override
			public void onLoadingComplete(Bitmap bmp, int width, int height) {
				// Fitting waits until the load completes, since fitImage returns early while the
				// view has no drawable.
				imageView.fitImage();
			}
		});
	}

	/** An image view fitted to its size, which the user zooms and moves. */
	static class ZoomImageView extends ImageView {

		private final Matrix baseMatrix = new Matrix();
		private final Matrix zoomMatrix = new Matrix();
		private final ScaleGestureDetector scaleDetector;
		private final GestureDetector gestureDetector;

		ZoomImageView(Context context) {
			super(context);
			setScaleType(ScaleType.MATRIX);
			scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
				@Override
				public boolean onScale(ScaleGestureDetector detector) {
					zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
					return true;
				}
			});
			gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
				@Override
				public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
					// GestureDetector gives the distance from the previous point to the current
					// one, so the negated values move the image with the finger.
					zoomMatrix.postTranslate(-distanceX, -distanceY);
					apply();
					return true;
				}

				@Override
				public boolean onDoubleTap(MotionEvent e) {
					float scale = getScale();
					// Zoomed beyond 1.01 (the margin absorbs float error), a double tap multiplies
					// by 1/scale to return to 1x, for example 3 * (1/3) = 1; at 1x it zooms to 2x
					// about the tapped point.
					zoomBy(scale > 1.01f ? 1f / scale : 2f, e.getX(), e.getY());
					return true;
				}
			});
		}

		/** The zoom factor over the fitted image. */
		float getScale() {
			float[] values = new float[9];
			zoomMatrix.getValues(values);
			// MSCALE_X is the zoom factor, because zoomMatrix only gets equal x and y scales and
			// translations, never rotation or skew.
			return values[Matrix.MSCALE_X];
		}

		void zoomBy(float factor, float focusX, float focusY) {
			float scale = getScale();
			// The target is kept between 1x and 4x; for example, scale 3.5 with factor 1.5 gives
			// 5.25, which is clamped to 4, so the matrix is scaled by 4 / 3.5, about 1.14.
			float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
			zoomMatrix.postScale(target / scale, target / scale, focusX, focusY);
			apply();
		}

		void fitImage() {
			Drawable drawable = getDrawable();
			if (drawable == null || getWidth() == 0 || getHeight() == 0)
				return;
			// Example: a 2000x1000 image in a 1080x1920 view is scaled by 0.54 to 1080x540 and
			// centred vertically at a top of 690.
			baseMatrix.setRectToRect(new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight()),
					new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
			// Resetting zoomMatrix means a refit, including one after a size change, drops the
			// user's zoom and pan.
			zoomMatrix.reset();
			apply();
		}

		/** Keeps the image on screen: no empty border beside an image larger than the view. */
		private void apply() {
			Matrix matrix = new Matrix(baseMatrix);
			matrix.postConcat(zoomMatrix);
			Drawable drawable = getDrawable();
			if (drawable != null) {
				RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
				matrix.mapRect(rect);
				float dx = 0, dy = 0;
				// Example: in a view 1080 px wide, an image 800 px wide with its left edge at 100
				// gets dx = (1080 - 800) / 2 - 100 = 40, which centres it; a wider image is
				// shifted only as far as needed to close a gap at its left or right edge.
				if (rect.width() <= getWidth())
					dx = (getWidth() - rect.width()) / 2 - rect.left;
				else if (rect.left > 0)
					dx = -rect.left;
				else if (rect.right < getWidth())
					dx = getWidth() - rect.right;
				if (rect.height() <= getHeight())
					dy = (getHeight() - rect.height()) / 2 - rect.top;
				else if (rect.top > 0)
					dy = -rect.top;
				else if (rect.bottom < getHeight())
					dy = getHeight() - rect.bottom;
				// The correction goes into zoomMatrix, so the next gesture starts from the moved
				// position, and into matrix, so this frame shows it.
				zoomMatrix.postTranslate(dx, dy);
				matrix.postTranslate(dx, dy);
			}
			setImageMatrix(matrix);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			super.onSizeChanged(w, h, oldw, oldh);
			// The new size changes the fit, so the base matrix is rebuilt for it.
			fitImage();
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			// The scale detector sees every event, but the gesture detector only sees events while
			// no pinch is in progress, so a pinch does not also pan or count as a double tap;
			// returning true keeps the rest of each gesture coming here.
			scaleDetector.onTouchEvent(event);
			if (!scaleDetector.isInProgress())
				gestureDetector.onTouchEvent(event);
			return true;
		}
	}
}
