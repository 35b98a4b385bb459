/*
 * Stacks two children at the top: the first pinned to the right edge, the second laid over it and
 * dragged horizontally by a ViewDragHelper between left 0 (closed) and minus the first child's
 * width (open). Release, open and close all go through settle, which slides or jumps the main view
 * and updates mOpen, telling the listener only when that value changes. onLayout places the main
 * view from mOpen, so a relayout keeps an open row open. The child roles are assigned in
 * onFinishInflate.
 */
package net.dravafen.papertrell.customviews.swipeLayoutView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A list row that the user drags to the left to reveal a view behind it. The first child is
 * the view behind (laid at the right edge), the second the row's main view, which slides over it.
 */
public class SwipeRevealLayout extends ViewGroup {

	/** Told when the row opens or closes. */
	interface StateListener {
		/**
		 * Called only when the open state actually changes; open is the new value.
		 */
		void onStateChanged(SwipeRevealLayout layout, boolean open);
	}

	private View mSecondaryView;
	private View mMainView;
	private final ViewDragHelper mDragHelper;
	private boolean mLockDrag;
	private boolean mOpen;
	private StateListener mStateListener;

	public SwipeRevealLayout(Context context) {
		this(context, null);
	}

	public SwipeRevealLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				// Only the main view can be grabbed, and not while locked.
				return !mLockDrag && child == mMainView;
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				// Example: with a reveal width of 200, left stays within -200..0, so a drag to the
				// right of the start stays at 0.
				return Math.max(-getRevealWidth(), Math.min(0, left));
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				return getRevealWidth();
			}

			@Override
			public void onViewReleased(View releasedChild, float xvel, float yvel) {
				// A leftward fling opens and a rightward one closes; with no velocity, the row
				// opens past half: width 200 and left -120 give 120 > 100.
				boolean open = xvel < 0 || (xvel == 0 && -releasedChild.getLeft() > getRevealWidth() / 2);
				settle(open, true);
			}
		});
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// With a single child, that child is the main view and the reveal width is 0, so the row
		// cannot open.
		if (getChildCount() >= 2) {
			mSecondaryView = getChildAt(0);
			mMainView = getChildAt(1);
		} else if (getChildCount() == 1) {
			mMainView = getChildAt(0);
		}
	}

	/** With lock true the row cannot be dragged. */
	public void setLockDrag(boolean lock) {
		mLockDrag = lock;
	}

	public boolean isOpened() {
		return mOpen;
	}

	public void open(boolean animation) {
		settle(true, animation);
	}

	public void close(boolean animation) {
		settle(false, animation);
	}

	void setStateListener(StateListener listener) {
		mStateListener = listener;
	}

	private int getRevealWidth() {
		// Uses the laid-out width, so before the first layout it is 0 and open() moves nothing.
		return mSecondaryView != null ? mSecondaryView.getWidth() : 0;
	}

	private void settle(boolean open, boolean animation) {
		if (mMainView == null)
			return;
		int left = open ? -getRevealWidth() : 0;
		// smoothSlideViewTo returns false when the view is already in place; then, or without
		// animation, the view is moved at once.
		if (animation && mDragHelper.smoothSlideViewTo(mMainView, left, mMainView.getTop())) {
			ViewCompat.postInvalidateOnAnimation(this);
		} else {
			// Stops any running slide before the direct move.
			mDragHelper.abort();
			// Shifts by the difference; e.g. from left -50 to target 0 the shift is +50.
			mMainView.offsetLeftAndRight(left - mMainView.getLeft());
		}
		// mOpen changes right away, even while the slide is still running.
		if (mOpen != open) {
			mOpen = open;
			if (mStateListener != null)
				mStateListener.onStateChanged(this, open);
		}
	}

	@Override
	public void computeScroll() {
		if (mDragHelper.continueSettling(true))
			ViewCompat.postInvalidateOnAnimation(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// While locked, default ViewGroup handling applies and the children get the touches.
		if (mLockDrag)
			return super.onInterceptTouchEvent(ev);
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mLockDrag)
			return super.onTouchEvent(event);
		mDragHelper.processTouchEvent(event);
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0;
		int height = 0;
		// Each child is measured with its own layout params against the parent spec minus padding;
		// the row takes the largest width and height.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			LayoutParams lp = child.getLayoutParams();
			int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, getPaddingLeft() + getPaddingRight(), lp.width);
			int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, getPaddingTop() + getPaddingBottom(), lp.height);
			child.measure(childWidthSpec, childHeightSpec);
			width = Math.max(width, child.getMeasuredWidth());
			height = Math.max(height, child.getMeasuredHeight());
		}
		width += getPaddingLeft() + getPaddingRight();
		height += getPaddingTop() + getPaddingBottom();
		// resolveSize keeps the result within the parent's exact or at-most limit.
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		// r - l is this layout's width, so the secondary view is right-aligned inside the padding.
		int right = r - l - getPaddingRight();
		int top = getPaddingTop();
		if (mSecondaryView != null) {
			mSecondaryView.layout(right - mSecondaryView.getMeasuredWidth(), top, right,
					top + mSecondaryView.getMeasuredHeight());
		}
		if (mMainView != null) {
			// Example: padding 0, reveal width 200 and open give left -200.
			int left = getPaddingLeft() + (mOpen ? -getRevealWidth() : 0);
			mMainView.layout(left, top, left + mMainView.getMeasuredWidth(), top + mMainView.getMeasuredHeight());
		}
	}
}
