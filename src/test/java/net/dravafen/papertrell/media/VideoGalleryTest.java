package net.dravafen.papertrell.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.ui.PlayerView;

import java.io.File;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.Socket;
import java.net.URL;
import java.util.HashMap;

import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.components.mediagallery.MG02;
import net.dravafen.papertrell.components.mediagallery.MG04;
import net.dravafen.papertrell.components.mediagallery.R;
import net.dravafen.papertrell.components.mediagallery.exo.videoplayer.PlayerActivity;
import net.dravafen.papertrell.components.mediagallery.util.PlayerConstants;
import net.dravafen.papertrell.exoplayer.MediaItem;
import net.dravafen.papertrell.exoplayer.video.VideoServer;
import net.dravafen.papertrell.testsupport.AppDriver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** MG02 video gallery, MG04 video list and the video player. */
@RunWith(RobolectricTestRunner.class)
public class VideoGalleryTest {

    /**
     * Null unless the test called startRemote; remoteItems reads it, so startRemote has to run
     * first.
     */
    private VideoServer remote;

    @After
    public void stopRemote() {
        if (remote != null) {
            remote.stop();
        }
    }

    private static RecyclerView listOf(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.rlContent);
        // Waiting until the child count equals the item count means every row has a laid-out
        // holder, which row relies on, since it would otherwise get a null holder.
        assertTrue("list filled", AppDriver.settleUntil(
                () -> list.getAdapter() != null && list.getChildCount() == list.getAdapter().getItemCount(), 5000));
        return list;
    }

    private static View row(RecyclerView list, int position, int id) {
        return list.findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    /**
     * Checks the next started activity's class, then creates and resumes it.
     */
    private static Activity followStarted(Class<?> expected) throws Exception {
        Intent started = AppDriver.nextStartedActivity();
        assertNotNull("an activity was started", started);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        return MediaBook.follow(started);
    }

    private static Uri playing(Activity player) {
        // The player's first content child is expected to be the PlayerView; the uri returned is
        // that of the item it is playing.
        PlayerView view = (PlayerView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        return view.getPlayer().getCurrentMediaItem().playbackProperties.uri;
    }

    @Test
    public void videoGalleryListsItsVideosAndPlaysATappedOneThroughTheLocalServer() throws Exception {
        File book = MediaBook.install(null);
        Activity gallery = MediaBook.open("videogallery", null);
        assertTrue(gallery instanceof MG02);
        RecyclerView list = listOf(gallery);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(AppDriver.visibleTexts(gallery).containsAll(
                java.util.Arrays.asList("Garden Videos", "Sowing seeds", "Watering")));

        // Position 1 is the second video, "Watering".
        row(list, 1, R.id.llContentView).performClick();
        Activity player = followStarted(PlayerActivity.class);
        Uri uri = playing(player);
        assertEquals("127.0.0.1", uri.getHost());

        // The local server hands out the book's file, from any byte on, as a player seeks.
        File video = new File(book, "Media/mg/video2.mp4");
        HttpURLConnection connection = (HttpURLConnection) new URL(uri.toString()).openConnection();
        // For "bytes=100-" the server answers 206 with length minus 100 bytes; the first byte read
        // must equal file byte 100, masked with 0xff because InputStream.read gives 0 to 255.
        connection.setRequestProperty("Range", "bytes=100-");
        assertEquals(206, connection.getResponseCode());
        assertEquals(video.length() - 100, connection.getContentLengthLong());
        try (InputStream in = connection.getInputStream()) {
            byte[] expected = java.nio.file.Files.readAllBytes(video.toPath());
            assertEquals(expected[100] & 0xff, in.read());
        }
    }

    @Test
    public void closingTheVideoGalleryStopsItsLocalServer() throws Exception {
        MediaBook.install(null);
        PapyrusBaseLibraryActivity.startComponent(RuntimeEnvironment.getApplication(), "videogallery", null, false);
        ActivityController<MG02> gallery = Robolectric.buildActivity(MG02.class, AppDriver.nextStartedActivity()).setup();
        listOf(gallery.get());
        // The port of the gallery's server is taken from the uri of the first group's first media
        // item; the first connection shows it is listening.
        int port = PlayerConstants.VIDEO_LIST.get(0).mediaItems.get(0).playbackProperties.uri.getPort();
        new Socket("127.0.0.1", port).close();

        // Taking the gallery to destroyed must close the server, so a second connection is refused
        // with ConnectException.
        gallery.pause().stop().destroy();
        try {
            new Socket("127.0.0.1", port).close();
            fail("the gallery's server still accepts connections");
        } catch (ConnectException expected) {
        }
    }

    @Test
    public void videoGalleryPlaysTheIndexedItemFullScreenAndBackClosesIt() throws Exception {
        File book = MediaBook.install(null);
        HashMap<String, Object> indices = new HashMap<>();
        // Group 0, item 1 names the second video, video2.mp4, passed as a serialized map under
        // "hashMapExtra".
        indices.put("groupIndex", 0);
        indices.put("itemIndex", 1);
        Bundle extras = new Bundle();
        extras.putSerializable("hashMapExtra", indices);
        Activity gallery = MediaBook.open("videogallery", extras);
        // A one-element array lets the lambda hand back the view it found.
        VideoView[] video = new VideoView[1];
        assertTrue(AppDriver.settleUntil(() -> (video[0] = findVideoView(gallery.getWindow().getDecorView())) != null, 5000));
        // The VideoView's uri path equals the book file's absolute path, so this video is played
        // from the file and not through the server.
        assertEquals(new File(book, "Media/mg/video2.mp4").getAbsolutePath(),
                Uri.parse(shadowOf(video[0]).getVideoURIString()).getPath());
        assertTrue(AppDriver.visibleTexts(gallery).contains("Watering"));

        // Back both finishes the gallery and takes the VideoView out of the view tree.
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
        assertEquals(null, findVideoView(gallery.getWindow().getDecorView()));
    }

    @Test
    public void actionParametersPlayTheIndexedItemToo() throws Exception {
        File book = MediaBook.install(null);
        Bundle extras = new Bundle();
        // The same indices given as a query string under "ActionParameters" select the same video.
        extras.putString("ActionParameters", "groupIndex=0&itemIndex=1");
        Activity gallery = MediaBook.open("videogallery", extras);
        VideoView[] video = new VideoView[1];
        assertTrue(AppDriver.settleUntil(() -> (video[0] = findVideoView(gallery.getWindow().getDecorView())) != null, 5000));
        assertEquals(new File(book, "Media/mg/video2.mp4").getAbsolutePath(),
                Uri.parse(shadowOf(video[0]).getVideoURIString()).getPath());
    }

    /**
     * Depth-first search in child order; returns the first VideoView found, or null when there is
     * none.
     */
    private static VideoView findVideoView(View view) {
        if (view instanceof VideoView) {
            return (VideoView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                VideoView found = findVideoView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void videoListShowsTitleRowsAndSubtitlesAndPlaysABookVideo() throws Exception {
        MediaBook.install(null);
        Activity videos = MediaBook.open("videolist", null);
        assertTrue(videos instanceof MG04);
        RecyclerView list = listOf(videos);
        // The texts cover the header, the group's title, subtitle and count "Videos (2)", and each
        // row's caption, subtitle and duration.
        assertTrue(AppDriver.visibleTexts(videos).containsAll(java.util.Arrays.asList(
                "Garden Lessons", "Lessons", "Short lessons for the garden year", "Videos (2)",
                "Sowing seeds", "Lesson 1", "1s", "Watering", "Lesson 2")));
        // Packaged videos need no download, and rows without properties have no PDF button.
        assertEquals(View.GONE, row(list, 0, R.id.btnDownload).getVisibility());
        assertEquals(View.GONE, row(list, 0, R.id.btnpdf).getVisibility());

        // The first group's first item carries one WebVTT subtitle in English, served locally like
        // the video.
        MediaItem first = PlayerConstants.VIDEO_LIST.get(0).mediaItems.get(0);
        assertEquals(1, first.playbackProperties.subtitles.size());
        MediaItem.Subtitle subtitle = first.playbackProperties.subtitles.get(0);
        assertEquals("text/vtt", subtitle.mimeType);
        assertEquals("en", subtitle.language);
        assertEquals("127.0.0.1", subtitle.uri.getHost());

        row(list, 0, R.id.llContentView).performClick();
        Activity player = followStarted(PlayerActivity.class);
        // Tapping the row plays exactly the uri the list built for that item.
        assertEquals(first.playbackProperties.uri, playing(player));
    }

    /**
     * Builds an MG04 with one item, "Pruning", whose url is not in the book and whose downloadurl
     * serves the given file through remote, with streaming turned off; a non-null actionTarget
     * adds an Action property. An empty MG02 "videogallery" follows so an action naming it has a
     * component to open.
     */
    private String remoteItems(File served, String actionTarget) {
        return "<component TemplateId=\"MG04\" InstanceId=\"remote\"><sections>"
                + "<section name=\"ComponentProperties\"><properties>"
                + "<property name=\"Content\" value=\"/sections/section[@name='Content']\"/>"
                + "<property name=\"TitleNameTextColor\" value=\"#000000\"/>"
                + "<property name=\"SubTitleTextColor\" value=\"#000000\"/>"
                + "<property name=\"AllowStreamFromServer\" value=\"false\"/>"
                + "</properties></section><section name=\"Content\"><groups><group name=\"g\">"
                + "<item order=\"1\" UID=\"r1\" caption=\"Pruning\" url=\"Media/mg/absent.mp4\""
                + " downloadurl=\"" + remote.convertToServerUrl(served.getAbsolutePath(), null) + "\">"
                + (actionTarget == null ? "" : "<property name=\"Action\" value=\"" + actionTarget + "\" type=\"string\"/>")
                + "</item></group></groups></section></sections></component>"
                + "<component TemplateId=\"MG02\" InstanceId=\"videogallery\"><sections/></component>";
    }

    private void startRemote() throws Exception {
        // Port 0 gives a free port, closed again so VideoServer can bind it.
        java.net.ServerSocket socket = new java.net.ServerSocket(0);
        socket.close();
        remote = new VideoServer(socket.getLocalPort());
        remote.start();
    }

    @Test
    public void videoListDownloadsARowWithProgressThenPlaysTheDownload() throws Exception {
        startRemote();
        // A temporary copy of video1.mp4 is served, so the download is compared with that file.
        File served = File.createTempFile("served", ".mp4");
        java.nio.file.Files.copy(new File("src/main/book/Media/mg/video1.mp4").toPath(), served.toPath(),
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        MediaBook.install(MediaBook.appXml(remoteItems(served, null)));
        Activity videos = MediaBook.open("remote", null);
        RecyclerView list = listOf(videos);

        // Not on the device and no streaming: it must be downloaded first.
        row(list, 0, R.id.llContentView).performClick();
        // With the file absent and streaming off, a tap only shows this toast and starts no
        // activity.
        assertEquals("You Need to download first before playing", ShadowToast.getTextOfLatestToast());
        assertEquals(null, AppDriver.nextStartedActivity());

        View download = row(list, 0, R.id.btnDownload);
        assertEquals(View.VISIBLE, download.getVisibility());
        download.performClick();
        // While the download runs, the row's loader container holds a progress view.
        assertTrue(((ViewGroup) row(list, 0, R.id.loaderContent)).getChildCount() > 0);
        assertTrue(AppDriver.settleUntil(
                () -> "Pruning download completed".equals(ShadowToast.getTextOfLatestToast()), 10000));
        AppDriver.settle(300);
        assertEquals(View.GONE, row(list, 0, R.id.btnDownload).getVisibility());

        row(list, 0, R.id.llContentView).performClick();
        Activity player = followStarted(PlayerActivity.class);
        Uri uri = playing(player);
        assertEquals("file", uri.getScheme());
        // The player gets a file: uri for the download, whose length matches the served file.
        assertEquals(served.length(), new File(uri.getPath()).length());
    }

    @Test
    public void videoListDownloadFailureShowsTheButtonAgain() throws Exception {
        startRemote();
        File missing = new File(System.getProperty("java.io.tmpdir"), "no-such-video.mp4");
        // The file is deleted so the server has nothing to send and the download fails.
        missing.delete();
        MediaBook.install(MediaBook.appXml(remoteItems(missing, null)));
        RecyclerView list = listOf(MediaBook.open("remote", null));
        row(list, 0, R.id.btnDownload).performClick();
        assertTrue(AppDriver.settleUntil(
                () -> "Pruning download failed".equals(ShadowToast.getTextOfLatestToast()), 10000));
        AppDriver.settle(300);
        // After the failure the row's download button is shown again so it can be retried.
        assertEquals(View.VISIBLE, row(list, 0, R.id.btnDownload).getVisibility());
    }

    @Test
    public void videoListRowButtonOpensTheComponentItsActionNames() throws Exception {
        startRemote();
        // The served file is never fetched here; only the item's Action property, naming
        // "videogallery", matters.
        MediaBook.install(MediaBook.appXml(remoteItems(new File("x.mp4"), "videogallery")));
        RecyclerView list = listOf(MediaBook.open("remote", null));
        View pdf = row(list, 0, R.id.btnpdf);
        // The row's PDF button shows because the item has properties.
        assertEquals(View.VISIBLE, pdf.getVisibility());
        pdf.performClick();
        Intent started = AppDriver.nextStartedActivity();
        assertEquals(MG02.class.getName(), started.getComponent().getClassName());
        // The started MG02 gets the action's instance id and a bundle that sets
        // SkipLastReadStorage.
        assertEquals("videogallery", started.getStringExtra("instnaceId"));
        assertTrue(started.getBundleExtra("BundleExtra").getBoolean("SkipLastReadStorage"));
    }
}
