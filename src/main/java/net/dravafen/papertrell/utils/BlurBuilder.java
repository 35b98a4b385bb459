package net.dravafen.papertrell.utils;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Makes a blurred copy of an image for backgrounds: the image is scaled down, then blurred by
 * three passes of a box blur (close to a Gaussian blur).
 */
public class BlurBuilder {

    /** The copy is made at this fraction of the image's size. */
    private static final float BITMAP_SCALE = 0.4f;
    /** Box radius in pixels of the scaled copy. */
    private static final int BLUR_RADIUS = 8;
    private static final int BLUR_PASSES = 3;

    /**
     * A blurred, scaled-down copy of the image, or null when there is no image or it cannot be
     * copied.
     */
    public static Bitmap blur(Context context, Bitmap image) {
        if (image == null || image.isRecycled()) {
            return null;
        }
        try {
            int width = Math.max(1, Math.round(image.getWidth() * BITMAP_SCALE));
            int height = Math.max(1, Math.round(image.getHeight() * BITMAP_SCALE));
            Bitmap scaled = Bitmap.createScaledBitmap(image, width, height, true);
            Bitmap output = scaled.copy(Bitmap.Config.ARGB_8888, true);

            int[] pixels = new int[width * height];
            int[] buffer = new int[width * height];
            output.getPixels(pixels, 0, width, 0, 0, width, height);
            for (int pass = 0; pass < BLUR_PASSES; pass++) {
                boxBlurHorizontal(pixels, buffer, width, height, BLUR_RADIUS);
                boxBlurVertical(buffer, pixels, width, height, BLUR_RADIUS);
            }
            output.setPixels(pixels, 0, width, 0, 0, width, height);
            return output;
        } catch (Exception | OutOfMemoryError e) {
            Utils.Loge("BlurBuilder", "blur failed: " + e);
            return null;
        }
    }

    /** Averages each pixel with its neighbours within radius along the row. */
    private static void boxBlurHorizontal(int[] in, int[] out, int width, int height, int radius) {
        for (int y = 0; y < height; y++) {
            int row = y * width;
            for (int x = 0; x < width; x++) {
                int from = Math.max(0, x - radius);
                int to = Math.min(width - 1, x + radius);
                out[row + x] = average(in, row + from, row + to, 1);
            }
        }
    }

    /** Averages each pixel with its neighbours within radius along the column. */
    private static void boxBlurVertical(int[] in, int[] out, int width, int height, int radius) {
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                int from = Math.max(0, y - radius);
                int to = Math.min(height - 1, y + radius);
                out[y * width + x] = average(in, from * width + x, to * width + x, width);
            }
        }
    }

    private static int average(int[] pixels, int first, int last, int step) {
        int a = 0, r = 0, g = 0, b = 0, count = 0;
        for (int i = first; i <= last; i += step) {
            int color = pixels[i];
            a += (color >>> 24);
            r += (color >> 16) & 0xFF;
            g += (color >> 8) & 0xFF;
            b += color & 0xFF;
            count++;
        }
        return ((a / count) << 24) | ((r / count) << 16) | ((g / count) << 8) | (b / count);
    }
}
