package com.dorsanor.btfirewall.lib;

import android.widget.CompoundButton;

import com.dorsanor.android.bluetooth.firewall.R;

/**
 * Checkbox change listener for Firewall/Logging/StrictMode checkboxes on the main activity.
 *
 */
class MainCheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    final FirewallMain activity;

    public MainCheckChangeListener(FirewallMain firewallMain) {
        activity = firewallMain;
    }

    /**
     * Labels are refreshed after every change, including the strict mode case that only shows the
     * warning.
     */
    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        switch (buttonView.getId()) {
        case R.id.btn_firewall_state: //on off for monitoring Bluetooth
            if (checked) {
                activity.firewallManager.startMonitoring(); //start scanning in the background for Bluetooth events
            } else {
                activity.firewallManager.stopMonitoring(); //stop scanning for Bluetooth events in the background
            }
            break;
        case R.id.btn_logging_state: //on off for logging
            if (checked) {
                activity.settings.setLoggingEnabled(true);
            } else {
                activity.settings.setLoggingEnabled(false);
            }
            MonitorState.getInstance(activity).refresh();
            break;
        case R.id.btn_strictmode_state: //on off for strict mode
            // Turning on waits for StrictModeConfirmListener; StrictModeCancelListener unticks the
            // toggle if the user declines.
            if (checked) {
                //display a warning dialog to enable Strict Mode
                activity.showStrictModeHelp();
            } else {
                //disable strict mode (checked change to false)
                activity.settings.setStrictModeEnabled(false);
            }
            break;
        }
        activity.refreshStateLabels();
    }
}
