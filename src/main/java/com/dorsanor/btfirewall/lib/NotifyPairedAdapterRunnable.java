package com.dorsanor.btfirewall.lib;

/**
 * Posts notifyDataSetChanged to the UI thread.
 */
class NotifyPairedAdapterRunnable implements Runnable {

	final ShowPairedDevicesTask task;
	
	NotifyPairedAdapterRunnable(ShowPairedDevicesTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.adapter.notifyDataSetChanged();		
	}

}
