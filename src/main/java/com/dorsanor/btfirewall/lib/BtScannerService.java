/*
 * Background IntentService that classifies installed packages with PackageScanner and rewrites the
 * stored scan results. onHandleIntent runs in order: scan, save, update the scan-results flag,
 * then broadcast the local completion intent. Because the broadcast comes last, a listener such as
 * BtScanAnimationActivity sees it only after the database is written. Every run replaces earlier
 * results, since saveScanResults clears the table before inserting.
 */
package com.dorsanor.btfirewall.lib;

import android.app.IntentService;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.Iterator;

public class BtScannerService extends IntentService
	{
	public BtScannerService()
		{
		// The name labels the IntentService worker thread.
		super("Scanner Service");
		}

	/**
	 * Each list holds PackageInfoHolder objects. Every package is stored with its display label
	 * and a numeric level for its category.
	 */
	private void saveScanResults(ArrayList bothPermissionPackages, ArrayList adminOnlyPackages, ArrayList bluetoothOnlyPackages, ArrayList noPermissionPackages)
		{
		BluetoothDatabase bluetoothDb = null;

		PackageManager pm = this.getPackageManager();

		String displayName = null;
		ApplicationInfo appInfo = null;
		PackageInfoHolder packageHolder = null;
		PackageInfo packageInfo = null;

		try
			{
			bluetoothDb = new BluetoothDatabase(this);

			// Clearing first means a repeated scan replaces old rows instead of adding duplicates.
			bluetoothDb.clearScanResults();

			for (Iterator iterator = bothPermissionPackages.iterator(); iterator.hasNext();)
				{
				packageHolder = (PackageInfoHolder) iterator.next();
				packageInfo = packageHolder.packageInfo;

				appInfo = packageInfo.applicationInfo;
				displayName = pm.getApplicationLabel(appInfo).toString();
				// Levels are 3 for both permissions, 2 for admin only, 1 for Bluetooth only and 0
				// for none. Example: an app in adminOnlyPackages is stored with level 2.
				bluetoothDb.addScannedApp(packageInfo.packageName, displayName, 3);
				}

			for (Iterator iterator = adminOnlyPackages.iterator(); iterator.hasNext();)
				{
				packageHolder = (PackageInfoHolder) iterator.next();
				packageInfo = packageHolder.packageInfo;

				appInfo = packageInfo.applicationInfo;
				displayName = pm.getApplicationLabel(appInfo).toString();
				bluetoothDb.addScannedApp(packageInfo.packageName, displayName, 2);
				}

			for (Iterator iterator = bluetoothOnlyPackages.iterator(); iterator.hasNext();)
				{
				packageHolder = (PackageInfoHolder) iterator.next();
				packageInfo = packageHolder.packageInfo;

				appInfo = packageInfo.applicationInfo;
				displayName = pm.getApplicationLabel(appInfo).toString();
				bluetoothDb.addScannedApp(packageInfo.packageName, displayName, 1);
				}

			for (Iterator iterator = noPermissionPackages.iterator(); iterator.hasNext();)
				{
				packageHolder = (PackageInfoHolder) iterator.next();
				packageInfo = packageHolder.packageInfo;

				appInfo = packageInfo.applicationInfo;
				displayName = pm.getApplicationLabel(appInfo).toString();
				bluetoothDb.addScannedApp(packageInfo.packageName, displayName, 0);
				}

			}
		finally
			{
			// Null when the database constructor threw, in which case there is nothing to close.
			if (bluetoothDb != null)
				{
				bluetoothDb.close();
				}
			}
		}

	/**
	 * The IntentService calls this method from the default worker thread with the intent that started the service. When this method
	 * returns, IntentService stops the service, as appropriate.
	 */
	@Override
	protected void onHandleIntent(Intent intent)
		{
		final PackageScanner packageScanner;

		packageScanner = new PackageScanner(this);

		ArrayList bothPermissionPackages = packageScanner.getBothPermissionPackages();
		ArrayList adminOnlyPackages = packageScanner.getAdminOnlyPackages();
		ArrayList bluetoothOnlyPackages = packageScanner.getBluetoothOnlyPackages();
		ArrayList noPermissionPackages = packageScanner.getNoPermissionPackages();

		saveScanResults(bothPermissionPackages, adminOnlyPackages, bluetoothOnlyPackages, noPermissionPackages);

		FirewallPreferences fp = FirewallPreferences.getInstance(this);
		fp.updateScanResultsFlag();

		// Broadcast an intent to any receivers within application
		Intent scanCompletedIntent = new Intent();
		scanCompletedIntent.setAction("dorsanor.intent.btfirewall.APP_SCAN_COMPLETED");
		// The action matches the filter registered by BtScanAnimationActivity, and the local
		// broadcast reaches only receivers inside this app.
		LocalBroadcastManager.getInstance(this).sendBroadcast(scanCompletedIntent);
		}
	}
