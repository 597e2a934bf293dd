/*
 * Checks how the app reacts when a remote device's link comes up or goes down. Setup grants
 * permissions and runs any services already started, then each test sends ACL broadcasts. The
 * outcome is read from the log, the connected-devices table, the alert activity and its toast.
 * Trust is decided by FirewallDialogHelper looking an address up in the trusted table, which
 * trust() fills.
 */
package com.dorsanor.btfirewall.lib;

import static com.dorsanor.btfirewall.lib.EventSupport.*;
import static com.dorsanor.btfirewall.lib.Screens.device;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothDevice;

import com.dorsanor.android.bluetooth.firewall.R;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job 7: devices connecting and disconnecting, and the trusted-device check. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsTest {
    private static final String ADDRESS = "00:11:22:33:44:55";

    @Rule
    public final AppRule rule = new AppRule();

    private BluetoothDevice device;

    @Before
    public void monitor() throws Exception {
        rule.grantPermissions();
        rule.runStartedServices();
        device = device(ADDRESS, "Stranger");
    }

    /**
     * Stores an address as trusted under the same display name the test device uses, with an empty
     * class text.
     */
    private void trust(String address) {
        BluetoothDatabase db = new BluetoothDatabase(rule.app());
        db.addTrustedDevice(address, "Stranger", "");
        db.close();
    }

    @Test
    public void anUntrustedDeviceConnectingIsLoggedStoredAndAlerted() throws Exception {
        // broadcast() idles the main looper and waits for the event executor, so the log and table
        // can be read straight after.
        rule.broadcast(event(BluetoothDevice.ACTION_ACL_CONNECTED, device));
        // The log line is the untrusted message, the device name, then the address in parentheses.
        assertEquals(Arrays.asList(rule.app().getString(R.string.log_msg_bt_untrusted_acl_established) + " Stranger (" + ADDRESS + ")"),
                rule.log());
        assertEquals(Arrays.asList(ADDRESS), connected());
        // The alert is only recorded as a started activity; building it from that intent shows the
        // toast, whose text is app name, colon, alert message and device name.
        runStartedActivity(rule);
        assertEquals(rule.app().getString(R.string.app_name) + ": " + rule.app().getString(R.string.alert_msg_acl_established)
                + " Stranger", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aTrustedDeviceConnectingIsOnlyLogged() throws Exception {
        trust(ADDRESS);
        rule.broadcast(event(BluetoothDevice.ACTION_ACL_CONNECTED, device));
        assertEquals(Arrays.asList(rule.app().getString(R.string.log_msg_bt_trusted_acl_established) + " Stranger (" + ADDRESS + ")"),
                rule.log());
        // A trusted device starts no activity, so no alert follows the log line.
        assertNull(rule.shadowApp().getNextStartedActivity());
    }

    @Test
    public void aDisconnectRemovesTheConnectedDevice() throws Exception {
        rule.broadcast(event(BluetoothDevice.ACTION_ACL_CONNECTED, device));
        rule.broadcast(event(BluetoothDevice.ACTION_ACL_DISCONNECTED, device));
        // The disconnect removes the row the connect inserted, leaving the table empty, and adds
        // its own log line after the connect's.
        assertEquals(Collections.emptyList(), connected());
        assertTrue(rule.log().contains(rule.app().getString(R.string.log_msg_bt_acl_disconnected) + " Stranger (" + ADDRESS + ")"));
    }

    /** Rule: a device is trusted when any stored address, not only the first, is its own. */
    @Test
    public void trustedDeviceCheckLooksThroughEveryStoredAddress() {
        assertFalse(FirewallDialogHelper.isAddressListed(rule.app(), ADDRESS));
        // The other address is stored first, so the match must come from the second row; an
        // address never stored must still be rejected.
        trust("66:77:88:99:AA:BB");
        trust(ADDRESS);
        assertTrue(FirewallDialogHelper.isAddressListed(rule.app(), ADDRESS));
        assertFalse(FirewallDialogHelper.isAddressListed(rule.app(), "00:00:00:00:00:01"));
    }
}
