/*
 * Listens for adapter state broadcasts while the owning ShowPairedDevicesTask turns the adapter
 * on, and lets the task go on once the adapter is ready.
 */
package com.dorsanor.btfirewall.lib;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Wakes the owning ShowPairedDevicesTask once the adapter it is turning on reports STATE_ON.
 */
class PairedDevicesStateReceiver extends BroadcastReceiver {
	final ShowPairedDevicesTask owner;

	PairedDevicesStateReceiver(ShowPairedDevicesTask owner) {
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without the state extra reads as -1, so it never passes; the enabling check
		// ignores STATE_ON broadcasts the task is not waiting for.
		if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(intent.getAction())
				&& intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) == BluetoothAdapter.STATE_ON
				&& owner.enabling) {
			// Cleared before notifying, so a repeated STATE_ON finds the flag false and does not
			// notify again.
			owner.enabling = false;
			owner.notifyLock(owner.lock);
		}
	}
}
