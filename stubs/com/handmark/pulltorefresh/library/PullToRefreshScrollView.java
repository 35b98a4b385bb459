package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * Stand-in for PullToRefreshScrollView of Chris Banes' Android-PullToRefresh library
 * (com.handmark.pulltorefresh), which is not served. The app uses it only as the scrolling panel
 * of the store page (shown, hidden and animated through View methods) and sets no refresh
 * listener, so it is the library's refreshable view itself: a ScrollView that scrolls its content.
 */
public class PullToRefreshScrollView extends ScrollView {

    public PullToRefreshScrollView(Context context) {
        super(context);
    }

    public PullToRefreshScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
