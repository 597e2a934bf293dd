/*
 * Holds a device's name, address and a third string, none of which can change after construction.
 */
package com.dorsanor.btfirewall.lib.model;

/**
 * A device the user can pick as trusted.
 */
public class TrustedDevice {
	private final String name;
	private final String address;
	/**
	 * The callers shown here fill this with the device class description from
	 * DeviceClassDescriber.
	 */
	private final String btVersion;

	public TrustedDevice(String name, String address, String btVersion) {
		this.name = name;
		this.address = address;
		this.btVersion = btVersion;
	}

	public String getName() {
		return name;
	}

	public String getAddress() {
		return address;
	}

	public String getBtVersion() {
		return btVersion;
	}
}
