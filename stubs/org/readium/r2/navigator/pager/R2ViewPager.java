package org.readium.r2.navigator.pager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for Readium r2-navigator's R2ViewPager (not served here): the pager of a publication's
 * resources. The layouts that name it only inflate it.
 */
public class R2ViewPager extends ViewPager {

    public R2ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
