/*
 * Tests the vulnerability check screen and the warning shown while an untrusted device is
 * connected. `verdict` sets the build's security patch level and reads the result text from a
 * freshly built check screen. The second test uses an old patch level, granted permissions and
 * running services. On connect it expects a notification whose text matches a log entry and whose
 * tap opens the check screen. The notification must go away on disconnect, and a device with no
 * name must be shown by the unknown-name string.
 */
package com.dorsanor.btfirewall.patch;

import static com.dorsanor.btfirewall.lib.Screens.device;
import static com.dorsanor.btfirewall.lib.EventSupport.event;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.widget.TextView;

import com.dorsanor.android.bluetooth.firewall.R;
import com.dorsanor.btfirewall.lib.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowNotificationManager;

/** Job 19: the BlueBorne check screen and the warning while an untrusted device is connected. */
@RunWith(RobolectricTestRunner.class)
public class BlueBorneTest {
    @Rule
    public final AppRule rule = new AppRule();

    /**
     * Each call builds a new activity, so it reads the patch level set just before; the level is a
     * "yyyy-MM-dd" string.
     */
    private String verdict(String patchLevel) {
        ShadowBuild.setVersionSecurityPatch(patchLevel);
        Activity check = Robolectric.buildActivity(BlueBorneVulnerabilityCheckActivity.class).setup().get();
        return ((TextView) check.findViewById(R.id.txt_blueborne_result)).getText().toString();
    }

    @Test
    public void theCheckScreenTellsVulnerabilityByPatchLevel() {
        // The two dates bracket the cut-off: an August level of that year is reported vulnerable,
        // while the first of September is not.
        assertEquals(rule.app().getString(R.string.blueborne_vulnerable), verdict("2017-08-05"));
        assertEquals(rule.app().getString(R.string.blueborne_not_vulnerable), verdict("2017-09-01"));
    }

    @Test
    public void anUntrustedDeviceIsWarnedOfWhileConnected() throws Exception {
        ShadowBuild.setVersionSecurityPatch("2017-08-05");
        rule.grantPermissions();
        rule.runStartedServices();
        ShadowNotificationManager notifications = shadowOf(
                (android.app.NotificationManager) rule.app().getSystemService(Context.NOTIFICATION_SERVICE));
        BluetoothDevice stranger = device("00:11:22:33:44:55", "Stranger");
        // The expected text is the warning string, a space, then "name (address)"; that same
        // string must be the notification text and must also be in the log.
        String warning = rule.app().getString(R.string.blueborne_untrusted_connected) + " Stranger (00:11:22:33:44:55)";

        rule.broadcast(event(BluetoothDevice.ACTION_ACL_CONNECTED, stranger));
        Notification notification = notifications.getNotification(BlueBorneNotifier.NOTIFICATION_ID);
        assertEquals(warning, notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(BlueBorneVulnerabilityCheckActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(rule.log().contains(warning));

        rule.broadcast(event(BluetoothDevice.ACTION_ACL_DISCONNECTED, stranger));
        // Disconnecting the same device must cancel the notification under the same id.
        assertNull(notifications.getNotification(BlueBorneNotifier.NOTIFICATION_ID));

        // A device with a null name shows the unknown-name string in place of its name and keeps
        // its address in parentheses.
        rule.broadcast(event(BluetoothDevice.ACTION_ACL_CONNECTED, device("AA:BB:CC:00:11:22", null)));
        assertEquals(rule.app().getString(R.string.blueborne_untrusted_connected) + " " + rule.app().getString(R.string.str_unknown)
                + " (AA:BB:CC:00:11:22)", notifications.getNotification(BlueBorneNotifier.NOTIFICATION_ID).extras.getString(Notification.EXTRA_TEXT));
    }
}
