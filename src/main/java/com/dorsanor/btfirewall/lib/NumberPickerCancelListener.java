/*
 * Forwards a press of the dialog's cancel button to the fragment's callback as onCancelled; the
 * callback must be set before the button is pressed.
 */
package com.dorsanor.btfirewall.lib;

import android.content.DialogInterface;

class NumberPickerCancelListener implements DialogInterface.OnClickListener
{
    final NumberPickerDialogFragment dialog;

    NumberPickerCancelListener(NumberPickerDialogFragment dialog)
    {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(DialogInterface d, int which)
    {
        dialog.callback.onCancelled();
    }
}
