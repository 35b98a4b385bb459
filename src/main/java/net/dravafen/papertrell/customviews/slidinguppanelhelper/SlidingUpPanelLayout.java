/*
 * Lays out the first child as content and the second as a panel whose top moves between the
 * padding top (expanded) and a collapsed top that leaves its header visible. A ViewDragHelper
 * drives drags and animated slides; each panel move updates mSlideOffset, and onLayout places the
 * panel from that offset, so position and offset stay in step across relayouts. setPanelState
 * either animates the slide, finished through computeScroll and the helper's idle callback, or
 * applies it at once. Listeners hear each slide and the arrival at EXPANDED or COLLAPSED.
 */
package net.dravafen.papertrell.customviews.slidinguppanelhelper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

/**
 * A layout whose second child is a panel that slides up over the first. Collapsed, only the
 * panel's first child (its top bar) shows at the bottom; expanded, the panel covers the layout.
 * The user drags the panel when touch is enabled.
 */
public class SlidingUpPanelLayout extends ViewGroup {

	public enum PanelState {
		EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING
	}

	public interface PanelSlideListener {
		/** slideOffset: 0 collapsed, 1 expanded. */
		void onPanelSlide(View panel, float slideOffset);

		void onPanelExpanded(View panel);

		void onPanelCollapsed(View panel);

		void onPanelAnchored(View panel);

		void onPanelHidden(View panel);
	}

	private final ViewDragHelper mDragHelper;
	private PanelState mState = PanelState.COLLAPSED;
	private PanelSlideListener mListener;
	private boolean mTouchEnabled = true;
	/** 0 collapsed, 1 expanded. */
	private float mSlideOffset;

	public SlidingUpPanelLayout(Context context) {
		this(context, null);
	}

	public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDragHelper = ViewDragHelper.create(this, 1.0f, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				// Only the panel can be grabbed, and only while touch is enabled; the content
				// child stays put.
				return mTouchEnabled && child == getPanel();
			}

			@Override
			public int clampViewPositionVertical(View child, int top, int dy) {
				// Keeps the panel's top between the expanded and collapsed tops; e.g. with tops 0
				// and 900, a drag to 950 stays at 900.
				return Math.max(getExpandedTop(), Math.min(getCollapsedTop(), top));
			}

			@Override
			public int getViewVerticalDragRange(View child) {
				// A nonzero range lets the helper treat the panel as vertically draggable.
				return getSlideRange();
			}

