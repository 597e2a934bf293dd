package com.dorsanor.btfirewall.lib;

import android.widget.TextView;

/**
 * Caches the row views of one device list row.
 */
class DeviceListViewHolder
{
    final LocalDeviceSettingsActivity activity;
    TextView nameText = null;
    TextView addressText = null;
    TextView classText = null;

    DeviceListViewHolder(LocalDeviceSettingsActivity activity)
    {
        this.activity = activity;
    }
}
