/*
 * Runnable that dismisses the activity's alert, ignoring any failure, then runs its alert action
 * and finishes the activity.
 */
package com.dorsanor.btfirewall.lib;

class AlertDismissTask implements Runnable {
	final BluetoothAlertActivity alertActivity;
	
	AlertDismissTask(BluetoothAlertActivity alertActivity) {
		this.alertActivity = alertActivity;
	}
	
	@Override
	public void run() {
		try {
			alertActivity.dismissAlert();
		}catch(Exception ex) {}
		alertActivity.performAlertAction();
		alertActivity.finish();
	}
}
