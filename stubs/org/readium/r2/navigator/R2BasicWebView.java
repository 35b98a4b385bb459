package org.readium.r2.navigator;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * Stand-in for Readium r2-navigator's R2BasicWebView (not served here): the WebView that shows a
 * publication's resource. The layouts that name it only inflate it.
 */
public class R2BasicWebView extends WebView {

    public R2BasicWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
