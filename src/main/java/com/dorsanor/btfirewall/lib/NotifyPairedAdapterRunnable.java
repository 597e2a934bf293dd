package com.dorsanor.btfirewall.lib;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

/**
 * Appends the bonded devices to the task's list on the UI thread and refreshes the adapter.
 */
class NotifyPairedAdapterRunnable implements Runnable {

	final ShowPairedDevicesTask task;
	final ArrayList<BluetoothDevice> devices;
	
	NotifyPairedAdapterRunnable(ShowPairedDevicesTask task, ArrayList<BluetoothDevice> devices) {
		this.task = task;
		this.devices = devices;
	}
	
	@Override
	public void run() {
		task.devices.addAll(devices);
		task.adapter.notifyDataSetChanged();		
	}

}
