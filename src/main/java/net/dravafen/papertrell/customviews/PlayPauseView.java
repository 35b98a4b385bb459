package net.dravafen.papertrell.customviews;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round play/pause button that morphs between its two icons: Play() turns it to the playing
 * state (it shows the pause bars), Pause() to the paused state (it shows the play triangle).
 * While loading, a turning arc runs around it.
 */
public class PlayPauseView extends View {

	private static final long MORPH_MS = 200;

	private final Paint mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mIconPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mArcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path mPath = new Path();
	private boolean mIsPlay;
	private boolean mLoading;
	/** 0 shows the play triangle, 1 the pause bars. */
	private float mProgress;
	private float mArcStart;
	private ValueAnimator mAnimator;

	public PlayPauseView(Context context) {
		this(context, null);
	}

	public PlayPauseView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mCirclePaint.setColor(Color.parseColor("#37474F"));
		mIconPaint.setColor(Color.WHITE);
		mArcPaint.setColor(Color.WHITE);
		mArcPaint.setStyle(Paint.Style.STROKE);
		mArcPaint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
		setClickable(true);
	}

	public boolean isPlay() {
		return mIsPlay;
	}

	/** Shows the playing state; the listener (may be null) hears the end of the morph. */
	public void Play(Animator.AnimatorListener listener) {
		mIsPlay = true;
		morphTo(1f, listener);
	}

	public void Pause() {
		mIsPlay = false;
		morphTo(0f, null);
	}

	public void loading(boolean loading) {
		mLoading = loading;
		invalidate();
	}

	public void setBtnColor(int color) {
		mCirclePaint.setColor(color);
		invalidate();
	}

	private void morphTo(float target, Animator.AnimatorListener listener) {
		if (mAnimator != null)
			mAnimator.cancel();
		mAnimator = ValueAnimator.ofFloat(mProgress, target);
		mAnimator.setDuration(MORPH_MS);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				mProgress = (Float) animation.getAnimatedValue();
				invalidate();
			}
		});
		if (listener != null)
			mAnimator.addListener(listener);
		mAnimator.start();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth();
		float h = getHeight();
		float radius = Math.min(w, h) / 2f;
		float cx = w / 2f;
		float cy = h / 2f;
		canvas.drawCircle(cx, cy, radius, mCirclePaint);
		float size = radius * 0.8f;
		float left = cx - size / 2f;
		float top = cy - size / 2f;
		float barWidth = size / 3f;
		// The left half goes from the triangle's back half to the left bar, the right half from
		// its point to the right bar.
		mPath.reset();
		float midTop = top + size / 4f * (1 - mProgress);
		float midBottom = top + size - size / 4f * (1 - mProgress);
		float leftEnd = left + size / 2f - (size / 2f - barWidth) * mProgress;
		mPath.moveTo(left, top);
		mPath.lineTo(leftEnd, midTop);
		mPath.lineTo(leftEnd, midBottom);
		mPath.lineTo(left, top + size);
		mPath.close();
		float rightStart = left + size / 2f + (size / 2f - barWidth) * mProgress;
		float pointTop = top + size / 2f * (1 - mProgress);
		float pointBottom = top + size - size / 2f * (1 - mProgress);
		mPath.moveTo(rightStart, midTop);
		mPath.lineTo(left + size, pointTop);
		mPath.lineTo(left + size, pointBottom);
		mPath.lineTo(rightStart, midBottom);
		mPath.close();
		canvas.drawPath(mPath, mIconPaint);
		if (mLoading) {
			float inset = mArcPaint.getStrokeWidth();
			canvas.drawArc(new RectF(cx - radius + inset, cy - radius + inset, cx + radius - inset, cy + radius - inset),
					mArcStart, 90, false, mArcPaint);
			mArcStart = (mArcStart + 8) % 360;
			postInvalidateOnAnimation();
		}
	}
}
