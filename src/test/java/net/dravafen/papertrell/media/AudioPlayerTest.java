/*
 * Drives the MG03 audio album under Robolectric: each test installs the bundled book through
 * MediaBook, opens a component as a menu would, taps rows or sends notification broadcasts, and
 * then checks SongService's playing flag, the current song's caption and the posted notification.
 * Robolectric only queues the services the app starts, so runServiceCommands drains that queue and
 * hands each SongService intent to one ServiceController, kept in a field between calls and
 * dropped when the service stops itself. Two tests also start a local HTTP server on a free port:
 * one serves a track to download, the other checks MediaServer's decrypted and ranged reads.
 */
package net.dravafen.papertrell.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.RadioGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import net.dravafen.papertrell.baselibrary.EncryptDecryptUtils;
import net.dravafen.papertrell.baselibrary.MediaEncryptionUtility;
import net.dravafen.papertrell.components.mediagallery.MG03;
import net.dravafen.papertrell.components.mediagallery.MGSettingsActivity;
import net.dravafen.papertrell.components.mediagallery.MediaServer;
import net.dravafen.papertrell.components.mediagallery.R;
import net.dravafen.papertrell.components.mediagallery.receiver.NotificationHandler;
import net.dravafen.papertrell.components.mediagallery.service.SleepTimerService;
import net.dravafen.papertrell.components.mediagallery.service.SongService;
import net.dravafen.papertrell.components.mediagallery.util.PlayerConstants;
import net.dravafen.papertrell.testsupport.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** MG03 audio album, the playback service, its notification actions, the sleep timer. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SpeedMediaPlayerShadow.class)
public class AudioPlayerTest {

    private Application app;
    /**
     * The SongService that successive runServiceCommands calls share, so that later commands reach
     * the instance that is playing; it is null before the first start and again after the service
     * stopped itself.
     */
    private ServiceController<SongService> service;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Every track the player is given lasts an hour, longer than any wait here.
        ShadowMediaPlayer.setMediaInfoProvider((DataSource source) -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
    }

