package com.dorsanor.btfirewall.lib;

/**
 * Posts the adapter refresh to the UI thread after a background list change.
 */
class NotifyAdapterRunnable implements Runnable {

	final RemovePairingTask task;
	
	NotifyAdapterRunnable(RemovePairingTask task) {
		this.task = task;
	}
	
	@Override
	public void run() {
		task.adapter.notifyDataSetChanged();		
	}

}
