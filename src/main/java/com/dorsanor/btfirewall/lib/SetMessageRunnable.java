/*
 * When run, sets the text of RemovePairingTask's progress dialog; the task posts it to its root
 * view's thread.
 */
package com.dorsanor.btfirewall.lib;

class SetMessageRunnable implements Runnable {

	final RemovePairingTask task;
	final String message;
	
	SetMessageRunnable(RemovePairingTask task, String message) {
		this.task = task;
		this.message = message;
	}
	
	@Override
	public void run() {
		task.progressDialog.setMessage(message);
	}
}
