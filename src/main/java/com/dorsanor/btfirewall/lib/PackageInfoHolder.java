package com.dorsanor.btfirewall.lib;

import android.content.pm.PackageInfo;

/**
 * Pairs a package with its trusted and blocked flags, both false until set.
 */
public class PackageInfoHolder {
	PackageInfo packageInfo = null;
	boolean trusted = false;
	boolean blocked = false;
	
	PackageInfoHolder(PackageInfo packageInfo) {
		this.packageInfo = packageInfo;
	}
}
