/*
 * Wires a WebView to a progress bar and to a FreeFlowListener. The constructor installs a chrome
 * client and a CustomWebClient when asked to, and the web client's callbacks forward
 * page-finished, URL-override, context-name and internal-link requests to the listener. Everything
 * is set up once in the constructor, and nothing here removes the clients.
 */
package net.dravafen.papertrell.components.freeflowcontent;

import android.content.Context;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.utils.CustomWebChromeClient;
import net.dravafen.papertrell.utils.CustomWebClient;
import net.dravafen.papertrell.utils.Utils;

public class FreeFlowClients {


    private WebView webView;



    private ProgressBar progressBar;
    private Context mContext;

    /**
     * Callbacks the screen implements so that it can react to the WebView without subclassing its
     * clients.
     */
    interface FreeFlowListener{

        void onPageFinishLoading(WebView view,String url);

         void onOverrideUrl(String url);

        String getContextName();

        String getInternalLink(FreeFlowListener freeFlowListener);
    }

    private FreeFlowListener freeFlowListener;

    /**
     * Mirrors load progress in the progress bar and hides the bar once progress reaches 100.
     * Nothing here makes the bar visible again.
     */
    private WebChromeClient chromeClient = new WebChromeClient(){
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (progressBar != null) {
                progressBar.setProgress(newProgress);



                if (newProgress >= 100) {


                    progressBar.setVisibility(View.INVISIBLE);


                }

            }
        }
    };


    public  FreeFlowClients(final WebView webview, final ProgressBar progressBar, boolean bAddWebChromeClient, boolean bAddWebViewClient, final FreeFlowListener freeFlowListener, Context context, Window freeFlowFragment,final String instanceId){

        webView = webview;
        mContext = context;
        this.progressBar = progressBar;
        this.freeFlowListener = freeFlowListener;


        // Needs a window, a WebView and the flag. When Utils.setHardWareFlags returns true, the
        // plain progress client above is used; otherwise a CustomWebChromeClient is used.
        if(bAddWebChromeClient && freeFlowFragment!=null && webview!=null && chromeClient != null){
            if (Utils.setHardWareFlags(freeFlowFragment))
                webview.setWebChromeClient(chromeClient);
            else
                webview.setWebChromeClient(new CustomWebChromeClient(webview,context));
        }
        if( bAddWebViewClient && webview != null ){

            // The boolean argument is true only on devices below API level 11.
            webview.setWebViewClient(new CustomWebClient(context, PapyrusConst.DEVICE_API_LEVEL < 11,instanceId, new CustomWebClient.WebClientListener() {
                public void onCustomPageFinished(WebView webview,String url){

                    if(freeFlowListener != null )
                        freeFlowListener.onPageFinishLoading(webview, url);

                }

                public boolean onCustomOverrideUrl(WebView webview, String url){
                    // A web link leaves the book: the listener opens it in the external browser.
                    if (freeFlowListener != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                        freeFlowListener.onOverrideUrl(url);
                        return true;
                    }
                    return false;

                }

                public String getContextName(){
                    if(freeFlowListener != null )
                        return freeFlowListener.getContextName();
                    else
                        return null;
                }
                public WebView getWebView(){
                    return webview;
                }

                // Passes the listener to itself, so the implementer gets the listener as its
                // argument.
                public String getInternalLink(){
                    if(freeFlowListener != null )
                        return freeFlowListener.getInternalLink(freeFlowListener);
                    else
                        return null;
                }
            }));
        }
    }

}
