/*
 * Checks a strict-mode timeout picked in seconds. Values from 20 to 300 inclusive are saved in
 * milliseconds and confirmed in a dialog; other values show an out-of-range error and save
 * nothing. For example, 45 is stored as 45000 and shown as "...: 45".
 */
package com.dorsanor.btfirewall.lib;

import com.dorsanor.android.bluetooth.firewall.R;
import com.dorsanor.common.MessageDialogFragment;

/**
 * Strict mode timeout listener that is a callback from the number picker.
 *
 */
class StrictModeTimeoutListener implements NumberPickerCallback {
    final FirewallMain activity;

    StrictModeTimeoutListener(FirewallMain firewallMain) {
        activity = firewallMain;
    }

    /**
     * Cancelling the picker leaves the saved timeout unchanged.
     */
    public void onCancelled() {
    }

    public void onValueSelected(int newTimeout) {
        // Both bounds are inclusive: 20 and 300 pass, while 19 and 301 fail.
        if ((newTimeout < 20) || (newTimeout > 300)) {
            //timeout is out of range: 20-300 seconds is valid
            MessageDialogFragment errorFragment = MessageDialogFragment.newInstanceWithMessageResId(R.string.error,
                                                                                                    R.string.out_of_range);
            errorFragment.setPositiveListener(new TimeoutErrorDialogListener(this));
            // The OK handlers of both dialogs run no code, so closing either dialog is all that
            // follows.
            errorFragment.show(activity.getSupportFragmentManager(), "error_dialog");
        } else {
            //timeout is within range to save
            activity.settings.setStrictTimeout(newTimeout * 1000);

            String message = activity.getString(R.string.strict_mode_dialog_current_timeout);
            MessageDialogFragment timeoutFragment = MessageDialogFragment.newInstanceWithMessage(R.string.strict_mode_dialog_title,
                                                                                                 message + ": " + newTimeout);
            timeoutFragment.setPositiveListener(new TimeoutSetDialogListener(this));
            timeoutFragment.show(activity.getSupportFragmentManager(), "timeout_set_dialog");
        }
    }

}
