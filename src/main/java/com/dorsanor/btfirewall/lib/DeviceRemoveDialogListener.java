package com.dorsanor.btfirewall.lib;

import android.content.DialogInterface;

/**
 * Callback that is invoked when a dialog to 'remove a trusted device' on the settings screen is clicked.
 *
 */
class DeviceRemoveDialogListener implements DialogInterface.OnClickListener {
    final FirewallSettingsActivity settingsActivity;
    private int index = -1;

    DeviceRemoveDialogListener(FirewallSettingsActivity settingsActivity, int selectedIndex) {
        this.settingsActivity = settingsActivity;
        index = selectedIndex;
    }

    /**
     * Only the positive button removes the device; any button closes the dialog.
     */
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
            // index is the list position captured when the dialog was built.
            settingsActivity.removeTrustedDevice(index);
            break;
        }

        //dismiss the dialog
        dialog.dismiss();
    }
}
