/*
 * Supplies AddTrustedDeviceActivity's found devices to a list view, one checkable row per device
 * showing its name, address and class description. Row views are reused through a holder stored in
 * each view's tag. Each row's checkbox is read from, and writes back to, the activity's
 * selectedDevices.
 */
package com.dorsanor.btfirewall.lib;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorsanor.android.bluetooth.firewall.R;

class TrustedDeviceAdapter extends BaseAdapter {

	final AddTrustedDeviceActivity activity;
	
	private LayoutInflater inflater = null;
	private Context context = null;
	
	TrustedDeviceAdapter(AddTrustedDeviceActivity activity, Activity act) {
        this.activity = activity; 
        inflater = LayoutInflater.from(act);
		context = act;		
	}
	
	@Override
	public int getCount() {
		return activity.foundDevices.size();
	}

	@Override
	public Object getItem(int index) {
		// Returns the position itself, not the device; callers look the device up in foundDevices.
		return index;
	}

	@Override
	public long getItemId(int index) {
		return index;
	}


	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		TrustedDeviceViewHolder holder = null;
		
		if(convertView == null){
			// Inflated with a null parent; the holder is stored as the view's tag, so recycled
			// rows skip the findViewById lookups.
			convertView = inflater.inflate(R.layout.add_trusted_device_list_item, null);
			holder = new TrustedDeviceViewHolder(activity);
			holder.nameView = (TextView) convertView.findViewById(R.id.txt_add_trusted_dev_name);
			holder.addressView = (TextView) convertView.findViewById(R.id.txt_add_trusted_dev_address);
			holder.classView = (TextView) convertView.findViewById(R.id.txt_add_trusted_dev_class);
			holder.checkBox = (CheckBox) convertView.findViewById(R.id.chk_box_add_trusted_dev);
			convertView.setTag(holder);
		} else {
			holder = (TrustedDeviceViewHolder) convertView.getTag();
		}
		
		// The old listener is removed before the box shows this row's selection, so a recycled row
		// does not change the selection.
		holder.checkBox.setOnCheckedChangeListener(null);
		// Example: a row first bound to index 3 and reused for index 7 still holds the index-3
		// listener, so setting its box with that listener attached would add or remove device 3.
		holder.checkBox.setChecked(activity.selectedDevices.contains(activity.foundDevices.get(index)));
		// A fresh listener bound to this index replaces the cleared one, so later taps change the
		// right device.
		holder.checkBox.setOnCheckedChangeListener(new DeviceCheckListener(activity, index));
		
		BluetoothDevice device = (BluetoothDevice) activity.foundDevices.get(index);
		holder.nameView.setText(device.getName());
		holder.addressView.setText(device.getAddress());
		DeviceClassDescriber describer = new DeviceClassDescriber(device, context);
		holder.classView.setText(describer.getDeviceClassName());				
		
		return convertView;		
	}
}
