package net.dravafen.papertrell.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

/**
 * In a full-screen window, adjustResize does not shrink the content when the soft keyboard
 * opens (Android issue 5497). This sizes the activity's content view to the part of the window
 * that stays visible, so the focused field is not hidden under the keyboard.
 */
public class AndroidBug5497Workaround {

    private final View mChildOfContent;
    private final FrameLayout.LayoutParams mChildLayoutParams;
    private int mUsableHeightPrevious;

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
        mChildLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        resizeChildOfContent();
                    }
                });
    }

    private void resizeChildOfContent() {
        int usableHeightNow = computeUsableHeight();
        if (usableHeightNow != mUsableHeightPrevious) {
            int fullHeight = mChildOfContent.getRootView().getHeight();
            int hiddenHeight = fullHeight - usableHeightNow;
            if (hiddenHeight > fullHeight / 4) {
                // The keyboard covers the bottom of the window.
                mChildLayoutParams.height = fullHeight - hiddenHeight;
            } else {
                mChildLayoutParams.height = fullHeight;
            }
            mChildOfContent.requestLayout();
            mUsableHeightPrevious = usableHeightNow;
        }
    }

    /** Bottom of the visible part of the window (the window is full screen, so it starts at 0). */
    private int computeUsableHeight() {
        Rect visible = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(visible);
        return visible.bottom;
    }
}
