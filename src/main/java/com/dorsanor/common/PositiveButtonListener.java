/*
 * OK-button adapter that forwards the click to the fragment's positiveListener when one has been
 * set, and otherwise does nothing.
 */
package com.dorsanor.common;

import android.content.DialogInterface;

class PositiveButtonListener implements DialogInterface.OnClickListener {
	final MessageDialogFragment dialog;

	PositiveButtonListener(MessageDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		if (dialog.positiveListener != null) {
			dialog.positiveListener.onClick(dialogInterface, i);
		}
	}
}
