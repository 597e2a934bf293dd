package com.dorsanor.btfirewall.lib;

import android.bluetooth.BluetoothDevice;

/**
 * Sorting is by RSSI but equality and hash are by device address, so ordering and equality do not
 * agree.
 */
class BluetoothDeviceInfo2 implements Comparable {
	BluetoothDevice device = null;
	String deviceType = null;
	short rssi = 0;

	public int compareRssi(BluetoothDeviceInfo2 other) {
		if (rssi < other.rssi) {
			return -1;
		}
		if (rssi > other.rssi) {
			return 1;
		}

		return 0;
	}

	public int compareTo(Object object_) {
		return this.compareRssi((BluetoothDeviceInfo2) object_);
	}

	@Override
	public boolean equals(Object object_) {
		boolean isEqual = false;

		if (object_ instanceof BluetoothDeviceInfo2) {
			BluetoothDeviceInfo2 other = (BluetoothDeviceInfo2) object_;

			// Addresses match ignoring case, but hashCode is case sensitive, so addresses
			// differing only in case would break hashed collections.
			String s1 = device.getAddress();
			String s2 = other.device.getAddress();
			if (s1 != null && s2 != null) {
				isEqual = s1.equalsIgnoreCase(s2);
			}
		}
		return isEqual;
	}

	@Override
	public int hashCode() {
		String s1 = device.getAddress();
		if (s1 != null) {
			return s1.hashCode();
		}
		// Without an address, equals is always false and the identity hash is used.
		return super.hashCode();
	}

}
