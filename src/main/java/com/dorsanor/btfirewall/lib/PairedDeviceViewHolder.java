/*
 * Caches the name, address and class text views of one device row; the activity reference is
 * stored but not read in this class.
 */
package com.dorsanor.btfirewall.lib;

import android.widget.TextView;

class PairedDeviceViewHolder
{
    final LocalDeviceSettingsActivity activity;
    TextView nameText = null;
    TextView addressText = null;
    TextView classText = null;

    PairedDeviceViewHolder(LocalDeviceSettingsActivity activity)
    {
        this.activity = activity;
    }
}
