/*
 * Holds the global playback controls for the media gallery and turns each request into an Intent
 * action ("PLAY", "SEEK_TO", "PAUSE", "PLAYBACK_SPEED", "STOP") for SongService, plus timer
 * requests for SleepTimerService. All state is static: the last Context from getInstance, one
 * UiUpdateListener, and the shared fields in PlayerConstants (current song, its index, the album
 * list and the running and playing flags). The goAhead flag gates seekTo, playNext and playPrev,
 * so a new request is dropped while an earlier one is still in progress. getInstance must have
 * been called before anything that uses mContext.
 */
package net.dravafen.papertrell.components.mediagallery.service;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;

import net.dravafen.papertrell.baselibrary.ContentData;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.components.mediagallery.MG03;
import net.dravafen.papertrell.components.mediagallery.R;
import net.dravafen.papertrell.components.mediagallery.receiver.NotificationHandler;
import net.dravafen.papertrell.components.mediagallery.util.PlayerConstants;
import net.dravafen.papertrell.utils.Utils;

public class SongServiceManager {

    /**
     * Only one listener exists for the whole process, because the field is static; each UI
     * callback below checks it for null first.
     */
    private static UiUpdateListener uiUpdateListener;
    /**
     * Replaced on every getInstance call and used to build every service Intent; methods that
     * don't check it for null fail until getInstance has run.
     */
    private static Context mContext;
    /**
     * Captured in mediaPlayerStarted so that clearNotification can remove the notification later;
     * it stays null until playback has started once.
     */
    static NotificationHandler notifHandler;
    private static SongServiceManager songServiceManager;
    private static boolean isEncrypted;
    /**
     * Gate flag: seekTo, playNext and playPrev act only while it is true and set it to false on
     * entry. In this class it returns to true when getAbsolutePath finds no file, when next or
     * previous runs past the list, when seekTo has no song or Context, and in onServiceDestroyed.
     */
    public static boolean goAhead = true;

    private SongServiceManager(Context context) {
        mContext = context;
    }

    /**
     * Lazy singleton with a static Context: a later call keeps the same instance but swaps in the
     * new Context, so the most recent caller's Context is the one used for all later Intents.
     */
    public static SongServiceManager getInstance(Context context) {
        if (songServiceManager != null) {
            mContext = context;
        } else {
            songServiceManager = new SongServiceManager(context);
        }
        return songServiceManager;
    }

    public static boolean isEncrypted() {
        return isEncrypted;
    }

    public static void setEncrypted(boolean encrypted) {
        isEncrypted = encrypted;
    }

    public void setUiUpdateListener(UiUpdateListener uiUpdateListener_) {
        uiUpdateListener = uiUpdateListener_;
    }

