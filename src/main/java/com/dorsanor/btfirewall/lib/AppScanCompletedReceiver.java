package com.dorsanor.btfirewall.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Internal BroadcastReceiver that listens for the app scan completed event and refreshes the main screen.
 *
 */
class AppScanCompletedReceiver extends BroadcastReceiver {
    final FirewallMain activity;

    AppScanCompletedReceiver(FirewallMain firewallMain) {
        activity = firewallMain;
    }

    /**
     * Checks the action so other broadcasts sent to this receiver do not trigger a refresh.
     */
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("dorsanor.intent.btfirewall.APP_SCAN_COMPLETED")) {
            activity.refreshLastScan();
        }
    }
}
