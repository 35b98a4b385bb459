package net.dravafen.papertrell.media;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Robolectric's media player gives no playback params (a device's gives its current ones), so
 * this one keeps the params it was last given.
 */
@Implements(MediaPlayer.class)
public class SpeedMediaPlayerShadow extends ShadowMediaPlayer {

    private PlaybackParams params = new PlaybackParams();

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return params;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        this.params = params;
    }
}
