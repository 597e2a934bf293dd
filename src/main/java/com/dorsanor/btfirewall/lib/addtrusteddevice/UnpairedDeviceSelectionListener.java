package com.dorsanor.btfirewall.lib.addtrusteddevice;

/**
 * The selection listener for the devices a scan found.
 */
class UnpairedDeviceSelectionListener extends PairedDeviceSelectionListener {

    UnpairedDeviceSelectionListener(AddTrustedDeviceActivity activity) {
        // Uses the activity's unpairedDevices list, so positions match the unpaired adapter.
        super(activity, activity.unpairedDevices);
    }
}
