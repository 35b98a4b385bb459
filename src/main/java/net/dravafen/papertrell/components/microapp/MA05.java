/*
 * Loads the component's image on a background thread and hands it to an ImageViewTouch along with
 * one PointData per hotspot row. If a side of the image is over MAX_IMAGE_SIDE, it is decoded at a
 * power-of-two fraction of its size, and each hotspot's X and Y are divided by the same factor so
 * they stay on the decoded pixels. The load starts from a Runnable posted to the view.
 * onPostExecute sets the static ivViewPoint only after the image and points are in place, and
 * onCreate and onDestroy clear it. Taps come back through onClick, which zooms, follows a
 * papertrell link or shows text.
 */
package net.dravafen.papertrell.components.microapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.components.microapp.infographic.ImageViewTouch;
import net.dravafen.papertrell.components.microapp.infographic.PointData;
import net.dravafen.papertrell.components.microapp.infographic.RotateBitmap;
import net.dravafen.papertrell.customviews.PTextView;
import net.dravafen.papertrell.glide.GlideUtils;
import net.dravafen.papertrell.utils.CustomWebClient;
import net.dravafen.papertrell.utils.DataProcessor;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.FileUtils;
import net.dravafen.papertrell.utils.TextUtils;
import net.dravafen.papertrell.utils.Utils;

/**
 * Infographic: the component's Image (a path in the book), zoomable, with numbered hotspots, the
 * objects of its MainSection (X and Y in the image's pixels, Key the label, Value a papertrell
 * link to follow or a text to show). A tapped hotspot is highlighted and, with the animation
 * "zoomhighlight", zoomed to by its ZoomFactor.
 */
public class MA05 extends Activity implements ImageViewTouch.ImageViewTouchListener {

    private static final String TAG = "MA05";
    /** Larger images are decoded at a power-of-two fraction of their size. */
    private static final int MAX_IMAGE_SIDE = 2048;

    /** The infographic view's size once its image and hotspots are set; hotspots draw from then on. */
    public static Point ivViewPoint;

    private ImageViewTouch ivInfographic;
    private PTextView tvPointInfo;
    private String imagePath;
    private ArrayList<HashMap<String, String>> hotspots;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Everything is read from the shared current component data, so without it there is
        // nothing to show.
        if (PapyrusConst.CURRENT_COMPONENT_DATA == null) {
            finish();
            return;
        }
        setContentView(R.layout.ma05);
        Utils.setHardWareFlags(getWindow());
        DisplayUtils.setScreenConfiguration(this);
        // Cleared at start so that a size left by an earlier instance is not seen before this
        // image is placed.
        ivViewPoint = null;

        ArrayList<HashMap<String, String>> propertiesList = DataProcessor.parseProperties(
                "/sections/section[@name='ComponentProperties']/properties", PapyrusConst.CURRENT_COMPONENT_DATA);
        // Only the first properties object is used. If there is none, an empty map makes every
        // lookup below fall back to its default.
        HashMap<String, String> properties = (propertiesList != null && propertiesList.size() > 0)
                ? propertiesList.get(0) : new HashMap<String, String>();
        hotspots = DataProcessor.parseProperties("/sections/section[@name='MainSection']/objects",
                PapyrusConst.CURRENT_COMPONENT_DATA);
        // An empty Image makes the loader return null, and the view then stays without an image.
        imagePath = Utils.getKeyValue(properties, "Image", "");

        ImageView ivHeader = (ImageView) findViewById(R.id.ivHeader);
        FrameLayout.LayoutParams headerParams = (FrameLayout.LayoutParams) ivHeader.getLayoutParams();
        headerParams.height = PapyrusConst.layoutHeights.getTopBarHeight();
        ivHeader.setLayoutParams(headerParams);
        new GlideUtils().setHeaderImage(this, Utils.getKeyValue(properties, "HeaderBackground", "#cccccc"), ivHeader, null);
        TextUtils.setHeaderTextProperties((PTextView) findViewById(R.id.tvHeader),
                TextUtils.parseStringToColor(Utils.getKeyValue(properties, "HeaderTextColor", "#ffffff"), "#ffffff"),
                Utils.getKeyValue(properties, "HeaderText", ""), DisplayUtils.CURRENT_DISPLAY_WIDTH - 150,
                Utils.getKeyValue(properties, "ShowHeaderText", "true"));

