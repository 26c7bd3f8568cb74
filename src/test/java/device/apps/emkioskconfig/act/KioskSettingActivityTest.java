/*
 * Robolectric tests drive the kiosk layout screen, the package picker and the delete dialog, then
 * check what the shared `db` holds afterwards. Each slot interaction goes through tapSlot. It
 * clicks a slot, starts whichever screen that click launched, lets the test act on it, then feeds
 * that screen's result code and intent back to the kiosk activity. Tests that need a filled grid
 * store rows with storeWebLinks before starting KioskSettingActivity, because the grid is read
 * from the database when the screen starts.
 */
package device.apps.emkioskconfig.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dev.materialspinner.MaterialSpinner;

import device.apps.emkioskconfig.AppTest;
import device.apps.emkioskconfig.R;
import device.apps.emkioskconfig.act.custom.DeleteDialogActivity;
import device.apps.emkioskconfig.entity.PowerLauncherAppEntity;

import java.util.ArrayList;
import java.util.function.Consumer;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Jobs 5, 6 and 7: the layout grid, the package picker and the delete dialog. */
public class KioskSettingActivityTest extends AppTest {

    /** Taps the slot, runs the screen it opens through pick, and hands its result back. */
    private static Activity tapSlot(KioskSettingActivity kiosk, int slot, Consumer<Activity> pick) {
        // The click has to start an activity, because getNextStartedActivity returns null when
        // nothing was started and the next line would then throw.
        kiosk.findViewById(slot).performClick();
        Intent opened = shadowOf(kiosk).getNextStartedActivity();
        // The screen is chosen from the launched component's class name. A filled slot opens
        // DeleteDialogActivity, and any other target is started as PackageSelectActivity.
        Class<? extends Activity> screen = opened.getComponent().getClassName().equals(DeleteDialogActivity.class.getName())
                ? DeleteDialogActivity.class : PackageSelectActivity.class;
        // The screen is started with the exact intent the kiosk sent, so it sees whatever the
        // kiosk put into that intent.
        Activity activity = start(screen, opened);
        pick.accept(activity);
        ShadowActivity shadow = shadowOf(activity);
        // Robolectric does not route a started activity's result back to its caller, so
        // receiveResult is called by hand with the original intent. This lets the kiosk's result
        // handling match its own request.
        shadowOf(kiosk).receiveResult(opened, shadow.getResultCode(), shadow.getResultIntent());
        // idle runs work posted while the result was handled, so the grid is settled before the
        // caller asserts.
        idle();
        return activity;
    }

