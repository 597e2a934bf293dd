/*
 * When run, asks the task's activity to refresh its device list; DiscoveryTask posts it to the UI
 * thread.
 */
package com.dorsanor.btfirewall.lib;

class FinishDiscoveryRunnable implements Runnable {

	final DiscoveryTask task;
	
	FinishDiscoveryRunnable(DiscoveryTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.activity.refreshDeviceList();				
	}
}
