package net.dravafen.papertrell.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.webkit.WebView;

import net.dravafen.papertrell.baselibrary.PapyrusBaseLibraryActivity;
import net.dravafen.papertrell.components.freeflowcontent.FF01;
import net.dravafen.papertrell.components.freeflowcontent.R;
import net.dravafen.papertrell.testsupport.AppDriver;
import net.dravafen.papertrell.testsupport.AppState;
import net.dravafen.papertrell.utils.StructureContentData;
import net.dravafen.papertrell.utils.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/**
 * FF01: a menu's generated item (its template filled with its record) and the book's "ff01"
 * component (its HTML file).
 */
@RunWith(RobolectricTestRunner.class)
public class FF01Test {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    /** Opens FF01 for a generated item of the book's plant data, as MN01 does. */
    private static FF01 openItem(String dataId) throws Exception {
        Activity home = Book.openHome();
        Bundle bundle = new Bundle();
        bundle.putSerializable("structureContentExtra", new StructureContentData(dataId, "plants1_sc_",
                "Plant", "content/ff01/plant.html", "content/ff01/plants.xml"));
        PapyrusBaseLibraryActivity.startActivityWithClassName(home,
                "net.dravafen.papertrell.components.freeflowcontent.FF01", bundle);
        return (FF01) AppDriver.follow(5000);
    }

    private static ShadowWebView page(Activity ff01) {
        return shadowOf((WebView) ff01.findViewById(R.id.wvFreeFlowContentView));
    }

    @Test
    public void aGeneratedItemShowsItsTemplateFilledWithItsRecord() throws Exception {
        FF01 ff01 = openItem("bean");

        ShadowWebView.LoadDataWithBaseURL loaded = page(ff01).getLastLoadDataWithBaseURL();
        assertTrue(loaded.data, loaded.data.contains("<h1>Runner bean</h1>"));
        assertTrue(loaded.data.contains("<b>Sow:</b> Outdoors in May"));
        assertFalse(loaded.data.contains("{{"));
        assertTrue(loaded.baseUrl.endsWith("/" + Book.CHECKSUM + "/content/ff01/"));
        assertTrue(AppDriver.visibleTexts(ff01).contains("Plant"));

        Context context = ff01;
        assertEquals("plants1_sc_", Utils.getlastFFReadDetails(context, "contextkey", null));
        assertEquals("bean", Utils.getlastFFReadDetails(context, "structuredDataId", null));
        assertEquals("content/ff01/plants.xml", Utils.getlastFFReadDetails(context, "structuredDataSrc", null));
    }

    @Test
    public void anItemWithNoRecordShowsNoPage() throws Exception {
        FF01 ff01 = openItem("cabbage");

        assertNull(page(ff01).getLastLoadDataWithBaseURL());
        assertNull(page(ff01).getLastLoadedUrl());
    }

    @Test
    public void theComponentShowsItsContentFile() throws Exception {
        Activity home = Book.openHome();
        PapyrusBaseLibraryActivity.startComponent(home, "ff01", new Bundle(), false);
        FF01 ff01 = (FF01) AppDriver.follow(5000);

        assertTrue(page(ff01).getLastLoadedUrl().endsWith("/" + Book.CHECKSUM + "/content/ff01/herbs.html"));
        assertTrue(AppDriver.visibleTexts(ff01).contains("Herbs"));
        assertEquals("ff01", Utils.getlastFFReadDetails(ff01, "contextkey", null));
    }
}
