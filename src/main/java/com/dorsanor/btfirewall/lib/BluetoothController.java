/*
 * Wraps the device's default Bluetooth adapter in one lazily created shared instance whose methods
 * forward straight to that adapter. The adapter is fetched once, in the constructor, and kept in a
 * static field that every call uses. When the device has no adapter, isAvailable reports false and
 * the forwarding methods have no adapter to call, so callers check it first.
 */
package com.dorsanor.btfirewall.lib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;

import java.util.ArrayList;
import java.util.Iterator;

public final class BluetoothController {
	private static BluetoothAdapter adapter = null;
	private static BluetoothController instance = null;

	private boolean adapterAvailable = false;
	
	private BluetoothController() {
		adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
        	adapterAvailable = true;
        }
	}
	
	public static BluetoothController getInstance() {
		if (instance == null) {
			synchronized (BluetoothController.class) {
				instance = new BluetoothController();
			}
		}
		return instance;
	}
	
	boolean isAvailable() {
		return adapterAvailable;
	}
	
	public String getDeviceName() {
		return adapter.getName();
	}
	
	public String getDeviceAddress() {
		return adapter.getAddress();
	}
	
	public boolean disableAdapter() {
		return adapter.disable();
	}
	
	boolean cancelDiscovery() {
		return adapter.cancelDiscovery();
	}
	
	boolean startDiscovery() {
		return adapter.startDiscovery();
	}
	
	boolean enableAdapter() {
		return adapter.enable();
	}
	
	boolean setDeviceName(String name) {
		return adapter.setName(name);
	}
	
	boolean isEnabled() {
		return adapter.isEnabled();
	}

	boolean isDiscovering() {
		return adapter.isDiscovering();
	}

	/**
	 * Returns false whenever the adapter is off, and otherwise true only when the scan mode is
	 * both connectable and discoverable.
	 */
	boolean isDiscoverable() {
		boolean retVal = false;
		if (isEnabled()) {
			retVal = adapter.getScanMode() == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE;
		}
		return retVal;
	}

	/**
	 * Copies the adapter's bonded set into a new list of BluetoothDevice objects.
	 */
	ArrayList getBondedDevices() {
		Iterator iterator = adapter.getBondedDevices().iterator();
		ArrayList bondedDevices = new ArrayList();
		while (iterator.hasNext()) {
			BluetoothDevice device = (BluetoothDevice)iterator.next();
			bondedDevices.add(device);
		}
		return bondedDevices;
	}
}
