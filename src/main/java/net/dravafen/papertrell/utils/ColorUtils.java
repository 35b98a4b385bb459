package net.dravafen.papertrell.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

/**
 * Colour helpers. Not androidx.core.graphics.ColorUtils.
 */
public class ColorUtils {

    /**
     * Perceived brightness of a colour, 0 (black) to 255 (white).
     */
    public static int getBrightness(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        return (red * 299 + green * 587 + blue * 114) / 1000;
    }

    /**
     * The colour with the given opacity (0 to 255, larger values count as 255), as "#AARRGGBB"
     * for Color.parseColor.
     */
    public static String getColorWithOpacity(int alpha, String color) {
        int opacity = Math.max(0, Math.min(255, alpha));
        int rgb = Color.parseColor(color) & 0x00FFFFFF;
        return String.format("#%02X%06X", opacity, rgb);
    }

    /**
     * A list selector: the colour while an item is pressed or selected, clear otherwise.
     */
    public static Drawable getLVSelector(Context context, String color) {
        StateListDrawable selector = new StateListDrawable();
        int selectedColor = Color.parseColor(color);
        selector.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(selectedColor));
        selector.addState(new int[]{android.R.attr.state_selected}, new ColorDrawable(selectedColor));
        selector.addState(new int[]{}, new ColorDrawable(Color.TRANSPARENT));
        return selector;
    }
}
