package com.dorsanor.android.bluetooth.firewall;

import com.dorsanor.btfirewall.lib.MonitorState;

/**
 * Starts or stops the application's monitoring when the monitoring state changes.
 */
class MonitorListener implements MonitorState.Listener {
	private final FirewallApplication application;

	MonitorListener(FirewallApplication application) {
		this.application = application;
	}

	@Override
	public void onMonitorStateChanged(boolean monitoring) {
		if (monitoring) {
			application.startMonitoring();
		} else {
			application.stopMonitoring();
		}
	}
}
