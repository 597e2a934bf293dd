/*
 * Checks that the Deny action on the discovery notification stops discovery. With permissions
 * granted and services running, the adapter starts discovering and a discovery-started broadcast
 * raises notification 1. That notification's second action must be titled with the deny string.
 * Sending its pending intent and then running started services again must stop discovery, remove
 * the notification and log the rejection.
 */
package com.dorsanor.compatibility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;

import com.dorsanor.android.bluetooth.firewall.R;
import com.dorsanor.btfirewall.lib.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNotificationManager;

/** Job 20: the discovery notification's Deny button, handled by BluetoothNotificationHandlerService. */
@RunWith(RobolectricTestRunner.class)
public class DiscoveryNotificationTest {
    @Rule
    public final AppRule rule = new AppRule();

    @Test
    public void denyOnTheNotificationCancelsDiscovery() throws Exception {
        rule.grantPermissions();
        rule.runStartedServices();
        ShadowNotificationManager notifications = shadowOf(
                (NotificationManager) rule.app().getSystemService(Context.NOTIFICATION_SERVICE));
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // Discovery is started on the adapter first, so the later check that it stopped reflects
        // the deny action.
        adapter.startDiscovery();
        rule.broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));

        Notification.Action deny = notifications.getNotification(1).actions[1];
        assertEquals(rule.app().getString(R.string.str_deny), deny.title.toString());
        deny.actionIntent.send();
        // The effects of the deny intent are checked only after started services have run this
        // second time.
        rule.runStartedServices();

        assertFalse(adapter.isDiscovering());
        assertNull(notifications.getNotification(1));
        // The log line is the user-action string, ": ", the rejected string, then the discovery
        // message in parentheses, followed by a trailing space.
        assertTrue(rule.log().contains(rule.app().getString(R.string.str_user_action) + ": "
                + rule.app().getString(R.string.str_REJECTED) + " (" + rule.app().getString(R.string.log_msg_bt_discovery_started) + ") "));
    }
}
