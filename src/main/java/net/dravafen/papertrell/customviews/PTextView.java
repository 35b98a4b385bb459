package net.dravafen.papertrell.customviews;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's TextView. setTypeFace picks one of the app's text faces by index:
 * 4 light, 5 regular, 6 bold, 7 medium, 10 condensed (the system sans-serif families, since the
 * app ships no font files). Any other index leaves the face as it is.
 */
public class PTextView extends AppCompatTextView {

    public PTextView(Context context) {
        super(context);
    }

    public PTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTypeFace(int fontIndex) {
        Typeface typeface = getTypeFace(fontIndex);
        if (typeface != null) {
            setTypeface(typeface);
        }
    }

    /**
     * The face for an index of setTypeFace, or null for an index it does not know.
     */
    static Typeface getTypeFace(int fontIndex) {
        switch (fontIndex) {
            case 4:
                return Typeface.create("sans-serif-light", Typeface.NORMAL);
            case 5:
                return Typeface.create("sans-serif", Typeface.NORMAL);
            case 6:
                return Typeface.create("sans-serif", Typeface.BOLD);
            case 7:
                return Typeface.create("sans-serif-medium", Typeface.NORMAL);
            case 10:
                return Typeface.create("sans-serif-condensed", Typeface.NORMAL);
            default:
                return null;
        }
    }
}
