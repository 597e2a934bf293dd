/*
 * Handles the clear-password confirmation dialog. The positive button makes the activity clear the
 * password; the negative button, or any other, does nothing more, and every click dismisses the
 * dialog.
 */
package com.dorsanor.btfirewall.lib;

import android.app.AlertDialog;
import android.content.DialogInterface;

class SetPasswordDialogListener implements DialogInterface.OnClickListener {

	final SetPasswordActivity activity;
	
	SetPasswordDialogListener(SetPasswordActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which){
        case AlertDialog.BUTTON_POSITIVE:
        	activity.clearPassword();
        	break;
        case AlertDialog.BUTTON_NEGATIVE:
            break;
		}
		dialog.dismiss();		
	}
}
