package com.dorsanor.btfirewall.lib;

import android.content.Context;

import shared.lib.state.core.AppState;

/**
 * The app's process-wide state as the event path sees it, kept in the firewall preferences.
 */
public class AppScanState implements AppState {
	/**
	 * Created on the first getInstance call; later calls ignore their context argument.
	 */
	private static AppScanState instance = null;

	private final Context context;
	private final FirewallPreferences preferences;

	private AppScanState(Context context) {
		// The first caller's context is kept as long as the static instance lives.
		this.context = context;
		preferences = FirewallPreferences.getInstance(context);
	}

	public static synchronized AppState getInstance(Context context) {
		if (instance == null) {
			instance = new AppScanState(context);
		}
		return instance;
	}

	/**
	 * True while a screen scans for devices.
	 */
	public boolean isScanning() {
		return preferences.getBoolean("app_scanning", false);
	}

	public void setScanning(boolean scanning) {
		preferences.putBoolean("app_scanning", scanning);
	}

	public boolean isMonitored() {
		// Read from MonitorState rather than the preferences, so it shows the state as of its last
		// refresh.
		return MonitorState.getInstance(context).isMonitoring();
	}

	/**
	 * True until the app has recorded its version once, that is, on a fresh install.
	 */
	public boolean isNewInstall() {
		// Exact float compare: any recorded version other than 0.0 counts as installed.
		return preferences.getAppVersion() == 0.0f;
	}
}
