package net.dravafen.papertrell.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;

/**
 * A WebChromeClient that plays a page's video full screen: the video view the page offers is
 * laid over the activity's window while the web view is hidden. Back closes it through
 * hideVideoOnVisible.
 */
public class CustomWebChromeClient extends WebChromeClient {

    /** The full-screen video showing now, at most one for the app. */
    private static CustomWebChromeClient sShowingClient = null;

    private final WebView mWebView;
    private final Context mContext;
    private View mCustomView;
    private CustomViewCallback mCustomViewCallback;

    public CustomWebChromeClient(WebView webView, Context context) {
        mWebView = webView;
        mContext = context;
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        if (mCustomView != null || !(mContext instanceof Activity)) {
            callback.onCustomViewHidden();
            return;
        }
        ViewGroup decorView = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
        decorView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mCustomView = view;
        mCustomViewCallback = callback;
        mWebView.setVisibility(View.INVISIBLE);
        sShowingClient = this;
    }

    @Override
    public void onHideCustomView() {
        if (mCustomView == null) {
            return;
        }
        ViewGroup decorView = (ViewGroup) ((Activity) mContext).getWindow().getDecorView();
        decorView.removeView(mCustomView);
        mCustomView = null;
        mWebView.setVisibility(View.VISIBLE);
        if (mCustomViewCallback != null) {
            mCustomViewCallback.onCustomViewHidden();
            mCustomViewCallback = null;
        }
        if (sShowingClient == this) {
            sShowingClient = null;
        }
    }

    /**
     * Closes the full-screen video if one is showing. Returns true when it did, so that Back is
     * used up.
     */
    public static boolean hideVideoOnVisible() {
        if (sShowingClient != null && sShowingClient.mCustomView != null) {
            sShowingClient.onHideCustomView();
            return true;
        }
        return false;
    }
}
