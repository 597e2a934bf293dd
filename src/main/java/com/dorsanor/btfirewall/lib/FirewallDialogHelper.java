/*
 * Builds non-cancelable AlertDialogs that share an app-name-and-icon title, and reads or writes
 * firewall values through short-lived BluetoothDatabase handles. Each database method opens a
 * handle, queries or saves, and closes it in a finally block, so callers never hold a connection.
 * Two-button dialogs pass one listener to both buttons, and the listener tells them apart by the
 * which argument. Settings come back as strings, with "" for a missing key.
 */
package com.dorsanor.btfirewall.lib;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import androidx.appcompat.app.AlertDialog;

import com.dorsanor.android.bluetooth.firewall.R;
import com.dorsanor.common.DialogTitleFactory;

import java.util.ArrayList;

/**
 * Helper class to display common dialogs and to read firewall settings and device lists from the database.
 *
 */
public class FirewallDialogHelper {

    /**
     * The dialog title shows the app name and logo.
     */
    public static AlertDialog createOkDialog(Context ctx, int messageId, DialogInterface.OnClickListener clickListener) {
        AlertDialog.Builder dialogWrapper = new AlertDialog.Builder(ctx);

        DialogTitleFactory factory = new DialogTitleFactory(ctx);
        dialogWrapper.setCustomTitle(factory.createHoloTitleView(R.string.app_name, R.mipmap.ic_launcher));

        dialogWrapper.setMessage(messageId);
        // Non-cancelable, so back or an outside tap cannot close it; only the OK button, which
        // calls clickListener, does.
        dialogWrapper.setCancelable(false);

        dialogWrapper.setPositiveButton(R.string.str_ok, clickListener);

        return dialogWrapper.create();
    }

    static AlertDialog createCustomDialog(Context ctx, int messageId, DialogInterface.OnClickListener clickListener, int actionId,
                                int declineId) {
        AlertDialog.Builder dialogWrapper = buildDialogBuilder(ctx, clickListener, actionId, declineId);

        dialogWrapper.setMessage(messageId);
        return dialogWrapper.create();
    }

    static AlertDialog createYesNoDialog(Context ctx, String message, DialogInterface.OnClickListener clickListener) {
        // This String overload uses the str_yes/str_no labels, while the int overload further down
        // uses str_allow/str_deny.
        return createCustomTextDialog(ctx, message, clickListener, R.string.str_yes, R.string.str_no);
    }

    public static AlertDialog createCustomTextDialog(Context ctx, String message, DialogInterface.OnClickListener clickListener,
                                    int actionId, int declineId) {
        AlertDialog.Builder dialogWrapper = buildDialogBuilder(ctx, clickListener, actionId, declineId);
        dialogWrapper.setMessage(message);
        return dialogWrapper.create();
    }

    private static AlertDialog.Builder buildDialogBuilder(Context ctx, DialogInterface.OnClickListener clickListener,
                                        int actionId, int declineId) {
        AlertDialog.Builder dialogWrapper = new AlertDialog.Builder(ctx);

        DialogTitleFactory factory = new DialogTitleFactory(ctx);

        dialogWrapper.setCustomTitle(factory.createHoloTitleView(R.string.app_name, R.mipmap.ic_launcher));
        dialogWrapper.setCancelable(false);
        // The same listener serves both buttons; it receives BUTTON_POSITIVE or BUTTON_NEGATIVE in
        // which.
        dialogWrapper.setPositiveButton(actionId, clickListener);
        dialogWrapper.setNegativeButton(declineId, clickListener);

        return dialogWrapper;
    }

    static String getSettingValue(Context ctx, String key) {
        String keyValue = "";

        BluetoothDatabase db = new BluetoothDatabase(ctx);
        try {
            Cursor cursor = db.querySetting(key);

            // Only the first matching row is read; with no row the method returns "".
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                keyValue = cursor.getString(0);
                keyValue = cursor.getString(1); //column 1 holds the value
            }

            cursor.close();
        } finally {
            db.close();
        }

        return keyValue;
    }

    static void clearPassword(Context ctx) {
        // Clearing writes empty strings rather than removing the keys, so getSavedPassword then
        // returns "", just as for a password that was never set.
        savePassword(ctx, "", "");
    }

    static void savePassword(Context ctx, String pw, String pwHint) {
        //setPassword
        BluetoothDatabase db = new BluetoothDatabase(ctx);

        try {
            // Password and hint are saved as given, as two separate settings; if the first save
            // throws, the hint is not written.
            db.saveSetting("firewall_password", pw);
            db.saveSetting("firewall_password_hint", pwHint);
        } finally {
            db.close();
        }
    }

    public static AlertDialog createYesNoDialog(Context ctx, int messageId, DialogInterface.OnClickListener clickListener) {
        return createCustomDialog(ctx, messageId, clickListener, R.string.str_allow, R.string.str_deny);
    }

    public static AlertDialog createYesNoMessageDialog(
            Context ctx, String message, DialogInterface.OnClickListener onClickListener) {
        return createCustomTextDialog(ctx, message, onClickListener, R.string.str_allow, R.string.str_deny);
    }

    static String getSavedPassword(Context ctx) {
        return getSettingValue(ctx, "firewall_password");
    }

    /**
     * Linear scan over all trusted devices with a case-sensitive equals, stopping at the first
     * match. address must not be null when the table has rows, since equals is called on it.
     */
    public static boolean isAddressListed(Context ctx, String address) {

        BluetoothDatabase db = new BluetoothDatabase(ctx);
        boolean listed = false;

        try {
            Cursor cursor = db.queryTrustedDevices();

            // The count check keeps the do-while from reading a row when the cursor is empty.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();

                do {
                    String bdAddr = cursor.getString(0); //column 0 is 'address'
                    if (address.equals(bdAddr)) {
                        listed = true;
                        break;
                    }//end-if

                } while (cursor.moveToNext());

            }//end-if

            cursor.close();

        } finally {
            db.close();
        }

        return listed;
    }

    static String getPasswordHint(Context ctx) {
        return getSettingValue(ctx, "firewall_password_hint");
    }

    /**
     * Returns a raw list of BluetoothDeviceInfo built from the connected-devices table in cursor
     * order; the list is empty, not null, when no device is recorded.
     */
    static ArrayList getDeviceList(Context ctx) {

        ArrayList deviceList = new ArrayList();

        //read the devices currently recorded as connected
        BluetoothDatabase db = new BluetoothDatabase(ctx);

        try {
            Cursor cursor = db.queryConnectedDevices();

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    String address = cursor.getString(0); //column 0 is 'address'
                    String deviceName = cursor.getString(1); //column 1 is 'deviceName'
                    String deviceClass = cursor.getString(2); //column 2 is 'deviceClass'

                    // Columns are read by position, so the query must return address, name and
                    // class in that order.
                    BluetoothDeviceInfo deviceInfo = new BluetoothDeviceInfo(address, deviceName, deviceClass);
                    deviceList.add(deviceInfo);

                } while (cursor.moveToNext());
            }

            cursor.close();
        } finally {
            db.close();
        }

        return deviceList;
    }
}
