/*
 * Dialog click handler that dismisses the dialog and then finishes the given activity when the
 * positive button is pressed.
 */
package com.dorsanor.btfirewall.lib;

import android.app.Activity;
import android.content.DialogInterface;

public class ExitDialogListener implements DialogInterface.OnClickListener {

    final FirewallMain activity;

    private Activity activityToFinish = null;

    public ExitDialogListener(FirewallMain firewallMain, Activity activity) {
        this.activity = firewallMain;
        activityToFinish = activity;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        // Any other button runs no code in this handler, leaving the activity open.
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            dialogInterface.dismiss();
            activityToFinish.finish();
            break;
        }
    }
}
