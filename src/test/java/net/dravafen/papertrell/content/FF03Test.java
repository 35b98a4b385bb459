package net.dravafen.papertrell.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TabHost;
import android.widget.TabWidget;

import java.io.File;
import java.net.URI;
import java.util.HashMap;

import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.components.commoncomponents.webbrowser.ExternalBrowser;
import net.dravafen.papertrell.components.freeflowcontent.FF03;
import net.dravafen.papertrell.components.freeflowcontent.FF03TabContent;
import net.dravafen.papertrell.testsupport.AppDriver;
import net.dravafen.papertrell.testsupport.AppState;
import net.dravafen.papertrell.utils.DisplayUtils;
import net.dravafen.papertrell.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * FF03, the book's "ff03" component: its chapter's pages as tabs, opened as the menus open it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {RealTabHost.Host.class, RealTabHost.Spec.class, RealTabHost.Lam.class})
public class FF03Test {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    private static FF03 open(Bundle extras) throws Exception {
        Activity home = Book.openHome();
        PapyrusBaseLibraryActivity.startComponent(home, "ff03", extras, false);
        Activity ff03 = AppDriver.follow(5000);
        AppDriver.settle(300);
        return (FF03) ff03;
    }

    private static String loadedUrl(int tab) {
        return shadowOf(FF03TabContent.getWebview(tab)).getLastLoadedUrl();
    }

    @Test
    public void showsTheChapterPagesAsTabsAndLoadsTheFirst() throws Exception {
        FF03 ff03 = open(new Bundle());

        assertEquals("[Soil, Sowing, Planting]", AppDriver.visibleTexts(ff03).toString());
        String url = loadedUrl(0);
        assertTrue(url, url.endsWith("/content/ff03/soil.html"));
        assertTrue(new File(URI.create(url)).isFile());
        assertEquals("ff03-planting~1", Utils.getlastFFReadDetails(ff03, "contextkey", null));
    }

    @Test
    public void changingTabShowsItsPageAndRecordsItAsLastRead() throws Exception {
        FF03 ff03 = open(new Bundle());
        TabHost tabHost = ff03.findViewById(android.R.id.tabhost);

        tabHost.setCurrentTab(1);
        AppDriver.settle(300);

        assertTrue(loadedUrl(1).endsWith("/content/ff03/sowing.html"));
        assertEquals("ff03-planting~2", Utils.getlastFFReadDetails(ff03, "contextkey", null));
    }

