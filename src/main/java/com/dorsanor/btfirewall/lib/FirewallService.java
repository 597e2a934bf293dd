package com.dorsanor.btfirewall.lib;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.dorsanor.btfirewall.lib.model.TrustedDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * The local adapter as the add-trusted-device screen sees it.
 */
public final class FirewallService {
	/**
	 * Holds no state; getPairedDevices reads the adapter afresh on each call.
	 */
	private static final FirewallService instance = new FirewallService();

	public static FirewallService getInstance() {
		return instance;
	}

	/**
	 * The bonded devices; the class description goes in the third value, as the trusted-device
	 * table stores it.
	 */
	public List<TrustedDevice> getPairedDevices(Context context) {
		List<TrustedDevice> pairedDevices = new ArrayList<TrustedDevice>();
		for (Object bondedDevice : BluetoothController.getInstance().getBondedDevices()) {
			// Each bonded element must be a BluetoothDevice, or this cast throws.
			BluetoothDevice device = (BluetoothDevice) bondedDevice;
			// Name comes first, then address; the name can be null for a device without one.
			pairedDevices.add(new TrustedDevice(device.getName(), device.getAddress(),
					new DeviceClassDescriber(device, context).getDeviceClassName()));
		}
		return pairedDevices;
	}

	public boolean isDiscovering() {
		return BluetoothController.getInstance().isDiscovering();
	}
}
