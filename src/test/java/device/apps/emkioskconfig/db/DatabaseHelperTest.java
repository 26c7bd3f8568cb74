/*
 * Tests the DatabaseHelper rules the screens depend on: settings tables hold one row, visible apps
 * are keyed by position while hidden apps append, and getAppInfos filters by column. Single-value
 * getters return fixed defaults on empty tables, and onUpgrade leaves every table empty. Row
 * counts come from rows, which queries the table directly, so duplicates are seen even where a
 * getter would read only one row.
 */
package device.apps.emkioskconfig.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;

import device.apps.emkioskconfig.AppTest;
import device.apps.emkioskconfig.entity.PlDisplaySetting;
import device.apps.emkioskconfig.entity.PowerLauncherEntity;

import java.util.List;

import org.junit.Test;

/** Job 10: the rules of DatabaseHelper that the screens rest on. */
public class DatabaseHelperTest extends AppTest {

    /**
     * queryNumEntries counts every row, independent of the helper's getters.
     */
    private long rows(String table) {
        return DatabaseUtils.queryNumEntries(db.getReadableDatabase(), table);
    }

    @Test
    public void settingsTablesKeepOneRow() {
        PlDisplaySetting display = new PlDisplaySetting();
        db.insertDisplaySettings(display);
        display.setBrightnesssetting(true);
        // A second insert replaces the first: the table keeps one row, and the brightness flag
        // reads back as true.
        db.insertDisplaySettings(display);
        assertEquals(1, rows(DBDef.TABLE_DISPLAY));
        assertTrue(db.getDisplaySettings().isBrightnesssetting());

        PowerLauncherEntity basic = new PowerLauncherEntity();
        basic.setCompany("ACME");
        db.insertBasicSettings(basic);
        db.insertBasicSettings(basic);
        // updateSettingsValue changes the single basic row in place.
        db.updateSettingsValue(DBDef.TABLE_BASIC, DBDef.BASIC_COMPANY, "Other");
        assertEquals(1, rows(DBDef.TABLE_BASIC));
        assertEquals("Other", db.getBasicSettings().getCompany());

        db.insertLayoutCount(4);
        db.insertLayoutCount(2);
        assertEquals(1, rows(DBDef.TABLE_LAYOUT));
        assertEquals(2, db.getLayoutCount());
    }

    @Test
    public void visibleAppsReplaceByPositionHiddenAppsAlwaysAdd() {
        assertTrue(db.insertAppInfo(app("1", "2", "first", null), false));
        // Both inserts target the same position, so the second replaces the first and each insert
        // still returns true. getAppInfo takes the position in the opposite order to app.
        assertTrue(db.insertAppInfo(app("1", "2", "second", null), false));
        assertEquals(List.of("second"), packages(db.getAppInfos(false, 0)));
        assertEquals("second", db.getAppInfo("2", "1").getPackagename());

        db.insertAppInfo(app("0", "0", "hidden1", null), true);
        // Hidden apps at the same position are both kept, in insert order.
        db.insertAppInfo(app("0", "0", "hidden2", null), true);
        assertEquals(List.of("hidden1", "hidden2"), packages(db.getAppInfos(true, 0)));
        // A non-numeric position makes insertAppInfo return false.
        assertFalse(db.insertAppInfo(app("x", "0", "bad", null), false));
    }

    @Test
    public void getAppInfosFiltersColumnsAndKeepsHiddenApart() {
        for (String col : List.of("0", "1", "2", "3")) {
            db.insertAppInfo(app("0", col, "col" + col, null), false);
        }
        db.insertAppInfo(app("0", "3", "hidden", null), true);
        assertEquals(List.of("col0", "col1", "col2", "col3"), packages(db.getAppInfos(false, 0)));
        // With the second argument 1 only col0 and col1 come back. The hidden query with 1 returns
        // nothing, although a hidden row exists at column 3.
        assertEquals(List.of("col0", "col1"), packages(db.getAppInfos(false, 1)));
        assertEquals(List.of(), packages(db.getAppInfos(true, 1)));

        // deleteAllAppInfo(false) clears only visible apps, and the hidden one survives.
        db.deleteAllAppInfo(false);
        assertEquals(List.of(), packages(db.getAppInfos(false, 0)));
        assertEquals(List.of("hidden"), packages(db.getAppInfos(true, 0)));
    }

    @Test
    public void singleValuesReadWhatWasWrittenAndDefaultWhenEmpty() {
        // Empty tables give 0 for the layout count, false for a flag, null for a string and -1 for
        // an int value.
        assertEquals(0, db.getLayoutCount());
        assertFalse(db.getBooleanValue(DBDef.TABLE_WIRELESS, DBDef.WIRELESS_BLUETOOTH));
        assertNull(db.getStringValue(DBDef.TABLE_BASIC, DBDef.BASIC_COMPANY));
        assertEquals(-1, db.getIntValue(DBDef.TABLE_LAYOUT, DBDef.BASIC_COLCOUNT));

        // Updating one column of an empty table creates the single row. Its other columns read as
        // false, as the wifi check shows.
        db.updateSettingsValue(DBDef.TABLE_WIRELESS, DBDef.WIRELESS_BLUETOOTH, true);
        db.updateSettingsValue(DBDef.TABLE_BASIC, DBDef.BASIC_COMPANY, "ACME");
        db.updateSettingsValue(DBDef.TABLE_LAYOUT, DBDef.BASIC_COLCOUNT, 2);
        assertTrue(db.getBooleanValue(DBDef.TABLE_WIRELESS, DBDef.WIRELESS_BLUETOOTH));
        assertFalse(db.getWirelessSettings().isWifienablesetting());
        assertEquals("ACME", db.getStringValue(DBDef.TABLE_BASIC, DBDef.BASIC_COMPANY));
        assertEquals(2, db.getIntValue(DBDef.TABLE_LAYOUT, DBDef.BASIC_COLCOUNT));
        assertEquals(1, rows(DBDef.TABLE_WIRELESS));
    }

    @Test
    public void upgradeRecreatesEveryTableEmpty() {
        db.insertLayoutCount(4);
        db.insertAppInfo(app("0", "0", "pkg", null), false);
        // Upgrading from the current version to the next drops the stored data. Afterwards the
        // layout count reads 0 and no visible apps remain.
        db.onUpgrade(db.getWritableDatabase(), DBDef.DATABASE_VERSION, DBDef.DATABASE_VERSION + 1);
        assertEquals(0, db.getLayoutCount());
        assertEquals(List.of(), packages(db.getAppInfos(false, 0)));
    }
}
