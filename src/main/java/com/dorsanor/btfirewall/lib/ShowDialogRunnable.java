/*
 * When posted to the UI thread, calls RemovePairingTask.showProgress to build and show its dialog.
 */
package com.dorsanor.btfirewall.lib;

class ShowDialogRunnable implements Runnable {

	final RemovePairingTask task;
	
	ShowDialogRunnable(RemovePairingTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.showProgress();
	}
}
