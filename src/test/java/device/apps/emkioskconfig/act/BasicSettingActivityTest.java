/*
 * Drives the basic settings screen through its views. Values entered, saved and reopened are shown
 * again. The Wi-Fi and screen-lock switches gate their dependent controls. Restriction strings
 * from the database map to switch states. Each test seeds or reads the database through the db
 * helper from AppTest and starts a fresh screen with start().
 */
package device.apps.emkioskconfig.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import androidx.appcompat.widget.SwitchCompat;

import device.apps.emkioskconfig.AppTest;
import device.apps.emkioskconfig.R;
import device.apps.emkioskconfig.entity.PlWifiBluetoothSetting;
import device.apps.emkioskconfig.entity.PowerLauncherEntity;

import org.junit.Test;

/** Job 4: the basic settings screen. */
public class BasicSettingActivityTest extends AppTest {

    /**
     * findViewById is generic, so these helpers only fix the view type at the call site. An
     * unknown id yields null, and a view of another type fails with a ClassCastException.
     */
    private static SwitchCompat switchOf(BasicSettingActivity activity, int id) {
        return activity.findViewById(id);
    }

    private static EditText editOf(BasicSettingActivity activity, int id) {
        return activity.findViewById(id);
    }

    @Test
    public void savedSettingsAreShownAgain() {
        BasicSettingActivity screen = start(BasicSettingActivity.class);
        editOf(screen, R.id.edit_company_name).setText("ACME");
        editOf(screen, R.id.edit_emkiok_password).setText("secret");
        editOf(screen, R.id.edit_background_image).setText("/sdcard/bg.png");
        switchOf(screen, R.id.switch_screen_lock_enable).setChecked(true);
        editOf(screen, R.id.edit_screenlock_pin).setText("1234");
        // Eight switches from several groups are turned on. The screenshot and media volume
        // switches stay off, so the reload checks both states.
        int[] switches = {R.id.switch_brightness_level, R.id.switch_alarm_volume, R.id.switch_wifi_enable,
                R.id.switch_wificonfig_enable, R.id.switch_bluetooth_enable, R.id.switch_gps_enable,
                R.id.switch_usb_debugging, R.id.switch_app_recent_key};
        for (int id : switches) {
            switchOf(screen, id).setChecked(true);
        }
        // Saving is expected to store the values and finish. The test then checks that the
        // screenshot restriction, left off, is stored as "Disable", and USB debugging as "Enable".
        screen.findViewById(R.id.btn_save).performClick();
        idle();
        assertTrue(screen.isFinishing());

        PowerLauncherEntity basic = db.getBasicSettings();
        assertEquals("Enable", basic.getRestDebugFeature());
        assertEquals("Disable", basic.getRestScreenCapture());

        // A second instance reads only from the database, so matching values show the round trip
        // worked rather than leftover view state.
        BasicSettingActivity again = start(BasicSettingActivity.class);
        assertEquals("ACME", editOf(again, R.id.edit_company_name).getText().toString());
        assertEquals("secret", editOf(again, R.id.edit_emkiok_password).getText().toString());
        assertEquals("/sdcard/bg.png", editOf(again, R.id.edit_background_image).getText().toString());
        assertEquals("1234", editOf(again, R.id.edit_screenlock_pin).getText().toString());
        for (int id : switches) {
            assertTrue(switchOf(again, id).isChecked());
        }
        assertFalse(switchOf(again, R.id.switch_screenshot).isChecked());
        assertFalse(switchOf(again, R.id.switch_media_volume).isChecked());
    }

    @Test
    public void wifiOffDisablesWifiConfigAndScreenLockOffClearsThePin() {
        PowerLauncherEntity basic = new PowerLauncherEntity();
        basic.setWificonfigenable(true);
        basic.setScreenLockEnable(true);
        basic.setScreenLockPassword("1234");
        // Wireless settings are stored with Wi-Fi off, so the Wi-Fi config switch starts disabled
        // even though wificonfigenable is true.
        db.insertBasicSettings(basic);
        PlWifiBluetoothSetting wireless = new PlWifiBluetoothSetting();
        db.insertWirelessSettings(wireless);

        BasicSettingActivity screen = start(BasicSettingActivity.class);
        SwitchCompat wifi = switchOf(screen, R.id.switch_wifi_enable);
        SwitchCompat wifiConfig = switchOf(screen, R.id.switch_wificonfig_enable);
        assertFalse(wifiConfig.isEnabled());
        wifi.setChecked(true);
        assertTrue(wifiConfig.isEnabled());
        // Turning Wi-Fi off again must also uncheck the config switch, not only disable it.
        wifi.setChecked(false);
        assertFalse(wifiConfig.isEnabled());
        assertFalse(wifiConfig.isChecked());

        EditText pin = editOf(screen, R.id.edit_screenlock_pin);
        assertTrue(pin.isEnabled());
        assertEquals("1234", pin.getText().toString());
        // The PIN loaded from the database is "1234". Switching the lock off must empty the field
        // as well as disable it.
        switchOf(screen, R.id.switch_screen_lock_enable).setChecked(false);
        assertFalse(pin.isEnabled());
        assertEquals("", pin.getText().toString());
    }

    @Test
    public void restrictionsReadEnableCaseInsensitiveAndNullOrEmptyAsOff() {
        PowerLauncherEntity basic = new PowerLauncherEntity();
        // Upper- and lower-case "enable" both count as on. An empty string, "Disable", and a
        // never-set (null) recent-key restriction all show as off.
        basic.setRestScreenCapture("ENABLE");
        basic.setRestDebugFeature("enable");
        basic.setRestMediaMount("");
        basic.setRestUsbFileTransfer("Disable");
        db.insertBasicSettings(basic);

        BasicSettingActivity screen = start(BasicSettingActivity.class);
        assertTrue(switchOf(screen, R.id.switch_screenshot).isChecked());
        assertTrue(switchOf(screen, R.id.switch_usb_debugging).isChecked());
        assertFalse(switchOf(screen, R.id.switch_access_sd_card).isChecked());
        assertFalse(switchOf(screen, R.id.switch_mtp_connection).isChecked());
        assertFalse(switchOf(screen, R.id.switch_app_recent_key).isChecked());
    }
}
