/*
 * Decides, when a book is opened, whether to prompt the user to sign up for a newsletter, then
 * continues to the book by performing a click on bookView.ivbookicon. launchNewsLetter checks a
 * feature switch and two flags in a private SharedPreferences file. Only when both flags are false
 * does it ask the server through NewsLetterAsync in GET mode. After the reply,
 * validateNewsLetterSignedUp re-reads the flags and, if the prompt has not been shown and prompt
 * text exists, shows a dialog one second later. The dialog's buttons and cancel mostly end in
 * rateApp, which records the choice and proceeds; the sign-up button also sends a POST.
 */
package net.dravafen.papertrell.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import net.dravafen.papertrell.baselibrary.BookShelfTheme;
import net.dravafen.papertrell.bookshelf.BookView;
import net.dravafen.papertrell.papertrellbookshelf.R;
import net.dravafen.papertrell.sociallayer.MBConst;
import net.dravafen.papertrell.sociallayer.MBFlurryParams;
import net.dravafen.papertrell.sociallayer.MBlurbUtils;
import net.dravafen.papertrell.sociallayer.SocialLayer;
import net.dravafen.papertrell.utils.Utils;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class NewsLetterSignUp {
    /**
     * Keys in the file named after the package plus ".newsletter". SHOWN is set once the prompt is
     * answered or cancelled, or when the server reports a sign-up; SIGNEDUP records the sign-up
     * itself.
     */
    static final String PREF_NEWS_LETTER_SHOWN = "ALREADY_SHOWN_NEWSLETTER";
    static final String PREF_NEWS_LETTER_SIGNEDUP = "News_Letter_SignedUp";

    /**
     * Static copies of the two flags, refreshed from preferences in launchNewsLetter and
     * validateNewsLetterSignedUp.
     */
    static boolean newsLetterTriggered;
    static boolean alreadySignedUp;

    /**
     * requestType values for NewsLetterAsync: POST sends the sign-up, and GET fetches the current
     * status behind a progress dialog.
     */
    static final int REQUEST_POST = 0;
    static final int REQUEST_GET = 1;

    /**
     * Entry point when a book is tapped. Example: with the feature on, SHOWN false and SIGNEDUP
     * false, it goes to the network check and GET; any other combination opens the book directly.
     */
    public static void launchNewsLetter(final Context mContext,
            final BookView bookView) {
        SharedPreferences prefs = mContext.getSharedPreferences(
                mContext.getPackageName() + ".newsletter", Context.MODE_PRIVATE);
        newsLetterTriggered = prefs.getBoolean(PREF_NEWS_LETTER_SHOWN, false);
        alreadySignedUp = prefs.getBoolean(PREF_NEWS_LETTER_SIGNEDUP, false);
        if (!BookShelfTheme.ENABLE_NEWSLETTER_SIGNUP) {
            bookView.ivbookicon.performClick();
        } else {
            if (newsLetterTriggered) {
                // The prompt was already shown once, so go straight ahead
                // to the book.
                bookView.ivbookicon.performClick();
            } else {
                if (alreadySignedUp) { // Check for signed up or not in the shared pref. If not just go ahead with the getNewsLetterStatus API call
                    bookView.ivbookicon.performClick();
                } else {
                    getNewsLetterStatus(mContext, bookView);
                }
            }
        }
    }

    /**
     * Runs on the main thread after the GET task and reads the preferences again, because that
     * task may have just set both flags. Only SHOWN decides here, so a server-reported sign-up,
     * which sets both flags, skips the dialog. An empty NEWSLETTER_SIGNUP_TEXT also skips it.
     */
    private static void validateNewsLetterSignedUp(SharedPreferences prefs,
                                                   final Context mContext, final BookView bookView) {
        SharedPreferences prefs2 = mContext.getSharedPreferences(
                mContext.getPackageName() + ".newsletter", Context.MODE_PRIVATE);
        newsLetterTriggered = prefs2.getBoolean(PREF_NEWS_LETTER_SHOWN, false);
        alreadySignedUp = prefs2.getBoolean(PREF_NEWS_LETTER_SIGNEDUP, false);
        if (!newsLetterTriggered) { // Check whether we already triggered it or not
            if (!TextUtils.isEmpty(BookShelfTheme.NEWSLETTER_SIGNUP_TEXT)) {
                final SharedPreferences.Editor editor = prefs2.edit();
                // The one-second delay runs after the loader is hidden. If the activity is
                // finishing by then, neither the dialog nor the click happens. mContext must be an
                // Activity for the cast.
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Show the dialog only when the Book View screen is in
                        // not finishing state.
                        if (!((Activity) mContext).isFinishing()) {
                            showNewsLetterDialog(mContext, editor, bookView);
                        }
                    }
                }, 1000);

            } else {
                bookView.ivbookicon.performClick();
            }
        } else {
            bookView.ivbookicon.performClick();
        }
    }

    /**
     * Builds the prompt from the news_letter_sign_up layout with NEWSLETTER_SIGNUP_TEXT as its
     * message. The editor belongs to the same preferences file, so rateApp stores the answer
     * there.
     */
    private static void showNewsLetterDialog(final Context mContext,
            final SharedPreferences.Editor editor, final BookView bookView) {
        String appName = mContext.getString(R.string.app_name);
        final Dialog dialog = new Dialog(mContext);
        // The title bar is removed on releases starting "1.", "2.0" or "2.1", and on low or medium
        // density screens only in landscape (rotation 90 or 270). Otherwise the app name is the
        // title. requestWindowFeature must come before setContentView below.
        if (android.os.Build.VERSION.RELEASE.startsWith("1.")
                || android.os.Build.VERSION.RELEASE.startsWith("2.0")
                || android.os.Build.VERSION.RELEASE.startsWith("2.1")) {
        	dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else if ((mContext.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_LOW)
                || (mContext.getResources().getDisplayMetrics().densityDpi == DisplayMetrics.DENSITY_MEDIUM)) {
            WindowManager windowManager = (WindowManager) mContext
                    .getSystemService(Context.WINDOW_SERVICE);
            Display display = windowManager.getDefaultDisplay();
            int rotation = display.getRotation();
            if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            } else {
                dialog.setTitle(appName);
            }
        } else {
            dialog.setTitle(appName);
        }
        LayoutInflater li = LayoutInflater.from(mContext);
        LinearLayout mRateLayout = (LinearLayout) li.inflate(
                R.layout.news_letter_sign_up, null);
        TextView tvMessage = (TextView) mRateLayout
                .findViewById(R.id.message);
        tvMessage.setText(BookShelfTheme.NEWSLETTER_SIGNUP_TEXT);
        Button btnEnableNewsLetter = (Button) mRateLayout
                .findViewById(R.id.btnEnableNewsLetter);
        btnEnableNewsLetter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no network, the sign-up is not sent and no flags are written, so the prompt
                // can appear again on a later launch.
                if (Utils.checkNetworkAndShowToast(mContext, false)) {
                    // The POST is not awaited; rateApp marks the user as signed up and moves on
                    // straight away.
                    createNewsLetterSignup(mContext);
                    rateApp(mContext, editor, true, bookView);
                } else {
                    bookView.ivbookicon.performClick();
                }
                dialog.dismiss();
            }
        });
        Button btnCancelNewsLetter = (Button) mRateLayout
                .findViewById(R.id.btnCancelNewsLetter);
        btnCancelNewsLetter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // dismiss() does not fire the cancel listener, so rateApp runs once for this
                // button.
                rateApp(mContext, editor, false, bookView);
                dialog.dismiss();
            }
        });
        // A back press cancels the dialog and is treated like the cancel button.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface d) {
                rateApp(mContext, editor, false, bookView);
            }
        });
        dialog.setContentView(mRateLayout);
        dialog.show();
    }

    /**
     * Marks the prompt as shown, so later launches skip the server check, then opens the book.
     * commit writes synchronously on the calling thread.
     */
    private static void rateApp(Context mContext, final SharedPreferences.Editor editor,
            boolean isSignedUpNewsLetter, BookView bookView) {
        if (editor != null) {
            editor.putBoolean(PREF_NEWS_LETTER_SIGNEDUP, isSignedUpNewsLetter);
            editor.putBoolean(PREF_NEWS_LETTER_SHOWN, true);
            editor.commit();
        }
        bookView.ivbookicon.performClick();

    }

    /**
     * From Honeycomb on, executeOnExecutor with THREAD_POOL_EXECUTOR keeps this request from
     * waiting behind other AsyncTasks on the default serial executor.
     */
    private static void createNewsLetterSignup(Context mContext) {
        if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
            new NewsLetterAsync("",mContext,0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
            new NewsLetterAsync("",mContext,0).execute();
        }

    }

    /**
     * Without a network, the status check is skipped and the book opens at once.
     */
    private static void getNewsLetterStatus(Context mContext,
            final BookView bookView) {
        if (Utils.checkNetworkAndShowToast(mContext, false)) {
            if(android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
                new NewsLetterAsync("",mContext,1,bookView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else{
                new NewsLetterAsync("",mContext,1,bookView).execute();
            }
        }else{
            bookView.ivbookicon.performClick();
        }
    }
    /**
     * Each request gets its own instance, as an AsyncTask runs only once. The three-argument
     * constructor leaves bookView null, which suits POST because onPostExecute uses bookView only
     * for GET.
     */
    private static class NewsLetterAsync extends AsyncTask<Void,Void,Void>
    {
        String newsLettertype;
        Context mContext;
        private  ProgressDialog pdLoader;
        int requestType = -1;
        BookView bookView;
        SocialLayer socialLayer = new SocialLayer();
        SharedPreferences prefs;
        SharedPreferences.Editor editor;
        Document doc = null;

        public NewsLetterAsync(String newsLettertype,Context context,int requestType)
        {
            this.newsLettertype=newsLettertype;
            this.mContext = context;
            this.requestType = requestType;
            init();
        }
        public NewsLetterAsync(String newsLettertype,Context context,int requestType,BookView bookView)
        {
            this.newsLettertype=newsLettertype;
            this.mContext = context;
            this.requestType = requestType;
            this.bookView = bookView;
            init();
        }

        /**
         * Creates the progress dialog lazily and reuses it until hideLoader clears it.
         */
        public void showLoader(String title, String message){
            if (pdLoader == null){
                pdLoader = Utils.getNewProgressDialog(mContext, "", false, true);
            }
            if (pdLoader != null) {
                pdLoader.setTitle(title);
                pdLoader.setMessage(message);
                pdLoader.show();
            }
        }
        private void hideLoader(){
            // Dismisses only while the activity is not destroyed. mContext must be an Activity for
            // the cast.
            if((mContext != null) && !((Activity)mContext).isDestroyed()) {
                if (pdLoader != null) {
                    pdLoader.dismiss();
                    pdLoader = null;
                }
            }

        }
        /**
         * Opens the same preferences file as the outer class, so flags written from the GET reply
         * are seen by validateNewsLetterSignedUp.
         */
        private void init(){
            prefs = mContext.getSharedPreferences(
                    mContext.getPackageName() + ".newsletter", Context.MODE_PRIVATE);
            editor = prefs.edit();
            socialLayer = new SocialLayer();
        }
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (requestType == REQUEST_GET) {
                showLoader("", "");
            }
        }

        @Override
        protected Void doInBackground(Void... arg0)
        {
            // POST records an analytics event and sends the sign-up; no response is read.
            if (requestType == REQUEST_POST) {
                MBlurbUtils.TrackEvent(MBFlurryParams.NEWSLETTER_SIGNUP, null, mContext);
                socialLayer.setNewsLetterSignUp(newsLettertype, MBConst.ACCESS_TOKEN);
            } else if (requestType == REQUEST_GET) {
                // The reply is parsed as XML, and the text of the first UserAction under the first
                // RegexFunctionSearch element is read. Example: <UserAction>true</UserAction> sets
                // both flags, while "false" or other text leaves them unchanged.
                InputStream istr = socialLayer.getNewsLetterSignUp(MBConst.ACCESS_TOKEN);
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                // Do not expand entity references from the server response
                dbf.setExpandEntityReferences(false);
                try {
                    DocumentBuilder db = null;
                    if (istr != null) {
                        db = dbf.newDocumentBuilder();
                        doc = db.parse(istr);
                        if (doc != null) {
                            NodeList nlistRegexFunctionSearch = doc
                                    .getElementsByTagName("RegexFunctionSearch");
                            if (nlistRegexFunctionSearch != null
                                    && nlistRegexFunctionSearch.getLength() > 0) {

                                Element eleRegexFunctionSearch = (Element) nlistRegexFunctionSearch
                                        .item(0);

                                Element eleUserAction = (Element) eleRegexFunctionSearch
                                        .getElementsByTagName("UserAction")
                                        .item(0);
                                String strUserAction = eleUserAction
                                        .getFirstChild().getNodeValue();

                                // Boolean.valueOf ignores case, so "True" also counts. Only a true
                                // value writes anything, so a server "false" never clears a stored
                                // sign-up.
                                if (Boolean.valueOf(strUserAction)) {
                                    editor
                                            .putBoolean(
                                                    NewsLetterSignUp.PREF_NEWS_LETTER_SIGNEDUP,
                                                    true);
                                    editor.putBoolean(
                                            NewsLetterSignUp.PREF_NEWS_LETTER_SHOWN,
                                            true);
                                    editor.commit();
                                }
                            }
                        }

                    }
                } catch (Exception ex) {
                    // Any parse or lookup failure, such as a missing UserAction element, ends here
                    // and is only logged. onPostExecute still runs and falls back to the stored
                    // flags.
                    Utils.Logd("NEWS LETTER SIGNUP",
                            "NEWS LETTER SIGNUP ITEMCOUNT :- " + ex.getMessage());
                }

            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            // Only GET hides the loader and continues the flow; a POST finishes with no further
            // action.
            if (requestType == REQUEST_GET) {
                hideLoader();
                if (bookView != null) {
                    validateNewsLetterSignedUp(prefs, mContext, bookView);
                }

            }
        }
    }
}
