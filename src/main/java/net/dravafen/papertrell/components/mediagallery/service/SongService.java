/*
 * Plays audio tracks in a started Android service, controlled by Intent actions sent to
 * onStartCommand and by MediaPlayer, audio-focus, phone-call and MediaSession callbacks. Each
 * track path is turned into a URL by a local MediaServer, which onCreate starts on a free port and
 * which can serve encrypted content. The player streams from that URL through prepareAsync, and
 * onPrepared then applies the playback speed, starts the player and seeks to any pending position.
 * Most visible state changes go back through SongServiceManager and the shared PlayerConstants
 * flags, and a static player lets other code read position, duration and playing state. The play
 * position is saved to a last-played table when playback pauses and when the service is destroyed.
 */
package net.dravafen.papertrell.components.mediagallery.service;

import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.IOException;
import java.net.ServerSocket;

import net.dravafen.papertrell.baselibrary.ContentData;
import net.dravafen.papertrell.baselibrary.DBProcessor;
import net.dravafen.papertrell.baselibrary.EncryptDecryptUtils;
import net.dravafen.papertrell.baselibrary.MediaEncryptionUtility;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.components.mediagallery.MG03;
import net.dravafen.papertrell.components.mediagallery.MediaServer;
import net.dravafen.papertrell.components.mediagallery.R;
import net.dravafen.papertrell.components.mediagallery.receiver.NotificationHandler;
import net.dravafen.papertrell.components.mediagallery.util.PlayerConstants;
import net.dravafen.papertrell.components.mediagallery.util.UtilFunctions;
import net.dravafen.papertrell.utils.Utils;

/**
 * A service that plays music in the background using a MediaPlayer instance.
 * Since it is a service, the music will keep playing even after the user
 * closes the main UI screen.
 * It also pauses when the call comes and resumes after the call is disconnected.
 *
 */
