package com.dorsanor.android.bluetooth.firewall;

import android.content.DialogInterface;

import shared.lib.ui.permission.PermissionTracker;

/**
 * Buttons of the permission-denied dialog: OK opens the app's settings, Cancel closes the dialog.
 */
class PermissionDeniedListener implements DialogInterface.OnClickListener {
	private final FirewallMainPaid activity;

	/**
	 * The tracker has already recorded the denial of the permission when this dialog shows.
	 */
	PermissionDeniedListener(FirewallMainPaid activity, PermissionTracker tracker, String permission) {
		// Only the activity is kept; the tracker and permission arguments go unused.
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Any other button, including a neutral one, only dismisses the dialog.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			activity.openAppSettings();
		} else {
			dialog.dismiss();
		}
	}
}
