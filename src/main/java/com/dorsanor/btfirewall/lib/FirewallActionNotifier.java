/*
 * Carries out and records the firewall's responses to Bluetooth and package events. Each handle
 * method writes a log line, and most of them also undo the change: turning the adapter off,
 * cancelling discovery, removing a bond, restoring the saved device name, or opening the uninstall
 * screen for a new package. The log methods record events the user allowed. Lines reach
 * BluetoothDatabase only if logging was enabled in FirewallPreferences when this instance was
 * built.
 */
package com.dorsanor.btfirewall.lib;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.Gravity;
import android.widget.Toast;

import com.dorsanor.android.bluetooth.firewall.R;

public class FirewallActionNotifier
{
    private Context context = null;
    private boolean logging_enabled = false;

    public FirewallActionNotifier(Context context)
    {
        super();
        this.context = context;
        // This is read once here, so later changes to the preference do not affect this instance.
        logging_enabled = FirewallPreferences.getInstance(context).isLoggingEnabled();
    }

    /**
     * Builds "<user action>: <ACCEPTED> (msg) " and adds it as a single log entry; a null msg
     * leaves out the part in parentheses.
     */
    private void logAccepted(String log_msg)
    {
        String acepted_str = this.context.getString(R.string.str_user_action) + ": ";
        BluetoothDatabase bdb = null;

        try {
            // The database is opened even when logging is off, and the finally block closes it on
            // every path, including when addLogEntry throws.
            bdb = new BluetoothDatabase(context);

            if (logging_enabled) {
                acepted_str = acepted_str + this.context.getString(R.string.str_ACCEPTED);

                if (log_msg != null) {
                    acepted_str = acepted_str + " (" + log_msg + ") ";
                }

                bdb.addLogEntry(acepted_str);
            }
        }
        finally {
            if (bdb != null) {
                bdb.close();
            }
        }
    }

    /**
     * For a firewall action the line is "<firewall action>: (msg) " with no verdict word;
     * otherwise it reads "<user action>: <REJECTED> (msg) ".
     */
    private void logDecision(boolean firewall_action, String log_msg)
    {
        BluetoothDatabase bdb = null;

        try {
            bdb = new BluetoothDatabase(context);

            if (logging_enabled) {
                String action_string;

                if (firewall_action) {
                    action_string = this.context.getString(R.string.str_firewall_action) + ": ";
                }
                else {
                    action_string = this.context.getString(R.string.str_user_action) + ": ";
                    action_string = action_string + this.context.getString(R.string.str_REJECTED);
                }

                if (log_msg != null) {
                    action_string = action_string + " (" + log_msg + ") ";
                }

                bdb.addLogEntry(action_string);
            }
        }
        finally {
            if (bdb != null) {
                bdb.close();
            }
        }
    }

    public void logBluetoothOn()
    {
        logAccepted(this.context.getString(R.string.log_msg_bt_turned_on));
    }

    public void handleBluetoothPower(boolean firewall_action)
    {
        logDecision(firewall_action, this.context.getString(R.string.log_msg_bt_turned_on));
        new com.dorsanor.eventlog.EventLogger(this.context).logBluetoothTurnedOn();

        // A false result means the adapter was not switched off, and the user is told so with a
        // long toast.
        boolean success = BluetoothController.getInstance().disableAdapter();

        if (!success) {
            Toast.makeText(this.context, R.string.bt_turn_off_error_msg, Toast.LENGTH_LONG).show();
        }
    }

    public void showAclEstablishedToast(BluetoothDevice device)
    {
        // The toast text is prefixed with the app name, and the toast is placed at the top-left
        // with no offset.
        String toast_msg = this.context.getString(R.string.app_name) + ": " + this.context.getString(R.string.alert_msg_acl_established) + " " + device.getName();
        Toast toast = Toast.makeText(this.context, toast_msg, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.LEFT, 0, 0);
        toast.show();
    }

    public void handlePackageInstalled(boolean firewall_action, String package_name)
    {
        logDecision(firewall_action, this.context.getString(R.string.str_app_installed));
        new com.dorsanor.eventlog.EventLogger(this.context).logAppInstalled(package_name);

        // An ACTION_DELETE intent on a package: URI asks the system to show the uninstall screen
        // for that package; package "com.example.app" gives "package:com.example.app".
        Uri package_uri = Uri.parse("package:" + package_name);
        Intent intent = new Intent(Intent.ACTION_DELETE, package_uri);
        this.context.startActivity(intent);
    }

    public void handleDeviceNameChanged()
    {
        logAccepted(this.context.getString(R.string.log_msg_bt_device_name_changed));
        // Stores the current name so that handleDeviceRename can later put it back.
        FirewallPreferences.getInstance(this.context).saveDeviceName();
    }

    public void logDeviceBonded(BluetoothDevice device)
    {
        String name = device.getName();
        String address = device.getAddress();
        logAccepted(this.context.getString(R.string.log_msg_bt_device_bond_state_to_bonded) + " " + name + " (" + address + ")");
    }

    public void handleDeviceBonded(boolean firewall_action, BluetoothDevice device)
    {
        // log event
        String name = device.getName();
        logDecision(firewall_action, this.context.getString(R.string.log_msg_bt_device_bond_state_to_bonded) + " " + name);

        new com.dorsanor.eventlog.EventLogger(this.context).logDeviceBonded(device.getName());

        // remove the bond; a failure is ignored
        String address = device.getAddress();
        // ReflectiveBondManager works from the address string rather than from the BluetoothDevice
        // object.
        ReflectiveBondManager bm = new ReflectiveBondManager();

        try {
            bm.removeBond(address);
        }
        catch(BondException be) {
        }
    }

    public void handleDeviceRename(boolean firewall_action)
    {
        logDecision(firewall_action, this.context.getString(R.string.log_msg_bt_device_name_changed));

        // An empty result means no name was saved; in that case the adapter's name is left as it
        // is.
        String device_name = FirewallPreferences.getInstance(this.context).getDeviceName("");

        if (!device_name.equals("")) {
            boolean success = BluetoothController.getInstance().setDeviceName(device_name);

            if (!success) {
                Toast.makeText(this.context, R.string.bt_device_name_change_error_msg, Toast.LENGTH_LONG).show();
            }
        }
    }

    public void logDiscoveryStarted()
    {
        logAccepted(this.context.getString(R.string.log_msg_bt_discovery_started));
    }

    public void handleDiscoveryState(boolean firewall_action)
    {
        logDecision(firewall_action, this.context.getString(R.string.log_msg_bt_discovery_started));

        // Discovery is cancelled after logging; a false result is reported with a long toast.
        boolean success = BluetoothController.getInstance().cancelDiscovery();

        if (!success) {
            Toast.makeText(this.context, R.string.bt_cancel_discovery_error_msg, Toast.LENGTH_LONG).show();
        }
    }

    public void handleDiscoverable()
    {
        // noop
    }

    public void logPackageInstalled()
    {
        logAccepted(this.context.getString(R.string.str_app_installed));
    }

}
