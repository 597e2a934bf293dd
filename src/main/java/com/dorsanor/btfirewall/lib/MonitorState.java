package com.dorsanor.btfirewall.lib;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Process-wide monitoring state: on while the firewall is started or logging is enabled, as the
 * saved preferences say. Listeners hear of every change.
 */
public final class MonitorState {

	public interface Listener {
		void onMonitorStateChanged(boolean monitoring);
	}

	private static MonitorState instance = null;

	private final FirewallPreferences preferences;
	/**
	 * Copy-on-write, so refresh iterates a snapshot and a listener may add another listener during
	 * a notification.
	 */
	private final List<Listener> listeners = new CopyOnWriteArrayList<Listener>();
	private boolean monitoring;

	private MonitorState(Context context) {
		preferences = FirewallPreferences.getInstance(context);
		// Monitoring is on while either switch is on; both must be off for it to be off.
		monitoring = preferences.isFirewallStarted() || preferences.isLoggingEnabled();
	}

	/**
	 * Only the first caller's context is used; later ones are ignored.
	 */
	public static synchronized MonitorState getInstance(Context context) {
		if (instance == null) {
			instance = new MonitorState(context);
		}
		return instance;
	}

	public boolean isMonitoring() {
		return monitoring;
	}

	/**
	 * The new listener is told the current state at once, so monitoring saved as on resumes.
	 */
	public void addListener(Listener listener) {
		listeners.add(listener);
		listener.onMonitorStateChanged(monitoring);
	}

	/**
	 * Rereads the preferences after the firewall or logging switch changed.
	 */
	public void refresh() {
		boolean nowMonitoring = preferences.isFirewallStarted() || preferences.isLoggingEnabled();
		// Listeners hear only real changes; a refresh that finds the same state notifies no one.
		if (nowMonitoring != monitoring) {
			monitoring = nowMonitoring;
			for (Listener listener : listeners) {
				listener.onMonitorStateChanged(monitoring);
			}
		}
	}
}
