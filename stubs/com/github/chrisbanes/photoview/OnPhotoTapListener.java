package com.github.chrisbanes.photoview;

import android.widget.ImageView;

/**
 * Stand-in for PhotoView 2's OnPhotoTapListener (com.github.chrisbanes:PhotoView, not served
 * here): a tap on the image, x and y as fractions (0 to 1) of the displayed image.
 */
public interface OnPhotoTapListener {

    void onPhotoTap(ImageView view, float x, float y);
}