    /**
     * The cast fails with a NullPointerException if the id has no view in the activity's current
     * layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void fillTwoSlotsDeleteOneSaveAndReopen() {
        installApp("com.alpha", "Alpha", Intent.CATEGORY_LAUNCHER);
        KioskSettingActivity kiosk = start(KioskSettingActivity.class);

        tapSlot(kiosk, R.id.app_icon_00, picker -> {
            ListView list = picker.findViewById(R.id.listview_package);
            int row = 0;
            // The row is searched for because the test does not fix the picker's list order. If
            // com.alpha were missing, the loop would run past the end and throw.
            while (!((ResolveInfo) list.getItemAtPosition(row)).activityInfo.packageName.equals("com.alpha")) {
                row++;
            }
            // The autostart box is ticked on a view freshly built by the adapter's getView. The
            // flag therefore reaches the picker only through that view's own wiring, which the
            // isLaunch assertion after the pick confirms.
            list.performItemClick(null, row, row);
            ((CheckBox) list.getAdapter().getView(row, null, list).findViewById(R.id.check_autostart)).setChecked(true);
            picker.findViewById(R.id.btn_package_add).performClick();
        });
        assertEquals("Alpha", text(kiosk, R.id.app_name_00));
        assertEquals("com.alpha", kiosk.findViewById(R.id.app_icon_00).getTag());
        assertNotNull(((ImageView) kiosk.findViewById(R.id.app_icon_00)).getDrawable());
        // The first entry of getAppInfo is the Alpha slot, and isLaunch carries the autostart flag
        // that was ticked in the picker.
        assertTrue(kiosk.getAppInfo().get(0).isLaunch());

        tapSlot(kiosk, R.id.app_icon_01, picker -> {
            ((MaterialSpinner) picker.findViewById(R.id.material_spinner)).getSpinner().setSelection(1);
            idle();
            ((EditText) picker.findViewById(R.id.edit_webpage_url)).setText("http://example.com");
            ((EditText) picker.findViewById(R.id.edit_webpage_name)).setText("Example");
            picker.findViewById(R.id.btn_package_add).performClick();
        });
        assertEquals("Example", text(kiosk, R.id.app_name_01));

        // Tapping the now-filled slot 00 opens the delete dialog, which shows the slot's name
        // "Alpha". Its delete button clears the tag and the label.
        Activity dialog = tapSlot(kiosk, R.id.app_icon_00,
                delete -> delete.findViewById(R.id.btn_package_delete).performClick());
        assertEquals("Alpha", text(dialog, R.id.text_appl_name));
        assertNull(kiosk.findViewById(R.id.app_icon_00).getTag());
        assertEquals("", text(kiosk, R.id.app_name_00));

        // OK finishes the screen and saves only the slots still filled. The web slot is stored
        // with its URL in activityname, and the layout count is stored as 4 while the spinner
        // stays at its first position.
        kiosk.findViewById(R.id.btn_package_ok).performClick();
        assertTrue(kiosk.isFinishing());
        ArrayList<PowerLauncherAppEntity> stored = db.getAppInfos(false, 0);
        assertEquals(1, stored.size());
        assertEquals("http://example.com", stored.get(0).getActivityname());
        assertEquals(4, db.getLayoutCount());

        // A fresh start reads the saved web slot back, using the URL as the icon's tag and the
        // name as the label.
        KioskSettingActivity again = start(KioskSettingActivity.class);
        assertEquals("Example", text(again, R.id.app_name_01));
        assertEquals("http://example.com", again.findViewById(R.id.app_icon_01).getTag());
    }

    private void storeWebLinks(int layoutCount, String... rowColNames) {
        for (String rowColName : rowColNames) {
            db.insertAppInfo(app(rowColName.substring(0, 1), rowColName.substring(1, 2),
                    rowColName.substring(2), "http://" + rowColName), false);
        }
        db.insertLayoutCount(layoutCount);
    }

    @Test
    public void slotsMapRowAndColumnOnBothGrids() {
        storeWebLinks(4, "00first", "23second", "31third");
        KioskSettingActivity grid4x4 = start(KioskSettingActivity.class);
        assertEquals("first", text(grid4x4, R.id.app_name_00));
        assertEquals("second", text(grid4x4, R.id.app_name_23));
        assertEquals("third", text(grid4x4, R.id.app_name_31));

        // Only the visible entries are deleted, so the second grid starts from just the rows
        // stored next.
        db.deleteAllAppInfo(false);
        // With layout count 2 the screen has no views for 23, so that stored entry shows nowhere.
        // Entries 30 and 21 land on their own slots, and 31 stays empty.
        storeWebLinks(2, "30fourth", "23skipped", "21fifth");
        KioskSettingActivity grid2x4 = start(KioskSettingActivity.class);
        // Layout count 2 selects spinner position 1, while count 4 matches position 0.
        assertEquals(1, ((MaterialSpinner) grid2x4.findViewById(R.id.material_spinner)).getSpinner().getSelectedItemPosition());
        assertNull(grid2x4.findViewById(R.id.app_name_23));
        assertEquals("fourth", text(grid2x4, R.id.app_name_30));
        assertEquals("fifth", text(grid2x4, R.id.app_name_21));
        assertEquals("", text(grid2x4, R.id.app_name_31));
    }

    @Test
    public void clearEmptiesEverySlotAndCancelStoresNothing() {
        storeWebLinks(4, "00first", "33last");
        KioskSettingActivity kiosk = start(KioskSettingActivity.class);
        // Clear empties every label, tag and the in-memory list. It does not touch the database.
        kiosk.findViewById(R.id.btn_package_clear).performClick();
        assertEquals("", text(kiosk, R.id.app_name_00));
        assertNull(kiosk.findViewById(R.id.app_icon_33).getTag());
        assertTrue(kiosk.getAppInfo().isEmpty());

        // Cancel finishes without saving, so both rows stored before the screen opened are still
        // there.
        kiosk.findViewById(R.id.btn_package_cancel).performClick();
        assertTrue(kiosk.isFinishing());
        assertEquals(2, db.getAppInfos(false, 0).size());
    }

    @Test
    public void pickerRefusesAddWithoutChoiceAndCancels() {
        PackageSelectActivity picker = start(PackageSelectActivity.class);
        // With nothing chosen, add shows a toast and the picker stays open.
        picker.findViewById(R.id.btn_package_add).performClick();
        assertEquals("Select Package", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        ((MaterialSpinner) picker.findViewById(R.id.material_spinner)).getSpinner().setSelection(1);
        idle();
        ((EditText) picker.findViewById(R.id.edit_webpage_url)).setText("http://example.com");
        // Web mode with a URL but no name is refused the same way, with a different toast.
        picker.findViewById(R.id.btn_package_add).performClick();
        assertEquals("Insert Web Url and Name", ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        // Cancel ends the picker with RESULT_CANCELED, which the kiosk uses to leave the slot
        // unchanged.
        picker.findViewById(R.id.btn_package_cancel).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }

    @Test
    public void pickerShowsTheAutostartFlagOnTheNextSelectedRow() {
        installApp("com.alpha", "Alpha", Intent.CATEGORY_LAUNCHER);
        installApp("com.beta", "Beta", Intent.CATEGORY_LAUNCHER);
        PackageSelectActivity picker = start(PackageSelectActivity.class);
        ListView list = picker.findViewById(R.id.listview_package);
        list.performItemClick(null, 0, 0);
        idle();
        ((CheckBox) list.getChildAt(0).findViewById(R.id.check_autostart)).setChecked(true);
        list.performItemClick(null, 1, 1);
        idle();
        // The flag ticked while row 0 was selected shows on row 1 once row 1 is selected, and the
        // add result carries it as true.
        assertTrue(((CheckBox) list.getChildAt(1).findViewById(R.id.check_autostart)).isChecked());
        picker.findViewById(R.id.btn_package_add).performClick();
        assertTrue(shadowOf(picker).getResultIntent().getBooleanExtra(KioskSettingActivity.PACKAGE_DATA_IS_AUTOSTART, false));
    }

    @Test
    public void deleteDialogCloseAndBackLeaveTheSlotFilled() {
        storeWebLinks(4, "00first");
        KioskSettingActivity kiosk = start(KioskSettingActivity.class);
        Activity closed = tapSlot(kiosk, R.id.app_icon_00, dialog -> dialog.findViewById(R.id.img_close).performClick());
        // The close icon ends the dialog with RESULT_CANCELED. Its name view is asserted to read
        // the delete_title string.
        assertEquals(kiosk.getString(R.string.delete_title), text(closed, R.id.text_appl_name));
        assertEquals(Activity.RESULT_CANCELED, shadowOf(closed).getResultCode());
        Activity back = tapSlot(kiosk, R.id.app_icon_00, Activity::onBackPressed);
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
        // Neither close nor back deletes anything, so slot 00 still carries its stored URL.
        assertEquals("http://00first", kiosk.findViewById(R.id.app_icon_00).getTag());
    }
}
