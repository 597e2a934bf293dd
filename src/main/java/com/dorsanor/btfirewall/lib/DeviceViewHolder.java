/*
 * Holds the three text views of one device row, so DeviceListAdapter can refill a recycled row
 * without looking them up again.
 */
package com.dorsanor.btfirewall.lib;

import android.widget.TextView;

class DeviceViewHolder {
    final DeviceListAdapter adapter;
    TextView nameView;
    TextView addressView;
    TextView classView;

    DeviceViewHolder(DeviceListAdapter deviceListAdapter) {
        adapter = deviceListAdapter;
        nameView = null;
        addressView = null;
        classView = null;
    }
}
