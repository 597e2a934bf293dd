/*
 * Checks the alerts the firewall raises when Bluetooth and package events are broadcast, and what
 * Deny does in each case. Before each test all permissions are granted and the started services
 * are run. Each test then changes the adapter, a device or the installed packages, broadcasts the
 * event, and runs the alert activity it started. It then reads the message, presses the negative
 * button and checks the effect. The strict-mode test instead lets the clock run until the alert
 * denies on its own.
 */
package com.dorsanor.btfirewall.lib;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static com.dorsanor.btfirewall.lib.EventSupport.*;
import static com.dorsanor.btfirewall.lib.Screens.device;
import static com.dorsanor.btfirewall.lib.Screens.message;
import static com.dorsanor.btfirewall.lib.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dorsanor.android.bluetooth.firewall.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 6: each alert the firewall raises, and what its Deny does. */
@RunWith(RobolectricTestRunner.class)
public class AlertsTest {
    @Rule
    public final AppRule rule = new AppRule();

    private BluetoothAdapter adapter;

    @Before
    public void monitor() throws Exception {
        rule.grantPermissions();
        // Runs the services the app started, so what they set up is in place before the tests
        // broadcast events.
        rule.runStartedServices();
        adapter = BluetoothAdapter.getDefaultAdapter();
    }

    /**
     * Both steps are needed: the shadow state makes isEnabled true, and the STATE_ON broadcast is
     * the event that raises the alert.
     */
    private void turnOn() throws Exception {
        shadowOf(adapter).setEnabled(true);
        rule.broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
    }

    @Test
    public void denyingBluetoothOnTurnsTheAdapterOff() throws Exception {
        turnOn();
        runStartedActivity(rule);
        assertEquals(rule.app().getString(R.string.alert_msg_bt_on), message());
        press(BUTTON_NEGATIVE);
        assertFalse(adapter.isEnabled());
    }

    @Test
    public void discoveryIsNotifiedAndDenyingItCancelsDiscovery() throws Exception {
        NotificationManager notifications = (NotificationManager) rule.app().getSystemService(Context.NOTIFICATION_SERVICE);
        adapter.startDiscovery();
        rule.broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        // Discovery is first announced as notification 1. Sending its content intent starts the
        // alert, and that notification is then cleared.
        shadowOf(notifications).getNotification(1).contentIntent.send();
        runStartedActivity(rule);
        assertNull(shadowOf(notifications).getNotification(1));
        assertEquals(rule.app().getString(R.string.alert_msg_discovery_started), message());
        press(BUTTON_NEGATIVE);
        assertFalse(adapter.isDiscovering());
    }

    @Test
    public void rejectingARenameRestoresTheSavedName() throws Exception {
        // The saved name is Phone, so the later rename to Evil shows as "Phone <to> Evil" and Deny
        // restores Phone.
        adapter.setName("Phone");
        FirewallPreferences.getInstance(rule.app()).saveDeviceName();
        adapter.setName("Evil");
        rule.broadcast(new Intent(BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED).putExtra(BluetoothAdapter.EXTRA_LOCAL_NAME, "Evil"));
        runStartedActivity(rule);
        assertTrue(message().contains("Phone " + rule.app().getString(R.string.str_to) + " Evil"));
        press(BUTTON_NEGATIVE);
        assertEquals("Phone", adapter.getName());
    }

    /** Rule: a rename in letter case only shows no dialog, and the alert screen closes. */
    @Test
    public void aRenameInLetterCaseOnlyClosesTheAlert() throws Exception {
        adapter.setName("Phone");
        FirewallPreferences.getInstance(rule.app()).saveDeviceName();
        // PHONE differs from the saved Phone only in letter case.
        adapter.setName("PHONE");
        rule.broadcast(new Intent(BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED).putExtra(BluetoothAdapter.EXTRA_LOCAL_NAME, "PHONE"));
        assertTrue(runStartedActivity(rule).isFinishing());
    }

    @Test
    public void denyingABondRemovesIt() throws Exception {
        BluetoothDevice headset = device("00:11:22:33:44:55", "Headset");
        // Makes createBond succeed in the shadow, so the headset is bonded before the broadcast.
        shadowOf(headset).setCreatedBond(true);
        headset.createBond();
        rule.broadcast(event(BluetoothDevice.ACTION_BOND_STATE_CHANGED, headset)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED));
        runStartedActivity(rule);
        assertTrue(message().endsWith(" Headset"));
        press(BUTTON_NEGATIVE);
        // Deny must remove the bond, leaving BOND_NONE.
        assertEquals(BluetoothDevice.BOND_NONE, headset.getBondState());
    }

    @Test
    public void anInstalledBluetoothAppCanBeUninstalled() throws Exception {
        // Installs an app that requests BLUETOOTH, under the package name PACKAGE; the alert
        // quotes its label.
        installApp(Manifest.permission.BLUETOOTH);
        rule.broadcast(packageEvent(Intent.ACTION_PACKAGE_ADDED));
        runStartedActivity(rule);
        assertTrue(message().contains("'Spy'"));
        press(BUTTON_NEGATIVE);
        // Deny starts ACTION_DELETE for that package, so the system uninstall screen can remove
        // it.
        Intent uninstall = rule.shadowApp().getNextStartedActivity();
        assertEquals(Intent.ACTION_DELETE, uninstall.getAction());
        assertEquals("package:" + PACKAGE, uninstall.getDataString());
    }

    @Test
    public void strictModeDeniesOnItsOwnAfterTheTimeout() throws Exception {
        FirewallPreferences.getInstance(rule.app()).setStrictModeEnabled(true);
        turnOn();
        Activity alert = runStartedActivity(rule);
        // After 29 seconds the adapter is still on, and 2 seconds later, 31 in total, it is off.
        // The strict-mode timeout therefore ends between 29 and 31 seconds, and it finishes the
        // alert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertTrue(adapter.isEnabled());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(adapter.isEnabled());
        assertTrue(alert.isFinishing());
    }
}
