/*
 * When run, sets the text of ShowPairedDevicesTask's progress dialog; the task posts it through
 * its view onto the UI thread.
 */
package com.dorsanor.btfirewall.lib;

class SetPairedMessageRunnable implements Runnable {

	final ShowPairedDevicesTask task;
	final String message;
	
	SetPairedMessageRunnable(ShowPairedDevicesTask task, String message) {
		this.task = task;
		this.message = message;
	}
	
	@Override
	public void run() {
		task.progressDialog.setMessage(message);
	}
}
