/*
 * Fills a list with one row per Bluetooth device, showing its name, its address and a readable
 * device class. The devices list is held as passed in, not copied. Its entries must be
 * BluetoothDevice objects, and it must not be null when the list asks for a count.
 */
package com.dorsanor.btfirewall.lib;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorsanor.android.bluetooth.firewall.R;

import java.util.ArrayList;

class PairedDeviceListAdapter extends BaseAdapter
{
    final LocalDeviceSettingsActivity activity;
    private LayoutInflater inflater = null;
    ArrayList devices = null;
    private Context context = null;

    PairedDeviceListAdapter(LocalDeviceSettingsActivity activity, Activity context, ArrayList devices)
    {
        super();

        this.activity = activity;
        this.inflater = LayoutInflater.from(context);
        this.devices = devices;
        this.context  = context;
    }

    public int getCount()
    {
        return this.devices.size();
    }

    /**
     * Returns the position, not the device.
     */
    public Object getItem(int position)
    {
        return position;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        PairedDeviceViewHolder holder = null;

        if (convertView == null) {
            // A new row is inflated without a parent, and its text views are cached in a
            // PairedDeviceViewHolder tag so that recycled rows skip the lookups.
            convertView = inflater.inflate(R.layout.generic_device_list_item, null);

            holder = new PairedDeviceViewHolder(this.activity);
            holder.nameText = (TextView) convertView.findViewById(R.id.txt_dev_name);
            holder.addressText = (TextView) convertView.findViewById(R.id.txt_dev_address);
            holder.classText = (TextView) convertView.findViewById(R.id.txt_dev_class);

            convertView.setTag(holder);
        }
        else {
            holder = (PairedDeviceViewHolder) convertView.getTag();
        }

        BluetoothDevice device = (BluetoothDevice) this.devices.get(position);

        holder.nameText.setText(device.getName());
        holder.addressText.setText(device.getAddress());

        // A new DeviceClassDescriber is built on every bind and turns the device's class into the
        // text shown in the class field.
        DeviceClassDescriber describer = new DeviceClassDescriber(device, this.context);

        holder.classText.setText(describer.getDeviceClassName());

        return convertView;
    }

}
