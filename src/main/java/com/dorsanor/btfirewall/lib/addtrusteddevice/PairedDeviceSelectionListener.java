package com.dorsanor.btfirewall.lib.addtrusteddevice;

import java.util.List;

/**
 * Adds a checked device of the list to the screen's selected devices, and removes it again when
 * unchecked.
 */
class PairedDeviceSelectionListener {
    private final AddTrustedDeviceActivity activity;
    /**
     * Positions index this list, so it must be the same list the adapter shows.
     */
    private final List devices;

    PairedDeviceSelectionListener(AddTrustedDeviceActivity activity, List devices) {
        this.activity = activity;
        this.devices = devices;
    }

    boolean isSelected(int position) {
        return activity.selectedDevices.contains(devices.get(position));
    }

    void onDeviceChecked(int position, boolean checked) {
        Object device = devices.get(position);

        if (!checked) {
            activity.selectedDevices.remove(device);
        } else if (!activity.selectedDevices.contains(device)) {
            activity.selectedDevices.add(device);
        }
    }
}
