package org.readium.r2.navigator;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Stand-in for Readium r2-navigator's R2WebView (not served here): the reflowable resource's
 * WebView. The layouts that name it only inflate it.
 */
public class R2WebView extends R2BasicWebView {

    public R2WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
