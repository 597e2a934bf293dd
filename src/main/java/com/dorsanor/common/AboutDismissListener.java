/*
 * Click handler for the About dialog's OK button: the positive button dismisses the dialog, and
 * every other button value is ignored.
 */
package com.dorsanor.common;

import android.content.DialogInterface;

final class AboutDismissListener implements DialogInterface.OnClickListener {
	final AboutDialog aboutDialog;

	AboutDismissListener(AboutDialog aboutDialog) {
		this.aboutDialog = aboutDialog;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				dialog.dismiss();
				break;
				default:

				break;
		}
	}
}
