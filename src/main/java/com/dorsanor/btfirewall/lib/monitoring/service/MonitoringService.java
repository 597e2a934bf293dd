/*
 * Keeps the firewall receiver registered for as long as the service lives. It registers in
 * onCreate and unregisters in onDestroy, and it asks the system to restart it after the process is
 * killed.
 */
package com.dorsanor.btfirewall.lib.monitoring.service;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.dorsanor.btfirewall.lib.FirewallReceiver;

/**
 * While it runs, the firewall receives the Bluetooth and package broadcasts.
 */
public class MonitoringService extends Service {
	/**
	 * One receiver object is used for both filters, so a single unregister call removes both
	 * registrations.
	 */
	private final FirewallReceiver receiver = new FirewallReceiver();

	@Override
	public void onCreate() {
		super.onCreate();

		IntentFilter bluetoothFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		bluetoothFilter.addAction(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED);
		bluetoothFilter.addAction(BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED);
		bluetoothFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
		bluetoothFilter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		bluetoothFilter.addAction(BluetoothDevice.ACTION_BOND_STATE_CHANGED);
		bluetoothFilter.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
		bluetoothFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED);
		bluetoothFilter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
		registerReceiver(receiver, bluetoothFilter);

		IntentFilter packageFilter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		packageFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		// Package broadcasts carry a package: URI as their data, so without this scheme the filter
		// would match none of them.
		packageFilter.addDataScheme("package");
		registerReceiver(receiver, packageFilter);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY makes the system recreate the service after killing it, calling this again
		// with a null intent, which is ignored here.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		unregisterReceiver(receiver);
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started and stopped.
		return null;
	}
}
