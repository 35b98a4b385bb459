package net.dravafen.papertrell.utils;

/**
 * Size arithmetic.
 */
public class MathUtils {

    /**
     * value scaled by part/whole, for example getRatioOf(1600, 200, 800) is 400.
     */
    public static int getRatioOf(int value, int part, int whole) {
        return (int) ((long) value * part / whole);
    }
}
