/*
 * OK handler for the out-of-range timeout error; clicking it runs no code, and the parent listener
 * is only stored.
 */
package com.dorsanor.btfirewall.lib;

import android.content.DialogInterface;

class TimeoutErrorDialogListener implements DialogInterface.OnClickListener {
    final StrictModeTimeoutListener parent;

    TimeoutErrorDialogListener(StrictModeTimeoutListener strictModeTimeoutListener) {
        parent = strictModeTimeoutListener;
    }

    public void onClick(DialogInterface dialog, int which) {
    }
}