			@Override
			public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				// Any movement, including an animated settle, marks the state DRAGGING until
				// settled() or setPanelState sets the final one.
				mState = PanelState.DRAGGING;
				onSlide(top);
			}

			@Override
			public void onViewReleased(View releasedChild, float xvel, float yvel) {
				// An upward fling (negative y velocity) expands and a downward one collapses; with
				// no velocity, the panel expands only past the halfway offset.
				boolean expand = yvel < 0 || (yvel == 0 && mSlideOffset > 0.5f);
				setPanelState(expand ? PanelState.EXPANDED : PanelState.COLLAPSED);
			}

			@Override
			public void onViewDragStateChanged(int state) {
				// Idle follows both a drag and a settle, so settled() runs after each.
				if (state == ViewDragHelper.STATE_IDLE)
					settled();
			}
		});
	}

	private View getPanel() {
		return getChildCount() > 1 ? getChildAt(1) : null;
	}

	/**
	 * With no header (the panel is not a ViewGroup or has no children) this is 0, and the
	 * collapsed panel sits wholly below the padding.
	 */
	private int getPanelHeaderHeight() {
		View panel = getPanel();
		if (panel instanceof ViewGroup && ((ViewGroup) panel).getChildCount() > 0)
			return ((ViewGroup) panel).getChildAt(0).getMeasuredHeight();
		return 0;
	}

	private int getCollapsedTop() {
		// Example: height 1000, bottom padding 0 and header 100 give 900.
		return getMeasuredHeight() - getPaddingBottom() - getPanelHeaderHeight();
	}

	private int getExpandedTop() {
		return getPaddingTop();
	}

	private int getSlideRange() {
		// At least 1, so onSlide never divides by zero when the header fills the layout.
		return Math.max(1, getCollapsedTop() - getExpandedTop());
	}

	public void setTouchEnabled(boolean enabled) {
		mTouchEnabled = enabled;
	}

	public PanelState getPanelState() {
		return mState;
	}

	public void setPanelSlideListener(PanelSlideListener listener) {
		mListener = listener;
	}

	/** Slides the panel to EXPANDED or COLLAPSED. */
	public void setPanelState(PanelState state) {
		View panel = getPanel();
		// DRAGGING is not a target; any other state besides EXPANDED uses the collapsed top below.
		if (panel == null || state == PanelState.DRAGGING)
			return;
		int top = state == PanelState.EXPANDED ? getExpandedTop() : getCollapsedTop();
		// smoothSlideViewTo returns false when the panel is already at the target. In that case,
		// or before layout, the state is applied at once: requestLayout places the panel from the
		// offset, and the listeners hear the slide and state right away.
		if (!isLaidOut() || !mDragHelper.smoothSlideViewTo(panel, panel.getLeft(), top)) {
			// Stops any settle in progress so it cannot move the panel after the jump.
			mDragHelper.abort();
			mSlideOffset = state == PanelState.EXPANDED ? 1f : 0f;
			mState = state;
			requestLayout();
			if (mListener != null)
				mListener.onPanelSlide(panel, mSlideOffset);
			notifyState();
		} else {
			// On the animated path, the final callbacks come from settled() once the helper goes
			// idle.
			mState = state;
			ViewCompat.postInvalidateOnAnimation(this);
		}
	}

	private void onSlide(int top) {
		// Example: collapsed top 900, expanded top 0, panel top 450 gives (900 - 450) / 900 = 0.5.
		mSlideOffset = (float) (getCollapsedTop() - top) / getSlideRange();
		if (mListener != null)
			mListener.onPanelSlide(getPanel(), mSlideOffset);
	}

	private void settled() {
		// An offset strictly between 0 and 1 leaves mState as it is.
		if (mSlideOffset >= 1f)
			mState = PanelState.EXPANDED;
		else if (mSlideOffset <= 0f)
			mState = PanelState.COLLAPSED;
		notifyState();
	}

	private void notifyState() {
		if (mListener == null)
			return;
		// Only EXPANDED and COLLAPSED are reported here.
		if (mState == PanelState.EXPANDED)
			mListener.onPanelExpanded(getPanel());
		else if (mState == PanelState.COLLAPSED)
			mListener.onPanelCollapsed(getPanel());
	}

	@Override
	public void computeScroll() {
		// continueSettling moves the slide one frame; posting again keeps it going until it ends.
		if (mDragHelper.continueSettling(true))
			ViewCompat.postInvalidateOnAnimation(this);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!mTouchEnabled)
			return false;
		// The helper decides whether a touch starts a drag on the panel, taking the gesture from
		// the children.
		return mDragHelper.shouldInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!mTouchEnabled)
			return super.onTouchEvent(event);
		mDragHelper.processTouchEvent(event);
		// Returning true keeps the later events of the gesture coming here.
		return true;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Uses the spec sizes as given, whatever their mode.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(width, height);
		int childWidth = width - getPaddingLeft() - getPaddingRight();
		int childHeight = height - getPaddingTop() - getPaddingBottom();
		View panel = getPanel();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Every child, the panel included, gets the full inner size, so the expanded panel
			// covers everything.
			child.measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
		}
		// The content leaves room for the collapsed panel's top bar.
		if (getChildCount() > 0 && panel != null) {
			// Example: an inner height of 1000 and a header of 100 give the content 900.
			getChildAt(0).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(Math.max(0, childHeight - getPanelHeaderHeight()), MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int left = getPaddingLeft();
		if (getChildCount() > 0) {
			View content = getChildAt(0);
			content.layout(left, getPaddingTop(), left + content.getMeasuredWidth(), getPaddingTop() + content.getMeasuredHeight());
		}
		View panel = getPanel();
		if (panel != null) {
			// The position comes from mSlideOffset, so a relayout keeps the panel where it was;
			// e.g. offset 0.5, range 900, collapsed top 900 gives top 450.
			int top = getCollapsedTop() - Math.round(mSlideOffset * getSlideRange());
			panel.layout(left, top, left + panel.getMeasuredWidth(), top + panel.getMeasuredHeight());
		}
	}
}
