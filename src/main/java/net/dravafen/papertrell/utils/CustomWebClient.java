package net.dravafen.papertrell.utils;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;

import net.dravafen.papertrell.baselibrary.ComponentData;
import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.bookshelf.BookDetailActivity;
import net.dravafen.papertrell.bookshelf.BookStoreActivity;
import net.dravafen.papertrell.bookshelfparser.TitleObject;
import net.dravafen.papertrell.components.microapp.morsecode.Transmit;

/**
 * WebView client of the book's pages. Links with the papertrell scheme are app actions, handled
 * by processUrl; the page's listener gets the first chance at every link.
 */
public class CustomWebClient extends WebViewClient {

    private static final String TAG = "CustomWebClient";
    private static final String SCHEME = "papertrell";
    private static final String NAVIGATE_TO_COMPONENT = "navigatetocomponent";
    private static final String NAVIGATE_TO_TITLE = "navigatetotitle";
    private static final String EXECUTE_IN_COMPONENT = "executeincomponent";
    private static final String ON_CLICK = "onclick";
    private static final String TRANSMIT_MORSE = "transmitmorse";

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
     * The app's links, papertrell://&lt;action&gt;/&lt;id&gt;?&lt;query&gt;:
     * <ul>
     * <li>navigatetocomponent/&lt;instance id&gt; opens that component of the current book: the
     * query goes to it as "ActionParameters" (for example IsStructured=True&amp;ContentFile=...),
     * each query value also under its own name, and the whole link as "InternalLink".</li>
     * <li>navigatetotitle/&lt;title id&gt; opens the page of that store title (BookDetailActivity),
     * where it is downloaded, bought or opened.</li>
     * <li>executeincomponent/&lt;instance id&gt; runs that component's
     * executeInComponent(Context, String, Bundle, WebView) without opening it, with the query
     * values as the HashMap "hashMapExtra" (for example action=play&amp;audioid=a1) and the
     * page's internal link as "contextKey".</li>
     * <li>transmitmorse/&lt;units&gt; flashes the '0'/'1' units (Transmit), with
     * RepeatTransmission and UseScreen given as true or false (for example
     * RepeatTransmission=true&amp;UseScreen=false for the flash LED).</li>
     * <li>onClick/... links are the page's own (its listener takes them first); any other link
     * is only logged.</li>
     * </ul>
     */
    public void processUrl(Context context, String url, String contextName, WebView webView) {
        Uri uri = Uri.parse(url);
        String action = uri.getHost();
        if (!SCHEME.equalsIgnoreCase(uri.getScheme()) || action == null || uri.getPathSegments().size() == 0) {
            Utils.Logd(TAG, "Link not handled: " + url + " from " + contextName);
            return;
        }
        String id = uri.getPathSegments().get(0);
        if (NAVIGATE_TO_COMPONENT.equalsIgnoreCase(action)) {
            Bundle bundle = new Bundle();
            bundle.putString("InternalLink", url);
            if (uri.getEncodedQuery() != null) {
                bundle.putString("ActionParameters", uri.getEncodedQuery());
                for (String name : uri.getQueryParameterNames()) {
                    bundle.putString(name, uri.getQueryParameter(name));
                }
            }
            PapyrusBaseLibraryActivity.startComponent(context, id, bundle, false);
        } else if (NAVIGATE_TO_TITLE.equalsIgnoreCase(action)) {
            TitleObject title = BookStoreActivity.mapTitles.get(id);
            if (title == null) {
                Utils.Loge(TAG, "No store title " + id);
                return;
            }
            Bundle bundle = new Bundle();
            bundle.putString("bookToDisplay", id);
            bundle.putSerializable("hashMapExtra", new HashMap<String, TitleObject>(BookStoreActivity.mapTitles));
            PapyrusBaseLibraryActivity.startActivityWithClassName(context, BookDetailActivity.class.getName(), bundle);
        } else if (EXECUTE_IN_COMPONENT.equalsIgnoreCase(action)) {
            executeInComponent(context, id, uri, webView);
        } else if (TRANSMIT_MORSE.equalsIgnoreCase(action)) {
            Intent intent = new Intent(context, Transmit.class).putExtra("MessageUnitsToTransmit", id);
            for (String name : new String[]{"RepeatTransmission", "UseScreen"}) {
                if (uri.getQueryParameter(name) != null)
                    intent.putExtra(name, Boolean.parseBoolean(uri.getQueryParameter(name)));
            }
            PapyrusBaseLibraryActivity.launch(context, intent);
        } else if (ON_CLICK.equalsIgnoreCase(action)) {
            Utils.Logd(TAG, "onClick link left to its page: " + url);
        } else {
            Utils.Logd(TAG, "Link not handled: " + url + " from " + contextName);
        }
    }

    /**
     * A static executeInComponent is called as it is; an instance one on a new instance of the
     * component's class. A component or method that cannot be found is logged.
     */
    private void executeInComponent(Context context, String instanceId, Uri uri, WebView webView) {
        ComponentData componentData = PapyrusBaseLibraryActivity.findComponentData(instanceId);
        String className = componentData != null
                ? PapyrusBaseLibraryActivity.getComponentClassName(componentData.getTemplateID()) : null;
        if (className == null) {
            Utils.Loge(TAG, "No component " + instanceId + " to execute in");
            return;
        }
        HashMap<String, String> params = new HashMap<String, String>();
        for (String name : uri.getQueryParameterNames()) {
            params.put(name, uri.getQueryParameter(name));
        }
        Bundle extras = new Bundle();
        extras.putSerializable("hashMapExtra", params);
        if (webClientListener != null)
            extras.putString("contextKey", webClientListener.getInternalLink());
        try {
            Class<?> componentClass = Class.forName(className);
            Method method = componentClass.getMethod("executeInComponent", Context.class, String.class, Bundle.class, WebView.class);
            Object target = Modifier.isStatic(method.getModifiers()) ? null : componentClass.newInstance();
            method.invoke(target, context, instanceId, extras, webView);
        } catch (Exception e) {
            Utils.Loge(TAG, "Could not execute in " + className, e);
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
