/*
 * A plain RelativeLayout whose only addition is an annotation that makes a parent
 * CoordinatorLayout attach SnakeBarBehavior by default.
 */
package net.dravafen.papertrell.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import net.dravafen.papertrell.utils.SnakeBarBehavior;

/**
 * Takes effect only when this view is a direct child of a CoordinatorLayout whose layout params
 * set no other behavior.
 */
@CoordinatorLayout.DefaultBehavior(SnakeBarBehavior.class)
public class CustomMoveUpLayout extends RelativeLayout {
    public CustomMoveUpLayout(Context context) {
        super(context);
    }

    public CustomMoveUpLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomMoveUpLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
