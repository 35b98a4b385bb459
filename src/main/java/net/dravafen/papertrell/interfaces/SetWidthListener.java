package net.dravafen.papertrell.interfaces;

/**
 * Told the size that a view measured for itself.
 */
public interface SetWidthListener {
    void setDimensions(int width, int height);
}