    /** Runs the commands that the app sent to the playback service, as the system would. */
    private void runServiceCommands() {
        AppDriver.settle(200);
        Intent intent;
        // getNextStartedService removes each intent it returns, so the loop ends once every queued
        // start is handled, including starts queued while an earlier command ran.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Starts of other services are consumed here without running, which is why the sleep
            // timer test takes its SleepTimerService intent before calling this method.
            if (!SongService.class.getName().equals(intent.getComponent().getClassName())) {
                continue;
            }
            // onCreate runs once per service instance; later intents go to the same instance
            // through withIntent.
            if (service == null) {
                service = Robolectric.buildService(SongService.class, intent).create();
            }
            // Each command is delivered with flags 0 and start id 1.
            service.withIntent(intent).startCommand(0, 1);
            // A service that called stopSelf is destroyed and forgotten, so the next start creates
            // a fresh one as the system would.
            if (shadowOf(service.get()).isStoppedBySelf()) {
                service.destroy();
                service = null;
            }
        }
        AppDriver.settle(300);
    }

    /**
     * A null appXml keeps the bundled app.xml, whose "audioalbum" component has two tracks; the
     * wait allows up to 5000 ms for both rows to be laid out.
     */
    private Activity openAlbum() throws Exception {
        MediaBook.install(null);
        Activity album = MediaBook.open("audioalbum", null);
        assertTrue(album instanceof MG03);
        RecyclerView list = album.findViewById(R.id.lvContent);
        assertTrue(AppDriver.settleUntil(() -> list.getAdapter() != null && list.getChildCount() == 2, 5000));
        return album;
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not laid out, so only visible
     * rows can be tapped.
     */
    private void tapTrack(Activity album, int position) {
        RecyclerView list = album.findViewById(R.id.lvContent);
        list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.rlContentView).performClick();
        runServiceCommands();
    }

    private void notificationAction(String action) {
        // The broadcast action is the package name plus the suffix, for example ".mg.ACTION_PLAY"
        // becomes the package name followed by ".mg.ACTION_PLAY"; the receiver is called directly
        // instead of through the system.
        new NotificationHandler.NotificationReceiver().onReceive(app, new Intent(app.getPackageName() + action));
        runServiceCommands();
    }

    @Test
    public void albumListsTracksAndPlaysATappedOneWithItsNotification() throws Exception {
        Activity album = openAlbum();
        assertTrue(AppDriver.visibleTexts(album).containsAll(Arrays.asList("Garden Sounds", "2 tracks", "Blackbird", "Robin")));

        // Position 1 is the second track, "Robin".
        tapTrack(album, 1);
        assertTrue(SongService.isPlaying());
        assertEquals("Robin", PlayerConstants.CURRENT_SONG.caption);
        // The notification is titled with the album.
        assertEquals("Garden Sounds", MG03.BOOK_TITLE);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The player notification is looked up under id 2; the close test checks the same id is
        // gone.
        assertNotNull(shadowOf(notifications).getNotification(2));
        assertTrue(AppDriver.visibleTexts(album).contains("Robin"));
    }

    @Test
    public void notificationActionsPauseResumeSkipAndClose() throws Exception {
        Activity album = openAlbum();
        tapTrack(album, 0);
        assertTrue(SongService.isPlaying());
        assertEquals("Blackbird", PlayerConstants.CURRENT_SONG.caption);

        // ACTION_PLAY toggles: the first pauses the playing track, the second resumes it.
        notificationAction(".mg.ACTION_PLAY");
        assertFalse(SongService.isPlaying());
        notificationAction(".mg.ACTION_PLAY");
        assertTrue(SongService.isPlaying());

        // From "Blackbird", next moves to "Robin" and keeps playing, and previous returns to
        // "Blackbird".
        notificationAction(".mg.ACTION_NEXT");
        assertEquals("Robin", PlayerConstants.CURRENT_SONG.caption);
        assertTrue(SongService.isPlaying());
        notificationAction(".mg.ACTION_PREV");
        assertEquals("Blackbird", PlayerConstants.CURRENT_SONG.caption);

        // Close both stops playback and removes notification 2.
        notificationAction(".mg.ACTION_CLOSE");
        assertFalse(SongService.isPlaying());
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(null, shadowOf(notifications).getNotification(2));
    }

    @Test
    public void sleepTimerChosenInSettingsPausesPlayback() throws Exception {
        Activity album = openAlbum();
        tapTrack(album, 1);
        assertTrue(SongService.isPlaying());

        // The settings icon takes the id of its action, so it is found in the header.
        ((android.view.ViewGroup) album.findViewById(R.id.flHeaderContent)).getChildAt(3).performClick();
        Intent settingsIntent = shadowOf(album).getNextStartedActivity();
        assertEquals(MGSettingsActivity.class.getName(), settingsIntent.getComponent().getClassName());
        Activity settings = Robolectric.buildActivity(MGSettingsActivity.class, settingsIntent).setup().get();
        RadioGroup options = findRadioGroup(settings.getWindow().getDecorView());
        // The second option stores 15 minutes as milliseconds, 15 * 60000 = 900000, under the
        // TIMER_PREF key.
        options.getChildAt(1).performClick();
        assertEquals(15 * 60000L, app.getSharedPreferences(MG03.TIMER_PREF, 0).getLong(MG03.TIMER_PREF, 0));

        // The timer's start is read straight from the queue, before any runServiceCommands call
        // would consume and skip it.
        Intent timer = shadowOf(app).getNextStartedService();
        assertEquals(SleepTimerService.class.getName(), timer.getComponent().getClassName());
        Robolectric.buildService(SleepTimerService.class, timer).create().startCommand(0, 1);
        // Advancing the main looper's clock by 14 minutes stays one minute short of the 15 chosen,
        // so playback continues; the next minute reaches 15 and pauses it.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(14));
        runServiceCommands();
        assertTrue(SongService.isPlaying());
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMinutes(1));
        runServiceCommands();
        assertFalse(SongService.isPlaying());
    }

    @Test
    public void trackNotInTheBookIsDownloadedFromItsRowThenPlays() throws Exception {
        // Opening a socket on port 0 picks a free port; it is closed so the server can bind that
        // port.
        java.net.ServerSocket socket = new java.net.ServerSocket(0);
        socket.close();
        net.dravafen.papertrell.exoplayer.video.VideoServer remote =
                new net.dravafen.papertrell.exoplayer.video.VideoServer(socket.getLocalPort());
        remote.start();
        try {
            String url = remote.convertToServerUrl(new File("src/main/book/Media/mg/track2.mp3").getAbsolutePath(), null);
            // The single item's url, Media/extra/wren.mp3, is not among the book's files, and its
            // downloadurl points at the local server serving track2.mp3.
            File book = MediaBook.install(MediaBook.appXml("<component TemplateId=\"MG03\" InstanceId=\"remote-album\"><sections>"
                    + "<section name=\"ComponentProperties\"><properties>"
                    + "<property name=\"Content\" value=\"/sections/section[@name='Content']\"/>"
                    + "</properties></section><section name=\"Content\"><groups><group name=\"g\">"
                    + "<item order=\"1\" UID=\"r-001\" caption=\"Wren\" url=\"Media/extra/wren.mp3\""
                    + " thumbnail=\"Media/mg/thumb1.png\" duration=\"1000\" downloadurl=\"" + url + "\"/>"
                    + "</group></groups></section></sections></component>"));
            Activity album = MediaBook.open("remote-album", null);
            RecyclerView list = album.findViewById(R.id.lvContent);
            assertTrue(AppDriver.settleUntil(() -> list.getAdapter() != null && list.getChildCount() == 1, 5000));
            android.view.View row = list.findViewHolderForAdapterPosition(0).itemView;
            // The download button shows because the track is not yet on the device.
            assertEquals(android.view.View.VISIBLE, row.findViewById(R.id.btnDownloadAudio).getVisibility());

            row.findViewById(R.id.btnDownloadAudio).performClick();
            // book.getParentFile() is the library's book-id folder, so the download lands in its
            // UserData folder under the item's url path.
            File saved = new File(book.getParentFile(), "UserData/Media/extra/wren.mp3");
            assertTrue(AppDriver.settleUntil(() -> saved.exists()
                    && row.findViewById(R.id.iconDownloadedAudio).getVisibility() == android.view.View.VISIBLE, 10000));
            // An equal length with the served file shows the whole track arrived.
            assertEquals(new File("src/main/book/Media/mg/track2.mp3").length(), saved.length());

            row.findViewById(R.id.rlContentView).performClick();
            runServiceCommands();
            assertTrue(SongService.isPlaying());
            assertEquals("Wren", PlayerConstants.CURRENT_SONG.caption);
        } finally {
            // The server is stopped in finally so a failed assertion does not leave it listening.
            remote.stop();
        }
    }

    /**
     * Depth-first search in child order; returns the first RadioGroup found, or null when the tree
     * has none.
     */
    private static RadioGroup findRadioGroup(android.view.View view) {
        if (view instanceof RadioGroup) {
            return (RadioGroup) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                RadioGroup found = findRadioGroup(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void mediaServerServesEncryptedAudioDecryptedFromAnyByte() throws Exception {
        File book = MediaBook.install(null);
        File track = new File(book, "Media/mg/track1.mp3");
        byte[] plain = Files.readAllBytes(track.toPath());
        EncryptDecryptUtils utils = new EncryptDecryptUtils(app);
        // The track is encrypted in place, and the following assert confirms its bytes changed.
        utils.encryptMp3File(track);
        assertFalse(Arrays.equals(plain, Files.readAllBytes(track.toPath())));

        java.net.ServerSocket socket = new java.net.ServerSocket(0);
        socket.close();
        MediaServer server = new MediaServer(socket.getLocalPort(), new MediaEncryptionUtility(utils), true);
        server.start();
        try {
            // A plain request must return the whole decrypted file, equal byte for byte to the
            // original.
            HttpURLConnection whole = (HttpURLConnection) new URL(server.getUrl(track.getAbsolutePath(), app)).openConnection();
            try (InputStream in = whole.getInputStream()) {
                assertTrue(Arrays.equals(plain, in.readAllBytes()));
            }
            HttpURLConnection part = (HttpURLConnection) new URL(server.getUrl(track.getAbsolutePath(), app)).openConnection();
            // "bytes=37-" asks for byte 37 to the end; a 206 status and plain[37..] show
            // decryption can start mid-file.
            part.setRequestProperty("Range", "bytes=37-");
            assertEquals(206, part.getResponseCode());
            try (InputStream in = part.getInputStream()) {
                assertTrue(Arrays.equals(Arrays.copyOfRange(plain, 37, plain.length), in.readAllBytes()));
            }
        } finally {
            server.stop();
        }
    }
}
