package com.dorsanor.btfirewall.lib;

import android.content.DialogInterface;

/**
 * Opens the details of the device at the stored index only when the positive button is pressed.
 */
class PositionConfirmListener implements DialogInterface.OnClickListener
{
    final LocalDeviceSettingsActivity activity;
    private int index = -1;

    PositionConfirmListener(LocalDeviceSettingsActivity activity, int list_index)
    {
        this.activity = activity;
        this.index = list_index;
    }
    
    public void onClick(DialogInterface dialog, int which)
    {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
          activity.openDeviceDetails(this.index);
          break;
        }

      dialog.dismiss();
    }

}
