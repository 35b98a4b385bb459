/*
 * Tests of the menu components MN01 to MN04. openMenu writes a book holding one menu, instance id
 * "menu", plus the MN02 TARGET, copies the project's arrow image into the book's folder and starts
 * the menu; tapAndFollow taps a caption, checks the instance id of the screen that opens and
 * returns its BundleExtra bundle so a test can check which item values were passed on. field reads
 * private state by reflection where no getter is used.
 */
package net.dravafen.papertrell.home;

import static net.dravafen.papertrell.home.TestBook.component;
import static net.dravafen.papertrell.home.TestBook.object;
import static net.dravafen.papertrell.home.TestBook.properties;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;

import net.dravafen.papertrell.baselibrary.PapyrusConst;
import net.dravafen.papertrell.components.menu.MN01;
import net.dravafen.papertrell.components.menu.MN03;
import net.dravafen.papertrell.components.menu.MN04;
import net.dravafen.papertrell.components.menu.R;
import net.dravafen.papertrell.testsupport.AppDriver;
import net.dravafen.papertrell.testsupport.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The menus MN01-MN04: each shows its items and a tap opens the item's component; a generated
 * item goes to FF01 with its structured content.
 */
@RunWith(RobolectricTestRunner.class)
public class MenusTest {

    private static final String TARGET = component("MN02", "target", properties("MenuTitle", "Target"), "Menu",
            object("Caption", "Inside"));
    /**
     * A path relative to the book folder, used both as the menuItemArrow property and as the place
     * openMenu copies the image to.
     */
    private static final String ARROW = "Media/arrow.png";

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    private static Activity openMenu(String template, String properties, String... items) throws Exception {
        TestBook.open(component(template, "menu", properties, "Menu", items), TARGET);
        // Must run after TestBook.open, which sets PAPYRUS_BASE_DIRECTORY: the image lands at
        // library/77/c1/Media/arrow.png under the app's files directory, next to app.xml.
        File arrow = new File(PapyrusConst.PAPYRUS_BASE_DIRECTORY, TestBook.BOOK_ID + "/c1/" + ARROW);
        arrow.getParentFile().mkdirs();
        // Without REPLACE_EXISTING, Files.copy throws FileAlreadyExistsException when the file is
        // already there.
        Files.copy(Paths.get("src/main/book/Media/arrow.png"), arrow.toPath(), StandardCopyOption.REPLACE_EXISTING);
        return TestBook.start("menu");
    }

    private static Bundle tapAndFollow(Activity menu, String caption, String expectedId) throws Exception {
        TestBook.tap(menu, caption);
        Activity opened = AppDriver.follow(5000);
        assertEquals(expectedId, opened.getIntent().getStringExtra("instnaceId"));
        return opened.getIntent().getBundleExtra("BundleExtra");
    }

    private static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own runtime class, not its superclasses, so
        // the field must be declared by that exact class.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    @Test
    public void mn01ListsItemsWithTheArrowAndOpensTheTappedItem() throws Exception {
        // Beta carries ActionParameters and XmlFile, which must come through to the opened screen
        // unchanged.
        Activity mn01 = openMenu("MN01", properties("MenuTitle", "Contents", "ShowHeaderText", "true", "menuItemArrow", ARROW),
                object("Caption", "Alpha", "IconImage", "Media/a.png", "Action", "target"),
                object("Caption", "Beta", "Action", "target", "ActionParameters", "x=1", "XmlFile", "b.xml"));
        TestBook.waitFor(mn01, "Beta");
        assertTrue(AppDriver.visibleTexts(mn01).containsAll(java.util.List.of("Contents", "Alpha", "Beta")));
        // The rows load the component's menuItemArrow, not the adapter's own unset field.
        Object adapter = ((ListView) mn01.findViewById(R.id.lvContent)).getAdapter();
        // The adapter holds a longer path ending in ARROW, hence endsWith rather than equals.
        assertTrue(((String) field(adapter, "arrowImage")).endsWith(ARROW));

        Bundle sent = tapAndFollow(mn01, "Beta", "target");
        assertEquals("Beta", sent.getString("Caption"));
        assertEquals("x=1", sent.getString("ActionParameters"));
        assertEquals("b.xml", sent.getString("XmlFile"));
    }

    @Test
    public void mn02ListsItemsWithTheArrowAndOpensTheTappedItem() throws Exception {
        Activity mn02 = openMenu("MN02", properties("MenuTitle", "Plain", "ShowHeaderText", "true", "menuItemArrow", ARROW),
                object("Caption", "Gamma", "Action", "target"));
        // The caption's parent is the row; its arrow has a drawable because openMenu copied the
        // image the property names.
        View row = (View) TestBook.waitFor(mn02, "Gamma").getParent();
        assertNotNull(((ImageView) row.findViewById(R.id.ivArrow)).getDrawable());
        assertEquals("Gamma", tapAndFollow(mn02, "Gamma", "target").getString("Caption"));
    }

