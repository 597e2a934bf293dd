package com.dorsanor.common;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.q;
import android.support.v7.app.r;
import android.view.View;

import com.dorsanor.android.bluetooth.firewall.R;

/**
 * Factory for simple alert dialogs, each with a single OK button.
 */
public final class AlertDialogFactory {
	public q createMessageDialog(Context context, int titleString,
                                       int drawableID, String message,
                                       DialogInterface.OnClickListener listener) {
		r builder = new r(context);

		DialogTitleFactory helper = new DialogTitleFactory(context);
		View titleView = helper.createHoloTitleView(titleString, drawableID);
		builder.a(titleView);

		builder.b(message);
		// The argument false is passed here. OK is then the only way out set by this builder.
		builder.a(false);
		builder.a(R.string.str_ok, listener);

		q dialog = builder.b();

		return dialog;
	}

	/**
	 * The icon is optional, and a null icon is skipped. OK is handled by ContactUsClickListener.
	 */
	public q createTitledDialog(Context context, String title,
											  Drawable icon, int resStringID) {
		r builder = new r(context);

		builder.a(title);
		if (icon != null) {
			builder.a(icon);
		}

		builder.b(resStringID);

		builder.a(false);
		builder.a(R.string.str_ok, new ContactUsClickListener(
				this, context));

		q dialog = builder.b();

		return dialog;
	}
}
