/*
 * Handles Bluetooth ACL connect and disconnect broadcasts. Each handler takes the remote device
 * from the intent extras and checks whether its address is on the trusted list. It then updates
 * the database as its flags ask, storing or deleting the connected-device row and adding a log
 * line. It closes the database in a finally block and only then forwards the event to the shared
 * notifier. On a connection, an untrusted device can also open an alert activity.
 */
package com.dorsanor.btfirewall.lib;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.dorsanor.android.bluetooth.firewall.R;
import com.dorsanor.btfirewall.patch.BlueBorneNotifier;

public class AclEventHandler 
{
    /**
     * One notifier per handler instance, reused for every connect and disconnect event, so both
     * paths report to the same object.
     */
    private BlueBorneNotifier notifier = new BlueBorneNotifier();

    /* ------------------------------------------------------------------- */

    private void notifyConnected(Context ctx, BluetoothDevice dev, boolean isTrustedDevice, 
                    boolean save, boolean log)
    {                
        // Receives the same save and log flags that decided the database work, so the notifier is
        // told what was recorded.
        notifier.onDeviceConnected(ctx, dev, isTrustedDevice, save, log);
    }

    /* ------------------------------------------------------------------- */
    
    private void notifyDisconnected(Context ctx, BluetoothDevice dev, boolean isTrustedDevice, 
                    boolean remove, boolean log)
    {                
        notifier.onDeviceDisconnected(ctx, dev, isTrustedDevice, remove, log);
    }

    /* ------------------------------------------------------------------- */
    /* package */ void onAclDisconnected(boolean deleteConnected, boolean tolog, 
                    Intent intent, Context context)
    {
        // Requires the intent to carry BluetoothDevice.EXTRA_DEVICE; the device is read from the
        // extras bundle with no fallback.
        Bundle xtras = intent.getExtras();
        BluetoothDevice dev = (BluetoothDevice) xtras.getParcelable(BluetoothDevice.EXTRA_DEVICE);
        
        String name = dev.getName();
        // getName() can return null when the remote name is not known, so a localized placeholder
        // keeps the log text readable.
        if (name == null)
            name = context.getString(R.string.str_unknown);
        
        String addr = dev.getAddress();
        
        // Trust is decided by the address, not by the changeable display name.
        boolean isTrustedDevice = 
                FirewallDialogHelper.isAddressListed(context, addr);
        
        BluetoothDatabase db = new BluetoothDatabase(context);
        
        try
        {
            // remove the device from the stored connected devices
            if (deleteConnected)
                db.deleteConnectedDevice(addr);
            
            if (tolog)
            {
                Resources resources = context.getResources();
                
                String msg = null;
                // Trusted and untrusted disconnects get different localized prefixes, then name
                // and address are appended as "prefix name (address)".
                if (isTrustedDevice)
                    msg = resources.getString(R.string.log_msg_bt_trusted_acl_disconnected);
                else
                    msg = resources.getString(R.string.log_msg_bt_acl_disconnected);
                
                msg += (" " + name) + (" (" + addr + ")");
                db.addLogEntry(msg);
            }
        }
        finally
        {
            if (db != null)
                db.close();
        }
        
        // Runs after the database is closed, so the notifier sees what was already written; it is
        // reached only if the database work did not throw.
        notifyDisconnected(context, dev, isTrustedDevice, deleteConnected, tolog);        
    }

    /* ------------------------------------------------------------------- */
    
    /* package */ void onAclConnected(boolean alert, boolean save, boolean tolog, 
                    boolean exec, Intent intent, Context context)
    {
        Bundle xtras = intent.getExtras();
        BluetoothDevice dev = (BluetoothDevice) xtras.getParcelable(BluetoothDevice.EXTRA_DEVICE);
        
        String name = dev.getName();
        if (name == null)
            name = context.getString(R.string.str_unknown);
        
        String addr = dev.getAddress();

        boolean isTrustedDevice = 
                FirewallDialogHelper.isAddressListed(context, addr);
        
        BluetoothDatabase db = new BluetoothDatabase(context);
        
        try
        {
            // The device class description is built only when a row is stored, because only the
            // stored row uses it.
            if (save)
            {
                DeviceClassDescriber descr = new DeviceClassDescriber(dev, context);
                String dt = descr.getDeviceClassName();
                db.insertConnectedDevice(addr, name, dt);
            }
            
            if (tolog)
            {
                String msg = null;                                            
                Resources resources = context.getResources();
                
                if (isTrustedDevice)
                    msg = resources.getString(R.string.log_msg_bt_trusted_acl_established);
                else
                    msg = resources.getString(R.string.log_msg_bt_untrusted_acl_established);

                msg += (" " + name) + (" (" + addr + ")");
                db.addLogEntry(msg);
            }
        }
        finally
        {
            if (db != null)
                db.close();
        }
        
        notifyConnected(context, dev, isTrustedDevice, save, tolog);        
        
        // The alert opens only when exec, save and alert are all true and the device is untrusted;
        // with save false no alert appears even if alert and exec are set.
        if (exec && save && alert && !isTrustedDevice)
        {
            Intent in = new Intent(context, BluetoothAlertActivity.class);
            // NEW_TASK is needed because the context passed in need not be an activity, and
            // starting an activity from a non-activity context requires it.
            in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Copies the broadcast action so the alert activity can see which event opened it.
            in.setAction(intent.getAction());
            Bundle b = new Bundle();                        
            b.putParcelable("remote_device", dev);
            b.putInt("alert_type", 5);            
            in.putExtras(b);
            context.startActivity(in);
        }
    }

    /* ------------------------------------------------------------------- */
}
