/*
 * Exercises the EmKiosk.json round trip on the shadow external storage. Settings stored in the
 * database are exported by the main menu's save button and imported again when the splash screen
 * starts. The stored() snapshot serializes every database getter into one JSON string. Comparing
 * snapshots before and after therefore checks all groups, both app lists and the layout count at
 * once.
 */
package device.apps.emkioskconfig.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.google.gson.Gson;

import device.apps.emkioskconfig.AppTest;
import device.apps.emkioskconfig.R;
import device.apps.emkioskconfig.SplashActivity;
import device.apps.emkioskconfig.entity.PlDisplaySetting;
import device.apps.emkioskconfig.entity.PlSoundSetting;
import device.apps.emkioskconfig.entity.PlWifiBluetoothSetting;
import device.apps.emkioskconfig.entity.PowerLauncherAppEntity;
import device.apps.emkioskconfig.entity.PowerLauncherEntity;
import device.apps.emkioskconfig.entity.Scan2StageEntity;
import device.apps.emkioskconfig.util.AES256Util;
import device.apps.emkioskconfig.util.Utils;

import java.io.File;
import java.io.FileWriter;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

/** Jobs 1 and 3: EmKiosk.json imported at start and exported from the main menu. */
public class ConfigFileTest extends AppTest {

    private File file;

    @Before
    public void storage() {
        grantStorage();
        // The file sits at the root of external storage under the name the main activity declares,
        // so the test reads exactly what the export writes.
        file = new File(Environment.getExternalStorageDirectory(), ConfigMainActivity.CONFIG_FILE_NAME);
    }

    /**
     * Seeds one non-default value per group, four grid apps in row 1 at columns 0 to 3, one hidden
     * app with no activity, and the given layout count.
     */
    private void storeSettings(int layoutCount) {
        PowerLauncherEntity basic = new PowerLauncherEntity();
        basic.setCompany("ACME");
        basic.setPassword("secret");
        basic.setRestScreenCapture("Enable");
        basic.setScreenLockEnable(true);
        basic.setScreenLockPassword("1234");
        basic.setGpssetting(true);
        db.insertBasicSettings(basic);
        PlDisplaySetting display = new PlDisplaySetting();
        display.setScreenrotationsetting(true);
        db.insertDisplaySettings(display);
        PlSoundSetting sound = new PlSoundSetting();
        sound.setMediavolumesetting(true);
        db.insertSoundSettings(sound);
        PlWifiBluetoothSetting wireless = new PlWifiBluetoothSetting();
        wireless.setWifienablesetting(true);
        db.insertWirelessSettings(wireless);
        for (String col : Arrays.asList("0", "1", "2", "3")) {
            db.insertAppInfo(app("1", col, "pkg" + col, "pkg" + col + ".Main"), false);
        }
        db.insertAppInfo(app("0", "0", "hidden.pkg", null), true);
        db.insertLayoutCount(layoutCount);
    }

    private String stored() {
        // The first getAppInfos argument picks grid apps (false) or hidden apps (true).
        return new Gson().toJson(Arrays.asList(db.getBasicSettings(), db.getDisplaySettings(),
                db.getSoundSettings(), db.getWirelessSettings(), db.getAppInfos(false, 0),
                db.getAppInfos(true, 0), db.getLayoutCount()));
    }

    private void saveFromMainMenu() {
        start(ConfigMainActivity.class).findViewById(R.id.btn_save).performClick();
        idle();
    }

    private PowerLauncherEntity exported() {
        return new Gson().fromJson(new Utils().readFile(file.getPath()), Scan2StageEntity.class)
                .getPowerlauncher_config();
    }

    @Test
    public void exportThenImportAtStartGivesBackTheSettings() {
        storeSettings(4);
        String before = stored();
        saveFromMainMenu();
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(file.getAbsolutePath()));

        // After the config is cleared, a layout count of 2 is stored. The later equality then
        // shows the import replaced it with 4 from the file.
        db.deleteConfig();
        db.insertLayoutCount(2);
        start(SplashActivity.class);
        assertEquals(before, stored());
    }

    @Test
    public void exportEncryptsPasswordsAndKeepsTwoColumnsFor2x4() throws Exception {
        // With a layout count of 2, the export writes colCount 2 and drops the apps in columns 2
        // and 3, leaving two of the four.
        storeSettings(2);
        saveFromMainMenu();
        PowerLauncherEntity config = exported();

        assertNotEquals("secret", config.getPassword());
        // Passwords in the file differ from the plain text, yet they decrypt with the shared key.
        // Together with the round-trip test, this means the import stores the decrypted values.
        assertEquals("secret", AES256Util.Decrypt(config.getPassword(), AES256Util.AES_KEY));
        assertNotEquals("1234", config.getScreenLockPassword());
        assertEquals("1234", AES256Util.Decrypt(config.getScreenLockPassword(), AES256Util.AES_KEY));
        assertEquals(2, config.getColCount());
        assertEquals(2, config.getAppinfo().size());
        for (PowerLauncherAppEntity app : config.getAppinfo()) {
            assertTrue(Integer.parseInt(app.getCol()) < 2);
        }
    }

    @Test
    public void emptyFileLeavesTheDatabaseAlone() throws Exception {
        storeSettings(4);
        String before = stored();
        // The zero-byte file gives the import empty text, and the database must keep all its
        // values.
        new FileWriter(file).close();
        start(SplashActivity.class);
        assertEquals(before, stored());
    }

    @Test
    public void failedSaveIsShown() {
        storeSettings(4);
        // A directory at the file's path makes the write fail, and the failure must show as the
        // "Save Failed" toast.
        file.mkdir();
        saveFromMainMenu();
        assertEquals("Save Failed", ShadowToast.getTextOfLatestToast());
    }
}
