/*
 * Handles the quit prompt. Yes stops Bluetooth monitoring, and both answers clear
 * FirewallMain.bluetoothTurnedOnByApp before the host activity goes back.
 */
package com.dorsanor.btfirewall.lib;

import android.app.Activity;
import android.content.DialogInterface;

class QuitDialogListener implements DialogInterface.OnClickListener {

    final FirewallMain activity;

    private Activity hostActivity = null;

    QuitDialogListener(FirewallMain firewallMain, Activity activity) {
        this.activity = firewallMain;
        hostActivity = activity;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        switch (which) {
        case DialogInterface.BUTTON_NEGATIVE: //no
            FirewallMain.bluetoothTurnedOnByApp = false;
            break;
        case DialogInterface.BUTTON_POSITIVE: //yes
            activity.stopBtMonitoring();
            FirewallMain.bluetoothTurnedOnByApp = false;
            break;
        }

        // Runs for every button, including any not matched above, so the dialog always closes and
        // back navigation follows.
        dialogInterface.dismiss();
        hostActivity.onBackPressed();
    }
}
