package com.dorsanor.btfirewall.lib.alerts;

import android.content.Context;
import android.content.Intent;

import com.dorsanor.btfirewall.lib.BluetoothEventTask;
import com.dorsanor.btfirewall.lib.FirewallPreferences;

import shared.lib.state.core.AppState;

/**
 * Handles one event with the same event codes as BluetoothEventTask, which it runs with the
 * firewall's saved settings.
 */
class EventProcessor extends BluetoothEventTask {

    EventProcessor(boolean isScanning, boolean isMonitored, boolean isNewInstall, AppState appState,
                   Context context, Intent intent) {
        // The three flags are read here once and passed as values. The preferences object itself
        // is passed too.
        super(FirewallPreferences.getInstance(context).isFirewallStarted(),
              FirewallPreferences.getInstance(context).isLoggingEnabled(),
              FirewallPreferences.getInstance(context).isProcessEvent(),
              FirewallPreferences.getInstance(context), context, intent);
    }
}
