package com.dorsanor.btfirewall.lib;

import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;

/**
 * Replaces the adapter's list on the UI thread and refreshes the adapter, for a background task.
 */
class NotifyAdapterRunnable implements Runnable {

	final RemovePairingTask task;
	final ArrayList<BluetoothDevice> devices;
	
	NotifyAdapterRunnable(RemovePairingTask task, ArrayList<BluetoothDevice> devices) {
		this.task = task;
		this.devices = devices;
	}
	
	@Override
	public void run() {
		task.adapter.devices.clear();
		task.adapter.devices.addAll(devices);
		task.adapter.notifyDataSetChanged();		
	}

}
