/*
 * Creates and migrates the app's SQLite file at schema version 5, which holds five tables: the
 * firewall log, trusted devices, connected devices, the last app-scan result and settings. A fresh
 * install runs onCreate and gets all five tables. On upgrade, the branches add the tables that
 * each older version lacks. Version 1 had only the log, and versions 2, 3, 4 and 5 each added one
 * table in that order: trusted, connected, last scan, then settings. No existing table is altered
 * or dropped, so stored rows survive an upgrade.
 */
package com.dorsanor.btfirewall.lib;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class FirewallDbHelper extends SQLiteOpenHelper {
    /**
     * Kept for the owning BluetoothDatabase; no method in this class reads it.
     */
    final BluetoothDatabase database;
    
    public FirewallDbHelper(BluetoothDatabase database, Context context) {
        // Raising this version number makes SQLiteOpenHelper call onUpgrade on the next open, so a
        // new table needs both a bump here and a matching branch in onUpgrade.
        super(context, "dorsanor_bt_firewall", null, 5);
        this.database = database;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE BTFirewallLog (time INTEGER, message TEXT);");
        db.execSQL("CREATE TABLE BTTrustedDevices (address TEXT, name TEXT, cod TEXT);");
        db.execSQL("CREATE TABLE BTConnectedDevices (address TEXT, name TEXT, cod TEXT);");
        db.execSQL("CREATE TABLE BTLastScanResult (packageName TEXT, appName TEXT, permission INTEGER);");
        db.execSQL("CREATE TABLE BTSettings (settings_key TEXT, settings_value TEXT );");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each branch creates exactly the tables added after oldVersion up to newVersion. For
        // example, going from 2 to 5 adds connected devices, last scan result and settings. A
        // version pair with no case, including any version above 5, runs no statement.
        if (oldVersion == 1) {
            switch (newVersion) {
                case 5:
                    db.execSQL("CREATE TABLE BTTrustedDevices (address TEXT, name TEXT, cod TEXT);");
                    db.execSQL("CREATE TABLE BTConnectedDevices (address TEXT, name TEXT, cod TEXT);");
                    db.execSQL("CREATE TABLE BTLastScanResult (packageName TEXT, appName TEXT, permission INTEGER);");
                    db.execSQL("CREATE TABLE BTSettings (settings_key TEXT, settings_value TEXT );");
                     break;
                case 2:
                    db.execSQL("CREATE TABLE BTTrustedDevices (address TEXT, name TEXT, cod TEXT);");
                    break;
                case 3:
                    db.execSQL("CREATE TABLE BTTrustedDevices (address TEXT, name TEXT, cod TEXT);");
                    db.execSQL("CREATE TABLE BTConnectedDevices (address TEXT, name TEXT, cod TEXT);");
                    break;
                case 4:
                    db.execSQL("CREATE TABLE BTTrustedDevices (address TEXT, name TEXT, cod TEXT);");
                    db.execSQL("CREATE TABLE BTConnectedDevices (address TEXT, name TEXT, cod TEXT);");
                    db.execSQL("CREATE TABLE BTLastScanResult (packageName TEXT, appName TEXT, permission INTEGER);");
                    break;
            }
        } else if (oldVersion == 2) {
            switch (newVersion) {
                case 5:
                    db.execSQL("CREATE TABLE BTConnectedDevices (address TEXT, name TEXT, cod TEXT);");
                    db.execSQL("CREATE TABLE BTLastScanResult (packageName TEXT, appName TEXT, permission INTEGER);");
                    db.execSQL("CREATE TABLE BTSettings (settings_key TEXT, settings_value TEXT );");
                    break;
                case 3:
                    db.execSQL("CREATE TABLE BTConnectedDevices (address TEXT, name TEXT, cod TEXT);");
                    break;
                case 4:
                    db.execSQL("CREATE TABLE BTConnectedDevices (address TEXT, name TEXT, cod TEXT);");
                    db.execSQL("CREATE TABLE BTLastScanResult (packageName TEXT, appName TEXT, permission INTEGER);");
                    break;
            }
        } else if (oldVersion == 3) {
            switch (newVersion) {
                case 5:
                    db.execSQL("CREATE TABLE BTLastScanResult (packageName TEXT, appName TEXT, permission INTEGER);");
                    db.execSQL("CREATE TABLE BTSettings (settings_key TEXT, settings_value TEXT );");
                    break;
                case 4:
                    db.execSQL("CREATE TABLE BTLastScanResult (packageName TEXT, appName TEXT, permission INTEGER);");
                    break;
            }
        } else if (oldVersion == 4) {
            switch (newVersion) {
                case 5:
                    db.execSQL("CREATE TABLE BTSettings (settings_key TEXT, settings_value TEXT );");
                    break;
            }
        }
    }
}
