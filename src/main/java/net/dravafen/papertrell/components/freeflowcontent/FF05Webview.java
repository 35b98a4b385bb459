package net.dravafen.papertrell.components.freeflowcontent;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The WebView of the EPUB reader screens (layouts ff05 and activity_web_view).
 */
public class FF05Webview extends WebView {

    public FF05Webview(Context context) {
        super(context);
    }

    public FF05Webview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
