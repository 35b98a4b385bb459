/*
 * Robolectric tests of the MA04 checklist screens loaded from the bundled book: the group list, a
 * group's items and the MA04AddNew screen. openBookGroup opens MA04, expects the book's single
 * group and clicks into its MA04Items screen; add taps the add button on a list screen, types a
 * name into MA04AddNew and saves. After a save, the tests hand the add screen's result to the list
 * screen with receiveResult and only then wait for the new row. Checked states and added rows are
 * read back by building a second MA04Items with the same intent.
 */
package net.dravafen.papertrell.microapps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.dravafen.papertrell.components.microapp.MA04;
import net.dravafen.papertrell.components.microapp.MA04AddNew;
import net.dravafen.papertrell.components.microapp.MA04Alert;
import net.dravafen.papertrell.components.microapp.MA04Items;
import net.dravafen.papertrell.components.microapp.R;
import net.dravafen.papertrell.testsupport.AppDriver;
import net.dravafen.papertrell.testsupport.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * MA04 from the bundled book: its own checklist "Before planting" opens its items; an item added
 * through MA04AddNew is listed, checked, and still checked when the list is opened again.
 */
@RunWith(RobolectricTestRunner.class)
public class ChecklistTest {

    @Before
    public void setUp() throws Exception {
        AppState.reset();
    }

    /**
     * Reads the title of each row currently laid out, in display order, so it only sees rows the
     * ListView has created.
     */
    private static List<String> titles(ListView list) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvTitle)).getText().toString());
        }
        return names;
    }

    private static Activity openBookGroup() throws Exception {
        Activity groups = MicroApps.open(MicroApps.home(), "ma04", null);
        assertTrue(groups instanceof MA04);
        ListView list = (ListView) groups.findViewById(R.id.lvSavedTemplates);
        // Rows come in after loading, so this waits up to 3000 ms for at least one.
        AppDriver.settleUntil(() -> list.getChildCount() > 0, 3000);
        // List.of equality requires exactly one row, the book's own group.
        assertEquals(List.of("Before planting"), titles(list));
        list.performItemClick(list.getChildAt(0), 0, 0);
        // The click starts MA04Items; follow waits up to 3000 ms and returns it.
        Activity items = AppDriver.follow(3000);
        assertTrue(items instanceof MA04Items);
        return items;
    }

    /** Taps "+", types the name and saves; returns the add screen. */
    private static Activity add(Activity items, String name) throws Exception {
        items.findViewById(R.id.btnAddNew).performClick();
        Activity addNew = AppDriver.follow(3000);
        assertTrue(addNew instanceof MA04AddNew);
        ((EditText) addNew.findViewById(R.id.etName)).setText(name);
        // add does not check the outcome: a valid name finishes the screen, a refused one leaves
        // it open with a toast.
        addNew.findViewById(R.id.btnSave).performClick();
        return addNew;
    }

    @Test
    public void itemIsAddedCheckedAndKept() throws Exception {
        Activity items = openBookGroup();
        ListView list = (ListView) items.findViewById(R.id.lvSavedTemplates);
        // The book's group comes with two items, in this order.
        AppDriver.settleUntil(() -> list.getChildCount() == 2, 3000);
        assertEquals(List.of("Dig the bed", "Add compost"), titles(list));

        Activity addNew = add(items, "Water the seeds");
        // A new, non-empty name finishes the add screen.
        assertTrue(addNew.isFinishing());
        // Delivers the add screen's result code to the items screen as the answer to its request.
        shadowOf(items).receiveResult(addNew.getIntent(), shadowOf(addNew).getResultCode(), null);
        Intent alert = AppDriver.nextStartedActivity();
        assertEquals(MA04Alert.class.getName(), alert.getComponent().getClassName());
        // On that result the items screen starts MA04Alert with the message "addItem" in the
        // "BundleExtra" bundle.
        assertEquals("addItem", alert.getBundleExtra("BundleExtra").getString("Alert_Message"));
        // The new item is added after the book's two, at index 2.
        AppDriver.settleUntil(() -> list.getChildCount() == 3, 3000);
        assertEquals("Water the seeds", titles(list).get(2));

        list.getChildAt(2).findViewById(R.id.btnToggle).performClick();
        // Only the tapped row is checked; the first row stays unchecked.
        assertTrue(list.getChildAt(2).findViewById(R.id.btnToggle).isSelected());
        assertFalse(list.getChildAt(0).findViewById(R.id.btnToggle).isSelected());

        // A fresh MA04Items for the same group reads the items again, showing the added item and
        // its checked state were kept.
        Activity again = Robolectric.buildActivity(MA04Items.class, items.getIntent()).setup().get();
        ListView keptList = (ListView) again.findViewById(R.id.lvSavedTemplates);
        AppDriver.settleUntil(() -> keptList.getChildCount() == 3, 3000);
        assertEquals("Water the seeds", titles(keptList).get(2));
        assertTrue(keptList.getChildAt(2).findViewById(R.id.btnToggle).isSelected());
        assertFalse(keptList.getChildAt(1).findViewById(R.id.btnToggle).isSelected());
    }

    @Test
    public void emptyOrTakenNamesAreRefused() throws Exception {
        Activity items = openBookGroup();
        AppDriver.settle(200);
        // Trimmed and compared without case, " add COMPOST " equals the existing "Add compost", so
        // the save is refused and the screen stays open.
        Activity taken = add(items, " add COMPOST ");
        assertFalse(taken.isFinishing());
        assertEquals("That name is already in the list", ShadowToast.getTextOfLatestToast());
        ((EditText) taken.findViewById(R.id.etName)).setText("  ");
        taken.findViewById(R.id.btnSave).performClick();
        assertFalse(taken.isFinishing());
        assertEquals("Please enter a name", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bookRowsCannotBeDeletedButReaderGroupsCan() throws Exception {
        Activity groups = MicroApps.open(MicroApps.home(), "ma04", null);
        ListView list = (ListView) groups.findViewById(R.id.lvSavedTemplates);
        AppDriver.settleUntil(() -> list.getChildCount() > 0, 3000);
        // The long-click listener returns false for the book's group: the event is not handled and
        // no delete is offered.
        assertFalse(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(0), 0, 0));

        groups.findViewById(R.id.btnAddNew).performClick();
        Activity addNew = AppDriver.follow(3000);
        ((EditText) addNew.findViewById(R.id.etName)).setText("Autumn");
        addNew.findViewById(R.id.btnSave).performClick();
        // Hands RESULT_OK straight to the group list so it reloads with the new group.
        shadowOf(groups).receiveResult(addNew.getIntent(), Activity.RESULT_OK, null);
        AppDriver.settleUntil(() -> list.getChildCount() == 2, 3000);
        // The reader's group is listed after the book's.
        assertEquals(List.of("Before planting", "Autumn"), titles(list));

        // The reader's group handles the long click and shows a confirmation dialog.
        assertTrue(list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1));
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        // Confirming deletes the group and leaves only the book's.
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.settleUntil(() -> list.getChildCount() == 1, 3000);
        assertEquals(List.of("Before planting"), titles(list));
        // Deleting starts no activity.
        assertNull(AppDriver.nextStartedActivity());
    }
}
