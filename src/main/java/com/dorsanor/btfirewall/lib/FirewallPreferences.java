/*
 * Reads and writes the firewall's settings in one private SharedPreferences file through a
 * process-wide instance. getInstance builds that instance from the first context it is given and
 * returns it on every later call. Each setter writes one key and commits it before returning. Each
 * getter returns a fixed default when the key is missing. BluetoothController supplies the device
 * name and address that are saved, and the process-event flag is switched by the background tasks
 * while they change the adapter.
 */
package com.dorsanor.btfirewall.lib;

import android.content.Context;
import android.content.SharedPreferences;

public final class FirewallPreferences {

	/**
	 * Created by the first getInstance call and kept for the process; the context passed to any
	 * later call is ignored.
	 */
	private static FirewallPreferences instance = null;
	private static Object lock = new Object();	
	private SharedPreferences prefs = null;

	private FirewallPreferences(Context context) {
		prefs = context.getSharedPreferences("firewall_preferences", Context.MODE_PRIVATE);
	}

	public static FirewallPreferences getInstance(Context context) {
		// Only a call that finds instance still null builds the object.
		if(instance == null) {
			synchronized (lock) {
				instance = new FirewallPreferences(context);
			}	
		}
		return instance;
	}

	private void saveScanTime(long time) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("last_bt_scan_time", time);
		// Every setter uses commit, which writes to disk synchronously on the calling thread
		// before returning.
		editor.commit();	
	}

	public float getAppVersion() {
		// Returns 0.0f until setAppVersion has stored a value.
		return prefs.getFloat("app_version", 0.0f);
	}

	public String getDeviceName(String defaultValue) {
		String value = prefs.getString("bt_device_name", defaultValue);
		return value;		
	}

	public String getString(String key, String defaultValue) {
		String value = prefs.getString(key, defaultValue);
		return value;		
	}

	public void setStrictTimeout(long value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putLong("bt_strictmode_timeout", value);
		editor.commit();
	}

	public void setFirewallStarted(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("bt_firewall_started", value);
		editor.commit();	
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		boolean value = prefs.getBoolean(key, defaultValue);
		return value;		
	}

	public String getDeviceAddress(String defaultValue) {
		String value = prefs.getString("bt_device_address", defaultValue);
		return value;
	}

	public void setAppVersion() {
		// Always writes this same constant; nothing is read from the installed package.
		float version = 4.3F;
		SharedPreferences.Editor editor = prefs.edit();
		editor.putFloat("app_version", version);
		editor.commit();
	}

	public void putString(String key, String value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key, value);
		editor.commit();		
	}

	public void putBoolean(String key, boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(key, value);
		editor.commit();		
	}

	public void setLoggingEnabled(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("bt_logging_enabled", value);
		editor.commit();
	}

	public void setStrictModeEnabled(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("bt_strictmode_enabled", value);
		editor.commit();
	}

	public boolean isFirewallStarted() {
		// Defaults to true, so a firewall that was never stopped counts as started.
		boolean isStarted = prefs.getBoolean("bt_firewall_started", true);
		return isStarted;
	}

	public void setProcessEvent(boolean value) {
		SharedPreferences.Editor editor = prefs.edit();
		// DiscoveryTask and ShowPairedDevicesTask store false here while they change the adapter,
		// and true when they finish.
		editor.putBoolean("bt_firewall_process_this_event", value);
		editor.commit();
	}

	public boolean isLoggingEnabled() {
		boolean isEnabled = prefs.getBoolean("bt_logging_enabled", true);
		return isEnabled;
	}

	public boolean isStrictModeEnabled() {
		boolean isEnabled = prefs.getBoolean("bt_strictmode_enabled", false);
		return isEnabled;
	}

	public long getStrictTimeout() {
		// Returns 30000 when no timeout has been stored.
		long timeout = prefs.getLong("bt_strictmode_timeout", 30000L);		
		return timeout;
	}

	public void saveDeviceName() {
		SharedPreferences.Editor editor = prefs.edit();
		// Copies the name BluetoothController currently reports, not a value passed in.
		editor.putString("bt_device_name", BluetoothController.getInstance().getDeviceName());
		editor.commit();
	}

	public void saveDeviceAddress() {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("bt_device_address", BluetoothController.getInstance().getDeviceAddress());
		editor.commit();
	}

	public boolean isProcessEvent() {
		// Defaults to true, so events are processed unless a task has stored false.
		boolean process = prefs.getBoolean("bt_firewall_process_this_event", true);
		return process; 
	}

	public long getLastScanTime() {
		// Zero means no scan time has been stored yet.
		long time = prefs.getLong("last_bt_scan_time", 0);		
		return time;		
	}    

	public void updateScanResultsFlag() {
		// Stores the current wall-clock time in milliseconds as the last scan time.
		long time = System.currentTimeMillis();
		saveScanTime(time);
	}
}
