package com.dorsanor.btfirewall.lib;

import android.content.pm.PackageInfo;

import java.util.ArrayList;

/**
 * The packages of the last app scan, grouped by the Bluetooth permissions they hold.
 */
class PackageScanResult {
	/**
	 * The lists are stored as given, not copied, so the getters hand out the caller's own lists
	 * and changes through either show in both.
	 */
	private final ArrayList<PackageInfo> adminOnlyPackages;
	private final ArrayList<PackageInfo> bluetoothOnlyPackages;
	private final ArrayList<PackageInfo> bothPermissionPackages;

	/**
	 * The loader's blocked (BLUETOOTH_ADMIN only), trusted (BLUETOOTH only) and pending (both)
	 * lists, in that order.
	 */
	PackageScanResult(ArrayList<PackageInfo> adminOnlyPackages, ArrayList<PackageInfo> bluetoothOnlyPackages,
			ArrayList<PackageInfo> bothPermissionPackages) {
		this.adminOnlyPackages = adminOnlyPackages;
		this.bluetoothOnlyPackages = bluetoothOnlyPackages;
		this.bothPermissionPackages = bothPermissionPackages;
	}

	ArrayList<PackageInfo> getAdminOnlyPackages() {
		return adminOnlyPackages;
	}

	ArrayList<PackageInfo> getBluetoothOnlyPackages() {
		return bluetoothOnlyPackages;
	}

	ArrayList<PackageInfo> getBothPermissionPackages() {
		return bothPermissionPackages;
	}
}
