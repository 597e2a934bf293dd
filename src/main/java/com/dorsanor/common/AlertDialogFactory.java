/*
 * Creates two kinds of modal alert dialog, each with one OK button: a message dialog with a
 * holo-style custom title and a caller-supplied listener, and a titled dialog whose OK goes to
 * ContactUsClickListener.
 */
package com.dorsanor.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AlertDialog.Builder;
import android.view.View;

import com.dorsanor.android.bluetooth.firewall.R;

public final class AlertDialogFactory {
	public AlertDialog createMessageDialog(Context context, int titleString,
                                       int drawableID, String message,
                                       DialogInterface.OnClickListener listener) {
		Builder builder = new Builder(context);

		DialogTitleFactory helper = new DialogTitleFactory(context);
		View titleView = helper.createHoloTitleView(titleString, drawableID);
		builder.setCustomTitle(titleView);

		builder.setMessage(message);
		// Not cancelable, so back or an outside touch cannot close it; only the OK button can.
		builder.setCancelable(false);
		builder.setPositiveButton(R.string.str_ok, listener);

		AlertDialog dialog = builder.create();

		return dialog;
	}

	public AlertDialog createTitledDialog(Context context, String title,
											  Drawable icon, int resStringID) {
		Builder builder = new Builder(context);

		builder.setTitle(title);
		// A null icon leaves the dialog without one.
		if (icon != null) {
			builder.setIcon(icon);
		}

		// The message is a string resource ID, not text.
		builder.setMessage(resStringID);

		builder.setCancelable(false);
		builder.setPositiveButton(R.string.str_ok, new ContactUsClickListener(
				this, context));

		AlertDialog dialog = builder.create();

		return dialog;
	}
}
