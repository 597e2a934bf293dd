package com.dorsanor.btfirewall.patch;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.dorsanor.android.bluetooth.firewall.R;
import com.dorsanor.btfirewall.lib.BluetoothDatabase;

/**
 * Warns, while this device lacks the BlueBorne fixes, that an untrusted device is connected: a
 * notification that opens the BlueBorne check while the firewall is started, and a log entry when
 * logging is on. The notification goes once the device disconnects.
 */
public class BlueBorneNotifier {
	/**
	 * A single id keeps only one such notification. A new connection replaces it, and a disconnect
	 * cancels it.
	 */
	static final int NOTIFICATION_ID = 9;

	public void onDeviceConnected(Context context, BluetoothDevice device, boolean isTrustedDevice, boolean alertsEnabled, boolean log) {
		// Trusted devices and patched systems produce no notification and no log entry.
		if (isTrustedDevice || !BlueBorneVulnerabilityCheckActivity.isVulnerable()) {
			return;
		}
		String name = device.getName();
		// getName can return null, for example before the remote name is known.
		if (name == null) {
			name = context.getString(R.string.str_unknown);
		}
		String warning = context.getString(R.string.blueborne_untrusted_connected) + " " + name + " ("
				+ device.getAddress() + ")";

		if (alertsEnabled) {
			Intent check = new Intent(context, BlueBorneVulnerabilityCheckActivity.class);
			check.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
			builder.setSmallIcon(R.mipmap.ic_launcher);
			builder.setContentTitle(context.getString(R.string.app_name));
			builder.setContentText(warning);
			// FLAG_UPDATE_CURRENT reuses the pending intent for this request code and updates its
			// extras.
			builder.setContentIntent(PendingIntent.getActivity(context, NOTIFICATION_ID, check, PendingIntent.FLAG_UPDATE_CURRENT));
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(NOTIFICATION_ID, builder.build());
		}
		if (log) {
			BluetoothDatabase db = new BluetoothDatabase(context);
			try {
				db.addLogEntry(warning);
			} finally {
				// Closed even when adding the entry throws.
				db.close();
			}
		}
	}

	public void onDeviceDisconnected(Context context, BluetoothDevice device, boolean isTrustedDevice, boolean alertsEnabled, boolean log) {
		// Cancels the one shared notification on any untrusted disconnect, whichever device that
		// notification named.
		if (!isTrustedDevice) {
			((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
		}
	}
}
