package net.dravafen.papertrell.utils;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.baselibrary.PapyrusConst;

/**
 * WebView client of the book's pages. Links with the papertrell scheme are app actions, handled
 * by processUrl; the page's listener gets the first chance at every link.
 */
public class CustomWebClient extends WebViewClient {

    private static final String TAG = "CustomWebClient";
    private static final String SCHEME = "papertrell";
    private static final String NAVIGATE_TO_COMPONENT = "navigatetocomponent";

    private static CustomWebClient instance;

    private Context mContext;
    private boolean isApiBelow11;
    private String instanceId;
    private WebClientListener webClientListener;

    /**
     * What the page hosting the WebView supplies.
     */
    public interface WebClientListener {
        void onCustomPageFinished(WebView webView, String url);

        /**
         * True when the listener has handled the link itself.
         */
        boolean onCustomOverrideUrl(WebView webView, String url);

        String getContextName();

        WebView getWebView();

        String getInternalLink();
    }

    public CustomWebClient(Context context, boolean isApiBelow11, String instanceId, WebClientListener webClientListener) {
        this.mContext = context;
        this.isApiBelow11 = isApiBelow11;
        this.instanceId = instanceId;
        this.webClientListener = webClientListener;
    }

    /**
     * A shared client with no page, for opening links from outside a WebView.
     */
    public static synchronized CustomWebClient getInstance() {
        if (instance == null)
            instance = new CustomWebClient(null, false, null, null);
        return instance;
    }

    public void setContext(Context context) {
        this.mContext = context;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (webClientListener != null && webClientListener.onCustomOverrideUrl(view, url))
            return true;
        if (url.startsWith(SCHEME + "://")) {
            processUrl(mContext != null ? mContext : view.getContext(), url,
                    webClientListener != null ? webClientListener.getContextName() : null, view);
            return true;
        }
        return false;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        if (webClientListener != null)
            webClientListener.onCustomPageFinished(view, url);
    }

    /**
     * papertrell://navigatetocomponent/&lt;instance id&gt;?&lt;query&gt; opens that component of
     * the current book: the query goes to it as "ActionParameters" (for example
     * IsStructured=True&amp;ContentFile=...), each query value also under its own name, and the
     * whole link as "InternalLink". Other links are only logged.
     */
    public void processUrl(Context context, String url, String contextName, WebView webView) {
        Uri uri = Uri.parse(url);
        if (SCHEME.equalsIgnoreCase(uri.getScheme()) && NAVIGATE_TO_COMPONENT.equalsIgnoreCase(uri.getHost())
                && uri.getPathSegments().size() > 0) {
            String componentInstanceId = uri.getPathSegments().get(0);
            Bundle bundle = new Bundle();
            bundle.putString("InternalLink", url);
            if (uri.getEncodedQuery() != null) {
                bundle.putString("ActionParameters", uri.getEncodedQuery());
                for (String name : uri.getQueryParameterNames()) {
                    bundle.putString(name, uri.getQueryParameter(name));
                }
            }
            PapyrusBaseLibraryActivity.startComponent(context, componentInstanceId, bundle, false);
        } else {
            Utils.Logd(TAG, "Link not handled: " + url + " from " + contextName);
        }
    }

    /**
     * Stops and frees the audio a page started, if any.
     */
    public static void releaseAudio() {
        MediaPlayer player = PapyrusConst.HTML_AUDIO_PLAYER;
        if (player != null) {
            if (player.isPlaying())
                player.stop();
            player.release();
            PapyrusConst.HTML_AUDIO_PLAYER = null;
        }
    }
}
