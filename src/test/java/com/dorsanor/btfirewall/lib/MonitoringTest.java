/*
 * Checks that the monitoring service turns Bluetooth broadcasts into log entries, and that it logs
 * nothing once the firewall and logging are both switched off. The tests start the services the
 * app has queued through the rule, send system broadcasts through it and compare the entries in
 * rule.log() with the app's string resources. The mapping test checks the set of messages and
 * their count, so it catches both missing and extra entries whatever their order.
 */
package com.dorsanor.btfirewall.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;

import com.dorsanor.android.bluetooth.firewall.FirewallMainPaid;
import com.dorsanor.android.bluetooth.firewall.R;
import com.dorsanor.btfirewall.lib.monitoring.service.MonitoringService;

import java.util.Arrays;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class MonitoringTest {
    @Rule
    public final AppRule rule = new AppRule();

    @Test
    public void bluetoothBroadcastIsLoggedWhileFirewallOrLoggingIsOn() throws Exception {
        // With default preferences the firewall and logging are on, so the service the app queued
        // at start runs here.
        rule.runStartedServices();
        rule.broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        assertEquals(rule.app().getString(R.string.log_msg_bt_discovery_started), rule.log().get(0));
    }

    @Test
    public void nothingIsLoggedOnceFirewallAndLoggingAreSwitchedOff() throws Exception {
        rule.grantPermissions();
        // Builds the service from the start intent the app queued and only creates it, so the test
        // decides when it is destroyed.
        ServiceController<MonitoringService> monitor = Robolectric.buildService(MonitoringService.class,
                rule.shadowApp().getNextStartedService()).create();
        FirewallMain main = Robolectric.buildActivity(FirewallMainPaid.class).setup().get();
        // One click switches the firewall off and the other switches logging off, which together
        // queue a stop.
        main.findViewById(R.id.btn_firewall_state).performClick();
        main.findViewById(R.id.btn_logging_state).performClick();
        assertEquals(MonitoringService.class.getName(), rule.shadowApp().getNextStoppedService().getComponent().getClassName());
        // Destroys the service the way the stop would, after which a broadcast must leave the log
        // empty.
        monitor.destroy();
        rule.broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        assertTrue(rule.log().isEmpty());
    }

    /** Rule: each adapter state, scan mode and discovery end maps to its own event; disconnect requests to none. */
    @Test
    public void broadcastsMapToTheirEvents() throws Exception {
        // Sets the static lastScanMode that BluetoothEventTask keeps between runs to -1, so the
        // scan-mode broadcast below starts from a known value.
        AppRule.setStatic(BluetoothEventTask.class, "lastScanMode", -1);
        rule.runStartedServices();
        for (int state : new int[] { BluetoothAdapter.STATE_TURNING_ON, BluetoothAdapter.STATE_ON,
                BluetoothAdapter.STATE_TURNING_OFF, BluetoothAdapter.STATE_OFF }) {
            rule.broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state));
        }
        rule.broadcast(new Intent(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.SCAN_MODE_NONE));
        rule.broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        rule.broadcast(EventSupport.event(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED,
                Screens.device("00:11:22:33:44:55", "Headset")));
        // Compared as sets because the test does not fix the order in which entries are logged.
        assertEquals(new HashSet<String>(Arrays.asList(rule.app().getString(R.string.log_msg_turning_on_bt),
                rule.app().getString(R.string.log_msg_bt_turned_on), rule.app().getString(R.string.log_msg_bt_turning_off),
                rule.app().getString(R.string.log_msg_bt_turned_off),
                rule.app().getString(R.string.log_msg_bt_scan_mode_changed_to_none),
                rule.app().getString(R.string.log_msg_bt_discovery_finished))), new HashSet<String>(rule.log()));
        // Four adapter states, one scan mode and one discovery end give 6 entries; this count also
        // proves the disconnect request logged nothing and no entry was repeated.
        assertEquals(6, rule.log().size());
    }
}
