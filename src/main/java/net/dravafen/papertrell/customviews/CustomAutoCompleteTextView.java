/*
 * An autocomplete text field that turns off keyboard suggestions in every constructor and reports
 * two events to a single registered listener. The first is a Back key release, caught before the
 * input method consumes it. The second is the text becoming empty. With no listener set, both
 * events are ignored and normal behaviour continues.
 */
package net.dravafen.papertrell.customviews;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatAutoCompleteTextView;

public class CustomAutoCompleteTextView extends AppCompatAutoCompleteTextView {

    /**
     * Optional and replaced on each setListener call, so only the most recently set listener
     * receives events.
     */
    private BackPressListener listener;

    public CustomAutoCompleteTextView(Context context) {
        super(context);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    public CustomAutoCompleteTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
            if (listener != null) {
                listener.backButtonClickEvent();
            }
            // Returning false lets the Back release still reach the input method, so the keyboard
            // closes as usual after the listener runs. The press (ACTION_DOWN) goes straight to
            // the superclass.
            return false;
        }
        return super.onKeyPreIme(keyCode, event);
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        // Matches every change that leaves the field empty, for example deleting the last
        // character, so the listener can show history before the superclass handles the change.
        if (String.valueOf(text).equalsIgnoreCase("")) {
            if (listener != null) {
                listener.showHistory();
            }
        }
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
    }

    public void setListener(BackPressListener listener) {
        this.listener = listener;
    }

    public interface BackPressListener {
        void backButtonClickEvent();

        void showHistory();
    }
}
