package net.dravafen.papertrell.utils;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch feedback: the view shrinks a little while pressed and springs back when released.
 * The touch is not consumed, so the view's click listener still runs.
 */
public class OnTouchAnimator implements View.OnTouchListener {

    private static final long DURATION_MS = 100;

    private final float mPressedScale;

    public OnTouchAnimator() {
        this(0.9f);
    }

    protected OnTouchAnimator(float pressedScale) {
        mPressedScale = pressedScale;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                view.animate().scaleX(mPressedScale).scaleY(mPressedScale)
                        .setDuration(DURATION_MS).start();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                view.animate().scaleX(1f).scaleY(1f).setDuration(DURATION_MS).start();
                break;
            default:
                break;
        }
        return false;
    }
}
