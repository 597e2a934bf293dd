/*
 * Handles the clear-log confirmation dialog. The positive button makes the activity clear the log;
 * the negative button, or any other, does nothing more, and every click dismisses the dialog.
 */
package com.dorsanor.btfirewall.lib;

import android.app.AlertDialog;
import android.content.DialogInterface;

class ViewLogDialogListener implements DialogInterface.OnClickListener {
	
	final ViewLogActivity activity;
	
	ViewLogDialogListener(ViewLogActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which){
        case AlertDialog.BUTTON_POSITIVE:
        	activity.clearLog();
        	break;
        case AlertDialog.BUTTON_NEGATIVE:
        	break;
		}
		dialog.dismiss();		
	}
}
