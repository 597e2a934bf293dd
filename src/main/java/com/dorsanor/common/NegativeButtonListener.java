/*
 * Cancel-button adapter that forwards the click to the fragment's negativeListener when one has
 * been set, and otherwise does nothing.
 */
package com.dorsanor.common;

import android.content.DialogInterface;

class NegativeButtonListener implements DialogInterface.OnClickListener {
	final MessageDialogFragment dialog;

	NegativeButtonListener(MessageDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		if (dialog.negativeListener != null) {
			dialog.negativeListener.onClick(dialogInterface, i);
		}
	}
}