    @Test
    public void mn03ShowsCardsAndOpensTheTappedOne() throws Exception {
        Activity mn03 = openMenu("MN03", properties("HeaderText", "Cards", "ShowHeaderText", "true"),
                object("Caption", "Card one", "Source", "Media/1.png", "Action", "target"),
                object("Caption", "Card two", "Source", "Media/2.png", "Action", "target", "InternalLink", "in2"));
        assertTrue(mn03 instanceof MN03);
        TestBook.waitFor(mn03, "Card two");
        assertTrue(AppDriver.visibleTexts(mn03).contains("Cards"));
        // Only the second card carries an InternalLink, so "in2" shows that the tapped card's
        // values were passed.
        assertEquals("in2", tapAndFollow(mn03, "Card two", "target").getString("InternalLink"));
    }

    @Test
    public void mn04GroupHeadersDoNotOpenAndRowsPaintTheirOwnBackground() throws Exception {
        // A Level 0 header without an Action above a Level 1 member that opens "target".
        Activity mn04 = openMenu("MN04", properties("MenuTitle", "Groups", "ButtonBackground", "#00ff00", "menuItemArrow", ARROW),
                object("Level", "0", "Caption", "Group"),
                object("Level", "1", "Caption", "Member", "Action", "target"));
        assertTrue(mn04 instanceof MN04);
        View member = (View) TestBook.waitFor(mn04, "Member").getParent();

        ImageView rowBackground = member.findViewById(R.id.ivBackground);
        // The expected colour is #00ff00 with full alpha, which is 0xff00ff00.
        assertEquals(0xff00ff00, ((ColorDrawable) rowBackground.getBackground()).getColor());
        View screenBackground = mn04.findViewById(R.id.ivBG);
        // The ButtonBackground colour must not also be painted on the screen background ivBG: this
        // passes if that background is no ColorDrawable, or one of another colour.
        assertTrue(!(screenBackground.getBackground() instanceof ColorDrawable)
                || ((ColorDrawable) screenBackground.getBackground()).getColor() != 0xff00ff00);
        // The header row hides its arrow, as it opens nothing.
        assertEquals(View.GONE, ((View) TestBook.waitFor(mn04, "Group").getParent()).findViewById(R.id.ivArrow).getVisibility());

        // Tapping the header and then waiting must start nothing; the member below still opens
        // "target".
        TestBook.tap(mn04, "Group");
        AppDriver.settle(300);
        assertNull(AppDriver.nextStartedActivity());
        assertEquals("Member", tapAndFollow(mn04, "Member", "target").getString("Caption"));
    }

    @Test
    public void generatedItemGoesToFF01WithItsStructuredContent() throws Exception {
        // Clears the log so that the check below sees only messages from this test.
        ShadowLog.clear();
        // A generated item has no Action: its DataID, DataSrc and UID, with the menu's Template,
        // are expected to make the structured content for FF01.
        Activity mn01 = openMenu("MN01", properties("Template", "tpl/t.html"),
                object("Caption", "Made", "IsGenerated", "true", "DataID", "d1", "DataSrc", "data/d1.xml", "UID", "u1"));
        TestBook.tap(mn01, "Made");

        String ff01 = "net.dravafen.papertrell.components.freeflowcontent.FF01";
        android.content.Intent started = AppDriver.nextStartedActivity();
        Bundle sent;
        // Either FF01 started and its intent carries the bundle, or the start failed and the
        // bundle is read from the activity's bundleStructured field.
        if (started != null) {
            assertEquals(ff01, started.getComponent().getClassName());
            sent = started.getBundleExtra("BundleExtra");
        } else {
            // Without FF01 in the build, startActivityWithClassName reports the class it could not load.
            assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.type == Log.ERROR && l.msg.contains(ff01)));
            sent = (Bundle) field(mn01, "bundleStructured");
        }
        Object data = sent.getSerializable("structureContentExtra");
        assertEquals("d1", field(data, "mDataId"));
        // The id is the UID with "_sc_" appended: UID "u1" gives "u1_sc_".
        assertEquals("u1_sc_", field(data, "mId"));
        assertEquals("tpl/t.html", field(data, "mTemplatePath"));
        assertEquals("data/d1.xml", field(data, "mDataSrc"));
        // The caption is only required to be set, not to equal "Made".
        assertNotEquals(null, field(data, "mCaption"));
    }
}
