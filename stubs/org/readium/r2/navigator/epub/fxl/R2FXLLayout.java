package org.readium.r2.navigator.epub.fxl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for Readium r2-navigator's R2FXLLayout (not served here): the frame of a fixed-layout
 * spread. The layouts that name it only inflate it.
 */
public class R2FXLLayout extends FrameLayout {

    public R2FXLLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
