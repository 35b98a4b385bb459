package net.dravafen.papertrell.utils;

import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;

/**
 * Ready-made view animations.
 */
public class GetAnimation {

    public static AlphaAnimation getAlphaAnimation(float fromAlpha, float toAlpha, long durationMs) {
        AlphaAnimation animation = new AlphaAnimation(fromAlpha, toAlpha);
        animation.setDuration(durationMs);
        return animation;
    }

    /**
     * A move between the given points; relativeType (Animation.ABSOLUTE, RELATIVE_TO_SELF or
     * RELATIVE_TO_PARENT) applies to all four values.
     */
    public static TranslateAnimation getTranslateAnim(float fromX, float toX, float fromY, float toY,
                                                      long durationMs, int relativeType) {
        TranslateAnimation animation = new TranslateAnimation(relativeType, fromX, relativeType, toX,
                relativeType, fromY, relativeType, toY);
        animation.setDuration(durationMs);
        return animation;
    }
}
