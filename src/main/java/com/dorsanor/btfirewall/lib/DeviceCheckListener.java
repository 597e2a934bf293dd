/*
 * Keeps the activity's selectedDevices in step with one row's checkbox: checking adds, and
 * unchecking removes, the device at the fixed position in foundDevices, so that list must not be
 * reordered or shrunk while the row is bound.
 */
package com.dorsanor.btfirewall.lib;

import android.widget.CompoundButton;

class DeviceCheckListener implements CompoundButton.OnCheckedChangeListener {

	final AddTrustedDeviceActivity activity;
	private int position = 0;
	
	DeviceCheckListener(AddTrustedDeviceActivity activity, int index) {
		this.activity = activity;
		position = index;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton button, boolean checked) {
		if(checked){
			activity.selectedDevices.add(activity.foundDevices.get(position));									
		} else {
			activity.selectedDevices.remove(activity.foundDevices.get(position));
		}		
	}
}
