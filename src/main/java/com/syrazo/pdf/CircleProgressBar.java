package com.syrazo.pdf;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A round progress indicator: a filled circle, a ring track, the progress arc over it (value
 * percent of the ring, from the top, clockwise) and the value as "n%" in the middle.
 */
public class CircleProgressBar extends View {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mArcRect = new RectF();

    private int mValue;
    private int mTextColor = Color.BLACK;
    private int mProgressWidth;
    private int mProgressColor = Color.BLUE;
    private int mCircleBackground = Color.WHITE;
    private int mPreProgressColor = Color.LTGRAY;

    public CircleProgressBar(Context context) {
        this(context, null);
    }

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressWidth = dp2px(4);
    }

    /** The progress in percent, 0 to 100. */
    public void setValue(int value) {
        mValue = Math.max(0, Math.min(100, value));
        invalidate();
    }

    public void setTextColor(int color) {
        mTextColor = color;
        invalidate();
    }

    /** The ring's width in pixels. */
    public void setProdressWidth(int width) {
        mProgressWidth = width;
        invalidate();
    }

    /** The colour of the progress arc. */
    public void setProgress(int color) {
        mProgressColor = color;
        invalidate();
    }

    /** The colour of the circle inside the ring. */
    public void setCircleBackgroud(int color) {
        mCircleBackground = color;
        invalidate();
    }

    /** The colour of the ring's track under the progress arc. */
    public void setPreProgress(int color) {
        mPreProgressColor = color;
        invalidate();
    }

    public int dp2px(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float size = Math.min(getWidth(), getHeight());
        if (size <= 0)
            return;
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = (size - mProgressWidth) / 2f;

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mCircleBackground);
        canvas.drawCircle(cx, cy, radius, mPaint);

        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mProgressWidth);
        mPaint.setColor(mPreProgressColor);
        canvas.drawCircle(cx, cy, radius, mPaint);

        mArcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        mPaint.setColor(mProgressColor);
        canvas.drawArc(mArcRect, -90, mValue * 3.6f, false, mPaint);

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(mTextColor);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setTextSize(radius / 2f);
        canvas.drawText(mValue + "%", cx, cy - (mPaint.descent() + mPaint.ascent()) / 2f, mPaint);
    }
}
