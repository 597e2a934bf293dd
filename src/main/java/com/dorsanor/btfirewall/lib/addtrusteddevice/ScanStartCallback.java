package com.dorsanor.btfirewall.lib.addtrusteddevice;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.IntentFilter;

/**
 * Runs once the scan permission is granted: marks the app scanning, starts the progress animation
 * and a discovery whose results fill the unpaired device list.
 */
class ScanStartCallback implements Runnable {
    private final AddTrustedDeviceActivity activity;

    ScanStartCallback(AddTrustedDeviceActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.startScanning();
        activity.startProgressAnimation();

        IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        // Registered before startDiscovery so no early ACTION_FOUND is missed; the receiver
        // unregisters itself when discovery finishes.
        activity.registerReceiver(new UnpairedDeviceReceiver(activity), filter);

        BluetoothAdapter.getDefaultAdapter().startDiscovery();
    }
}
