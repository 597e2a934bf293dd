package com.dorsanor.btfirewall.lib.addtrusteddevice;

import android.view.View;

/**
 * Adds the selected devices as trusted once the user confirms.
 */
class AddConfirmationListener implements View.OnClickListener {
    private final AddTrustedDeviceActivity activity;

    AddConfirmationListener(AddTrustedDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Holds no selection of its own; the activity decides what to add at click time.
        activity.addTrustedDevices();
    }
}
