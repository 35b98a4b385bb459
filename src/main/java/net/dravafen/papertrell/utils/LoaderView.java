package net.dravafen.papertrell.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A round progress ring: a disc in the centre colour, a full ring in the track colour, and an arc
 * in the progress colour that grows clockwise from the top as progress goes from 0 to 100. Its
 * natural size is diameter + stroke width on each side.
 */
public class LoaderView extends View {

    private final int mStrokeWidth;
    private final int mDiameter;
    private final Paint mProgressPaint;
    private final Paint mTrackPaint;
    private final Paint mCenterPaint;
    private final RectF mRingBounds = new RectF();

    private int mProgress = 0;
    private int mCurrProgressType = 0;

    public LoaderView(Context context, int strokeWidth, int diameter, int progressColor,
                      int trackColor, int centerColor) {
        super(context);
        mStrokeWidth = strokeWidth;
        mDiameter = diameter;

        mProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mProgressPaint.setStyle(Paint.Style.STROKE);
        mProgressPaint.setStrokeWidth(strokeWidth);
        mProgressPaint.setStrokeCap(Paint.Cap.BUTT);
        mProgressPaint.setColor(progressColor);

        mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTrackPaint.setStyle(Paint.Style.STROKE);
        mTrackPaint.setStrokeWidth(strokeWidth);
        mTrackPaint.setColor(trackColor);

        mCenterPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCenterPaint.setStyle(Paint.Style.FILL);
        mCenterPaint.setColor(centerColor);
    }

    /**
     * Sets the progress, 0 to 100 (values outside are held at the ends), and redraws.
     */
    public void setProgress(int progress) {
        mProgress = Math.max(0, Math.min(100, progress));
        postInvalidate();
    }

    /**
     * Starts a new phase, such as type 3, the install (unzip) that follows a download: the ring
     * starts again from 0 when the type changes.
     */
    public void setCurrProgressType(int progressType) {
        if (progressType != mCurrProgressType) {
            mCurrProgressType = progressType;
            setProgress(0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = mDiameter + mStrokeWidth;
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float half = mStrokeWidth / 2f;
        float side = Math.min(getWidth(), getHeight());
        float left = (getWidth() - side) / 2f;
        float top = (getHeight() - side) / 2f;
        mRingBounds.set(left + half, top + half, left + side - half, top + side - half);

        canvas.drawOval(mRingBounds, mCenterPaint);
        canvas.drawOval(mRingBounds, mTrackPaint);
        canvas.drawArc(mRingBounds, -90f, 360f * mProgress / 100f, false, mProgressPaint);
    }
}
