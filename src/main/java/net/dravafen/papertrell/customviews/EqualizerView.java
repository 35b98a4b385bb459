/*
 * Draws three bottom-aligned bars whose heights step through a fixed table every 150 ms while
 * animating, and rest at a low equal height otherwise. animateBars starts a runnable that posts
 * itself again; each run advances the shared step index and redraws. stopBars cancels it and
 * resets the step. Attaching to a window posts the pending step again, and detaching drops it.
 */
package net.dravafen.papertrell.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Three bars that rise and fall while the track they stand by plays.
 */
public class EqualizerView extends View {

	/**
	 * Each row is one frame holding a height fraction for each of the three bars; with four rows,
	 * the fifth tick shows the first frame again.
	 */
	private static final float[][] STEPS = {{0.3f, 0.8f, 0.5f}, {0.7f, 0.4f, 0.9f}, {0.5f, 1f, 0.3f}, {0.9f, 0.6f, 0.7f}};
	private static final long STEP_MS = 150;

	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private boolean mAnimating;
	private int mStep;
	private final Runnable mNextStep = new Runnable() {
		@Override
		public void run() {
			// Wraps around: from step 3 the next is (3 + 1) % 4 = 0.
			mStep = (mStep + 1) % STEPS.length;
			invalidate();
			// Posts again only while animating, so a stop between ticks ends the chain.
			if (mAnimating)
				postDelayed(this, STEP_MS);
		}
	};

	public EqualizerView(Context context) {
		this(context, null);
	}

	public EqualizerView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint.setColor(Color.BLACK);
	}

	public void setForegroundColor(int color) {
		mPaint.setColor(color);
		invalidate();
	}

	public EqualizerView animateBars() {
		// The guard keeps a second call from starting a second chain, which would double the
		// speed.
		if (!mAnimating) {
			mAnimating = true;
			postDelayed(mNextStep, STEP_MS);
		}
		return this;
	}

	public EqualizerView stopBars() {
		mAnimating = false;
		removeCallbacks(mNextStep);
		mStep = 0;
		invalidate();
		return this;
	}

	public boolean isAnimating() {
		return mAnimating;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (mAnimating) {
			// Removing before posting leaves a single pending step even if one was still queued.
			removeCallbacks(mNextStep);
			postDelayed(mNextStep, STEP_MS);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		removeCallbacks(mNextStep);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The width is split into five equal slots, with bars in slots 0, 2 and 4; a width of 100
		// gives bars at 0–20, 40–60 and 80–100.
		float barWidth = getWidth() / 5f;
		float height = getHeight();
		for (int i = 0; i < 3; i++) {
			// Example: height 50, step 1, bar 2 gives 0.9 * 50 = 45, so the rect spans 5 to 50.
			float barHeight = height * (mAnimating ? STEPS[mStep][i] : 0.3f);
			float left = barWidth * (2 * i);
			canvas.drawRect(left, height - barHeight, left + barWidth, height, mPaint);
		}
	}
}
