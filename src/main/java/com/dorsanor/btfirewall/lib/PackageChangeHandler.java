package com.dorsanor.btfirewall.lib;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;

import com.dorsanor.android.bluetooth.firewall.R;

import lib.core.util.PackageLookup;

/**
 * Reacts to package removed, replaced and added broadcasts by keeping the last scan result table
 * in step with each app's Bluetooth permissions and logging the change.
 */
class PackageChangeHandler {
	void onPackageRemoved(Intent intent, Context context) {
		// A removal that is part of an update is skipped so the stored record survives for
		// onPackageUpdated to compare against.
		if (!intent.getBooleanExtra(Intent.EXTRA_REPLACING, false)) {
			// get package name
			String prefix = "package:";
			// The data string is "package:" followed by the package name, so the prefix length is
			// skipped; a broadcast without data would throw here.
			String packageName = intent.getDataString().substring(prefix.length());

			// remove from db
			BluetoothDatabase db = new BluetoothDatabase(context);
			try {
				// cursor columns: 1 = label, 2 = permission type
				Cursor cursor = db.queryLastScanResult(packageName);
				// Packages with no stored record, such as apps without Bluetooth permissions, are
				// neither logged nor deleted.
				if (cursor.getCount()>0) {
					cursor.moveToFirst();

					// get app label
					String appLabel = cursor.getString(1);

					// log uninstall event
					String mesg = context.getResources().getString(R.string.str_app_uninstalled) + " " + appLabel + "\n";
					// The log entry is written before the row is deleted because the label comes
					// from that row.
					db.addLogEntry(mesg);

					// delete from database
					db.deleteLastScanResult(packageName);
				}

				// The cursor is closed only on the normal path; if logging or deleting throws,
				// only the database is closed.
				cursor.close();
			}
			finally {
				if (db != null) {
					db.close();
				}
			}
		}
	}

