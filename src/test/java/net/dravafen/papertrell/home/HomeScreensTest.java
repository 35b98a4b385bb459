/*
 * Robolectric tests of the home screen components. The first two tests launch the bundled
 * StandaloneApp and follow it to its first screen; the others build a book with TestBook from a
 * home component plus the MN02 TARGET and start it by instance id "home". Each test then taps a
 * caption with TestBook.tap, takes the screen that starts next from AppDriver.follow, and checks
 * its class and the extras of its intent.
 */
package net.dravafen.papertrell.home;

import static net.dravafen.papertrell.home.TestBook.home;
import static net.dravafen.papertrell.home.TestBook.object;
import static net.dravafen.papertrell.home.TestBook.properties;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import java.util.List;

import net.dravafen.papertrell.components.homescreen.HS01;
import net.dravafen.papertrell.components.homescreen.HS03;
import net.dravafen.papertrell.components.homescreen.HS05;
import net.dravafen.papertrell.components.homescreen.info.HS01_Info;
import net.dravafen.papertrell.components.quiz.QZ01;
import net.dravafen.papertrell.components.freeflowcontent.FF01;
import net.dravafen.papertrell.components.freeflowcontent.FF03;
import net.dravafen.papertrell.components.menu.MN01;
import net.dravafen.papertrell.components.menu.MN02;
import net.dravafen.papertrell.components.menu.MN03;
import net.dravafen.papertrell.components.menu.MN04;
import net.dravafen.papertrell.shelfd78d4014e0644aecb2034389bc08ddb4.StandaloneApp;
import net.dravafen.papertrell.utils.StructureContentData;
import net.dravafen.papertrell.testsupport.AppDriver;
import net.dravafen.papertrell.testsupport.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The home screens HS01, HS03 and HS05: each shows its items, a tap opens the item's component,
 * and the info button opens the book's info page.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    /**
     * An MN02 with instance id "target": the generated home items name it in their Action, so a
     * tap on them is expected to open an MN02 whose intent carries the item's extras.
     */
    private static final String TARGET = TestBook.component("MN02", "target", properties("MenuTitle", "Target"), "Menu",
            object("Caption", "Inside"));

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    @Test
    public void bundledHomeItemsOpenEachMenuType() throws Exception {
        Robolectric.buildActivity(StandaloneApp.class).setup();
        // The bundled app's launch screen is followed to the first screen it starts, which must be
        // HS01; later screens in this test get 5000 instead of 30000.
        Activity hs01 = AppDriver.follow(30000);
        assertTrue(hs01 instanceof HS01);

        // Rows pair a caption with the instance id its screen must carry, and line up by index
        // with the screen classes below: i = 3 taps "Quiz" and expects a QZ01 whose "instnaceId"
        // is "quiz".
        String[][] items = {{"Chapters", "chapters"}, {"Seasons", "seasons"}, {"Gallery", "gallery"}, {"Quiz", "quiz"}, {"Tools", "tools"}};
        Class<?>[] screens = {MN01.class, MN04.class, MN03.class, QZ01.class, MN02.class};
        for (int i = 0; i < items.length; i++) {
            // Every tap is made on hs01, not on the menu just opened, because TestBook.tap
            // searches the window of the activity it is given.
            TestBook.tap(hs01, items[i][0]);
            Activity menu = AppDriver.follow(5000);
            assertEquals(screens[i], menu.getClass());
            assertEquals(items[i][1], menu.getIntent().getStringExtra("instnaceId"));
        }
    }

    @Test
    public void bundledChaptersMenuOpensTheBooksContent() throws Exception {
        Robolectric.buildActivity(StandaloneApp.class).setup();
        Activity hs01 = AppDriver.follow(30000);
        TestBook.tap(hs01, "Chapters");
        Activity chapters = AppDriver.follow(5000);

        TestBook.tap(chapters, "Tomato");
        Activity item = AppDriver.follow(5000);
        assertEquals(FF01.class, item.getClass());
        // The item's StructureContentData arrives serialized in the BundleExtra bundle; its data
        // id must match the tapped chapter.
        assertEquals("tomato", ((StructureContentData) item.getIntent().getBundleExtra("BundleExtra")
                .getSerializable("structureContentExtra")).getDataId());

        // The second tap goes to the chapters menu again. Only the class of the started intent is
        // checked; the FF03 screen itself is not followed.
        TestBook.tap(chapters, "Planting");
        AppDriver.settle(300);
        assertEquals(FF03.class.getName(), AppDriver.nextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void hs03ShowsTwoColumnPagesAndOpensTheTappedItem() throws Exception {
        // Items are listed against their Order: "Second" (Order 2) comes first in the XML, so the
        // order check below passes only if the screen sorts by Order.
        TestBook.open(home("HS03", properties("HeaderText", "Two Columns", "ShowHeaderText", "true"),
                object("Order", "2", "Caption", "Second", "Action", "target", "ActionParameters", "p=2"),
                object("Order", "1", "Caption", "First", "Action", "target")), TARGET);
        Activity hs03 = TestBook.start("home");
        assertTrue(hs03 instanceof HS03);
        TestBook.waitFor(hs03, "Second");

        List<String> texts = AppDriver.visibleTexts(hs03);
        // The message is the whole list of texts, so a failure shows the order the screen
        // produced.
        assertTrue(texts.toString(), texts.indexOf("First") < texts.indexOf("Second"));
        assertTrue(texts.contains("Two Columns"));
        // The caption's parent is the grid cell and the cell's parent the GridView of the page.
        GridView page = (GridView) ((View) TestBook.waitFor(hs03, "First").getParent()).getParent();
        assertEquals(2, page.getNumColumns());
        // No Info property: the info button is hidden instead of failing.
        assertEquals(View.GONE, hs03.findViewById(net.dravafen.papertrell.components.homescreen.R.id.btnInfo).getVisibility());

        TestBook.tap(hs03, "Second");
        Activity target = AppDriver.follow(5000);
        assertTrue(target instanceof MN02);
        // The ActionParameters of the tapped item travel to the opened component inside the
        // BundleExtra bundle.
        assertEquals("p=2", target.getIntent().getBundleExtra("BundleExtra").getString("ActionParameters"));
    }

    @Test
    public void hs05ListsItemsAndOpensTheTappedItem() throws Exception {
        // Only the second row carries an InternalLink, so the value received below can only come
        // from that row.
        TestBook.open(home("HS05", properties("ListStyle", "Alternating", "MainsectionCaptionBackground", "#336699"),
                object("Order", "1", "Caption", "Row one", "Action", "target"),
                object("Order", "2", "Caption", "Row two", "Action", "target", "InternalLink", "link2")), TARGET);
        Activity hs05 = TestBook.start("home");
        assertTrue(hs05 instanceof HS05);
        TestBook.waitFor(hs05, "Row two");

        ListView list = hs05.findViewById(net.dravafen.papertrell.components.homescreen.R.id.lvMenu);
        assertEquals(2, list.getAdapter().getCount());
        assertTrue(AppDriver.visibleTexts(hs05).containsAll(List.of("Row one", "Row two")));

        TestBook.tap(hs05, "Row two");
        Activity target = AppDriver.follow(5000);
        assertTrue(target instanceof MN02);
        assertEquals("link2", target.getIntent().getBundleExtra("BundleExtra").getString("InternalLink"));
    }

    @Test
    public void infoButtonShowsTheBookValuesInTheInfoPage() throws Exception {
        // An Info section added beside the home's own sections. The Bio is CDATA, so its HTML
        // markup survives XML parsing as text; its "$2" must also reach the page unchanged, as
        // checked below.
        String info = "<section name='Info'><properties><property name='BookName' value='My Book'/>"
                + "<property name='AuthorName' value='Ann Author'/>"
                + "<property name='Bio'><![CDATA[<p>Writes. Seeds from $2.</p>]]></property></properties></section>";
        // home() ends its XML with "</sections>", so replacing that inserts the Info section as
        // one more section of the home component.
        TestBook.open(home("HS01", properties("Info", "visible"), object("Caption", "Item", "Action", "target"))
                .replace("</sections>", info + "</sections>"), TARGET);
        Activity hs01 = TestBook.start("home");
        TestBook.waitFor(hs01, "Item");

        View button = hs01.findViewById(net.dravafen.papertrell.components.homescreen.R.id.btnInfo);
        assertEquals(View.VISIBLE, button.getVisibility());
        button.performClick();
        Activity page = AppDriver.follow(5000);
        assertTrue(page instanceof HS01_Info);

        WebView web = page.findViewById(net.dravafen.papertrell.components.homescreen.R.id.wvInfoContent);
        // Robolectric's WebView shadow keeps the data of the last loadDataWithBaseURL call, here
        // the HTML the info page built.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("<h1>My Book</h1>") && html.contains("Ann Author") && html.contains("<p>Writes. Seeds from $2.</p>"));
        // No "{{" may remain in the page, so no placeholder of that form was left unfilled.
        assertFalse(html, html.contains("{{"));
    }
}
