/*
 * When run, sets the text of the activity's progress dialog; DiscoveryTask posts it through a view
 * so the dialog changes on the UI thread.
 */
package com.dorsanor.btfirewall.lib;

class SetDiscoveryMessageRunnable implements Runnable {

	final DiscoveryTask task;
	final String message;
	
	SetDiscoveryMessageRunnable(DiscoveryTask task, String message) {
		this.task = task;
		this.message = message;
	}
	
	@Override
	public void run() {
		task.activity.progressDialog.setMessage(message);
	}
}
