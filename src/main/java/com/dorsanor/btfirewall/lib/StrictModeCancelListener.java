/*
 * Turns strict mode off when its warning dialog is cancelled, and unchecks the toggle without
 * running the main checkbox listener.
 */
package com.dorsanor.btfirewall.lib;

import android.content.DialogInterface;

/**
 * When 'Cancel' is clicked toggle the Strict Mode screen back to disabled.
 *
 */
class StrictModeCancelListener implements DialogInterface.OnClickListener {

    final FirewallMain activity;

    StrictModeCancelListener(FirewallMain firewallMain) {
        activity = firewallMain;
    }

    public void onClick(DialogInterface dialog, int which) {
        activity.settings.setStrictModeEnabled(false);

        // Detaching first stops setChecked(false) from re-entering MainCheckChangeListener; a
        // fresh listener is attached after the labels refresh.
        activity.strictModeToggle.setOnCheckedChangeListener(null);
        activity.strictModeToggle.setChecked(false);
        activity.refreshStateLabels();
        activity.strictModeToggle.setOnCheckedChangeListener(new MainCheckChangeListener(activity));
    }
}
