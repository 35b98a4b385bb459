/*
 * Loads one address into a WebView, taken from the intent's "BundleExtra" bundle under
 * "browserUrl", and finishes at once with a log line when that bundle or key is missing. The
 * WebViewClient keeps followed links inside the view, the chrome client drives a progress bar, and
 * Back consults the view's history before closing the activity.
 */
package net.dravafen.papertrell.components.commoncomponents.webbrowser;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import net.dravafen.papertrell.R;
import net.dravafen.papertrell.utils.Utils;

/**
 * Shows a web page that a book page links to, outside the book: "BundleExtra" holds its address as
 * "browserUrl". Links on it open in the same view, and Back goes back through them before closing.
 */
public class ExternalBrowser extends Activity {

    private static final String TAG = "ExternalBrowser";

    private WebView mWebView;
    private ProgressBar mProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.external_browser);
        mWebView = (WebView) findViewById(R.id.wvBrowser);
        mProgressBar = (ProgressBar) findViewById(R.id.pbBrowser);

        mWebView.getSettings().setJavaScriptEnabled(true);
        // With no WebViewClient set, a WebView hands clicked links to another app; an empty client
        // keeps them loading in this view.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar hides when a load reaches 100 and shows again as soon as a new load
                // reports less.
                mProgressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }
        });

        Bundle extras = getIntent().getBundleExtra("BundleExtra");
        String url = extras != null ? extras.getString("browserUrl") : null;
        if (url == null) {
            Utils.Loge(TAG, "No browserUrl to open");
            // The return stops onCreate from going on to loadUrl with a null address after finish.
            finish();
            return;
        }
        mWebView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
