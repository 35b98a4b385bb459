/*
 * Fills the about screen from a cached XML file and then from the server, without blocking the UI
 * thread. onCreate binds the banner and text views and starts GetAboutContentAsync. The task
 * parses the cache file if present and publishes its four values, then, when online, fetches,
 * publishes and rewrites the cache. Each publish updates the views on the UI thread, so a server
 * copy overwrites what the cached copy showed.
 */
package net.dravafen.papertrell.sociallayer;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.target.Target;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.glide.GlideLib;
import net.dravafen.papertrell.glide.GlideListener;
import net.dravafen.papertrell.papertrellbookshelf.R;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.FileUtils;
import net.dravafen.papertrell.utils.Utils;
import net.dravafen.papertrell.utils.XMLUtils;

/**
 * The shelf's "about" page: its banner, heading and text, from SocialLayer.getAboutContent. The
 * answer is cached at PAPYRUS_BOOKSHELF_BASE_DIRECTORY/About.xml (the cache SubscriptionActivity
 * shares), which is shown first and alone when there is no network. Started with the int extra
 * "nodeValue" naming the page it was opened for (5 = about subscriptions); the shelf has the one
 * page.
 */
public class AboutActivity extends PapyrusBaseLibraryActivity {

    private ImageView ivAboutBanner;
    private TextView tvAboutHeading, tvAboutSubheading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DisplayUtils.setScreenConfiguration(this);
        setContentView(R.layout.about_activity);
        ivAboutBanner = (ImageView) findViewById(R.id.ivAboutBanner);
        tvAboutHeading = (TextView) findViewById(R.id.tvAboutHeading);
        tvAboutSubheading = (TextView) findViewById(R.id.tvAboutSubheading);
        // The extra is read only for this log line; it reads 0 when absent.
        Utils.Logd("AboutActivity", "about page " + getIntent().getIntExtra("nodeValue", 0));
        // Uses the thread pool so this task is not queued behind other AsyncTasks on the default
        // serial executor.
        new GetAboutContentAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Publishes the cached copy, then the server's copy, which replaces the cache.
     */
    private class GetAboutContentAsync extends AsyncTask<Void, String[], Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            String file = PapyrusConst.PAPYRUS_BOOKSHELF_BASE_DIRECTORY + File.separator + "About.xml";
            if (FileUtils.fileExists(file)) {
                try {
                    InputStream in = new FileInputStream(file);
                    // The finally block closes the file even if parsing throws, and the outer
                    // catch only logs, so the network step below still runs.
                    try {
                        publishProgress(parseXML(in));
                    } finally {
                        in.close();
                    }
                } catch (Exception e) {
                    Utils.Loge("AboutActivity", "About.xml not read: " + e);
                }
            }
            if (Utils.checkNetworkStatus(AboutActivity.this)) {
                InputStream inputStream = SocialLayer.getAboutContent(PapyrusConst.BOOK_SHELF_ID);
                if (inputStream != null) {
                    // The stream is read into one String so the same bytes can be parsed for
                    // display and also written as the new cache.
                    String data = Utils.convertStreamToString(inputStream);
                    publishProgress(parseXML(new ByteArrayInputStream(data.getBytes())));
                    // Written after publishing, so the next open shows this copy first.
                    FileUtils.writeToSDCard(new ByteArrayInputStream(data.getBytes()), file);
                }
            }
            return null;
        }

        /**
         * The values in the order BannerBgImage, BannerBgChecksum, Heading, Subheading.
         */
        private String[] parseXML(InputStream inputStream) {
            // The name order fixes the indices onProgressUpdate reads: 0 banner URL, 1 banner
            // checksum, 2 heading, 3 subheading.
            return XMLUtils.getDocNodeValue(inputStream, new String[]{"BannerBgImage", "BannerBgChecksum", "Heading", "Subheading"}, false);
        }

        @Override
        protected void onProgressUpdate(String[]... values) {
            // The task can outlive the activity; updating its views after destruction is skipped.
            if (isDestroyed()) {
                return;
            }
            // Each publishProgress call passes a single array, so values[0] holds the whole page.
            String[] about = values[0];
            tvAboutHeading.setText(about[2]);
            tvAboutSubheading.setText(about[3]);
            // An empty banner URL skips loading, so the banner keeps whatever it showed before.
            if (about[0].length() > 0) {
                // The checksum goes to GlideLib with the URL; the listener's callbacks do nothing,
                // so success and failure need no extra handling here.
                new GlideLib(AboutActivity.this, about[0], "", about[1]).loadImageInto(ivAboutBanner, new GlideListener() {
                    @Override
                    public void onLoadingStarted() {
                    }

                    @Override
                    public void onLoadingFailed(GlideException e, Object model, Target target, boolean isFirstResource, ImageView imageView) {
                    }

                    @Override
                    public void onLoadingComplete(Bitmap loadedImage, int w, int h) {
                    }
                });
            }
        }
    }
}
