/*
 * Plays the scan animation on a background thread by stepping through the labels of installed
 * apps, then closes a second activity. It shares two flags on BtScanAnimationActivity with
 * ScanCompletedReceiver: whichever of animationFinished and scanComplete is set second opens the
 * results screen.
 */
package com.dorsanor.btfirewall.lib;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.dorsanor.android.bluetooth.firewall.R;

import java.util.Iterator;
import java.util.List;

class ScanAnimationTask extends AsyncTask<Void, String, Void> {

	private Activity finishingActivity = null;
	final BtScanAnimationActivity activity;
	
    ScanAnimationTask(BtScanAnimationActivity activity, Activity finishingActivity) {
    	super();
    	this.activity = activity;
    	this.finishingActivity = finishingActivity;
    }

    private void scanApplications() {
    	PackageManager pm = activity.getPackageManager();
		List<PackageInfo> pkgList = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
		int pkgListSize = pkgList.size();
		// Each progress call carries two values, a header text and an app name; null leaves that
		// view unchanged.
		publishProgress(activity.getString(R.string.str_scanning) + " " + pkgListSize + " " + activity.getString(R.string.str_applications), null);
		Iterator it = pkgList.iterator();
		while (it.hasNext()) {
			PackageInfo pkgInfo = (PackageInfo)it.next();
			publishProgress(null, pm.getApplicationLabel(pkgInfo.applicationInfo).toString());
			try {
				// A 100 ms pause per package paces the display, so 50 apps take about five
				// seconds.
				Thread.sleep(100);
			} catch (InterruptedException ie) {
				// DO NOTHING
			} 
		}
    }

	@Override
	protected Void doInBackground(Void... params) {
		scanApplications();
        activity.animationFinished = true;
    	if (activity.scanComplete) {
    		activity.openResultsScreen();
    	}
		return null;
	}
	
	@Override
	protected void onProgressUpdate (String... values) {
		if (values[0] != null) {
			activity.scanHeaderView.setText(values[0]);
		}
		if (values[1] != null) {
			activity.appNameView.setText(values[1]);
		}
	}
	
	@Override
	protected void onPostExecute (Void result) {
		finishingActivity.finish();
	}
}
