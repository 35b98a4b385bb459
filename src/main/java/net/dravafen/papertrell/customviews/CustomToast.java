/*
 * Builds toasts whose view is a white, padded, 18sp text label on either a fixed colour or a
 * caller-given one. Both factories cancel the toast made by the previous call before creating a
 * new one, so rapid calls replace messages rather than queue them. Callers must still call show on
 * the returned toast.
 */
package net.dravafen.papertrell.customviews;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;
import android.widget.Toast;

public class CustomToast extends Toast {

    /**
     * Shared by both factories and holding the last toast either one made, so each new call
     * cancels it.
     */
    private static Toast prevToast;


    public CustomToast(Context context) {
        super(context);
    }

    public static Toast makeText(Context context, CharSequence text, int duration) {
        final int TOAST_BG = Color.parseColor("#A92500");

        if (prevToast != null) {
            prevToast.cancel();
            prevToast = null;
        }

        Toast toast = new Toast(context);
        prevToast = toast;
        TextView tv = new TextView(context);
        tv.setText(text);

        // Styling after setView still applies because the toast keeps this same TextView instance.
        toast.setView(tv);

        tv.setTextColor(Color.WHITE);
        tv.setPadding(10, 10, 10, 10);
        tv.setTextSize(18);
        tv.setBackgroundColor(TOAST_BG);
        toast.setDuration(duration);
        return toast;
    }

    /**
     * TOAST_BG is a colour int such as Color.RED, not a resource id, because it goes straight to
     * setBackgroundColor.
     */
    public static Toast makeText(Context context, CharSequence text, int duration, int TOAST_BG) {

        if (prevToast != null) {
            prevToast.cancel();
            prevToast = null;
        }

        Toast toast = new Toast(context);
        prevToast = toast;

        TextView tv = new TextView(context);
        tv.setText(text);

        toast.setView(tv);

        tv.setTextColor(Color.WHITE);
        tv.setPadding(10, 10, 10, 10);
        tv.setTextSize(18);
        tv.setBackgroundColor(TOAST_BG);
        toast.setDuration(duration);
        return toast;
    }


}
