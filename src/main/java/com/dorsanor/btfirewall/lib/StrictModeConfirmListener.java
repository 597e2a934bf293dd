package com.dorsanor.btfirewall.lib;

import android.content.DialogInterface;

/**
 * When 'OK' is clicked the Strict Mode warning dialog, set preference to enable Strict Mode.
 *
 */
class StrictModeConfirmListener implements DialogInterface.OnClickListener {
    final FirewallMain activity;

    StrictModeConfirmListener(FirewallMain firewallMain) {
        activity = firewallMain;
    }

    /**
     * Strict Mode is only turned on here, after the user accepts the warning; ticking the toggle
     * alone does not enable it.
     */
    public void onClick(DialogInterface dialog, int which) {
        activity.settings.setStrictModeEnabled(true);
        activity.refreshStateLabels();
    }
}
