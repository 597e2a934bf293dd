/*
 * Turns Bluetooth adapter, device and package broadcasts into a BluetoothEventTask and hands it to
 * a shared executor. Nothing is done unless the firewall is started or logging is on. Each
 * recognised action sets a numeric event type on the task, and bond-state changes also attach the
 * device. The flags read here travel with the task, so it works with the values seen when the
 * broadcast arrived.
 */
package com.dorsanor.btfirewall.lib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class FirewallReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		FirewallPreferences preferences = FirewallPreferences.getInstance(context);

		final boolean started = preferences.isFirewallStarted();
		final boolean logging = preferences.isLoggingEnabled();

		if (started || logging) {
			final boolean processEvent = preferences.isProcessEvent();
			final String action = intent.getAction();

			BluetoothEventTask task = new BluetoothEventTask(started, logging, processEvent, preferences, context, intent);

			if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
				// A missing state extra yields -1, which matches no case, so no event type is set.
				switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
					case BluetoothAdapter.STATE_OFF:
						task.setEventType(4);
						break;
					case BluetoothAdapter.STATE_ON:
						task.setEventType(2);
						break;
					case BluetoothAdapter.STATE_TURNING_ON:
						task.setEventType(1);
						break;
					case BluetoothAdapter.STATE_TURNING_OFF:
						task.setEventType(3);
						break;
				}
			}
			else if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
				task.setEventType(13);
			}
			else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
				task.setEventType(14);
			}
			else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
				task.setEventType(15);
			}
			else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {
				task.setEventType(5);
			}
			else if (BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED.equals(action)) {
				task.setEventType(6);
			}
			else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
				task.setEventType(7);
			}
			else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
				task.setEventType(8);
			}
			else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
				Bundle extras = intent.getExtras();
				BluetoothDevice device = (BluetoothDevice) extras.getParcelable(BluetoothDevice.EXTRA_DEVICE);

				task.setEventType(9);
				// Only this action passes a device to the task.
				task.setDevice(device);
			}
			else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
				task.setEventType(10);
			}
			else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
				// Disconnect requests are not reported
			}
			else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
				task.setEventType(12);
			}

			// The task is submitted even when no branch set an event type, as for a disconnect
			// request or an unlisted action.
			SingleThreadExecutors.getInstance().execute(task);
		}
	}
}