    /**
     * With both flags false this resumes the current song and returns true, or returns false when
     * there is no current song. Any other flag combination pauses instead and always returns
     * false. playErr is passed on as the resume flag of the seek.
     */
    public static boolean playPauseEvent(boolean callFromNotification, boolean fromClickEvent, boolean playErr, int position) {
        if (!callFromNotification && !fromClickEvent) {
            if (PlayerConstants.CURRENT_SONG != null) {
                // A position of -1 means play from the start of CURRENT_SONG at SONG_NUMBER; any
                // other value seeks to that position.
                if (position != -1) {
                    seekTo(position, playErr, PlayerConstants.CURRENT_SONG);
                } else {
                    playSong(PlayerConstants.CURRENT_SONG, PlayerConstants.SONG_NUMBER);
                }
                return true;
            } else {
                return false;
            }
        } else {
            // The "PAUSE" Intent is sent only while SERVICE_RUNNING is set, but the UI is told it
            // is paused even when no Intent goes out.
            if (PlayerConstants.SERVICE_RUNNING) {
                if (mContext != null) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        mContext.startForegroundService(new Intent(mContext, SongService.class)
                                .setAction("PAUSE"));
                    } else {
                        mContext.startService(new Intent(mContext, SongService.class)
                                .setAction("PAUSE"));
                    }
                }
            }
            if (uiUpdateListener != null) {
                uiUpdateListener.setPlayPauseState(false);
            }
            return false;
        }
    }

    /**
     * Sets the current-song fields before the service is started, so later playNext or playPrev
     * calls step from the new index. The UI is updated with sData even when its file is missing.
     */
    public static void playSong(final ContentData sData, int songNumber) {
        // Cleared before the path check; on a missing file getAbsolutePath sets it back to true.
        goAhead = false;
        if (sData != null && mContext != null) {
            final String path = getAbsolutePath(sData);
            if (!TextUtils.isEmpty(path)) {
                PlayerConstants.SONG_NUMBER = songNumber;
                PlayerConstants.CURRENT_SONG = sData;
                PlayerConstants.MANUALLY_PAUSED = false;
                // The Intent is built and sent on a new thread, so this method returns before the
                // service receives the request.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(mContext, SongService.class);
                        intent.setAction("PLAY");
                        intent.putExtra("songPath", path);
                        intent.putExtra("artistName", sData.artistname);
                        intent.putExtra("chapter", sData.caption);
                        // From API 26 the start uses startForegroundService; on older versions a
                        // plain startService is used.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            mContext.startForegroundService(intent);
                        } else {
                            mContext.startService(intent);
                        }
                    }
                }).start();
            } else {
                // No playable file: playback is paused through playPauseEvent's pause branch and
                // the notification is removed.
                clearNotification();
            }
            if (uiUpdateListener != null) {
                uiUpdateListener.updateUiData(sData);
            }
        }
    }


    /**
     * Does nothing unless goAhead is true. Unlike playSong it keeps SONG_NUMBER as it is and only
     * replaces CURRENT_SONG.
     */
    private static void seekTo(final int progress, final boolean resume, final ContentData sData) {
        if (goAhead) {
            goAhead = false;
            if (sData != null && mContext != null) {
                final String path = getAbsolutePath(sData);
                // getAbsolutePath returns either a full path or null, so a null check is enough
                // here.
                if (path != null) {
                    PlayerConstants.CURRENT_SONG = sData;
                    PlayerConstants.MANUALLY_PAUSED = false;
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent = new Intent(mContext, SongService.class);
                            intent.setAction("SEEK_TO");
                            intent.putExtra("songPath", path);
                            intent.putExtra("artistName", sData.artistname);
                            intent.putExtra("chapter", sData.caption);
                            intent.putExtra("PROGRESS", progress);
                            if (resume) {
                                intent.putExtra("resume", true);
                            } else {
                                intent.putExtra("resume", false);
                            }
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                mContext.startForegroundService(intent);
                            } else {
                                mContext.startService(intent);
                            }
                        }
                    }).start();
                    if (uiUpdateListener != null) {
                        uiUpdateListener.updateUiData(sData);
                    }
                } else {
                    clearNotification();
                }
            } else {
                // No song or no Context, so the gate is reopened right away, since no request is
                // pending.
                goAhead = true;
            }
        }
    }

    /**
     * Example: with SONG_NUMBER 2 and four songs in SONGS_ALBUM_LIST, index 3 is played; with
     * SONG_NUMBER 3, index 4 is out of range and playback pauses.
     */
    public static void playNext() {
        if (goAhead) {
            goAhead = false;
            int pos = PlayerConstants.SONG_NUMBER + 1;
            if (pos > -1 && pos < PlayerConstants.SONGS_ALBUM_LIST.size()) {
                ContentData songData = PlayerConstants.SONGS_ALBUM_LIST.get(pos);
                playSong(songData, pos);
            } else {
                // The gate is reopened before the pause, so the user can try again.
                goAhead = true;
                playPauseEvent(false, true, false, -1);
            }
        }
    }

    /**
     * Mirrors playNext: from index 0 the target is -1, which fails the range check and pauses
     * playback.
     */
    public static void playPrev() {
        if (goAhead) {
            goAhead = false;
            int pos = PlayerConstants.SONG_NUMBER - 1;
            if (pos > -1 && pos < PlayerConstants.SONGS_ALBUM_LIST.size()) {
                ContentData songData = PlayerConstants.SONGS_ALBUM_LIST.get(pos);
                playSong(songData, pos);
            } else {
                goAhead = true;
                playPauseEvent(false, true, false, -1);
            }
        }
    }

    /**
     * The request is sent only when PapyrusConst.DEVICE_API_LEVEL is above 22 and SongService
     * reports that it is playing; otherwise the call does nothing.
     */
    public static void changePlaybackSpeed() {
        if (PapyrusConst.DEVICE_API_LEVEL > 22 && SongService.isPlaying()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.startForegroundService(new Intent(mContext, SongService.class)
                        .setAction("PLAYBACK_SPEED"));
            } else {
                mContext.startService(new Intent(mContext, SongService.class)
                        .setAction("PLAYBACK_SPEED"));
            }
        }
    }

    /**
     * The action string is compared, ignoring case, with the forward and rewind string resources.
     * Example with forwardTime 30000: at 100000 with duration 120000, 130000 would pass the end,
     * so the position stays 100000. Rewinding from 20000 gives -10000, which is not above 0, so it
     * stays 20000.
     */
    public static void forwardBackward(String action) {
        int sPos = SongService.getCurrPos();
        if (action.equalsIgnoreCase(mContext.getResources().getString(R.string.forward))) {
            if ((sPos + PlayerConstants.forwardTime) <= SongService.getDur())
                sPos = sPos + PlayerConstants.forwardTime;
        } else if (action.equalsIgnoreCase(mContext.getResources().getString(R.string.rewind))) {
            if ((sPos - PlayerConstants.backwardTime) > 0)
                sPos = sPos - PlayerConstants.backwardTime;
        }
        // The seek is sent even when the position did not change, always with resume false, and
        // only if the goAhead gate is open.
        seekTo(sPos, false, PlayerConstants.CURRENT_SONG);
    }

    /**
     * Called with the started player. SONG_PLAYING and the seek bar are updated only if the player
     * reports that it is playing; the handler is stored either way.
     */
    public static void mediaPlayerStarted(MediaPlayer mediaPlayer, NotificationHandler notificationHandler) {
        notifHandler = notificationHandler;
        if (mediaPlayer.isPlaying()) {
            PlayerConstants.SONG_PLAYING = true;
            if (uiUpdateListener != null) {
                uiUpdateListener.setSeekData(mediaPlayer.getCurrentPosition(), mediaPlayer.getDuration());
            }
        }
    }

    /**
     * Always uses startService, whatever the API level, and marks the UI as paused even when
     * mContext is null.
     */
    public static void stopService() {

        if (mContext != null) {
            mContext.startService(new Intent(mContext, SongService.class)
                    .setAction("STOP"));
        }

        if (uiUpdateListener != null) {
            uiUpdateListener.setPlayPauseState(false);
        }
    }

    /**
     * Same as the other stopService, but it uses the given Context instead of the stored one.
     */
    public static void stopService(Context ctx) {

        if (ctx != null) {
            ctx.startService(new Intent(ctx, SongService.class)
                    .setAction("STOP"));
        }

        if (uiUpdateListener != null) {
            uiUpdateListener.setPlayPauseState(false);
        }
    }

    /**
     * Resets the gate and the playback flags and empties MG03.BOOK_TITLE once the service has
     * gone.
     */
    public static void onServiceDestroyed() {
        goAhead = true;
        MG03.BOOK_TITLE = "";
        PlayerConstants.SERVICE_RUNNING = false;
        PlayerConstants.SONG_PLAYING = false;
        PlayerConstants.MANUALLY_PAUSED = false;
    }

    /**
     * The UserData copy is checked first, then the book directory. Both also need
     * downloadingStatus equal to DOWNLOAD_COMPLETED. Example: with url "a.mp3" and both files
     * present, SDCARDPathUser + "a.mp3" is returned.
     */
    public static String getAbsolutePath(ContentData sData) {
        if (new File(PlayerConstants.SDCARDPathUser + sData.url).exists() && sData.downloadingStatus == ContentData.DOWNLOAD_COMPLETED) {
            return PlayerConstants.SDCARDPathUser + sData.url;
        } else if (new File(PlayerConstants.SDCARDPath + sData.url).exists() && sData.downloadingStatus == ContentData.DOWNLOAD_COMPLETED) {
            return PlayerConstants.SDCARDPath + sData.url;
        }
        // As a side effect of the failed lookup, a toast is shown and goAhead is reopened.
        Utils.showToast(mContext, "The chapter needs to be downloaded");
        goAhead = true;
        return null;
    }

    /**
     * A positive SLEEP_TIMER_TIME arms the timer and stamps the start time with the current
     * wall-clock time; zero or a negative value cancels it.
     */
    public static void setSleepTimer() {
        if (PlayerConstants.SLEEP_TIMER_TIME > 0) {
            PlayerConstants.SLEEP_TIMER_START_TIME = System.currentTimeMillis();
            Intent serviceIntent = new Intent(mContext, SleepTimerService.class);
            serviceIntent.putExtra("SET_TIMER", true);
            serviceIntent.putExtra("REQ_CODE", 0);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mContext.startForegroundService(serviceIntent);
            } else {
                mContext.startService(serviceIntent);
            }
        } else {
            cancelSleepTimer();
        }
    }

    /**
     * Always uses startService, even where arming uses startForegroundService.
     */
    private static void cancelSleepTimer() {
        Intent serviceIntent = new Intent(mContext, SleepTimerService.class);
        serviceIntent.putExtra("SET_TIMER", false);
        serviceIntent.putExtra("REQ_CODE", 0);
        mContext.startService(serviceIntent);
    }

    /**
     * Pauses through playPauseEvent's pause branch, then removes the notification if a handler was
     * captured.
     */
    private static void clearNotification() {
        playPauseEvent(false, true, false, -1);
        if (notifHandler != null) {
            notifHandler.onServiceDestroy();
        }
    }

    /**
     * Callbacks from this class into the playback screen. finishActivity is declared but is not
     * called anywhere in this class.
     */
    public interface UiUpdateListener {
        public void updateUiData(ContentData sData);

        public void setSeekData(int progress, int duration);

        public void setPlayPauseState(boolean isPlaying);

        public void finishActivity();
    }
}
