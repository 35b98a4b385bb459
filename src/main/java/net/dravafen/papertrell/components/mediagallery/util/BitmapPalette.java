/*
 * Picks accent colours from a cover image and loads cover art at a reduced size.
 * getColorsFromBitmap shrinks the image, runs Palette on a background AsyncTask, and writes each
 * swatch's RGB, body-text and title-text colours into static fields. On the main thread it then
 * calls updateUIColors when the Context is MG03. getBitmap decodes the image bounds first and
 * picks a power-of-two sample size from a dp target converted to pixels.
 */
package net.dravafen.papertrell.components.mediagallery.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.DisplayMetrics;

import androidx.palette.graphics.Palette;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import net.dravafen.papertrell.components.mediagallery.MG03;

public class BitmapPalette {

    /**
     * Replaced on every getColorsFromBitmap call and read by the background task.
     */
    public static Bitmap bitmapIcon;
    /**
     * A swatch that comes back null leaves its three fields as they were, either the previous
     * image's colours or 0.
     */
    public static int darkMutedRGBColor,vibrantRGBColor,
            darkVibrantRGBColor, dominantRGBColor;
    public static int darkMutedBodyTextColor,vibrantBodyTextColor,
            darkVibrantBodyTextColor, dominantBodyTextColor;
    public static int darkMutedTitleTextColor,vibrantTitleTextColor,
            darkVibrantTitleTextColor, dominantTitleTextColor;

    /**
     * Palette.generate runs synchronously, so this is called from doInBackground.
     */
    public static Palette createPaletteSync(Bitmap bitmap) {
        Palette p = Palette.from(bitmap).generate();
        return p;
    }

    public static Palette.Swatch checkDominantSwatch(Palette p){
        Palette.Swatch dominant = p.getDominantSwatch();
        return dominant;
    }

    /**
     * Falls back to the dominant swatch when there is no vibrant one.
     */
    public static Palette.Swatch checkVibrantSwatch(Palette p){
        Palette.Swatch vibrant = p.getVibrantSwatch();
        if(vibrant == null) {
            vibrant = checkDominantSwatch(p);
        }
        return vibrant;
    }

    /**
     * The fallback chain is dark vibrant, then vibrant, then dominant.
     */
    public static Palette.Swatch checkDarkVibrantSwatch(Palette p){
        Palette.Swatch darkVibrant = p.getDarkVibrantSwatch();
        if(darkVibrant == null) {
            darkVibrant = checkVibrantSwatch(p);
        }
        return darkVibrant;
    }

    /**
     * No fallback, so this can be null while the others are not.
     */
    public static Palette.Swatch checkDarkMutedSwatch(Palette p){
        Palette.Swatch darkMuted = p.getDarkMutedSwatch();
        return darkMuted;
    }

    public static List<Palette.Swatch> checkAllSwatches(Palette p) {
        return p.getSwatches();
    }

    /**
     * The icon is square and its sides are 30% of the width, whatever the height. Example: a
     * 1000×800 image becomes 300×300.
     */
    public static void getColorsFromBitmap(final Context context, Bitmap bitmap) {
        int icon_w = (int) (bitmap.getWidth() * 0.3);
        int icon_h = icon_w;
        bitmapIcon = Bitmap.createScaledBitmap(bitmap, icon_w,
                icon_h, false);

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (bitmapIcon != null) {
                    Palette p = createPaletteSync(bitmapIcon);
                    // getting all the swatches
                    Palette.Swatch dominant = checkDominantSwatch(p);
                    Palette.Swatch vibrant = checkVibrantSwatch(p);
                    Palette.Swatch darkVibrant = checkDarkVibrantSwatch(p);
                    Palette.Swatch darkMuted = checkDarkMutedSwatch(p);
                    if(dominant != null) {
                        dominantRGBColor = dominant.getRgb();
                        dominantBodyTextColor = dominant.getBodyTextColor();
                        dominantTitleTextColor = dominant.getTitleTextColor();
                    }
                    if(vibrant != null) {
                        vibrantRGBColor = vibrant.getRgb();
                        vibrantBodyTextColor = vibrant.getBodyTextColor();
                        vibrantTitleTextColor = vibrant.getTitleTextColor();
                    }
                    if(darkVibrant != null) {
                        darkVibrantRGBColor = darkVibrant.getRgb();
                        darkVibrantBodyTextColor = darkVibrant.getBodyTextColor();
                        darkVibrantTitleTextColor = darkVibrant.getTitleTextColor();
                    }
                    if(darkMuted != null) {
                        darkMutedRGBColor = darkMuted.getRgb();
                        darkMutedBodyTextColor = darkMuted.getBodyTextColor();
                        darkMutedTitleTextColor = darkMuted.getTitleTextColor();
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Dispatch is by the Context's simple class name; a Context of any other class
                // gets no colour update.
                switch(context.getClass().getSimpleName()) {
                    case "MG03" :
                        ((MG03)context).updateUIColors();
                        break;
                }
            }
        };
        task.execute();
    }

    /**
     * The long length is cast to int for the array size. Reads happen in chunks of at most 512 KiB
     * until the array is full or the stream ends. The finally block closes the stream on success
     * and on failure.
     */
    public static byte[] getBytesFromFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        try {

        // Get the size of the file
        long length = file.length();

        // Create the byte array to hold the data
        byte[] bytes = new byte[(int)length];

        // Read in the bytes
        int offset = 0;
        int numRead = 0;

        // read returns -1 at end of stream, which ends the loop; a short read only means the next
        // chunk starts at the new offset.
        while (offset < bytes.length
                && (numRead=is.read(bytes, offset, Math.min(bytes.length - offset, 512 * 1024))) >= 0) {
            offset += numRead;
        }

        // Ensure all the bytes have been read in
        if (offset < bytes.length) {
            throw new IOException("Could not completely read file "+file.getName());
        }

        return bytes;
        } finally {
            // Close the input stream
            is.close();
        }
    }

    /**
     * The target is 10 dp for a notification and 35 dp otherwise, in both directions. The first
     * decode only fills in outWidth and outHeight; the second does the scaled decode.
     */
    public static Bitmap getBitmap(Context context, byte[] byteCoverArt, boolean inNotification) {
        int radius = inNotification ? 10 : 35;
        int r = calculatePixels(radius, context);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(byteCoverArt, 0, byteCoverArt.length, options);
        options.inSampleSize = BitmapPalette.calculateInSampleSize(options, r, r);
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeByteArray(byteCoverArt, 0, byteCoverArt.length, options);
    }

    /**
     * The density factor is kept fractional and the product is truncated. 480 dpi gives 3, so 35 dp
     * becomes 105 px; 240 dpi gives 1.5 and 120 dpi gives 0.75.
     */
    public static int calculatePixels(int dip, Context context) {
        return (int) (dip * (context.getResources().getDisplayMetrics().densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Doubles the sample size while both half-dimensions, divided by it, are still above the
     * target. Example: 2000×1600 with target 105 gives halves of 1000×800; at 8 the height is
     * 800/8 = 100, which is not above 105, so the result is 8 and the image is decoded at 250×200.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of Image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) > reqHeight
                    && (halfWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

}
