/*
 * Handles one Bluetooth adapter or package event per instance. The caller builds it with the
 * flags, preferences, context and broadcast intent, sets the event code with setEventType (and the
 * device, for bond events, with setDevice), then runs it. run() sends the code to one handler.
 * That handler may write log entries through a short-lived BluetoothDatabase when logging is on.
 * For some events it also opens BluetoothAlertActivity or shows a notification, but only when
 * alerts are on, the event's own preference allows it and the app is in the foreground. Scan-mode
 * history lives in static fields, so it carries over from one task to the next.
 */
package com.dorsanor.btfirewall.lib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.dorsanor.android.bluetooth.firewall.R;
import com.dorsanor.compatibility.DiscoveryNotifierFactory;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Runnable that handles a single Bluetooth or package event: it logs the event and shows
 * alerts according to the settings.
 */
public class BluetoothEventTask implements Runnable {

    /**
     * Last scan mode seen by any task; -1 means none yet, which is its value at start and again
     * after Bluetooth turns off.
     */
    private static int lastScanMode = -1;
    /**
     * Scan mode held just before lastScanMode; together they detect a quick A -> B -> A cycle of
     * modes.
     */
    private static int previousScanMode = -1;
    /**
     * Wall-clock time in ms of the last scan-mode update, refreshed on repeats of the same mode as
     * well as on real changes.
     */
    private static long lastScanModeTime = 0;

    /**
     * Length of the cycle window: a return to the earlier mode within 4000 ms of the last update
     * is not logged.
     */
    private int scanModeTimeoutMs = 4000;

    /**
     * Event code read by run(); it stays -1 until setEventType is called, and -1 matches no case,
     * so run() then does nothing.
     */
    private int eventType = -1;
    private boolean alertsEnabled = false;
    private boolean loggingEnabled = false;
    private boolean inForeground = false;
    private FirewallPreferences settings = null;
    private Context context = null;
    private Intent intent = null;
    private BluetoothDevice device = null;

    /**
     * Alerts need alertsEnabled, the event's own preference and inForeground all true; logging
     * depends on loggingEnabled alone.
     */
    public BluetoothEventTask(boolean alertsEnabled, boolean loggingEnabled, boolean inForeground,
                              FirewallPreferences settings, Context context, Intent intent) {
        this.alertsEnabled = alertsEnabled;
        this.loggingEnabled = loggingEnabled;
        this.inForeground = inForeground;
        this.settings = settings;
        this.context = context;
        this.intent = intent;
    }

    private void onBondStateChanged() {

        int state = intent.getIntExtra(BluetoothDevice.EXTRA_BOND_STATE, -1);
        // device comes from setDevice, so it must be set before run() for bond events.
        BondStateLogger stateLogger = new BondStateLogger(device);

        // Only BOND_NONE and BOND_BONDED are handled; BOND_BONDING or a missing extra (-1) matches
        // no case, so nothing is logged.
        switch (state) {
        case BluetoothDevice.BOND_NONE:
            stateLogger.logBondToNone(context, loggingEnabled);
            break;
        case BluetoothDevice.BOND_BONDED:
            // The bonded-alert preference counts as true when unset.
            boolean alertsOnBonded = settings.getBoolean("alert_bond_state_bonded", true);
            stateLogger.logBondToBondedAndAlert(alertsOnBonded, alertsEnabled, loggingEnabled,
                                                inForeground, intent, context);
            break;
        }
    }

    private void onAclConnected() {
        boolean alertEnabled = settings.getBoolean("alert_acl_established", true);
        AclEventHandler aclEvent = new AclEventHandler();
        aclEvent.onAclConnected(alertEnabled, alertsEnabled, loggingEnabled, inForeground, intent, context);
    }

    private void onAclDisconnected() {
        AclEventHandler aclEvent = new AclEventHandler();
        // Disconnects read no per-event preference, only the global alert and logging flags.
        aclEvent.onAclDisconnected(alertsEnabled, loggingEnabled, intent, context);
    }