	/**
	 * Compares the permission type stored at the last scan with the current one, stores the new
	 * type and raises an alert only when permissions grow.
	 */
	void onPackageUpdated(Intent intent, Context context, boolean needToLogEvent, boolean alert) {
		String alertMesg = null;
		BluetoothDatabase db = null;
		Cursor cursor = null;
		Resources res = context.getResources();

		// get uid
		int uid = intent.getIntExtra(Intent.EXTRA_UID, -1);

		// determine install permission type (0 = none, 1 = BT, 2 = BT admin, 3 = all)
		PackageLookup lookup = new PackageLookup(context);
		// A uid of -1 means the broadcast carried no uid; the lookup result for it is whatever
		// PackageLookup returns.
		boolean btAdminPerm = lookup.hasPermission(uid, "android.permission.BLUETOOTH_ADMIN");
		boolean btPerm = lookup.hasPermission(uid, "android.permission.BLUETOOTH");
		// Both checks are folded into one code, for example admin plus BT gives 3 and BT alone
		// gives 1, matching the values stored by onPackageAdded.
		int permTypeNew = 0;
		if (btAdminPerm && btPerm) {
			permTypeNew = 3;
		}
		else if (btAdminPerm) {
			permTypeNew = 2;
		}
		else if (btPerm) {
			permTypeNew = 1;
		}

		// get package name
		String packageName = lookup.getPackageName(uid);

		// query last scan result
		try {
			db = new BluetoothDatabase(context);

			// cursor columns: 1 = label, 2 = permission type
			cursor = db.queryLastScanResult(packageName);

			// only apps with a previous record are compared
			if (cursor.getCount()>0) {
				// package previously installed
				cursor.moveToFirst();

				// get app label and old permissions
				String appLabel = cursor.getString(1);
				// Column 2 holds the code written by saveLastScanResult or addScannedApp,
				// so it uses the same 0 to 3 scale.
				int permTypeOld = cursor.getInt(2);

				// log event
				String mesg = null;

				// if old and new permissions are different...
				if (permTypeOld != permTypeNew) {
					// permissions have changed

					mesg = res.getString(R.string.str_app_updated) + " " + appLabel + "\n" + res.getString(R.string.str_permissions_have_changed) + "\n";
					// Only rises from 1 or 2 set alertMesg; drops, and any change involving type
					// 0, are logged without an alert.
					if (permTypeOld == 1) {
						// update was made to an app that previously had Bluetooth permissions
						switch (permTypeNew) {
							// 1 to 2 counts as an upgrade and alerts, even though the BLUETOOTH
							// permission itself is lost.
							case 2:
								// permissions have upgraded
								alertMesg = res.getString(R.string.str_app_updated) + " " + appLabel + "\n" + res.getString(R.string.str_permissions_have_changed) + "\n" + res.getString(R.string.str_old_perm) + ": " + res.getString(R.string.str_bt_communication) + "\n" + res.getString(R.string.str_new_perm) + ": " + res.getString(R.string.str_bt_administration);

								// log permission upgrade event
								mesg += res.getString(R.string.str_old_perm) + ": " + res.getString(R.string.str_bt_communication) + "\n" + res.getString(R.string.str_new_perm) + ": " + res.getString(R.string.str_bt_administration);
								break;

							case 3:
								// permissions have upgraded
								alertMesg = res.getString(R.string.str_app_updated) + " " + appLabel + "\n" + res.getString(R.string.str_permissions_have_changed) + "\n" + res.getString(R.string.str_old_perm) + ": " + res.getString(R.string.str_bt_communication) + "\n" + res.getString(R.string.str_new_perm) + ": " + res.getString(R.string.str_all_bt_actions);

								// log permission upgrade event
								mesg += res.getString(R.string.str_old_perm) + ": " + res.getString(R.string.str_bt_communication) + "\n" + res.getString(R.string.str_new_perm) + ": " + res.getString(R.string.str_all_bt_actions);
								break;
						}
					}
					else if (permTypeOld == 2) {
						// update was made to an app that previously had BLUETOOTH_ADMIN permissions
						switch (permTypeNew) {
							// Downgrades add detail to the log only and never set alertMesg, so no
							// alert activity is started.
							case 1:
								// permissions have downgraded

								// log permission downgrade event
								mesg += res.getString(R.string.str_old_perm) + ": " + res.getString(R.string.str_bt_administration) + "\n" + res.getString(R.string.str_new_perm) + ": " + res.getString(R.string.str_bt_communication);
								break;

							case 3:
								// permissions have upgraded
								alertMesg = res.getString(R.string.str_app_updated) + " " + appLabel + "\n" + res.getString(R.string.str_permissions_have_changed) + "\n" + res.getString(R.string.str_old_perm) + ": " + res.getString(R.string.str_bt_administration) + "\n" + res.getString(R.string.str_new_perm) + ": " + res.getString(R.string.str_all_bt_actions);

								// log permission upgrade event
								mesg += res.getString(R.string.str_old_perm) + ": " + res.getString(R.string.str_bt_administration) + "\n" + res.getString(R.string.str_new_perm) + ": " + res.getString(R.string.str_all_bt_actions);
								break;
						}
					}
					else if (permTypeOld == 3) {
						// update was made to an app that previously had all permissions
						switch (permTypeNew) {
							case 1:
								// permissions have downgraded

								// log permission downgrade event
								mesg += res.getString(R.string.str_old_perm) + ": " + res.getString(R.string.str_all_bt_actions) + "\n" + res.getString(R.string.str_new_perm) + ": " + res.getString(R.string.str_bt_communication);
								break;

							case 2:
								// permissions have downgraded

								// log permission downgrade event
								mesg += res.getString(R.string.str_old_perm) + ": " + res.getString(R.string.str_all_bt_actions) + "\n" + res.getString(R.string.str_new_perm) + ": " + res.getString(R.string.str_bt_administration);

								break;
						}
					}

					// save the updated permissions for this app
					db.saveLastScanResult(packageName, appLabel, permTypeNew);
				}
				else {
					// permissions not changed

					// log entry
					mesg = res.getString(R.string.str_app_updated) + " " + appLabel + "\n" + res.getString(R.string.str_no_change_in_bt_capabilities);
				}

				// log event
				if (needToLogEvent && mesg != null) {
					// When needToLogEvent is false the record is still updated above; only the log
					// line is skipped.
					db.addLogEntry(mesg);
				}
			}
			cursor.close();
		}
		finally {
			if (db != null) {
				db.close();
			}
		}

		// if permissions have changed and alerts are wanted...
		if (alert && alertMesg != null) {
			// launch activity to display alert
			Intent alertIntent = new Intent(context, BluetoothAlertActivity.class);
			// NEW_TASK is required because this starts an activity from a non-activity context
			// such as a receiver.
			alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			alertIntent.setAction(intent.getAction());

			// set the alert data in the intent's extras
			Bundle extras = new Bundle();
			// 8 marks a permission change alert and 7 marks a new install alert for
			// BluetoothAlertActivity.
			extras.putInt("alert_type", 8);
			extras.putString("alert_mesg", alertMesg);
			// The package name is looked up again by uid rather than reusing packageName.
			extras.putString("package_name", lookup.getPackageName(uid));

			// launch the activity to display the notification
			alertIntent.putExtras(extras);
			context.startActivity(alertIntent);
		}
	}

