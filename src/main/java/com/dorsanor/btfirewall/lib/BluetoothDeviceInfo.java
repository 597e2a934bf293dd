package com.dorsanor.btfirewall.lib;

/**
 * One stored device: a row of BTConnectedDevices or BTTrustedDevices (address, name, class).
 */
class BluetoothDeviceInfo {
	final String address;
	final String deviceName;
	final String deviceClass;

	/**
	 * All fields are final, so a changed row needs a new instance.
	 */
	BluetoothDeviceInfo(String address, String deviceName, String deviceClass) {
		this.address = address;
		this.deviceName = deviceName;
		this.deviceClass = deviceClass;
	}
}
