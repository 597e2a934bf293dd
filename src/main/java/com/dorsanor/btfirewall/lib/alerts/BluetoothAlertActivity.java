/*
 * Shows one dialog for a Bluetooth or package event and turns the user's answer into an action.
 * onCreate reads the alert type, message, package name and remote device from the launching
 * intent's extras. It then builds the dialog for that type with this activity as the click
 * listener and, when strict mode is on, schedules a DismissAlertRunnable after the strict timeout.
 * A click runs the type's FirewallActionNotifier call and cancels that type's notification. The
 * click always ends by dismissing the dialog, removing the pending timeout and finishing the
 * activity. performAlertAction calls the notifier with true for the current type without any
 * click, and onDestroy drops the timeout and the dialog.
 */
package com.dorsanor.btfirewall.lib.alerts;

import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AlertDialog;

import com.dorsanor.btfirewall.lib.FirewallActionNotifier;
import com.dorsanor.btfirewall.lib.R;
import com.dorsanor.btfirewall.lib.FirewallDialogHelper;
import com.dorsanor.btfirewall.lib.StrictModeSettings;

import com.dorsanor.common.ThemeHelper;

/**
 * This activity shows an alert dialog for a monitored bluetooth event
 * and handles the user's response to it.
 */

public class BluetoothAlertActivity extends AppCompatActivity 
                 implements DialogInterface.OnClickListener {
    
    // --------------------------------------------------
    // Private member variables
    // --------------------------------------------------
    
    private int             alertType = -1;
    /**
     * Holds the dialog text for types 7 and 8, taken from the alert_mesg extra.
     */
    private String          alertMessage = null;
    private String          packageName = null;
    /**
     * Types 5 and 6 read this device's name or pass the device on. It stays null when the extras
     * lack remote_device.
     */
    private BluetoothDevice remoteDevice = null;
    /**
     * This stays null when type 4 sees no name change, for type 5, and for unknown types, so every
     * use checks it first.
     */
    private AlertDialog        dialog = null;
    private Handler         handler = new Handler();
    /**
     * Kept in a field so that onClick and onDestroy can remove the pending timeout.
     */
    private Runnable dismissRunnable = null;

    // --------------------------------------------------
    // Private methods
    // --------------------------------------------------

    private void readIntentExtras(Bundle inState){

        Intent    intent = getIntent();
        Bundle    args = intent.getExtras();

        // Without extras, alertType keeps -1. A missing alert_type key reads as 0. Neither value
        // matches any case, so no dialog is built.
        if (null != args) {

            this.alertType = args.getInt("alert_type");
            this.alertMessage = args.getString("alert_mesg");
            this.packageName = args.getString("package_name");
            this.remoteDevice = args.getParcelable("remote_device");
        }
        
        return;
    }
    
    
    private void showAlertDialog(int alertType){
        
        // Types 1, 3, 4 and 6 get yes/no dialogs, type 2 gets a single OK button, and types 7 and
        // 8 get allow and uninstall labels. Each dialog reports back to this activity's onClick.
        switch(alertType){
            
            case  1:              
                
                this.dialog = FirewallDialogHelper.createYesNoDialog(this, R.string.alert_msg_bt_on, this);
                
                break;

            case  2:                
              
                this.dialog = FirewallDialogHelper.createOkDialog(this, R.string.alert_msg_scan_mode_to_discoverable, this);
                
                break;

            case  3:                
                
                this.dialog = FirewallDialogHelper.createYesNoDialog(this, R.string.alert_msg_discovery_started, this);     
                
                break;

            case  4:                
                String newName = null;
                String oldName = null;
                Intent intent = getIntent();
                String msg;
                
                if (intent.hasExtra("dorsanor.btfirewall.alert_param.oldName")) {

                    oldName = intent.getStringExtra("dorsanor.btfirewall.alert_param.oldName");
                }

                if (intent.hasExtra("dorsanor.btfirewall.alert_param.newName")) {

                    newName = intent.getStringExtra("dorsanor.btfirewall.alert_param.newName");
                }
               
                // A missing or case-insensitively equal name yields no dialog at all, and the
                // activity finishes.
                if ((oldName == null) || (newName == null) || oldName.equalsIgnoreCase(newName)){
                    this.dialog = null;
                    finish();
                    break;
                }

                // For oldName "Phone" and newName "Tablet", the message is part1, " ", the
                // from-text, " Phone ", the to-text, " Tablet", then part2, which is joined
                // without a space.
                msg = getString(R.string.alert_msg_device_name_changed_part1) + " " + getString(R.string.str_from) + " " + oldName + " ";                
                msg += getString(R.string.str_to) + " " + newName + getString(R.string.alert_msg_device_name_changed_part2);

                this.dialog = FirewallDialogHelper.createYesNoMessageDialog(this, msg, this);

                break;

            case 5:

                // Type 5 shows no dialog. removeBondedAlert cancels the notification, shows a
                // toast and finishes.
                this.removeBondedAlert();

                break;

            case 6:

                // Type 6 needs remoteDevice from the extras, and its name follows the message
                // after a space.
                msg = getString(R.string.alert_msg_bonding_established) + " " + this.remoteDevice.getName();

                this.dialog = FirewallDialogHelper.createYesNoMessageDialog(this,  msg, this);

                break;

            case 7:
            case 8:

                this.dialog = FirewallDialogHelper.createCustomTextDialog(this, this.alertMessage, this, R.string.str_allow, R.string.str_uninstall);

                break;
        }
        
        // After type 4 finishes early, or for type 5 and unknown types, nothing is shown here.
        if (null != this.dialog) {
            this.dialog.show();
        }
        
        return;
    }

    /**
     * Acts on the alert on the user's behalf, as strict mode does when its timeout ends; types 2
     * and 5 have no action here.
     */
    final void performAlertAction(){

        FirewallActionNotifier notifier = new FirewallActionNotifier(this);

        // Every handled type passes true. Types 7 and 8 share the package handler, and types 2 and
        // 5 fall through with no action.
        switch(this.alertType){

            case  1:
                notifier.handleBluetoothPower(true);
                break;

            case 3:
                notifier.handleDiscoveryState( true );
                break;

            case 4:
                notifier.handleDeviceRename(true);
                break;

            case 6:
                notifier.handleDeviceBonded(true, this.remoteDevice);
                break;

            case 7:
            case 8:

                notifier.handlePackageInstalled(true, this.packageName);
                break;

        } // switch
    }

    final void dismissDialog(){

            // Only a dialog that exists and is still on screen is dismissed, so this can be called
            // after a click or after destroy without harm.
            if ((this.dialog != null) && this.dialog.isShowing() ){

                this.dialog.dismiss();
            }

    }

    private void removeBondedAlert(){

      // Remove the bonding notification.
      NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

      // Notification id 7 belongs to the bonding alert. The other types cancel their own ids in
      // onClick.
      notificationManager.cancel(7);

      // Then register the bond with the notifier.
      FirewallActionNotifier notifier = new FirewallActionNotifier(this);

      notifier.showAclEstablishedToast(this.remoteDevice);

      // Type 5 has no dialog to wait on, so the activity closes at once.
      finish();
    }

    private void scheduleTimeout() {

        StrictModeSettings settings = new StrictModeSettings(this);

        if (settings.isStrictModeEnabled()){
            this.dismissRunnable = new DismissAlertRunnable(this);

            // postDelayed reads the timeout as milliseconds, so a value of 30000 acts after 30
            // seconds.
            this.handler.postDelayed(dismissRunnable, settings.getStrictTimeout());
        }
    }

    // --------------------------------------------------
    // Event handlers
    // --------------------------------------------------

    @Override
    public void onClick(DialogInterface dialogInterface, int whichButtonClicked) {

        // The finally block runs whatever the switch does, even if a notifier call throws. The
        // dialog is therefore always dismissed, the timeout removed and the activity finished.
        try{
            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            FirewallActionNotifier notifier = new FirewallActionNotifier(this);

            // Notification ids follow the type: 1 for type 1, 2 for type 3, 8 for type 4, 3 for
            // type 6, 4 for type 7 and 5 for type 8. Types 2 and 5 cancel nothing here.
            switch(this.alertType){

                case 1:
                    // Any button other than positive or negative does nothing for this type, but
                    // the notification is still cancelled.
                    if (whichButtonClicked == DialogInterface.BUTTON_POSITIVE) {
                        notifier.logBluetoothOn();
                    } else if (whichButtonClicked == DialogInterface.BUTTON_NEGATIVE) {
                        // The negative button turns Bluetooth off again.
                        notifier.handleBluetoothPower(false);
                    }

                    notificationManager.cancel(1);
                    break;

                case 2:

                    // Type 2 has only an OK button, and only that button triggers the discoverable
                    // handler.
                    if (whichButtonClicked == DialogInterface.BUTTON_POSITIVE) {
                        notifier.handleDiscoverable();
                    }
                    break;

                case 3:
                    if (whichButtonClicked == DialogInterface.BUTTON_POSITIVE) {
                        notifier.logDiscoveryStarted();
                    } else if (whichButtonClicked == DialogInterface.BUTTON_NEGATIVE) {
                        notifier.handleDiscoveryState(false);
                    }

                    notificationManager.cancel(2);
                    break;

                case 4:
                    if (whichButtonClicked == DialogInterface.BUTTON_POSITIVE) {
                        notifier.handleDeviceNameChanged();
                    } else if (whichButtonClicked == DialogInterface.BUTTON_NEGATIVE) {
                        notifier.handleDeviceRename(false);
                    }

                    notificationManager.cancel(8);
                    break;

                case 5:

                    // If the user dismisses the bonding alert, do nothing.
                    break;

                case 6:
                    if (whichButtonClicked == DialogInterface.BUTTON_POSITIVE) {
                        notifier.logDeviceBonded(this.remoteDevice);
                    } else if (whichButtonClicked == DialogInterface.BUTTON_NEGATIVE) {
                        notifier.handleDeviceBonded(false, this.remoteDevice);
                    }

                    notificationManager.cancel(3);
                    break;

                case 7:

                    if (whichButtonClicked == DialogInterface.BUTTON_POSITIVE) {
                        notifier.logPackageInstalled();
                    } else if (whichButtonClicked == DialogInterface.BUTTON_NEGATIVE) {
                        notifier.handlePackageInstalled(false, this.packageName);
                    }

                    notificationManager.cancel(4);
                    break;

                case 8:

                    if (whichButtonClicked == DialogInterface.BUTTON_POSITIVE) {
                        notifier.logPackageInstalled();
                    } else if (whichButtonClicked == DialogInterface.BUTTON_NEGATIVE) {
                        notifier.handlePackageInstalled(false, this.packageName);
                    }

                    notificationManager.cancel(5);
                    break;

                default:
                    this.finish();
                    break;
            }
        }
        finally{
            try {
                // Any exception from dismiss is swallowed so that the timeout removal and finish
                // below still run.
                if (dialogInterface != null){
                    dialogInterface.dismiss();
                }
            }
            catch(Exception eDialog){}

            if (this.dismissRunnable != null) {
                this.handler.removeCallbacks(this.dismissRunnable);
            }

            finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState){
        new ThemeHelper(this).applyTheme();
        // The theme must be set before super.onCreate for the window to use it.
        super.onCreate(savedInstanceState);

        // The extras must be read before the dialog is built, because both the dialog and the
        // click handler depend on them.
        this.readIntentExtras(savedInstanceState);

        this.showAlertDialog(this.alertType);

        // The timeout is scheduled even when type 4 or 5 has already finished the activity, and
        // onDestroy removes it again.
        this.scheduleTimeout();

        return;
    }
    
    @Override
    protected void onDestroy(){
  
        super.onDestroy();

        if (this.dismissRunnable != null) {
            // Removing the callback keeps the timeout from running against an activity that has
            // already been destroyed.
            this.handler.removeCallbacks(this.dismissRunnable);
        }
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
         
        return;
     }
}