	/**
	 * Records a newly installed app that holds either Bluetooth permission and, when alert is set,
	 * alerts the user; apps with neither are ignored.
	 */
	void onPackageAdded(Intent intent, Context context, boolean needToLogEvent, boolean alert) {
		String logMesg = null;
		String alertMesg = null;

		// get uid
		int uid = intent.getIntExtra(Intent.EXTRA_UID, -1);

		boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
		// A replacing add is part of an update and is left to onPackageUpdated.
		if (!replacing) {
			// package is just being installed (not updated)

			// determine install permission type
			PackageLookup lookup = new PackageLookup(context);
			boolean btAdminPerm = lookup.hasPermission(uid, "android.permission.BLUETOOTH_ADMIN");
			boolean btPerm = lookup.hasPermission(uid, "android.permission.BLUETOOTH");
			String appLabel = lookup.getLabel(uid);
			String packageName = lookup.getPackageName(uid);

			Resources res = context.getResources();

			// setup log and alert messages
			logMesg = res.getString(R.string.str_app_installed) + " " + appLabel + "\n";
			// Messages are prepared for every install but only used when a Bluetooth permission is
			// present.
			alertMesg = res.getString(R.string.alert_msg_app_installed_part1) + ": '" + appLabel + "'\n";

			// permission type: 0 = none, 1 = BT, 2 = BT admin, 3 = all
			int permType = 0;
			// check for BT Admin permission
			if (btAdminPerm && btPerm) {
				// log entry has all Bluetooth permissions
				logMesg += res.getString(R.string.log_msg_app_has_all_perms);

				// alert message for this permission type
				alertMesg += res.getString(R.string.alert_msg_app_installed_perm_type_all);
				permType = 3;
			}
			else if (btAdminPerm) {
				// log entry has BT Admin permission
				logMesg += res.getString(R.string.log_msg_app_has_bt_admin_perm);

				// alert message for this permission type
				alertMesg += res.getString(R.string.alert_msg_app_installed_perm_type_bt_admin);
				permType = 2;
			}
			else if (btPerm) {
				// log entry has BT permission
				logMesg += res.getString(R.string.log_msg_app_has_bt_perm);

				// alert message for this permission type
				alertMesg += res.getString(R.string.alert_msg_app_installed_perm_type_bt);
				permType = 1;
			}

			if (btAdminPerm || btPerm) {
				// log event and save to last scan result

				BluetoothDatabase db = null;
				try {
					db = new BluetoothDatabase(context);

					// log entry
					if (needToLogEvent) {
						db.addLogEntry(logMesg);
					}

					// save a record for this app with its permissions
					db.addScannedApp(packageName, appLabel, permType);
				}
				finally {
					if (db != null) {
						db.close();
					}
				}

				if (!alert) {
					return;
				}

				// launch activity to display alert
				Intent alertIntent = new Intent(context, BluetoothAlertActivity.class);
				alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				alertIntent.setAction(intent.getAction());

				// set the alert data in the intent's extras
				Bundle extras = new Bundle();
				extras.putInt("alert_type", 7);
				extras.putString("alert_mesg", alertMesg);
				extras.putString("package_name", lookup.getPackageName(uid));

				// launch the activity to display the notification
				alertIntent.putExtras(extras);
				context.startActivity(alertIntent);
			}
		}
	}
}
