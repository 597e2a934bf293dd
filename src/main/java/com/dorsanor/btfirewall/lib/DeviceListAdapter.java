/*
 * Shows a list of BluetoothDeviceInfo records as rows with name, address and device class.
 * Recycled rows are reused through a DeviceViewHolder stored in each row's tag.
 */
package com.dorsanor.btfirewall.lib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsanor.android.bluetooth.firewall.R;

import java.util.ArrayList;

/**
 * Lightweight Adapter Impl
 *
 */

final class DeviceListAdapter extends BaseAdapter {

    private LayoutInflater inflater = null;
    /**
     * Held as given, not copied; getCount and getView read it directly, so it must not be null.
     */
    ArrayList<BluetoothDeviceInfo> devices = null;

    DeviceListAdapter(Activity activity, ArrayList deviceList) {
        inflater = LayoutInflater.from(activity);
        devices = deviceList;
    }

    public int getCount() {
        return devices.size();
    }

    public Object getItem(int position) {
        // Returns the position rather than the device; callers that need the record must index
        // devices themselves.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        DeviceViewHolder holder;

        // A new row is inflated and its three text views are looked up once; after that, reuse
        // only reads the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.generic_device_list_item, null);

            holder = new DeviceViewHolder(this);

            holder.nameView = (TextView) convertView.findViewById(R.id.txt_dev_name);
            holder.addressView = (TextView) convertView.findViewById(R.id.txt_dev_address);
            holder.classView = (TextView) convertView.findViewById(R.id.txt_dev_class);
            convertView.setTag(holder);
        } else {
            holder = (DeviceViewHolder) convertView.getTag();
        }

        BluetoothDeviceInfo device = devices.get(position);

        holder.nameView.setText(device.deviceName);
        holder.addressView.setText(device.address);
        holder.classView.setText(device.deviceClass);

        return convertView;
    }
}