    @Test
    public void rotatingSizesEachTabToTheNewWidth() throws Exception {
        FF03 ff03 = open(new Bundle());
        TabWidget tabs = ((TabHost) ff03.findViewById(android.R.id.tabhost)).getTabWidget();
        int portraitWidth = tabs.getChildAt(0).getLayoutParams().width;

        RuntimeEnvironment.setQualifiers("+land");
        ff03.onConfigurationChanged(ff03.getResources().getConfiguration());

        int landscapeWidth = DisplayUtils.CURRENT_DISPLAY_WIDTH / tabs.getChildCount();
        assertTrue(landscapeWidth > portraitWidth);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            assertEquals(landscapeWidth, tabs.getChildAt(i).getLayoutParams().width);
        }
    }

    @Test
    public void opensAtTheNavigatedPageWithItsQueryAndAnchor() throws Exception {
        HashMap<String, Object> navigation = new HashMap<>();
        navigation.put("pageIndex", 2);
        navigation.put("selector", "tips");
        Bundle extras = new Bundle();
        extras.putSerializable("hashMapExtra", navigation);

        FF03 ff03 = open(extras);

        TabHost tabHost = ff03.findViewById(android.R.id.tabhost);
        assertEquals(1, tabHost.getCurrentTab());
        assertTrue(loadedUrl(1), loadedUrl(1).endsWith("/content/ff03/sowing.html?pageIndex=2#tips"));
    }

    @Test
    public void aHighlightJoinsTheOtherNavigationValuesInOneQuery() throws Exception {
        HashMap<String, Object> navigation = new HashMap<>();
        navigation.put("pageIndex", 2);
        navigation.put("Highlight", "seed");
        Bundle extras = new Bundle();
        extras.putSerializable("hashMapExtra", navigation);

        open(extras);

        assertTrue(loadedUrl(1), loadedUrl(1).endsWith("/content/ff03/sowing.html?Highlight=seed&pageIndex=2"));
    }

    @Test
    public void opensAtThePageOfTheNavigatedFile() throws Exception {
        HashMap<String, Object> navigation = new HashMap<>();
        navigation.put("filePath", "content/ff03/sowing.html");
        Bundle extras = new Bundle();
        extras.putSerializable("hashMapExtra", navigation);

        FF03 ff03 = open(extras);

        assertEquals(1, ((TabHost) ff03.findViewById(android.R.id.tabhost)).getCurrentTab());
    }

    @Test
    public void aWebLinkOpensTheExternalBrowserAndABookLinkStaysInTheBook() throws Exception {
        open(new Bundle());
        WebView page = FF03TabContent.getWebview(0);

        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://example.org/soil"));
        Intent started = AppDriver.nextStartedActivity();
        assertEquals(ExternalBrowser.class.getName(), started.getComponent().getClassName());
        assertEquals("https://example.org/soil", started.getBundleExtra("BundleExtra").getString("browserUrl"));
        Activity browser = org.robolectric.Robolectric.buildActivity(ExternalBrowser.class, started).setup().get();
        assertEquals("https://example.org/soil", shadowOf((WebView) browser.findViewById(
                net.dravafen.papertrell.R.id.wvBrowser)).getLastLoadedUrl());

        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page,
                "papertrell://navigatetocomponent/ff03?filePath=content%2Fff03%2Fsowing.html"));
        assertEquals(FF03.class.getName(), AppDriver.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPagesAudioLinksPlayAndReportItsAudioAndLeavingThePageStopsIt() throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        FF03 ff03 = open(new Bundle());
        WebView page = FF03TabContent.getWebview(0);
        WebViewClient client = shadowOf(page).getWebViewClient();
        String album = "papertrell://executeincomponent/audioalbum?action=";

        client.shouldOverrideUrlLoading(page, album + "play&audioid=a-001&filePath=Media/mg/track1.mp3");
        MediaPlayer player = PapyrusConst.HTML_AUDIO_PLAYER;
        assertTrue(player.isPlaying());
        assertEquals(DataSource.toDataSource(new File(Book.dir(), "Media/mg/track1.mp3").getPath()), shadowOf(player).getDataSource());
        assertEquals("a-001", ff03.getSharedPreferences("GlobalVariables", 0).getString("currentAudioId", null));

        client.shouldOverrideUrlLoading(page, album + "get&callback=showAudio");
        AppDriver.settle(100);
        assertEquals("javascript:showAudio('{\"totalduration\":\"3600000\",\"duration\":\"0\",\"status\":\"playing\"}')",
                shadowOf(page).getLastLoadedUrl());
        // Only a plain function name is called back.
        client.shouldOverrideUrlLoading(page, album + "get&callback=alert(1);x");
        AppDriver.settle(100);
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith("javascript:showAudio("));

        client.shouldOverrideUrlLoading(page, album + "pause");
        assertFalse(player.isPlaying());
        assertEquals(null, ff03.getSharedPreferences("GlobalVariables", 0).getString("currentAudioId", null));

        client.shouldOverrideUrlLoading(page, album + "play&audioid=a-001&filePath=Media/mg/track1.mp3");
        assertTrue(PapyrusConst.HTML_AUDIO_PLAYER.isPlaying());
        ((Activity) page.getContext()).onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(null, PapyrusConst.HTML_AUDIO_PLAYER);
    }
}
