/*
 * Receives discovery broadcasts for the add-trusted-device screen. Each found device that is not
 * bonded and not yet listed is added to the unpaired list, then the adapter and empty view are
 * refreshed. The receiver unregisters itself when discovery finishes.
 */
package com.dorsanor.btfirewall.lib.addtrusteddevice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorsanor.btfirewall.lib.DeviceClassDescriber;
import com.dorsanor.btfirewall.lib.model.TrustedDevice;

/**
 * Adds each unpaired device a discovery finds to the screen's unpaired list, once per address,
 * and unregisters itself when the discovery finishes.
 */
class UnpairedDeviceReceiver extends BroadcastReceiver {
    private final AddTrustedDeviceActivity activity;

    UnpairedDeviceReceiver(AddTrustedDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(intent.getAction())) {
            // Unregisters only this receiver; any later discovery needs a new registration.
            activity.unregisterReceiver(this);
            return;
        }

        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // Bonded devices are skipped, and so is a broadcast that carries no device.
        if (device == null || device.getBondState() == BluetoothDevice.BOND_BONDED) {
            return;
        }
        // A linear scan by address: a device reported twice with the same address is added once,
        // even if its name differs between the two reports.
        for (Object listed : activity.unpairedDevices) {
            if (((TrustedDevice) listed).getAddress().equals(device.getAddress())) {
                return;
            }
        }
        activity.unpairedDevices.add(new TrustedDevice(device.getName(), device.getAddress(),
                new DeviceClassDescriber(device, activity).getDeviceClassName()));
        // The whole list is redrawn, then the empty view is updated because the list now has at
        // least one device.
        activity.unpairedAdapter.notifyDataSetChanged();
        activity.updateUnpairedEmptyView();
    }
}
