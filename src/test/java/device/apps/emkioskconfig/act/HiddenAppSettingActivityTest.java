/*
 * Tests the hidden apps screen against three fake apps, one per launcher category, plus one grid
 * app already in the database. Rows are found by package name and tapped through performItemClick.
 * Their shown state is read by building each row's view from the adapter. Saving is checked in the
 * database's hidden list, while the grid list must stay at one entry.
 */
package device.apps.emkioskconfig.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.ListView;

import device.apps.emkioskconfig.AppTest;
import device.apps.emkioskconfig.R;
import device.apps.emkioskconfig.act.entity.HiddenItem;

import java.util.List;

import org.junit.Before;
import org.junit.Test;

/** Job 8: the hidden apps screen. */
public class HiddenAppSettingActivityTest extends AppTest {

    @Before
    public void apps() {
        // The labels Alpha, Bravo and Charlie sort alphabetically in the same order as
        // com.launcher, com.tool and com.demo, which is the order the sorting test checks.
        installApp("com.launcher", "Alpha", Intent.CATEGORY_LAUNCHER);
        installApp("com.tool", "Bravo", "android.intent.category.PM_TOOL");
        installApp("com.demo", "Charlie", "android.intent.category.PM_DEMO");
        db.insertAppInfo(app("0", "0", "com.launcher", "com.launcher.Main"), false);
    }

    private static ListView list(HiddenAppSettingActivity screen) {
        return screen.findViewById(R.id.listview_package);
    }

    /**
     * Scans the adapter by position and throws if the package is missing, so the test fails at
     * once instead of using a bad row.
     */
    private static int row(ListView list, String packageName) {
        for (int i = 0; i < list.getCount(); i++) {
            if (((HiddenItem) list.getItemAtPosition(i)).getResolveInfo().activityInfo.packageName.equals(packageName)) {
                return i;
            }
        }
        throw new AssertionError(packageName + " is not listed");
    }

    private static void tap(ListView list, String packageName) {
        int row = row(list, packageName);
        list.performItemClick(null, row, row);
    }

    private static boolean shownChecked(ListView list, String packageName) {
        // Building the row fresh reads the checkbox from the adapter's current item state, not
        // from a recycled view.
        CheckBox box = list.getAdapter().getView(row(list, packageName), null, list).findViewById(R.id.check_autostart);
        return box.isChecked();
    }

    private List<String> hidden() {
        return packages(db.getAppInfos(true, 0));
    }

    @Test
    public void checkTwoSaveAndReopen() {
        HiddenAppSettingActivity screen = start(HiddenAppSettingActivity.class);
        tap(list(screen), "com.launcher");
        tap(list(screen), "com.demo");
        screen.findViewById(R.id.btn_package_ok).performClick();
        idle();
        assertTrue(screen.isFinishing());
        // Hidden apps are expected in tap order, and hiding com.launcher leaves its grid entry in
        // place.
        assertEquals(List.of("com.launcher", "com.demo"), hidden());
        assertEquals(1, db.getAppInfos(false, 0).size());

        ListView again = list(start(HiddenAppSettingActivity.class));
        assertTrue(shownChecked(again, "com.launcher"));
        assertTrue(shownChecked(again, "com.demo"));
        assertFalse(shownChecked(again, "com.tool"));
    }

    @Test
    public void listsAllThreeCategoriesSortedByLabel() {
        ListView list = list(start(HiddenAppSettingActivity.class));
        assertTrue(row(list, "com.launcher") < row(list, "com.tool"));
        assertTrue(row(list, "com.tool") < row(list, "com.demo"));
    }

    @Test
    public void tapTogglesClearUnchecksAndCancelStoresNothing() {
        // com.tool starts hidden, so it shows checked. Tapping it twice and tapping com.demo
        // leaves both checked before Clear unchecks them.
        db.insertAppInfo(app("0", "0", "com.tool", null), true);
        HiddenAppSettingActivity screen = start(HiddenAppSettingActivity.class);
        ListView list = list(screen);
        assertTrue(shownChecked(list, "com.tool"));
        tap(list, "com.tool");
        assertFalse(shownChecked(list, "com.tool"));
        tap(list, "com.tool");
        tap(list, "com.demo");
        screen.findViewById(R.id.btn_package_clear).performClick();
        assertFalse(shownChecked(list, "com.tool"));
        assertFalse(shownChecked(list, "com.demo"));

        // Cancel finishes without saving, so the database still holds only the original com.tool
        // entry.
        screen.findViewById(R.id.btn_package_cancel).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(List.of("com.tool"), hidden());
        assertEquals(1, db.getAppInfos(false, 0).size());
    }
}
