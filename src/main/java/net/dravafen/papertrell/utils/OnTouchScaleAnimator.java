package net.dravafen.papertrell.utils;

/**
 * Scale feedback for a large view such as a book cover: it shrinks slightly while pressed and
 * springs back when released. The touch is not consumed, so the click listener still runs.
 */
public class OnTouchScaleAnimator extends OnTouchAnimator {

    public OnTouchScaleAnimator() {
        super(0.95f);
    }
}
