/*
 * When posted to the UI thread, calls ShowPairedDevicesTask.showProgress to show its dialog.
 */
package com.dorsanor.btfirewall.lib;

class ShowPairedDialogRunnable implements Runnable {

	final ShowPairedDevicesTask task;
	
	ShowPairedDialogRunnable(ShowPairedDevicesTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.showProgress();
	}
}
