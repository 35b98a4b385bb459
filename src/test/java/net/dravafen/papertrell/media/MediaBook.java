package net.dravafen.papertrell.media;

import android.app.Activity;
import android.content.Intent;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.stream.Stream;

import net.dravafen.papertrell.baselibrary.LayoutHeights;
import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.testsupport.AppDriver;
import net.dravafen.papertrell.testsupport.AppState;

import org.robolectric.RuntimeEnvironment;

/**
 * The open book of the media tests: the bundled book's folder (src/main/book) copied to where an
 * installed book lives, with its app.xml or one that a test writes, opened as the app opens a book.
 */
final class MediaBook {

    static final String BOOK_ID = "81media";
    static final String CHECKSUM = "c0ffee";

    private MediaBook() {
    }

    /** Installs the bundled book's files, with app.xml replaced by appXml when not null. */
    static File install(String appXml) throws Exception {
        AppState.reset();
        resetMediaState();
        File base = new File(RuntimeEnvironment.getApplication().getFilesDir(), "library");
        File bookDir = new File(base, BOOK_ID + "/" + CHECKSUM);
        Path source = Paths.get("src/main/book");
        try (Stream<Path> files = Files.walk(source)) {
            for (Path path : (Iterable<Path>) files::iterator) {
                Path target = bookDir.toPath().resolve(source.relativize(path).toString());
                if (Files.isDirectory(path)) {
                    Files.createDirectories(target);
                } else {
                    Files.copy(path, target, StandardCopyOption.REPLACE_EXISTING);
                }
            }
        }
        if (appXml != null) {
            Files.write(new File(bookDir, "app.xml").toPath(), appXml.getBytes(StandardCharsets.UTF_8));
        }
        PapyrusConst.PAPYRUS_BASE_DIRECTORY = base.getAbsolutePath();
        PapyrusConst.CURRENT_BOOK_ID = BOOK_ID;
        PapyrusConst.CURRENT_BOOK_CHECKSUM = CHECKSUM;
        PapyrusConst.CURRENT_OPEN_BOOK_CHECKSUM = CHECKSUM;
        PapyrusBaseLibraryActivity.CreateXMLDoc(new File(bookDir, "app.xml").getAbsolutePath());
        // The home screen sets these before any menu opens a component.
        PapyrusConst.layoutHeights = new LayoutHeights();
        return bookDir;
    }

    private static final Class<?>[] MEDIA_HOLDERS = {
            net.dravafen.papertrell.components.mediagallery.util.PlayerConstants.class,
            net.dravafen.papertrell.components.mediagallery.service.SongServiceManager.class,
            net.dravafen.papertrell.components.mediagallery.service.SongService.class,
            net.dravafen.papertrell.components.mediagallery.receiver.NotificationHandler.class,
            net.dravafen.papertrell.components.mediagallery.MGBaseActivity.class,
            net.dravafen.papertrell.components.mediagallery.MG03.class,
            net.dravafen.papertrell.components.mediagallery.MG01.class,
            net.dravafen.papertrell.components.mediagallery.AudioVideoListAdapter.class,
            net.dravafen.papertrell.components.mediagallery.vidplayer.JZVideoPlayer.class,
            net.dravafen.papertrell.exoplayer.DemoUtil.class};
    private static java.util.Map<java.lang.reflect.Field, Object> mediaInitial;

    /**
     * The media screens and the player service keep their state in statics, which outlive a
     * Robolectric test: collections are emptied and other values put back as they first were.
     */
    private static synchronized void resetMediaState() throws Exception {
        boolean first = mediaInitial == null;
        if (first) {
            mediaInitial = new java.util.HashMap<>();
        }
        for (Class<?> holder : MEDIA_HOLDERS) {
            for (java.lang.reflect.Field field : holder.getDeclaredFields()) {
                int mod = field.getModifiers();
                if (!java.lang.reflect.Modifier.isStatic(mod) || java.lang.reflect.Modifier.isFinal(mod)) {
                    continue;
                }
                field.setAccessible(true);
                Object value = field.get(null);
                if (value instanceof java.util.Collection) {
                    ((java.util.Collection<?>) value).clear();
                } else if (value instanceof java.util.Map) {
                    ((java.util.Map<?, ?>) value).clear();
                } else if (first) {
                    mediaInitial.put(field, value);
                } else if (mediaInitial.containsKey(field)) {
                    field.set(null, mediaInitial.get(field));
                }
            }
        }
    }

    /** One component in an app.xml of its own. */
    static String appXml(String component) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><app><components>" + component + "</components></app>";
    }

    /** Opens the component as a menu would, and follows the activity it starts. */
    static Activity open(String instanceId, android.os.Bundle extras) throws Exception {
        PapyrusBaseLibraryActivity.startComponent(RuntimeEnvironment.getApplication(), instanceId, extras, false);
        return AppDriver.follow(5000);
    }

    /** The activity that the app started last, created and resumed. */
    static Activity follow(Intent intent) throws Exception {
        return org.robolectric.Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }
}
