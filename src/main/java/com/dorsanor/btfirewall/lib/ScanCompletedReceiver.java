/*
 * Listens for the app-scan-completed broadcast and sets scanComplete on the animation activity. It
 * opens the results screen if the animation has already finished; otherwise ScanAnimationTask
 * opens it when it ends.
 */
package com.dorsanor.btfirewall.lib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ScanCompletedReceiver extends BroadcastReceiver {
	
    final BtScanAnimationActivity activity;
	
    ScanCompletedReceiver(BtScanAnimationActivity activity) {
    	super();
    	this.activity = activity;
    }
    
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("dorsanor.intent.btfirewall.APP_SCAN_COMPLETED")) {
			activity.scanComplete = true;
			if (activity.animationFinished) {
				activity.openResultsScreen();
			}
		}
	}
}
