/*
 * Adds nothing to AppCompatButton: each of its constructors passes its arguments straight to the
 * matching one there, so it behaves exactly like that widget.
 */
package net.dravafen.papertrell.customviews;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's Button, the button twin of PTextView.
 */
public class PButton extends AppCompatButton {

    public PButton(Context context) {
        super(context);
    }

    public PButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
