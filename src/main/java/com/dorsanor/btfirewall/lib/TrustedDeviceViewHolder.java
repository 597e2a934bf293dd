/*
 * Caches the four child views of one trusted-device row, so getView can reuse them from the row's
 * tag without looking them up again.
 */
package com.dorsanor.btfirewall.lib;

import android.widget.CheckBox;
import android.widget.TextView;

class TrustedDeviceViewHolder {

	final AddTrustedDeviceActivity activity;

	TextView    nameView    = null;
	TextView    addressView = null;
	TextView    classView   = null;
	CheckBox    checkBox    = null;
	
	TrustedDeviceViewHolder(AddTrustedDeviceActivity activity) {
		this.activity = activity;		
	}
}