        tvPointInfo = (PTextView) findViewById(R.id.tvPointInfo);
        ivInfographic = (ImageViewTouch) findViewById(R.id.ivInfographic);
        ivInfographic.setListener(this);
        // The image is fitted to the view, so it is loaded once the view has its size.
        ivInfographic.post(new Runnable() {
            @Override
            public void run() {
                if (Utils.doExecuteOnExecutor())
                    new LoadInfographicAsync().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                else
                    new LoadInfographicAsync().execute();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ivViewPoint = null;
    }

    @Override
    public void onClick(PointData clickedPoint) {
        // Only the "zoomhighlight" animation zooms, centred on the hotspot circle and scaled by
        // its zoom factor.
        if ("zoomhighlight".equalsIgnoreCase(clickedPoint.animation)) {
            ivInfographic.zoomTo(clickedPoint.zoomfactor, clickedPoint.rectCircle.centerX(),
                    clickedPoint.rectCircle.centerY(), 200);
        }
        String link = clickedPoint.link;
        // An empty Value hides any earlier text. A papertrell link goes to CustomWebClient and
        // leaves the text view as it was. Any other value is shown as text.
        if (link == null || link.length() == 0) {
            tvPointInfo.setVisibility(View.GONE);
        } else if (link.startsWith("papertrell")) {
            CustomWebClient.getInstance().processUrl(this, link, null, null);
        } else {
            tvPointInfo.setText(link);
            tvPointInfo.setVisibility(View.VISIBLE);
        }
    }

    private class LoadInfographicAsync extends AsyncTask<Void, Void, Bitmap> {

        /**
         * Chosen in doInBackground and read again in onPostExecute to scale the hotspot
         * coordinates to the decoded bitmap.
         */
        private int sampleSize = 1;

        @Override
        protected Bitmap doInBackground(Void... params) {
            if (imagePath.length() == 0)
                return null;
            String path = FileUtils.getSDCardPathOf(imagePath);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // First pass: with inJustDecodeBounds set, BitmapFactory fills only outWidth and
            // outHeight and returns no bitmap.
            options.inJustDecodeBounds = true;
            Bitmap bitmap = null;
            try {
                decode(path, options);
                // Doubles until the longer side fits. For a 5000x3000 image: 5000/1 and
                // 5000/2=2500 are both over 2048, and 5000/4=1250 fits, so sampleSize is 4.
                while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_IMAGE_SIDE)
                    sampleSize *= 2;
                // Fresh options, so the second pass decodes pixels rather than bounds only.
                options = new BitmapFactory.Options();
                options.inSampleSize = sampleSize;
                bitmap = decode(path, options);
            } catch (IOException e) {
                // A missing or unreadable file leaves the bitmap null, and onPostExecute then does
                // nothing.
                Utils.Loge(TAG, "Could not load " + path + ": " + e.getMessage());
            }
            return bitmap;
        }

        private Bitmap decode(String path, BitmapFactory.Options options) throws IOException {
            // Each pass opens its own stream because decoding consumes it. The finally block
            // closes the stream even when decodeStream throws.
            InputStream in = new FileInputStream(path);
            try {
                return BitmapFactory.decodeStream(in, null, options);
            } finally {
                in.close();
            }
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            // Nothing is placed after a failed load or once the activity is finishing.
            if (bitmap == null || isFinishing())
                return;
            ivInfographic.setImageRotateBitmapReset(new RotateBitmap(bitmap, 0), true);
            // Gives the view the decoded size and its own size. The view has its size because the
            // load was started from a Runnable posted to it.
            ivInfographic.initialize(bitmap.getWidth(), bitmap.getHeight(), ivInfographic.getWidth(),
                    ivInfographic.getHeight());
            if (hotspots != null) {
                for (HashMap<String, String> spot : hotspots) {
                    // Absent colours, radius, animation and coordinates take these defaults. A
                    // hotspot at X=1000 with sampleSize 2 is placed at 500.
                    ivInfographic.addPoint(new PointData(spot.get("Value"),
                            TextUtils.parseStringToColor(spot.get("NormalColor"), "#D32F2F"),
                            TextUtils.parseStringToColor(spot.get("HighlightColor"), "#FFC107"),
                            TextUtils.parseStringToColor(spot.get("TextColor"), "#FFFFFF"),
                            TextUtils.parseStringToColor(spot.get("HighlightTextColor"), "#000000"),
                            TextUtils.parseStringToInt(spot.get("Radius"), 30),
                            Utils.getKeyValue(spot, "Animation", "zoomhighlight"),
                            Float.parseFloat(Utils.getKeyValue(spot, "ZoomFactor", "2")),
                            TextUtils.parseStringToInt(spot.get("X"), 0) / sampleSize,
                            TextUtils.parseStringToInt(spot.get("Y"), 0) / sampleSize,
                            Utils.getKeyValue(spot, "Key", "")));
                }
            }
            // Set only after the image and every point are added.
            ivViewPoint = new Point(ivInfographic.getWidth(), ivInfographic.getHeight());
            ivInfographic.invalidate();
        }
    }
}
