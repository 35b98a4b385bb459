package net.dravafen.papertrell.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the single-page free-flow screens (layouts ff01 and ff02).
 */
public class SwipeWebView extends WebView {

    public SwipeWebView(Context context) {
        super(context);
    }

    public SwipeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
