/*
 * Exercises push handling and two fetches made when the store starts, against a local StoreServer
 * that setUp points the app at. Push messages are built as bundles and fed to a freshly set-up
 * messaging service. They are judged by the notifications in the app-wide notification manager and
 * by the intent each one's tap would fire. The token and fetch tests wait on the server's recorded
 * state, on shared preferences and on static theme fields, since that work completes
 * asynchronously.
 */
package net.dravafen.papertrell.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import net.dravafen.papertrell.async.GetStoreShelfSettingsAsync;
import net.dravafen.papertrell.async.GetUserRecentActivities;
import net.dravafen.papertrell.baselibrary.BookShelfTheme;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.bookshelf.BookStoreActivity;
import net.dravafen.papertrell.bookshelfparser.TitleObject;
import net.dravafen.papertrell.pushnotification.PapertrellMessagingService;
import net.dravafen.papertrell.sociallayer.MBConst;
import net.dravafen.papertrell.sociallayer.SocialLayer;
import net.dravafen.papertrell.store.StoreStandIn;
import net.dravafen.papertrell.testsupport.AppDriver;
import net.dravafen.papertrell.testsupport.AppState;
import net.dravafen.papertrell.utils.FileUtils;
import net.dravafen.papertrell.utils.SharedPref;
import net.dravafen.storeserver.StoreServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Push messages shown as notifications, the push token registered with the store server
 * stand-in, and the user's recent activity and the shelf settings fetched when the store starts.
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * The server the app talks to in these tests; its URLs and recorded push tokens are read back.
     */
    private StoreServer server;
    private Context app;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        server = StoreStandIn.pointAppAtStandIn();
        app = RuntimeEnvironment.getApplication();
    }

    private static RemoteMessage message(String... keyValues) {
        Bundle bundle = new Bundle();
        // keyValues must come as key, value pairs; an odd count throws on keyValues[i + 1].
        for (int i = 0; i < keyValues.length; i += 2) {
            bundle.putString(keyValues[i], keyValues[i + 1]);
        }
        // RemoteMessage reads the gcm.n. keys as its notification part; the other keys stay as
        // data.
        return new RemoteMessage(bundle);
    }

    private List<Notification> postedAfter(RemoteMessage message) {
        // Each message gets a new service instance, but the list comes from the app-wide manager,
        // so it includes notifications posted earlier in the same test.
        Robolectric.setupService(PapertrellMessagingService.class).onMessageReceived(message);
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private static Intent tapIntent(Notification notification) {
        // The intent inside the content PendingIntent, that is, what a tap would start.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    @Test
    public void messageWithTitleAndLinkPostsNotificationThatOpensTheLink() {
        List<Notification> posted = postedAfter(message("gcm.n.title", "New book", "gcm.n.body", "Seeds and Seasons is out",
                "deeplink", "https://example.org/books/seeds"));
        assertEquals(1, posted.size());
        Notification notification = posted.get(0);
        // Notifications go to the channel with id PushNotification.
        assertEquals("PushNotification", notification.getChannelId());
        assertEquals("New book", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Seeds and Seasons is out", notification.extras.getString(Notification.EXTRA_TEXT));
        Intent tap = tapIntent(notification);
        // With a deeplink, the tap opens that URI with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, tap.getAction());
        assertEquals(Uri.parse("https://example.org/books/seeds"), tap.getData());
    }

    @Test
    public void messageWithoutLinkOpensTheAppAndOnlyNotificationMessagesAreShown() {
        // A notification block with no data at all is shown too; a tap opens the app.
        List<Notification> posted = postedAfter(message("gcm.n.title", "Hello", "gcm.n.body", "Welcome back"));
        assertEquals(1, posted.size());
        Intent tap = tapIntent(posted.get(0));
        // Without a link, the tap goes to the app's own launcher entry.
        assertEquals(app.getPackageName(), tap.getComponent().getPackageName());
        assertTrue(tap.hasCategory(Intent.CATEGORY_LAUNCHER));
        // Data only: nothing to show. A Flurry campaign goes to Flurry, not to the tray.
        assertEquals(1, postedAfter(message("deeplink", "https://example.org/x")).size());
        // A message carrying the fl.campaign key is not posted either, even with a title.
        assertEquals(1, postedAfter(message("gcm.n.title", "Campaign", "fl.campaign", "7")).size());
    }

    @Test
    public void newTokenIsRegisteredWithTheServer() {
        // The token upload uses this URL and access token; the server files tokens by the user's
        // access token.
        PapyrusConst.WEBSERVICE_URL = server.getStoreUrl();
        MBConst.ACCESS_TOKEN = "push-user-token";
        Robolectric.setupService(PapertrellMessagingService.class).onNewToken("fcm-token-1");
        // Up to 10 s for the server to hold the new token under that access token.
        assertTrue(AppDriver.settleUntil(() -> "fcm-token-1".equals(server.getPushToken("push-user-token")), 10000));
        // Then the storePnsUpdateValue flag in the shelf preferences turns true.
        assertTrue(AppDriver.settleUntil(() -> SharedPref.getBookShelfSharedPref(app).getBoolean("storePnsUpdateValue", false), 5000));
    }

    private BookStoreActivity openStore() {
        BookStoreActivity store = Robolectric.buildActivity(BookStoreActivity.class).setup().get();
        // The store counts as loaded once the New Arrivals text is on screen, within 20 s.
        assertTrue("store loaded", AppDriver.settleUntil(
                () -> AppDriver.visibleTexts(store).contains("New Arrivals"), 20000));
        return store;
    }

    @Test
    public void storeStartMergesTheServersShelfSettingsIntoTheShelf() throws Exception {
        openStore();
        // The server's shelf settings replace the static theme fields: theme colour, header text
        // colour and shelf background.
        assertTrue(AppDriver.settleUntil(() -> BookShelfTheme.BOOKSHELF_THEME_COLOUR == Color.parseColor("#2E7D32"), 10000));
        assertEquals(Color.parseColor("#FFF8E1"), BookShelfTheme.HEADER_TEXT_COLOR);
        assertEquals("#E8F5E9", BookShelfTheme.SHELF_BACKGROUND);
        String shelf = PapyrusConst.PAPYRUS_BOOKSHELF_BASE_DIRECTORY;
        // newshelves.xml is merged into app.xml and then deleted; waiting for its removal makes
        // app.xml be read after the merge.
        assertTrue(AppDriver.settleUntil(() -> !FileUtils.fileExists(shelf + "/newshelves.xml"), 5000));
        String appXml = new String(java.nio.file.Files.readAllBytes(new File(shelf, "app.xml").toPath()), "UTF-8");
        assertTrue(appXml, appXml.contains("value=\"#2E7D32\""));
        assertFalse(appXml, appXml.contains("#37474F"));
    }

    @Test
    public void withoutAValidAnswerTheListenerHearsFalseAndALeftoverSettingsFileIsStillMerged() throws Exception {
        File shelf = new File(app.getFilesDir(), "shelf");
        shelf.mkdirs();
        // A separate shelf directory and a URL path the server does not serve, so the settings
        // call gets no valid answer.
        PapyrusConst.PAPYRUS_BOOKSHELF_BASE_DIRECTORY = shelf.getAbsolutePath();
        PapyrusConst.WEBSERVICE_URL = server.getBaseUrl() + "nowhere/";
        // app.xml holds one theme colour and the leftover newshelves.xml another; the leftover's
        // #123456 must win.
        java.nio.file.Files.write(new File(shelf, "app.xml").toPath(),
                "<app><properties><property name=\"ThemeColour\" value=\"#37474F\"/></properties></app>".getBytes("UTF-8"));
        java.nio.file.Files.write(new File(shelf, "newshelves.xml").toPath(),
                "<app><properties><property name=\"ThemeColour\" value=\"#123456\"/></properties></app>".getBytes("UTF-8"));
        // A one-element array lets the lambda write the result; null means the listener has not
        // run yet.
        Boolean[] valid = new Boolean[1];
        new GetStoreShelfSettingsAsync(app, validResponse -> valid[0] = validResponse).execute();
        assertTrue(AppDriver.settleUntil(() -> valid[0] != null, 10000));
        assertFalse(valid[0]);
        // Even after the failed call, the leftover file is merged into the theme and then deleted.
        assertEquals(Color.parseColor("#123456"), BookShelfTheme.BOOKSHELF_THEME_COLOUR);
        assertFalse(new File(shelf, "newshelves.xml").exists());
    }

    @Test
    public void recentActivityGivesTheUsersNewTitlesSinceTheLastCall() throws Exception {
        // An access token unique to this run, so titles saved for other users on the same server
        // are not mixed in.
        MBConst.ACCESS_TOKEN = "recent-user-" + System.nanoTime();
        PapyrusConst.WEBSERVICE_URL = server.getStoreUrl();
        // Puts one title on the user's shelf on the server before the store starts; the returned
        // object is closed at once.
        SocialLayer.saveTitle("GB0000000002_A", MBConst.ACCESS_TOKEN, 0, "Seeds and Seasons", false).close();
        BookStoreActivity store = openStore();
        // The store's start fetched the activity and kept the server's time for the next call.
        assertTrue(AppDriver.settleUntil(() -> !SharedPref.getBookShelfSharedPref(app).getString("LastTimestamp", "").isEmpty(), 10000));
        // The one saved title makes the user's shelf count 1.
        assertEquals(1, PapyrusConst.USER_SHELF_COUNT);

        Object[][] fetched = new Object[1][];
        // The listener copies its three arguments into fetched; this fetch is created with
        // Boolean.TRUE as its fourth argument.
        new GetUserRecentActivities(store, store, (titles, titleList, isSampleExist) -> fetched[0] =
                new Object[]{titles, titleList, isSampleExist}, Boolean.TRUE).execute();
        assertTrue(AppDriver.settleUntil(() -> fetched[0] != null, 10000));
        // Nothing was added since the store's call, so the title map is empty while the download
        // states are still supplied.
        assertTrue("nothing new since the store's call", ((LinkedHashMap<?, ?>) fetched[0][0]).isEmpty());
        assertNotNull("the download states", fetched[0][1]);
        // Created with TRUE, the fetch hands back TRUE as its third value.
        assertEquals(Boolean.TRUE, fetched[0][2]);

        // A second title saved after the timestamp must be the only one returned.
        SocialLayer.saveTitle("GB0000000001_A", MBConst.ACCESS_TOKEN, 0, "The Garden Book", false).close();
        fetched[0] = null;
        new GetUserRecentActivities(store, store, (titles, titleList, isSampleExist) -> fetched[0] =
                new Object[]{titles, titleList, isSampleExist}).execute();
        assertTrue(AppDriver.settleUntil(() -> fetched[0] != null, 10000));
        @SuppressWarnings("unchecked")
        LinkedHashMap<String, TitleObject> titles = (LinkedHashMap<String, TitleObject>) fetched[0][0];
        assertEquals("[GB0000000001_A]", titles.keySet().toString());
        assertEquals("The Garden Book", titles.get("GB0000000001_A").getTitleName());
        assertTrue(fetched[0][1] instanceof HashMap);
        // Created without the fourth argument, the fetch hands back null as its third value.
        assertNull(fetched[0][2]);
    }
}
