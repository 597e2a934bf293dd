/*
 * A single process-wide instance that switches monitoring on or off. It stores the started flag in
 * FirewallPreferences and then tells MonitorState to refresh. Stopping also empties the
 * connected-devices table first.
 */
package com.dorsanor.btfirewall.lib;

import android.content.Context;

public final class FirewallManager {
	private static FirewallManager instance = null;
	
	private Context context = null;
		
	private FirewallManager(Context context) {
		this.context = context;
	}
	
	/**
	 * The first caller's context is kept; contexts passed on later calls are ignored.
	 */
	public static FirewallManager getInstance(Context context) {
		if(instance==null) {
            synchronized(FirewallManager.class) {
            	instance = new FirewallManager(context);
            }
		}		
		return instance;
	}
	
	public void startMonitoring() {
		FirewallPreferences.getInstance(context).setFirewallStarted(true);
		MonitorState.getInstance(context).refresh();
	}
		
	public void stopMonitoring() {
		BluetoothDatabase btDb = new BluetoothDatabase(context);
		// The finally block closes the database even if clearing throws. In that case the
		// exception propagates, so the started flag is only cleared after a successful clear.
		try {
			btDb.clearConnectedDevices();
		} finally {
			btDb.close();
		}
		FirewallPreferences.getInstance(context).setFirewallStarted(false);
		MonitorState.getInstance(context).refresh();
	}
}
