/*
 * Handles the buttons of a dialog about turning Bluetooth on. Declining shows a short toast saying
 * the app cannot continue without Bluetooth, and accepting asks the settings activity to show its
 * dialog 2. The dialog is dismissed whichever button was pressed.
 */
package com.dorsanor.btfirewall.lib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.Toast;

import com.dorsanor.android.bluetooth.firewall.R;

class BluetoothEnableDialogListener implements DialogInterface.OnClickListener
{
    /**
     * The settings activity receives the follow-up showDialog call, while hostActivity supplies
     * the resources and the context for the toast.
     */
    final LocalDeviceSettingsActivity activity;
    private Activity hostActivity = null;

    BluetoothEnableDialogListener(LocalDeviceSettingsActivity activity, Activity hostActivity)
    {
        this.activity = activity;
        this.hostActivity = hostActivity;
    }
    
    public void onClick(DialogInterface dialog, int which) 
    {
        switch (which) {
        case DialogInterface.BUTTON_NEGATIVE:
            {
                Resources res = this.hostActivity.getResources();
                Toast toast = Toast.makeText(this.hostActivity, res.getString(R.string.toast_msg_cannot_continue_without_bt_on), Toast.LENGTH_SHORT);
                toast.show();
            }
          break;
        case DialogInterface.BUTTON_POSITIVE:
            activity.showDialog(2);
          break;
        default:
          break;
        }

      dialog.dismiss();
    }
}
