package com.dorsanor.btfirewall.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.dorsanor.android.bluetooth.firewall.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MonitoringTest {
    @Rule
    public final AppRule rule = new AppRule();

    @Test
    public void bluetoothBroadcastIsLoggedWhileFirewallOrLoggingIsOn() throws Exception {
        rule.runStartedServices();
        rule.broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        assertEquals(rule.app().getString(R.string.log_msg_bt_discovery_started), rule.log().get(0));
    }
}
