/*
 * Checks the splash screen's two exits. With storage granted, it opens the main menu after a
 * two-second delay and finishes. With both permissions refused, it finishes without opening
 * anything. Time is advanced on the paused main looper instead of sleeping.
 */
package device.apps.emkioskconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Looper;

import device.apps.emkioskconfig.act.ConfigMainActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SplashActivityTest extends AppTest {

    @Test
    public void grantedOpensConfigMainAfterTwoSeconds() {
        grantStorage();
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);

        // 1900 ms is just short of the delay, so nothing has started yet; the extra 100 ms reaches
        // 2000 ms and the launch fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(ConfigMainActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusedPermissionsFinish() {
        SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                shadowOf(splash).getLastRequestedPermission().requestedPermissions[0]);

        // The test passes request code 1000 with both permissions denied. It then waits past the
        // two-second delay to show that no launch follows.
        splash.onRequestPermissionsResult(1000, STORAGE,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        shadowOf(splash).getNextStartedActivity(); // the permission request itself
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
