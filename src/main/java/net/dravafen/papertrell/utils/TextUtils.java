package net.dravafen.papertrell.utils;

import android.content.res.AssetManager;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Text helpers of the library. Not android.text.TextUtils, which some callers use beside it.
 */
public class TextUtils {

    /**
     * Parses a colour such as "#RRGGBB" or "#AARRGGBB"; a null or unparseable value gives the
     * default colour.
     */
    public static int parseStringToColor(String color, String defColor) {
        try {
            return Color.parseColor(color.trim());
        } catch (Exception e) {
            return Color.parseColor(defColor);
        }
    }

    /**
     * "true" in any case gives true; anything else, null included, gives false.
     */
    public static boolean parseStringToBoolean(String value) {
        return value != null && Boolean.parseBoolean(value.trim());
    }

    /**
     * The number in the text, or def when it is not a number.
     */
    public static int parseStringToInt(String value, int def) {
        try {
            return Integer.parseInt(value.trim());
        } catch (Exception e) {
            return def;
        }
    }

    /**
     * Replaces every occurrence of target with replacement.
     */
    public static String replaceWith(String text, String target, String replacement) {
        return text.replace(target, replacement);
    }

    /**
     * Cuts text longer than maxLength characters to maxLength and adds "...". Null stays null.
     */
    public static String addDotOnLengthExceeds(String text, int maxLength) {
        if (text == null || text.length() <= maxLength) {
            return text;
        }
        return text.substring(0, maxLength) + "...";
    }

    /**
     * Shows the text in the view, ended with an ellipsis where it is wider than maxWidth pixels.
     */
    public static void setTVValue(TextView textView, String text, int maxWidth) {
        if (text == null) {
            text = "";
        }
        if (maxWidth > 0) {
            textView.setText(android.text.TextUtils.ellipsize(text, textView.getPaint(), maxWidth,
                    android.text.TextUtils.TruncateAt.END));
        } else {
            textView.setText(text);
        }
    }

    /**
     * Sets the colour and the width-limited text of a header, and shows it only when show is
     * "true".
     */
    public static void setHeaderTextProperties(TextView textView, int color, String text,
                                               int maxWidth, String show) {
        textView.setTextColor(color);
        setTVValue(textView, text, maxWidth);
        textView.setVisibility(parseStringToBoolean(show) ? View.VISIBLE : View.GONE);
    }

    /**
     * Opens the file for reading, or returns null when it cannot be opened.
     */
    public static InputStream readToInputStream(String path) {
        try {
            return new FileInputStream(new File(path));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The UTF-8 text of an asset; what was read before an error, or "" when the asset is
     * missing.
     */
    public static String getStringData(AssetManager assetManager, String assetPath) {
        try {
            return Utils.convertStreamToString(assetManager.open(assetPath));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }
}
