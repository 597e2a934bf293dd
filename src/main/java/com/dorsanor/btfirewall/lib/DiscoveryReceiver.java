package com.dorsanor.btfirewall.lib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.dorsanor.android.bluetooth.firewall.R;
import com.dorsanor.stats.EventLogger;

/**
 * Handles broadcasts for BluetoothScanTask and reads and changes its flags and locks directly.
 */
class DiscoveryReceiver extends BroadcastReceiver {
	final BluetoothScanTask scanTask;

	DiscoveryReceiver(BluetoothScanTask owner) {
		scanTask = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
			// Bluetooth adapter is turning on, off, or in a transitional state

			int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);

			switch (state) {
				// Only STATE_ON matters, and only while the task is enabling, so a user turning
				// Bluetooth on elsewhere does not wake the scan.
				case BluetoothAdapter.STATE_ON:
					// Bluetooth adapter is on

					if (scanTask.enabling) {
						// Bluetooth adapter was on and is done enabling
						scanTask.enabling = false;

						//notify listeners
						scanTask.notifyOn(scanTask.stateLock);
					}
					break;
			}
		}
		else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
			// bluetooth device discovery finished

			if (scanTask.discovering) {
				// bluetooth device discovery finished and signal that it finished is in response
				// to a request by us

				// signal that discovery is finished
				scanTask.discovering = false;

				// notify listeners that discovery is finished
				scanTask.notifyOn(scanTask.discoveryLock);

				// clear devices from the radar view..
				scanTask.radarActivity.radar.clearDevices();

				// run the radar sweep ..
				if (scanTask.radarActivity.foundDevices.size() == 0) {
					// if no devices were found, display a toast message
					Toast.makeText(context, R.string.str_no_bt_devices_found, Toast.LENGTH_LONG).show();
				}
				else {
					// devices were found so set the found devices in the radar view to start the radar sweep
					scanTask.radarActivity.radar.setDevices(scanTask.radarActivity.foundDevices);
				}

				// send stats event
				EventLogger statsLogger = new EventLogger(context);
				// Reports the device count after deduplication by address.
				statsLogger.logDevicesFound(scanTask.radarActivity.foundDevices.size());
			}
		}
		else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
			// remote Bluetooth device found

			if (scanTask.discovering) {
				// remote Bluetooth device found and notification is in response
				// to our request for device discovery

				// get device from intent
				BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				// get device type
				DeviceClassDescriber describer = new DeviceClassDescriber(device, context);
				String deviceType = describer.getDeviceClassName();

				// get rssi value
				short rssi = intent.getShortExtra(BluetoothDevice.EXTRA_RSSI, (short) 100);

				// record device information
				FoundDevice deviceInfo = new FoundDevice();
				deviceInfo.device = device;
				deviceInfo.deviceType = deviceType;
				deviceInfo.rssi = rssi;

				// add to the found devices collection if it is not there already
				if (!scanTask.radarActivity.foundDevices.contains(deviceInfo)) {
					scanTask.radarActivity.foundDevices.add(deviceInfo);
				}
			}
		}
	}
}
