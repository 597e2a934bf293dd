/*
 * OK handler for the timeout-saved confirmation; clicking it runs no code, and the parent listener
 * is only stored.
 */
package com.dorsanor.btfirewall.lib;

import android.content.DialogInterface;

class TimeoutSetDialogListener implements DialogInterface.OnClickListener {
    final StrictModeTimeoutListener parent;

    TimeoutSetDialogListener(StrictModeTimeoutListener strictModeTimeoutListener) {
        parent = strictModeTimeoutListener;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
