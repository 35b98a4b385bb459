/*
 * Static helpers that take a view plus normal and hover colours. Each method has an empty body and
 * returns without touching its arguments.
 */
package net.dravafen.papertrell.customviews;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class CustomSelector {
    public static void setSelector(View v, int normal, int hover, int borderWidth) {
    }

    public static void setTextColor(Button btn, int normal, int hover) {
    }

    public static void setTextColor(TextView tv, int normal, int hover) {
    }
}
