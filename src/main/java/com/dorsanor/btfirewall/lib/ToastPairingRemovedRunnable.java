/*
 * When run, shows the short pairing-removed toast using the task's context and resources;
 * RemovePairingTask posts it to its root view when working off the UI thread.
 */
package com.dorsanor.btfirewall.lib;

import android.widget.Toast;

import com.dorsanor.android.bluetooth.firewall.R;

class ToastPairingRemovedRunnable implements Runnable {

	final RemovePairingTask task;
	
	ToastPairingRemovedRunnable(RemovePairingTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		Toast.makeText(task.context, task.resources.getString(R.string.str_pairing_removed), Toast.LENGTH_SHORT).show();				
	}
}
