/*
 * Background loader that reads the stored scan results, looks up each package's PackageInfo and
 * sorts it into trusted, blocked or pending lists by its stored code. It then wraps the three
 * lists in a PackageScanResult. The first start forces a load on a worker thread. Later starts
 * redeliver the cached result without touching the database.
 */
package com.dorsanor.btfirewall.lib;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import androidx.loader.content.AsyncTaskLoader;
import android.util.Log;

import java.util.ArrayList;

class PackageInfoLoader extends AsyncTaskLoader<PackageScanResult> {
	private PackageScanResult cachedResult = null;
	private Context context = null;
	
	private ArrayList<PackageInfo> blockedPackages = new ArrayList<PackageInfo>();
	private ArrayList<PackageInfo> trustedPackages = new ArrayList<PackageInfo>();
	private ArrayList<PackageInfo> pendingPackages = new ArrayList<PackageInfo>();
	
	public PackageInfoLoader(Context context) {
		super(context);
		
		this.context = context;
	}
	
	/**
	 * Returns null when the package is no longer installed, after logging a warning; the caller
	 * skips such rows.
	 */
	private PackageInfo getPackageInfo(String packageName) {
		PackageManager pm = context.getPackageManager();
		PackageInfo packageInfo = null;
		try {
			packageInfo = pm.getPackageInfo(packageName, 0);
		}catch(PackageManager.NameNotFoundException ex) {
			Log.w("DEBUG", "Package not found: " + ex.getMessage());
		}
		
		return packageInfo;
	}
	
	private void loadPackages() {
		BluetoothDatabase btDb = new BluetoothDatabase(context);
		try {
			Cursor cursor = btDb.queryLastScanResults();
			
			// An empty cursor skips the loop; the cursor is closed either way.
			if(cursor.getCount() > 0) {
				cursor.moveToFirst();
				
				do {
					// column 2 holds the stored permission code
					int permission = cursor.getInt(2);
					
					// Column 0 is the package name, following the column order in
					// queryLastScanResults.
					PackageInfo packageInfo = getPackageInfo(cursor.getString(0));
					
					// Codes 1, 2 and 3 map to trusted, blocked and pending; any other code is
					// ignored. For example, a row with code 2 for an installed package lands in
					// blockedPackages.
					switch(permission) {
						case 1:
							if(packageInfo!=null) {
								trustedPackages.add(packageInfo);
							}
						break;
						case 2:
							if(packageInfo!=null) {
								blockedPackages.add(packageInfo);
							}
						break;
						case 3:
							if(packageInfo!=null) {
								pendingPackages.add(packageInfo);
							}
						break;
					}
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		}finally {
			if(btDb!=null) {
				btDb.close();
			}
		}
	}
	
	/**
	 * Calls the base deliverResult directly; the deliverResult override below routes here, so both
	 * names deliver the same way.
	 */
	public void setResult(PackageScanResult result) {
		super.deliverResult(result);
	}
	
	@Override 
    public void deliverResult(PackageScanResult result) {
		setResult(result);
  	}

	@Override
  	public PackageScanResult loadInBackground() {
  		return buildResult();
  	}
	
  	@Override
  	protected void onStartLoading() {
  		// A cached result is handed back immediately instead of querying the database again.
  		if (cachedResult != null) {
  			setResult(cachedResult);
  		}else {
  			forceLoad();
  		}
  	}
  
  	public PackageScanResult buildResult() {
  		loadPackages();
  		
  		// The result is kept so the next onStartLoading can reuse it.
  		cachedResult = new PackageScanResult(blockedPackages, trustedPackages, pendingPackages);
  	
  		return cachedResult;
  	}
}
