/*
 * Dialog click listener that dismisses the dialog explicitly only for the positive button and does
 * nothing for any other button.
 */
package com.dorsanor.btfirewall.lib;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener
{
    final EnterPasswordActivity activity;
    
    /* ------------------------------------------------------------------- */
    
    DismissDialogListener(EnterPasswordActivity activity)
    {
        this.activity = activity;
    }
    
    /* ------------------------------------------------------------------- */
    
    // dialog event listener.
    public void onClick(DialogInterface dialog, int which) 
    {
        // Any value other than BUTTON_POSITIVE reaches the empty default.
        switch (which)
        {
            case DialogInterface.BUTTON_POSITIVE:     
                dialog.dismiss();
                break;

            default:
                break;
        }
    }

    /* ------------------------------------------------------------------- */
}
