/*
 * Draws page dots sized from a 4 dp radius, measures itself to fit them exactly, and redraws
 * whenever the attached pager reports a newly selected page. The page count is read from the
 * pager's adapter at measure and draw time. The highlighted index is kept locally and changes only
 * through setViewPager or onPageSelected.
 */
package net.dravafen.papertrell.customviews;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of dots under a ViewPager: one per page, the current page's dot filled white and the
 * others pale. It follows the pager's page changes once setViewPager has been called.
 */
public class CirclePageIndicator extends View implements ViewPager.OnPageChangeListener {

    private ViewPager mViewPager;
    private int mCurrentPage;
    private float mRadius;
    private final Paint mPaintPage = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPaintFill = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CirclePageIndicator(Context context) {
        super(context);
        init();
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CirclePageIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mRadius = 4 * getResources().getDisplayMetrics().density;
        mPaintPage.setStyle(Paint.Style.FILL);
        mPaintPage.setColor(Color.argb(0x88, 0xFF, 0xFF, 0xFF));
        mPaintFill.setStyle(Paint.Style.FILL);
        mPaintFill.setColor(Color.WHITE);
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaching from the previous pager keeps it from moving the highlight after the switch.
        if (mViewPager != null) {
            mViewPager.removeOnPageChangeListener(this);
        }
        mViewPager = viewPager;
        mViewPager.addOnPageChangeListener(this);
        mCurrentPage = mViewPager.getCurrentItem();
        // A new pager can have a different page count, so the width must be measured again before
        // the view is redrawn.
        requestLayout();
        invalidate();
    }

    private int getPageCount() {
        if (mViewPager == null || mViewPager.getAdapter() == null) {
            return 0;
        }
        return mViewPager.getAdapter().getCount();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = getPageCount();
        // With no pager or no adapter the count is 0 and nothing is drawn.
        if (count == 0) {
            return;
        }
        // Dots are 2 radii wide with 1 radius between them, centred in the view.
        float diameter = 2 * mRadius;
        float step = diameter + mRadius;
        // With 3 pages and an 8 px radius, the diameter is 16, the step 24 and the row 64 px wide.
        // In a 100 px wide view without padding, the row starts at 18 and the centres fall at 26,
        // 50 and 74.
        float rowWidth = count * diameter + (count - 1) * mRadius;
        float left = getPaddingLeft()
                + (getWidth() - getPaddingLeft() - getPaddingRight() - rowWidth) / 2;
        float cy = getPaddingTop()
                + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        for (int i = 0; i < count; i++) {
            float cx = left + mRadius + i * step;
            canvas.drawCircle(cx, cy, mRadius, i == mCurrentPage ? mPaintFill : mPaintPage);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getPageCount();
        // Math.max keeps an empty pager from subtracting a gap, and the extra pixel covers what
        // the int cast cuts off. resolveSize then fits the size to the parent's constraints.
        int desiredWidth = (int) (getPaddingLeft() + getPaddingRight()
                + count * 2 * mRadius + Math.max(0, count - 1) * mRadius + 1);
        int desiredHeight = (int) (getPaddingTop() + getPaddingBottom() + 2 * mRadius + 1);
        setMeasuredDimension(resolveSize(desiredWidth, widthMeasureSpec),
                resolveSize(desiredHeight, heightMeasureSpec));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Only a settled selection moves the highlight; scroll progress is ignored, so the filled
        // dot jumps instead of sliding.
        mCurrentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
