/*
 * Keeps a rotation angle in radians, changed by horizontal drags or setDegreesAngle, and draws
 * evenly spaced vertical marks as if on a cylinder seen side-on. Each change redraws and reports
 * the new angle to the listener if one is set. onDraw shifts the marks by the angle modulo the
 * mark spacing, so they appear to roll.
 */
package net.dravafen.papertrell.customviews.horizontalwheelview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A wheel seen from its edge that the user turns by dragging sideways; its marks move with it.
 * A drag across the whole view turns it half a turn.
 */
public class HorizontalWheelView extends View {

	public interface Listener {
		void onRotationChanged(double radians);
	}

	/**
	 * Marks around the full circle; the spacing is 2π/40, that is 9 degrees.
	 */
	private static final int MARKS = 40;

	private final Paint mMarkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Listener mListener;
	private double mRadians;
	private float mLastX;

	public HorizontalWheelView(Context context) {
		this(context, null);
	}

	public HorizontalWheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mMarkPaint.setColor(Color.WHITE);
		mMarkPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	public double getDegreesAngle() {
		return Math.toDegrees(mRadians);
	}

	public void setDegreesAngle(double degrees) {
		setRadiansAngle(Math.toRadians(degrees));
	}

	/**
	 * Every change, including one from setDegreesAngle, reaches the listener; the angle is never
	 * wrapped, so it can grow past a full turn.
	 */
	private void setRadiansAngle(double radians) {
		mRadians = radians;
		invalidate();
		if (mListener != null)
			mListener.onRotationChanged(radians);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				mLastX = event.getX();
				// Keeps scrolling parents from taking over a drag that starts here.
				getParent().requestDisallowInterceptTouchEvent(true);
				return true;
			case MotionEvent.ACTION_MOVE:
				float dx = event.getX() - mLastX;
				mLastX = event.getX();
				// Skipped at zero width to avoid dividing by it. Example: width 400, a 100 px drag
				// right adds 100 / 400 * π = π/4.
				if (getWidth() > 0)
					setRadiansAngle(mRadians + dx / getWidth() * Math.PI);
				return true;
			default:
				return super.onTouchEvent(event);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float width = getWidth();
		float height = getHeight();
		double step = 2 * Math.PI / MARKS;
		// Java's % keeps the sign of mRadians, so the offset lies strictly between -step and step;
		// e.g. 0.2 rad with step ≈ 0.157 gives ≈ 0.043.
		double offset = mRadians % step;
		// Indices -10..10 span about ±π/2 plus the offset; marks that fall beyond the front half
		// are skipped below.
		for (int i = -MARKS / 4; i <= MARKS / 4; i++) {
			double angle = i * step + offset;
			if (angle < -Math.PI / 2 || angle > Math.PI / 2)
				continue;
			// sin maps the angle across the width: 0 at the centre and ±π/2 at the edges; alpha
			// then fades with cos, from full at the centre to 0 at the edges.
			float x = (float) (width / 2 + Math.sin(angle) * width / 2);
			mMarkPaint.setAlpha((int) (255 * Math.cos(angle)));
			canvas.drawLine(x, height * 0.25f, x, height * 0.75f, mMarkPaint);
		}
	}
}
