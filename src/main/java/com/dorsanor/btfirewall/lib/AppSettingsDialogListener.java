/*
 * Click listener for a dialog that either opens the system app-details settings page for this
 * application or just closes the owner activity. Either choice dismisses the dialog and finishes
 * the owner.
 */
package com.dorsanor.btfirewall.lib;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

class AppSettingsDialogListener implements DialogInterface.OnClickListener
{
    /**
     * Supplies the package name and starts the settings screen, while owner is the activity that
     * gets finished; the two references may differ.
     */
    final EnterPasswordActivity activity;
    private Activity owner = null;
    
    /* ------------------------------------------------------------------- */
        
    public AppSettingsDialogListener(EnterPasswordActivity activity, Activity owner)
    {
        this.activity = activity;
        this.owner = owner;
    }
    
    /* ------------------------------------------------------------------- */

    /** Dialog event listener. */
    @Override
    public void onClick(DialogInterface dialog, int which) 
    {
        // Buttons other than neutral and positive fall through the switch and leave the owner
        // running.
        switch (which)
        {
            case DialogInterface.BUTTON_NEUTRAL:
                dialog.dismiss();           
                owner.finish();
                break;
            
            case DialogInterface.BUTTON_POSITIVE:
                Intent in = new Intent();
                in.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                // A "package" URI built from this app's package name makes the settings page open
                // on this app's details.
                in.setData(Uri.fromParts("package", activity.getPackageName(), null));
                activity.startActivity(in);
                
                dialog.dismiss();        
                owner.finish();
                break;                
        }
    }
    
    /* ------------------------------------------------------------------- */    
}
