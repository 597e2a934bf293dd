/*
 * Wraps one SQLite database, reached through FirewallDbHelper, that holds a log table, trusted
 * devices, key-value settings, last scan results per package and connected devices. Each method
 * opens the writable or readable handle on first use and keeps it in a field, so later calls reuse
 * the same handle. close() releases the helper. Queries return open Cursors that the caller must
 * close. Some writes act as replace-by-key: they delete the matching row before inserting, so
 * those methods leave one row per key or package name.
 */
package com.dorsanor.btfirewall.lib;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public final class BluetoothDatabase {
	private Context context = null;
	
	/**
	 * Created once in the constructor; the two handles below stay null until a method first needs
	 * them.
	 */
	private FirewallDbHelper databaseHelper = null;
	private SQLiteDatabase writableDb = null;
	private SQLiteDatabase readableDb = null;
		
	public BluetoothDatabase(Context context) {
		this.context = context;
		
		this.databaseHelper = new FirewallDbHelper(this, this.context);
	}
	
	public void close() {
		if(this.databaseHelper!=null) {
			this.databaseHelper.close();
		}
	}

	//*** BTFirewallLog
	void logMessage(int messageId) {
		addLogEntry(context.getResources().getString(messageId));
	}
	
	public void addLogEntry(String message) {
		insertLog(message);
	}
	
	/**
	 * Adds a row stamped with the current wall-clock time in milliseconds and returns the new row
	 * id, or -1 if the insert fails.
	 */
	private long insertLog(String message) {
		if(this.writableDb==null) {
			this.writableDb = this.databaseHelper.getWritableDatabase();
		}
		
		ContentValues initalValues = new ContentValues();
		
		initalValues.put("time", System.currentTimeMillis());
		initalValues.put("message", message);
		
		return this.writableDb.insert("BTFirewallLog", null, initalValues);
	}
	
	Cursor queryLog() {
		if(this.readableDb==null) {
			this.readableDb = this.databaseHelper.getReadableDatabase();
		}
		
		// Newest entries come first because rows are ordered by the stored millisecond time,
		// descending.
		return this.readableDb.query("BTFirewallLog", new String[] { "time", "message" }, null, null, null, null, "time DESC");
	}

	void clearLog() {
		if(this.writableDb==null) {
			this.writableDb = this.databaseHelper.getWritableDatabase();
		}
		// A null where clause deletes every log row.
		this.writableDb.delete("BTFirewallLog", null, null);
	}
	//***

	//*** BTTrustedDevices
	public long addTrustedDevice(String address, String name, String cod) {
		if(this.writableDb==null) {
			this.writableDb = this.databaseHelper.getWritableDatabase();
		}
		
		ContentValues initalValues = new ContentValues();
		
		initalValues.put("address", address);
		initalValues.put("name", name);
		initalValues.put("cod", cod);
		
		return this.writableDb.insert("BTTrustedDevices", null, initalValues);
	}
		
	Cursor queryTrustedDevices() {
		if(this.readableDb==null) {
			this.readableDb = this.databaseHelper.getReadableDatabase();
		}
		
		return this.readableDb.query("BTTrustedDevices", new String[] { "address", "name", "cod" }, null, null, null, null, "");
	}
	

	/**
	 * Removes every row whose address equals the argument and returns how many were deleted, 0
	 * when none match.
	 */
	int deleteTrustedDevice(String address) {
		if(this.writableDb==null) {
			this.writableDb = this.databaseHelper.getWritableDatabase();
		}
		
		String whereClause = "address= ?";
		
		return this.writableDb.delete("BTTrustedDevices", whereClause, new String[] { String.valueOf(address) });
	}
	//***
		
	//*** BTSettings
	long saveSetting(String key, String value) {
		if(this.writableDb==null) {
			this.writableDb = this.databaseHelper.getWritableDatabase();
		}
		
		// replace implementation
		String whereClause = "settings_key= ?";
		this.writableDb.delete("BTSettings", whereClause, new String[] { String.valueOf(key) });
        
		ContentValues initalValues = new ContentValues();
		initalValues.put("settings_key", key);
		initalValues.put("settings_value", value);
		
		return this.writableDb.insert("BTSettings", null, initalValues);
	}
		
	/**
	 * Yields zero or one row when the key is written only through saveSetting.
	 */
	Cursor querySetting(String key) {
		if(this.readableDb==null) {
			this.readableDb = this.databaseHelper.getReadableDatabase();
		}
		
		String whereClause = "settings_key= ?";
		
		return this.readableDb.query("BTSettings", new String[] { "settings_key", "settings_value" }, whereClause, new String[] { String.valueOf(key) }, null, null, "");
	}
	//***

	//*** BTLastScanResult
	long saveLastScanResult(String packageName, String appLabel, int permission) {
		if(this.writableDb==null) {
			this.writableDb = this.databaseHelper.getWritableDatabase();
		}
		
		String whereClause = "packageName= ?";
		
		ContentValues updateValues = new ContentValues();
		updateValues.put("packageName", packageName);
		updateValues.put("appName", appLabel);
		updateValues.put("permission", permission);
		
		return this.writableDb.update("BTLastScanResult", updateValues, whereClause, new String[] { String.valueOf(packageName) });
	}
	
	/**
	 * Replaces any row for the package with a fresh one holding the label and permission code.
	 */
	long addScannedApp(String packageName, String appLabel, int permission) {
		if(this.writableDb==null) {
			this.writableDb = this.databaseHelper.getWritableDatabase();
		}
		
		// replace implementation
		String whereClause = "packageName= ?";
		this.writableDb.delete("BTLastScanResult", whereClause, new String[] { String.valueOf(packageName) });
        
		ContentValues initalValues = new ContentValues();
		initalValues.put("packageName", packageName);
		initalValues.put("appName", appLabel);
		initalValues.put("permission", permission);
		
		return this.writableDb.insert("BTLastScanResult", null, initalValues);
	}
	
	Cursor queryLastScanResults() {
		if(this.readableDb==null) {
			this.readableDb = this.databaseHelper.getReadableDatabase();
		}
		
		return this.readableDb.query("BTLastScanResult", new String[] { "packageName", "appName", "permission" }, null, null, null, null, "");
	}

	/**
	 * Same columns as queryLastScanResults, filtered to one package name.
	 */
	Cursor queryLastScanResult(String packageName) {
		if(this.readableDb==null) {
			this.readableDb = this.databaseHelper.getReadableDatabase();
		}
		
		String whereClause = "packageName= ?";
		
		return this.readableDb.query("BTLastScanResult", new String[] { "packageName", "appName", "permission" }, whereClause, new String[] { String.valueOf(packageName) }, null, null, "");
	}
	
	int deleteLastScanResult(String packageName) {
		if(this.writableDb==null) {
			this.writableDb = this.databaseHelper.getWritableDatabase();
		}
		
		String whereClause = "packageName= ?";
		
		return this.writableDb.delete("BTLastScanResult", whereClause, new String[] { String.valueOf(packageName) });
	}
	
	/**
	 * Empties the scan table and returns the number of rows removed.
	 */
	int clearScanResults() {
		if(this.writableDb==null) {
			this.writableDb = this.databaseHelper.getWritableDatabase();
		}
		
		return this.writableDb.delete("BTLastScanResult", null, null);
	}
	//***

	//*** BTConnectedDevices
	long insertConnectedDevice(String address, String name, String cod) {
		if(this.writableDb==null) {
			this.writableDb = this.databaseHelper.getWritableDatabase();
		}
		ContentValues initalValues = new ContentValues();
		initalValues.put("address", address);
		initalValues.put("name", name);
		initalValues.put("cod", cod);
		return this.writableDb.insert("BTConnectedDevices", null, initalValues);
	}
	
	int deleteConnectedDevice(String address) {
		if(this.writableDb==null) {
			this.writableDb = this.databaseHelper.getWritableDatabase();
		}
		
		String whereClause = "address= ?";
		
		return this.writableDb.delete("BTConnectedDevices", whereClause, new String[] { String.valueOf(address) });
	}
	
	Cursor queryConnectedDevices() {
		if(this.readableDb==null) {
			this.readableDb = this.databaseHelper.getReadableDatabase();
		}
		
		return this.readableDb.query("BTConnectedDevices", new String[] { "address", "name", "cod" }, null, null, null, null, "");
	}

	int clearConnectedDevices() {
		if(this.writableDb==null) {
			this.writableDb = this.databaseHelper.getWritableDatabase();
		}
		
		return this.writableDb.delete("BTConnectedDevices", null, null);
	}
	//***
}
