/*
 * Clicks each main menu entry in turn and checks the intent it starts. The first three entries
 * open system or scanner settings by action; the last three open this app's screens by class.
 */
package device.apps.emkioskconfig.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Settings;

import device.apps.emkioskconfig.AppTest;
import device.apps.emkioskconfig.R;

import org.junit.Test;

/** Job 2: the main menu's entries. */
public class ConfigMainActivityTest extends AppTest {

    @Test
    public void entriesOpenWhatTheyName() {
        ConfigMainActivity main = start(ConfigMainActivity.class);
        int[] entries = {R.id.linear_basic, R.id.linear_wireless, R.id.linear_scanner,
                R.id.linear_kiosk_basic, R.id.linear_kiosk_layout, R.id.linear_kiosk_hiddenapp};
        String[] opened = {Settings.ACTION_SETTINGS, Settings.ACTION_WIFI_SETTINGS,
                "device.common.LAUNCH_SCAN_SETTING", BasicSettingActivity.class.getName(),
                KioskSettingActivity.class.getName(), HiddenAppSettingActivity.class.getName()};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            // Explicit intents are compared by class name and implicit ones by action, so both
            // kinds fit one expected array. The two arrays must stay in matching order.
            assertEquals(opened[i], intent.getComponent() != null
                    ? intent.getComponent().getClassName() : intent.getAction());
        }
    }
}
