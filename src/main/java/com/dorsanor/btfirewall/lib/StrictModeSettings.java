/*
 * Reads the strict-mode flag and timeout through the shared FirewallPreferences instance on each
 * call, so the results reflect the last commit, with defaults false and 30000.
 */
package com.dorsanor.btfirewall.lib;

import android.content.Context;

public class StrictModeSettings {

	private Context context = null;
	
	public StrictModeSettings(Context context) {
		this.context = context;
	}
	
	public boolean isStrictModeEnabled() {
		FirewallPreferences preferences = FirewallPreferences.getInstance(context);
		return preferences.isStrictModeEnabled();
	}
	
	public long getStrictTimeout() {
		FirewallPreferences preferences = FirewallPreferences.getInstance(context);
		return preferences.getStrictTimeout();
	}
}