    private void onDiscoveryStarted() {
        if (loggingEnabled) {
            BluetoothDatabase db = new BluetoothDatabase(context);
            try {
                db.logMessage(R.string.log_msg_bt_discovery_started);
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }

        //foreground event: handle notification
        boolean alertsEnabledOnDiscovery = settings.getBoolean("alert_start_discovery", true);

        // Unlike the other alerts, discovery start shows a notification from
        // DiscoveryNotifierFactory rather than opening BluetoothAlertActivity.
        if (alertsEnabled && alertsEnabledOnDiscovery && inForeground) {
            DiscoveryNotifierFactory.create(context).showNotification();
        }
    }

    private void onDiscoveryFinished() {
        BluetoothDatabase db = new BluetoothDatabase(context);
        if (loggingEnabled) {
            db.logMessage(R.string.log_msg_bt_discovery_finished);
        }

        if (db != null) {
            db.close();
        }
    }

    private void onDeviceNameChanged() {
        Bundle extras = intent.getExtras();
        String newDeviceName = extras.getString(BluetoothAdapter.EXTRA_LOCAL_NAME);

        // With no stored name the default "" is used; a null new name never equals the stored
        // name, so it counts as a change.
        String originalDeviceName = FirewallPreferences.getInstance(context)
                                                       .getDeviceName("");

        if (loggingEnabled) {
            BluetoothDatabase db = new BluetoothDatabase(context);
            try {
                //only log when the name actually changed
                if (!originalDeviceName.equals(newDeviceName)) {

                    Resources rc = context.getResources();

                    // Builds an entry like "<old label>:A, <new label>:B", written right after the
                    // fixed name-changed message.
                    String dbLog = rc.getString(R.string.str_old_name) + ":" +
                            originalDeviceName + ", " +
                            rc.getString(R.string.str_new_name) + ":" +
                            newDeviceName;

                    db.logMessage(R.string.log_msg_bt_device_name_changed);
                    db.addLogEntry(dbLog);
                }
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }

        //foreground event: handle alert
        boolean alertByPref = settings.getBoolean("alert_device_name_change", true);
        //only alert when the name actually changed
        if (alertsEnabled && alertByPref && inForeground && !originalDeviceName.equals(newDeviceName)) {
            Intent alertIntent = new Intent(context, BluetoothAlertActivity.class);

            // NEW_TASK lets the activity start from a non-Activity context, such as a receiver or
            // service.
            alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            alertIntent.setAction(intent.getAction());

            Bundle alertBundle = new Bundle();
            // Alert type 4 marks a name change; the original broadcast's action is copied onto the
            // alert intent as well.
            alertBundle.putInt("alert_type", 4);
            alertIntent.putExtras(alertBundle);

            context.startActivity(alertIntent);
        }
    }

    private void onAppInstalled() {
        boolean alertsOnAppInstall = settings.getBoolean("alert_app_installed", true);
        // The package handler gets the combined alert decision plus the logging flag, and is not
        // created when neither applies.
        boolean alert = alertsEnabled && alertsOnAppInstall && inForeground;

        if (alert || loggingEnabled) {
            PackageChangeHandler handler = new PackageChangeHandler();
            handler.onPackageAdded(intent, context, loggingEnabled, alert);
        }
    }

    private void onAppRemoved() {
        // Removals are only logged; no alert is offered.
        if (loggingEnabled) {
            PackageChangeHandler handler = new PackageChangeHandler();
            handler.onPackageRemoved(intent, context);
        }
    }

    private void onAppUpdated() {
        boolean alertsOnAppUpdate = settings.getBoolean("alert_app_updated", true);
        boolean alert = alertsEnabled && alertsOnAppUpdate && inForeground;

        if (alert || loggingEnabled) {
            PackageChangeHandler handler = new PackageChangeHandler();
            handler.onPackageUpdated(intent, context, loggingEnabled, alert);
        }
    }

    /*
    A time window (scanModeTimeoutMs) is used to skip logging of a scan mode that quickly
    switches back to the mode it had just before.
    */
    private void onScanModeChanged() {
        // A missing extra gives -1, which equals the reset state, so right after a reset such an
        // event counts as no change.
        int newScanMode = intent.getIntExtra(BluetoothAdapter.EXTRA_SCAN_MODE, -1);

        //do not log change if there was no change from the previous mode
        if (lastScanMode == newScanMode) {
            // A repeated mode only refreshes the history. Previous becomes equal to last, which
            // cancels any pending cycle. For example, DISCOVERABLE twice and then CONNECTABLE is
            // logged, because previous is no longer CONNECTABLE.
            previousScanMode = lastScanMode;
            lastScanModeTime = System.currentTimeMillis();
            return;
        }

        BluetoothDatabase db = new BluetoothDatabase(context);
        try {
            switch (newScanMode) {
            case BluetoothAdapter.SCAN_MODE_NONE:
                if (loggingEnabled) {
                    db.logMessage(R.string.log_msg_bt_scan_mode_changed_to_none);
                }
                break;
            case BluetoothAdapter.SCAN_MODE_CONNECTABLE:

                //check to see if recently went through value cycle of (Connectable -> Discoverable -> Connectable)
                if (lastScanMode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE
                        && previousScanMode == BluetoothAdapter.SCAN_MODE_CONNECTABLE) {
                    // Trace: CONNECTABLE is logged, then DISCOVERABLE is logged at time t.
                    // CONNECTABLE again at t+3000 gives 3000 < 4000, so it is skipped; at t+5000
                    // it would be logged.
                    if (System.currentTimeMillis() - lastScanModeTime < scanModeTimeoutMs) {
                        //the cycle completed within scanModeTimeoutMs: do not log it
                        break;
                    }
                }

                if (loggingEnabled) {
                    db.logMessage(R.string.log_msg_bt_scan_mode_changed_to_connectable);
                }
                break;
            case BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE:

                //check to see if recently went through value cycle of (Discoverable -> Connectable -> Discoverable)
                if (lastScanMode == BluetoothAdapter.SCAN_MODE_CONNECTABLE
                        && previousScanMode == BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE) {
                    // Same check for the opposite cycle; skipping here also suppresses the
                    // discoverable alert below.
                    if (System.currentTimeMillis() - lastScanModeTime < scanModeTimeoutMs) {
                        //the cycle completed within scanModeTimeoutMs: do not log or alert
                        break;
                    }
                }

                if (loggingEnabled) {
                    db.logMessage(R.string.log_msg_bt_scan_mode_changed_to_discoverable);
                }

                // Unlike the other alert preferences, this one counts as false when unset.
                boolean alertsOnDiscoverable = settings.getBoolean("alert_scanmode_discoverable", false);

                if (alertsEnabled && alertsOnDiscoverable && inForeground) {
                    Intent alertIntent = new Intent(context, BluetoothAlertActivity.class);

                    //launch alert activity with new intent
                    alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    alertIntent.setAction(intent.getAction());

                    Bundle alertBundle = new Bundle();
                    // Alert type 2 marks the device becoming discoverable.
                    alertBundle.putInt("alert_type", 2);
                    alertIntent.putExtras(alertBundle);

                    context.startActivity(alertIntent);
                }
                break;
            }
        } finally {
            if (db != null) {
                db.close();
            }
        }

        // Runs after the switch even when a cycle was skipped by break, so the skipped mode still
        // becomes the new last mode.
        previousScanMode = lastScanMode;
        lastScanMode = newScanMode;
        lastScanModeTime = System.currentTimeMillis();
    }

    private void onBluetoothTurningOff() {

        if (loggingEnabled) {
            BluetoothDatabase db = new BluetoothDatabase(context);
            try {

                db.logMessage(R.string.log_msg_bt_turning_off);

                //get a list of connected devices that were not otherwise disconnected
                ArrayList deviceList = FirewallDialogHelper.getDeviceList(context);
                Resources rc = context.getResources();

                // Each device still recorded as connected in the database gets one log entry with
                // its name and address.
                for (Iterator<BluetoothDeviceInfo> it = deviceList.iterator(); it.hasNext(); ) {
                    BluetoothDeviceInfo deviceInfo = it.next();
                    String message = rc.getString(R.string.log_msg_forcefully_terminate_conn) + " " + deviceInfo.deviceName + " (" +
                            deviceInfo.address + ")";
                    db.addLogEntry(message);
                }
            } finally {
                if (db != null) {
                    db.close();
                }
            }
        }
    }

    private void onBluetoothTurnedOff() {
        //reset cached scan mode values
        lastScanMode = -1;
        // Clearing the history makes the first real scan mode after Bluetooth returns differ from
        // lastScanMode, so it is logged and no cycle can match.
        previousScanMode = -1;

        BluetoothDatabase db = new BluetoothDatabase(context);

        try {
            if (loggingEnabled) {
                db.logMessage(R.string.log_msg_bt_turned_off);
            }

            //check if database clean up is needed
            ArrayList deviceList = FirewallDialogHelper.getDeviceList(context);

            //remove database entries for connected devices
            if (deviceList.size() > 0) {
                // Connected-device rows are cleared only when at least one exists; getDeviceList
                // opens and closes its own database handle for this check.
                db.clearConnectedDevices();
            }

        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    private void onBluetoothTurningOn() {
        BluetoothDatabase db = new BluetoothDatabase(context);
        if (loggingEnabled) {
            db.logMessage(R.string.log_msg_turning_on_bt);
        }

        if (db != null) {
            db.close();
        }
    }

    private void onBluetoothTurnedOn() {

        // The adapter name and address are saved on each turn-on, before logging and the alert.
        settings.saveDeviceName();
        settings.saveDeviceAddress();

        //log message
        BluetoothDatabase db = new BluetoothDatabase(context);

        if (loggingEnabled) {
            db.logMessage(R.string.log_msg_bt_turned_on);
        }

        if (db != null) {
            db.close();
        }

        //show alert
        boolean alertsOnBtOn = settings.getBoolean("alert_bt_on", true);

        //only launch alert activity if settings are enabled to alert on Bluetooth turned on
        if (alertsEnabled && alertsOnBtOn && inForeground) {
            Intent alertIntent = new Intent(context, BluetoothAlertActivity.class);

            //launch alert activity with new intent
            alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            alertIntent.setAction(intent.getAction());

            Bundle alertBundle = new Bundle();
            // Alert type 1 marks Bluetooth turned on.
            alertBundle.putInt("alert_type", 1);

            alertIntent.putExtras(alertBundle);

            context.startActivity(alertIntent);
        }
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }

    /**
     * Only onBondStateChanged reads the device.
     */
    public void setDevice(BluetoothDevice device) {
        this.device = device;
    }

    @Override
    public void run() {

        // Each code runs exactly one handler; a code with no case, such as the initial -1, does
        // nothing.
        switch (eventType) {
        case 1:
            this.onBluetoothTurningOn();
            break;
        case 2:
            this.onBluetoothTurnedOn();
            break;
        case 3:
            this.onBluetoothTurningOff();
            break;
        case 4:
            this.onBluetoothTurnedOff();
            break;
        case 5:
            this.onScanModeChanged();
            break;
        case 6:
            this.onDeviceNameChanged();
            break;
        case 7:
            this.onDiscoveryStarted();
            break;
        case 8:
            this.onDiscoveryFinished();
            break;
        case 9:
            this.onBondStateChanged();
            break;
        case 10:
            this.onAclConnected();
            break;
        case 12:
            this.onAclDisconnected();
            break;
        case 13:
            this.onAppInstalled();
            break;
        case 14:
            this.onAppRemoved();
            break;
        case 15:
            this.onAppUpdated();
            break;
        }
    }
}