public class SongService extends Service implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    /**
     * Action strings that performAction compares with intent.getAction(); any other action falls
     * through the switch and does nothing.
     */
    static public final String ACTION_RESUME = "RESUME";
    static public final String ACTION_PAUSE = "PAUSE";
    static public final String ACTION_PLAY = "PLAY";
    static public final String ACTION_SPEED = "PLAYBACK_SPEED";
    static public final String ACTION_SEEK = "SEEK_TO";
    static public final String ACTION_STOP = "STOP";

    /**
     * Static so that getCurrPos, getDur and isPlaying work without a service reference; it is
     * created in onCreate and set to null in onDestroy, after which those getters return -1, -1
     * and false.
     */
    private static MediaPlayer mp;
    private Context mContext;
    private NotificationHandler notificationHandler;
    Intent buttonIntent;
    MediaServer mediaServer;

    AudioManager audioManager;
    /**
     * Records whether the player was playing when a call began ringing or went off-hook; the
     * idle-state handler reads it to decide whether to resume.
     */
    private static boolean isAudioPlaying;
    private ComponentName remoteComponentName;
    private RemoteControlClient remoteControlClient;
    Bitmap mDummyAlbumArt;

    MediaSession mediaSession;
    String TAG = "SongService";

    /**
     * Describe the current track; path is reused by ACTION_SPEED to reload the same source, and
     * the other three are passed to every notification update.
     */
    String path = "", title = "", artist = "", chapter = "";
    /**
     * Built once when the service object is constructed, from the PapyrusConst values at that
     * moment; UpdateMetadata uses it to look for album art.
     */
    public String SDCARDPath = PapyrusConst.PAPYRUS_BASE_DIRECTORY + "/" + PapyrusConst.CURRENT_BOOK_ID + "/" + PapyrusConst.CURRENT_BOOK_CHECKSUM + "/";
    /**
     * Millisecond position to seek to once the player runs; -1 means no seek is pending, and each
     * consumer sets it back to -1.
     */
    int previousProgress = -1;
    /**
     * True while the player is being reset or prepared, so that onCompletion consumes it once and
     * does not move to the next track.
     */
    private boolean isMediaPlayerReset = false;


    @Override
    public void onCreate() {
        //create the service
        super.onCreate();
        // Keeps the id in 0..9999 from the clock, e.g. a time ending in ...123456 ms gives 3456.
        int notificationId = (int) (System.currentTimeMillis() % 10000);

        // Create notification channel in DEFAULT importance for MediaStyle notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Only on Android O and later, the service enters the foreground at once with a
            // minimal notification on the "MediaGallery" channel.
            startForeground(notificationId,
                    new Notification.Builder(this)
                            .setChannelId("MediaGallery")
                            .setSmallIcon(R.drawable.albumart_default)
                            .build());
        }

        mContext = getApplicationContext();

        // The media server must exist before any ACTION_PLAY, because performAction builds every
        // data source URL with mediaServer.getUrl; if startServer fails, mediaServer stays null.
        startServer(SongServiceManager.isEncrypted());

        // Shared flag that other code can read to know the service has been created.
        PlayerConstants.SERVICE_RUNNING = true;
        //create player
        mp = new MediaPlayer();

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        notificationHandler = NotificationHandler.getInstance(mContext);

        // The service itself receives the prepared, completion and error callbacks, so the
        // listeners are set once here and survive each reset.
        mp.setOnCompletionListener(this);
        mp.setOnPreparedListener(this);
        mp.setOnErrorListener(this);


        // Call-state listening is optional: any exception is only logged, and playback then runs
        // without pausing for calls.
        try {
            //finally set the listening for the call states by defining `phoneStateListener`
            TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            if (mgr != null) {
                mContext.getSystemService(Context.TELEPHONY_SERVICE);
                mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {
            Utils.Loge("tmessages", e.toString());
        }

        // Built last, after mp exists, because its callbacks read the player.
        initMediaSession();
    }

    //Callback for the MediaSession
    private void initMediaSession() {
        // MediaSession exists only from API 21, so older devices get no session and mediaSession
        // stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            MediaSession.Callback callback = new MediaSession.Callback() {
                @Override
                public void onPlay() {
                    if (mp != null) {
                        // onPlay and onPause forward the same call with the player's current
                        // isPlaying state and position, which leaves it to SongServiceManager to
                        // decide the direction of the toggle.
                        SongServiceManager.playPauseEvent(false, mp.isPlaying(), true, mp.getCurrentPosition());
                    }
                }

                @Override
                public void onPause() {
                    if (mp != null) {
                        SongServiceManager.playPauseEvent(false, mp.isPlaying(), true, mp.getCurrentPosition());
                    }
                }

                @Override
                public void onSkipToNext() {
                    if (mp != null) {
                        // Next and previous are delegated to SongServiceManager, which picks the
                        // track and sends a new play action.
                        SongServiceManager.playNext();
                    }
                }

                @Override
                public void onSkipToPrevious() {
                    if (mp != null) {
                        SongServiceManager.playPrev();
                    }
                }

                @Override
                public boolean onMediaButtonEvent(Intent mediaButtonIntent) {
                    return super.onMediaButtonEvent(mediaButtonIntent);
                }
            };

            // The flags let the session receive hardware media buttons and transport controls; the
            // initial state reports playing at position 0 with the current speed.
            mediaSession = new MediaSession(mContext, SongService.class.getSimpleName());
            mediaSession.setFlags(MediaSession.FLAG_HANDLES_MEDIA_BUTTONS |
                    MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
            mediaSession.setCallback(callback);
            mediaSession.setPlaybackState(new PlaybackState.Builder()
                    .setActions(PlaybackState.ACTION_PLAY_PAUSE |
                            PlaybackState.ACTION_PLAY |
                            PlaybackState.ACTION_PAUSE
                    )
                    .setState(PlaybackState.STATE_PLAYING, 0, PlayerConstants.CURRENT_PLAYBACK_SPEED)
                    .build());
            mediaSession.setActive(true);
        }
    }

    /**
     * Opens a DBProcessor and creates the last-played table if absent; the UNIQUE TrackId lets
     * INSERT OR REPLACE keep one row per track. It runs on every progress save.
     */
    private void initLastPlayedDB() {
        dbProcessor = new DBProcessor(getApplicationContext(), 1);
        String query = "CREATE TABLE IF NOT EXISTS '"
                + PlayerConstants.MG03_LAST_PLAYED +
                "'('ID' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "'AlbumId' TEXT NOT NULL," +
                "'TrackId' TEXT NOT NULL UNIQUE," +
                "'Progress' TEXT" +
                ")";
        dbProcessor.executeDBManagement(query);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        performAction(intent);

        // START_STICKY lets the system recreate the service after it is killed, delivering a null
        // intent, which performAction ignores.
        return START_STICKY;
    }

    private void performAction(final Intent intent) {
        if (intent != null) {
            if (notificationHandler == null) {
                notificationHandler = NotificationHandler.getInstance(mContext);
            }
            switch (intent.getAction()) {
                case ACTION_PLAY:
                    path = intent.getStringExtra("songPath");
                    title = MG03.BOOK_TITLE;
                    artist = intent.getStringExtra("artistName");
                    chapter = intent.getStringExtra("chapter");

                    // Set before reset so that a completion arriving during the reload does not
                    // skip to the next track; it is cleared on failure and at the end of
                    // onPrepared.
                    isMediaPlayerReset = true;

                    try {
                        mp.reset();
                        mp.setDataSource(mediaServer.getUrl(path, mContext));

                        // Preparation starts only if audio focus is granted; otherwise the player
                        // holds the new data source but stays unprepared and silent.
                        int result = audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                            mp.prepareAsync();
                        }
                    } catch (Exception e) {
                        isMediaPlayerReset = false;
                        e.printStackTrace();
                    }

                    // Each action ends by setting goAhead, whatever its outcome; onCompletion
                    // checks this flag before advancing to the next track.
                    SongServiceManager.goAhead = true;
                    break;

                case ACTION_PAUSE:
                    if (mp.isPlaying()) {
                        mp.pause();
                        // Progress is written to the database only when the player was actually
                        // playing, but the notification is redrawn in its paused form either way.
                        updateSongProgress(mp.getCurrentPosition());
                    }
                    notificationHandler.showNotif(title, artist, chapter, false);
                    PlayerConstants.SONG_PLAYING = false;
                    SongServiceManager.goAhead = true;
                    break;

                case ACTION_RESUME:
                    // Resumes the existing prepared player without reloading, and only when focus
                    // is granted.
                    if (mp != null && audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                        mp.start();
                        notificationHandler.showNotif(title, artist, chapter, true);
                        SongServiceManager.mediaPlayerStarted(mp, notificationHandler);
                    }
                    SongServiceManager.goAhead = true;
                    break;

                case ACTION_SPEED:

                    // A speed change applies only while playing: the position is kept, the same
                    // path is reloaded and onPrepared applies CURRENT_PLAYBACK_SPEED and seeks
                    // back. When paused nothing happens here, and the new speed takes effect at
                    // the next prepare.
                    if (mp.isPlaying()) {
                        mp.pause();
                        previousProgress = mp.getCurrentPosition();
                        isMediaPlayerReset = true;
                        mp.reset();
                        mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                        try {
                            if (path != null) {
                                mp.setDataSource(mediaServer.getUrl(path, mContext));
                                mp.prepareAsync();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    SongServiceManager.goAhead = true;
                    break;

                case ACTION_SEEK:
                    // A missing PROGRESS extra gives -1, meaning no seek.
                    previousProgress=intent.getIntExtra("PROGRESS",-1);
                    path = intent.getStringExtra("songPath");
                    title = MG03.BOOK_TITLE;
                    artist = intent.getStringExtra("artistName");
                    chapter = intent.getStringExtra("chapter");

                    // With resume true and a non-empty path, the track is reloaded and onPrepared
                    // does the seek; otherwise the current player is started and seeked directly.
                    boolean playAudio = intent.getBooleanExtra("resume", false);

                    if (mp != null) {
                        try {

                            isMediaPlayerReset = true;

                            int result = audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
                            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

                                if (!TextUtils.isEmpty(path) && playAudio) {

                                    mp.reset();
                                    mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
                                    mp.setDataSource(mediaServer.getUrl(path, mContext));
                                    mp.prepareAsync();

                                } else {
                                    // For example, PROGRESS 30000 starts the player, seeks to 30 s
                                    // and clears the pending position; without a position the
                                    // player just starts and the notification is shown as playing.
                                    if (previousProgress != -1) {
                                        mp.start();
                                        mp.seekTo(previousProgress);
                                        previousProgress = -1;
                                        isMediaPlayerReset = false;
                                        SongServiceManager.mediaPlayerStarted(mp, notificationHandler);
                                    } else {
                                        mp.start();
                                        notificationHandler.showNotif(title, artist, chapter, true);
                                        isMediaPlayerReset = false;
                                        SongServiceManager.mediaPlayerStarted(mp, notificationHandler);
                                    }
                                }

                            }
                        }
                        catch (Exception e) {
                            isMediaPlayerReset = false;
                            e.printStackTrace();
                        }
                    }

                    SongServiceManager.goAhead = true;
                    break;

                case ACTION_STOP:
                    // Leaves the foreground, removing its notification, and stops the service,
                    // which leads to onDestroy and its cleanup.
                    stopForeground(true);
                    stopSelf();
                    break;
            }
        }
    }

    /**
     * Swiping the app's task away stops playback by stopping the service.
     */
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        stopForeground(true);
        stopSelf();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service is not bindable; clients talk to it through start intents and the static
        // getters.
        return null;
    }


    @Override
    public void onDestroy() {
        if (mp != null) {
            // The position is saved before stop and release, while the player can still report it.
            updateSongProgress(mp.getCurrentPosition());
            mp.stop();
            mp.release();
            mp = null;
        }
        // Cleanup releases the server, session, audio focus and call listener, and
        // SongServiceManager is notified only after super.onDestroy.
        stopServer();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mediaSession != null) {
                mediaSession.setActive(false);
                mediaSession.release();
            }
        }
        audioManager.abandonAudioFocus(focusChangeListener);
        TelephonyManager mgr = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        if (mgr != null) {
            mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
        stopForeground(true);
        if (notificationHandler != null) {
            notificationHandler.onServiceDestroy();
        }
        super.onDestroy();
        SongServiceManager.onServiceDestroyed();

    }

    /**
     * Returns early when there is no RemoteControlClient; otherwise writes the caption and album
     * art, falling back to the default drawable when none is found under SDCARDPath, applies the
     * edit and requests audio focus again.
     */
    private void UpdateMetadata(final ContentData mContentData) {

        if (remoteControlClient == null)
            return;

        RemoteControlClient.MetadataEditor metadataEditor = remoteControlClient.editMetadata(true);

        metadataEditor.putString(7, mContentData.caption);

        //Add artwork to MetaData
        mDummyAlbumArt = UtilFunctions.getAlbumart(SDCARDPath);
        if (mDummyAlbumArt == null)
            mDummyAlbumArt = BitmapFactory.decodeResource(getResources(), R.drawable.albumart_default);
        metadataEditor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, mDummyAlbumArt);

        //Apply the latest metadata changes to the remote control
        metadataEditor.apply();
        //Do not forget to hold the AudioFocus
        audioManager.requestAudioFocus(focusChangeListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
    }

    //Song progress saved to DB
    private DBProcessor dbProcessor;

    /**
     * Does nothing when CURRENT_SONG is null; otherwise it upserts the song's progress in
     * milliseconds, stored as text, then clears IsLastPlayed on every row of the MG03 table before
     * setting it on rows whose Id equals the song's UID. Doing the clear first leaves only the
     * current song flagged.
     */
    private void updateSongProgress(int progress) {
        ContentData song = PlayerConstants.CURRENT_SONG;
        if (song != null) {
            initLastPlayedDB();
            String query = "INSERT OR REPLACE INTO " + PlayerConstants.MG03_LAST_PLAYED + "('AlbumId','TrackId','Progress') VALUES ('" + song.instanceId + "' , '" + song.UID + "' , '" + progress + "')";
            dbProcessor.executeDBManagement(query);

            String isLastPlayedFlag = "UPDATE " + MG03.MG03_TABLE_NAME + " SET IsLastPlayed = 0;";
            dbProcessor.executeDBManagement(isLastPlayedFlag);

            String isLastPlayedtemp = "UPDATE " + MG03.MG03_TABLE_NAME + " SET IsLastPlayed = 1 WHERE Id = '" + song.UID + "'";
            dbProcessor.executeDBManagement(isLastPlayedtemp);
        }
    }

    /**
     * @return the current position of the song (in milliseconds)
     */
    public static int getCurrPos() {
        // Returns -1 instead of a position when no player exists.
        if (mp != null) {
            return mp.getCurrentPosition();
        }
        return -1;
    }

    /**
     * @return the duration of the current song (in milliseconds)
     */
    public static int getDur() {
        if (mp != null) {
            return mp.getDuration();
        }
        return -1;
    }

    /**
     * @return the state of the media player
     */
    public static boolean isPlaying() {
        if (mp != null) {
            return mp.isPlaying();
        }
        return false;
    }

    /**
     * The callback listener to manage the audio focus while playing the song
     */
    private AudioManager.OnAudioFocusChangeListener focusChangeListener = new AudioManager.OnAudioFocusChangeListener() {
        // Focus changes pause, resume or duck playback, mostly through SongServiceManager so its
        // state stays in step.
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    // resume playback
                    if (mp != null) {
                        // Restores full volume in case an earlier duck lowered it.
                        mp.setVolume(1.0f, 1.0f);
                        // Playback resumes on regaining focus only if it is not already playing
                        // and the user did not pause it, so a manual pause is kept.
                        if ((!PlayerConstants.SONG_PLAYING && !PlayerConstants.MANUALLY_PAUSED)) {
                            SongServiceManager.playPauseEvent(false, false, true, mp.getCurrentPosition());
                        }
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    // Lost focus for an unbounded amount of time: pause playback
                    if (mp != null && mp.isPlaying()) {
                        // Permanent and transient loss both pause through the manager, passing -1
                        // as the position.
                        SongServiceManager.playPauseEvent(false, true, false, -1);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    if (mp != null && mp.isPlaying()) {
                        SongServiceManager.playPauseEvent(false, true, false, -1);
                    }
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    if (mp != null) {
                        // Ducking lowers both channels to 20% volume instead of pausing; a later
                        // focus gain sets them back to 1.0.
                        mp.setVolume(0.2f, 0.2f);
                    }
                    break;
            }
        }
    };

    /**
     * Called when media player is done preparing.
     */
    @Override
    public void onPrepared(final MediaPlayer mp) {
        // The flag is raised while onPrepared runs and ends false once it finishes, so later
        // completions advance tracks normally.
        isMediaPlayerReset = true;
        if (mp != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Playback speed can be set only from API 23; on older devices tracks play at
                // normal speed.
                mp.setPlaybackParams(mp.getPlaybackParams().setSpeed(PlayerConstants.CURRENT_PLAYBACK_SPEED));
            }
            mp.start();

            // Seeks after start to a position left by a speed change or seek action; e.g. 45000
            // resumes the track at 45 s, and the value is then reset to -1.
            if (previousProgress != -1) {
                mp.seekTo(previousProgress);
                previousProgress = -1;
            }

            PlayerConstants.SONG_PLAYING = true;
            SongServiceManager.goAhead = true;
            notificationHandler.showNotif(title, artist, chapter, true);
            SongServiceManager.mediaPlayerStarted(mp, notificationHandler);
        }
        isMediaPlayerReset = false;
    }


    /**
     * The callback to control what happens when one song gets over. This one plays
     * the next song in the queue.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

        // A completion that follows a reset is swallowed once: the flag is cleared and no track
        // change happens.
        if (isMediaPlayerReset) {
            isMediaPlayerReset = false;
            return;
        }

        // Moves to the next track only when the player has stopped and goAhead is set; otherwise
        // it hands the current position to playPauseEvent.
        if (mp != null && !mp.isPlaying() && SongServiceManager.goAhead) {
            PlayerConstants.SONG_PLAYING = false;
            SongServiceManager.playNext();
        } else {
            SongServiceManager.playPauseEvent(false, false, true, mp.getCurrentPosition());
        }
    }


    /**
     * Called when media player errors
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion for it.
        SongServiceManager.playPauseEvent(false, false, true, mp.getCurrentPosition());
        return true;
    }


    /**
     * The MediaPlayer instance to disable the player when a call comes and resume it
     * later when the call is over.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            // Ringing and off-hook both record whether audio was playing and then pause it through
            // the manager.
            if (state == TelephonyManager.CALL_STATE_RINGING) {    //Incoming call: Pause music
                if (mp != null) {
                    isAudioPlaying = mp.isPlaying();
                    SongServiceManager.playPauseEvent(false, true, false, -1);
                }
            } else if (state == TelephonyManager.CALL_STATE_IDLE) { //Not in call: Play music
                // Resume the audio after calling
                if (PlayerConstants.SONG_PAUSED && mp != null && isAudioPlaying) {
                    SongServiceManager.playPauseEvent(false, false, true, mp.getCurrentPosition());
                    isAudioPlaying = mp.isPlaying();
                    PlayerConstants.SONG_PAUSED = true;
                }
            } else if (state == TelephonyManager.CALL_STATE_OFFHOOK) { //A call is dialing, active or on hold
                if (mp != null) {
                    isAudioPlaying = mp.isPlaying();
                    SongServiceManager.playPauseEvent(false, true, false, -1);
                }
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    };

    /**
     * Binding a ServerSocket to port 0 makes the system choose a free port, which is read and the
     * socket closed so that MediaServer can bind it. An IOException is logged and leaves
     * mediaServer null.
     */
    private void startServer(boolean isEncrypted) {
        try {
            EncryptDecryptUtils encryptDecryptUtils = new EncryptDecryptUtils(mContext);
            ServerSocket socket = new ServerSocket(0);
            int port = socket.getLocalPort();
            socket.close();
            mediaServer = new MediaServer(port, new MediaEncryptionUtility(encryptDecryptUtils), isEncrypted);
            mediaServer.start();
        } catch (IOException e) {
            e.printStackTrace();
            Utils.Loge(TAG, "Exception starting server", e);
        }
    }

    /**
     * Safe to call when the server never started, since a null mediaServer is skipped.
     */
    private void stopServer() {
        if (mediaServer != null) {
            mediaServer.stop();
        }
    }

}
