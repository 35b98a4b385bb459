package net.dravafen.papertrell.exoplayer;

/**
 * The renderers that play the video lists' media.
 */
public interface RenderersFactory extends com.google.android.exoplayer2.RenderersFactory {
}
