/*
 * Holds one discovered device with its type and signal strength; ordering follows rssi, while
 * equality and hashing follow the address.
 */
package com.dorsanor.btfirewall.lib;

import android.bluetooth.BluetoothDevice;

class FoundDevice implements Comparable {
	BluetoothDevice device = null;
	String deviceType = null;
	short rssi = 0;

	public int compareRssi(FoundDevice other) {
		if (rssi < other.rssi) {
			return -1;
		}
		if (rssi > other.rssi) {
			return 1;
		}

		return 0;
	}

	/**
	 * Sorting a list of these puts the weakest signal first, e.g. -90 before -60.
	 */
	public int compareTo(Object obj) {
		return this.compareRssi((FoundDevice) obj);
	}

	@Override
	public boolean equals(Object obj) {
		boolean isEqual = false;

		if (obj instanceof FoundDevice) {
			FoundDevice other = (FoundDevice) obj;

			String address = device.getAddress();
			String otherAddress = other.device.getAddress();
			// Case is ignored, so found-devices keeps one entry per address.
			if (address != null && otherAddress != null) {
				isEqual = address.equalsIgnoreCase(otherAddress);
			}
		}
		return isEqual;
	}

	@Override
	public int hashCode() {
		String address = device.getAddress();
		if (address != null) {
			return address.hashCode();
		}
		return super.hashCode();
	}

}
