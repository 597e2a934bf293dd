/*
 * Lists installed packages with their requested permissions and sorts each one into one of four
 * groups: BLUETOOTH only, BLUETOOTH_ADMIN only, both, or neither. The constructor runs the whole
 * scan, so the getters return finished lists. The getters hand back the same list objects, so
 * callers share them and can change them.
 */
package com.dorsanor.btfirewall.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PackageScanner {

	/**
	 * Every scanned package in the order the package list gives, each wrapped in a
	 * PackageInfoHolder that carries the two permission flags.
	 */
	private ArrayList allPackages = new ArrayList();
	private ArrayList bothPermissionPackages = new ArrayList();
	private ArrayList adminOnlyPackages = new ArrayList();
	private ArrayList bluetoothOnlyPackages = new ArrayList();
	private ArrayList noPermissionPackages = new ArrayList();
	private Context context = null;
	
	PackageScanner(Context context) {
		this.context = context;
		scanInstalledPackages();
	}
	
	private void scanInstalledPackages() {
		PackageManager pm = context.getPackageManager();
		List<PackageInfo> pkgList = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
		Iterator it = pkgList.iterator();
		while (it.hasNext()) {
			PackageInfo pkgInfo = (PackageInfo)it.next();
			PackageInfoHolder pkgInfoHolder = new PackageInfoHolder(pkgInfo);
			allPackages.add(pkgInfoHolder);
			String [] permissions = pkgInfo.requestedPermissions;
			// A package that requests no permissions has a null array, keeps both flags false and
			// lands in the no-permission group.
			if (permissions != null) {
				int numPermissions = permissions.length;
				for (int i=0; i<numPermissions; i++) {
					String permission = permissions[i];
					if (permission.equals(android.Manifest.permission.BLUETOOTH_ADMIN)) {
						pkgInfoHolder.hasBluetoothAdmin = true;
					} else if (permission.equals(android.Manifest.permission.BLUETOOTH)) {
						pkgInfoHolder.hasBluetooth = true;
					}
				}
			}
		}
		// Second pass: a package with both flags goes to the both list, one with a single flag
		// goes to that flag's list, and one with neither goes to the no-permission list.
		it = allPackages.iterator();
		while (it.hasNext()) {
			PackageInfoHolder pkgInfoHolder = (PackageInfoHolder)it.next();
			if (pkgInfoHolder.hasBluetooth) {
				if (pkgInfoHolder.hasBluetoothAdmin) {
					bothPermissionPackages.add(pkgInfoHolder);
				} else {
					bluetoothOnlyPackages.add(pkgInfoHolder);
				}
			} else {
				if (pkgInfoHolder.hasBluetoothAdmin) {
					if (pkgInfoHolder.hasBluetooth) {
						bothPermissionPackages.add(pkgInfoHolder);
					} else {
						adminOnlyPackages.add(pkgInfoHolder);
					}
				} else {
					noPermissionPackages.add(pkgInfoHolder);
				}
			}
		}
	}
	
	ArrayList getBothPermissionPackages() {
		return bothPermissionPackages;
	}
	
	ArrayList getAdminOnlyPackages() {
		return adminOnlyPackages;
	}
	
	ArrayList getBluetoothOnlyPackages() {
		return bluetoothOnlyPackages;
	}
	
	ArrayList getNoPermissionPackages() {
		return noPermissionPackages;
	}
}
