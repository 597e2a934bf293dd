/*
 * Records bond-state changes of one remote device and, for a newly bonded untrusted device, raises
 * an alert screen. Both methods read the device name and address, check the address against the
 * trusted list through FirewallDialogHelper, and pick either the trusted or the untrusted message
 * string. When logging is on, they open a BluetoothDatabase, write one entry and close it in a
 * finally block.
 */
package com.dorsanor.btfirewall.lib;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.dorsanor.android.bluetooth.firewall.R;

class BondStateLogger {
	
	private BluetoothDevice device = null;
	
	BondStateLogger(BluetoothDevice device) {
		this.device = device;
	}
	
	void logBondToNone(Context context, boolean loggingEnabled) {
		String deviceName = device.getName();
		String deviceAddress = device.getAddress();
		Resources res = context.getResources();
		boolean isTrustedDevice = FirewallDialogHelper.isAddressListed(context, deviceAddress);
		if (loggingEnabled) {
			String logMessage;
			if (isTrustedDevice) {
				// The message is the localized prefix followed by the device name and then the
				// address in parentheses.
				logMessage = res.getString(R.string.log_msg_bt_trusted_device_bond_state_to_none) + " " + deviceName + " (" + deviceAddress + ")";
			} else {
				logMessage = res.getString(R.string.log_msg_bt_device_bond_state_to_none) + " " + deviceName + " (" + deviceAddress + ")";
			}
			BluetoothDatabase logger = new BluetoothDatabase(context);
			try {
				logger.addLogEntry(logMessage);
			} finally {
				if (logger != null) {
					logger.close();
				}
			}
		}
	}
	
	void logBondToBondedAndAlert(boolean alertsOnBonded, boolean alertsEnabled, boolean loggingEnabled, boolean inForeground, Intent btIntent, Context context) {
		String deviceName = device.getName();
		String deviceAddress = device.getAddress();
		Resources res = context.getResources();
		boolean isTrustedDevice = FirewallDialogHelper.isAddressListed(context, deviceAddress);
		if (loggingEnabled) {
			String logMessage;
			if (isTrustedDevice) {
				logMessage = res.getString(R.string.log_msg_bt_trusted_device_bond_state_to_bonded) + " " + deviceName + " (" + deviceAddress + ")";
			} else {
				logMessage = res.getString(R.string.log_msg_bt_device_bond_state_to_bonded) + " " + deviceName + " (" + deviceAddress + ")";
			}
			BluetoothDatabase logger = new BluetoothDatabase(context);
			try {
				logger.addLogEntry(logMessage);
			} finally {
				if (logger != null) {
					logger.close();
				}
			}
		}

		// The alert fires only when all three flags are true and the device is not trusted. The
		// activity receives the broadcast's action, the device under "remote_device" and 6 under
		// "alert_type".
		if (inForeground && alertsEnabled && alertsOnBonded) {
			if (!isTrustedDevice) {
				Intent scanAlertIntent = new Intent(context, BluetoothAlertActivity.class);
				// Starting an activity from a context that is not an activity, such as a receiver,
				// requires a new task.
				scanAlertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				scanAlertIntent.setAction(btIntent.getAction());
				Bundle extras = new Bundle();
				extras.putParcelable("remote_device", device);
				extras.putInt("alert_type", 6);
				scanAlertIntent.putExtras(extras);
				context.startActivity(scanAlertIntent);
			}
		}
	}
	
}
