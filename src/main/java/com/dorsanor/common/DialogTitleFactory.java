/*
 * Inflates custom dialog title views in two styles, holo and solid colour, each with a TextView
 * that gets the title string and an optional leading icon, for use with
 * AlertDialog.Builder.setCustomTitle.
 */
package com.dorsanor.common;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorsanor.android.bluetooth.firewall.R;

public class DialogTitleFactory {
	private Context context = null;

	public DialogTitleFactory(Context context) {
		super();
		this.context = context;
	}

	private View inflateHoloTitle(int resStringID, int drawableResID) {
		View titleView;
		// The cast means the context given to the constructor must be an Activity.
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		// A null root means the title gets no parent layout params here; the dialog places it.
		titleView = inflater.inflate(R.layout.lib_custom_dialog_title_holo_theme, null);
		TextView textView = (TextView) titleView.findViewById(R.id.layout_custom_dialog_title_titlestring);
		textView.setText(resStringID);
		// A drawable ID of 0 means no icon; otherwise the icon sits left of the text.
		if (drawableResID != 0) {
			textView.setCompoundDrawablesWithIntrinsicBounds(drawableResID, 0, 0, 0);
		}

		return titleView;
	}

	public View createSolidTitleView(int resStringID, int drawableResID) {
		View titleView;
		LayoutInflater inflater = ((Activity) context).getLayoutInflater();
		titleView = inflater.inflate(R.layout.lib_custom_dialog_title_solid_color,
				null);
		TextView textView = (TextView) titleView.findViewById(R.id.layout_custom_dialog_title_titlestring);
		textView.setText(resStringID);
		if (drawableResID != 0) {
			textView.setCompoundDrawablesWithIntrinsicBounds(drawableResID, 0, 0, 0);
		}
		return titleView;
	}

	public View createHoloTitleView(int resStringID, int drawableID) {
		return this.inflateHoloTitle(resStringID, drawableID);
	}
}
