/*
 * Handles the add-trusted-device confirmation dialog. The positive button makes the activity add
 * its selected devices; the negative button, or any other, does nothing more, and every click
 * dismisses the dialog.
 */
package com.dorsanor.btfirewall.lib;

import android.app.AlertDialog;
import android.content.DialogInterface;

class AddTrustedDeviceDialogListener implements DialogInterface.OnClickListener {
	
	final AddTrustedDeviceActivity activity;

	AddTrustedDeviceDialogListener(AddTrustedDeviceActivity activity) {
		this.activity = activity;		
	}	
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which){
		case AlertDialog.BUTTON_POSITIVE:
			activity.addSelectedDevices();
			break;
		case AlertDialog.BUTTON_NEGATIVE:
			break;
		}
		dialog.dismiss();		
	}
}
