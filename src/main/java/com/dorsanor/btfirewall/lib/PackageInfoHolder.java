package com.dorsanor.btfirewall.lib;

import android.content.pm.PackageInfo;

/**
 * Pairs a package with whether it requests BLUETOOTH and BLUETOOTH_ADMIN, both false until set.
 */
public class PackageInfoHolder {
	PackageInfo packageInfo = null;
	boolean hasBluetooth = false;
	boolean hasBluetoothAdmin = false;
	
	PackageInfoHolder(PackageInfo packageInfo) {
		this.packageInfo = packageInfo;
	}
}
