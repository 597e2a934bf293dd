package com.dorsanor.btfirewall.lib;

import android.content.DialogInterface;

/**
 * Removes the pairing of the device at the stored index only when the positive button is pressed.
 */
class RemovePairingConfirmListener implements DialogInterface.OnClickListener
{
    final LocalDeviceSettingsActivity activity;
    /**
     * A position in the activity's device list, fixed when the dialog is built.
     */
    private int index = -1;

    RemovePairingConfirmListener(LocalDeviceSettingsActivity activity, int list_index)
    {
        this.activity = activity;
        this.index = list_index;
    }
    
    public void onClick(DialogInterface dialog, int which)
    {
        switch (which) {
        case DialogInterface.BUTTON_POSITIVE:
          activity.removePairing(this.index);
          break;
        }

      // Every button, positive or not, closes the dialog.
      dialog.dismiss();
    }

}
