/*
 * Answers questions about the app behind a Linux user id through PackageManager: its label, its
 * package name, and whether it holds a given permission. Each method uses only the first package
 * mapped to the uid. A method returns null or false when the uid has no packages or the lookup
 * throws NameNotFoundException.
 */
package lib.core.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public final class PackageLookup {
	private Context context = null;
	
	public PackageLookup(Context context) {
		this.context = context;
	}
	
	public String getLabel(int uid) {
		PackageManager packageManager = context.getPackageManager();
		
		String appName = null;

		// getPackagesForUid returns null for an unknown uid, which leaves appName null.
		String[] packages = packageManager.getPackagesForUid(uid);
		
		if(packages!=null) {
			PackageInfo packageInfo = null;
			
			try {
				// Only packages[0] is used, so for a uid shared by several packages the label
				// comes from the first one listed.
				packageInfo = packageManager.getPackageInfo(packages[0], PackageManager.GET_PERMISSIONS);
				
				appName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
			}catch(PackageManager.NameNotFoundException ex) {				
			}
		}
		
		return appName;
	}

	public String getPackageName(int uid) {
		PackageManager packageManager = context.getPackageManager();
		
		String packageName = null;

		String[] packages = packageManager.getPackagesForUid(uid);
		if(packages!=null) {
			PackageInfo packageInfo = null;			
			try {
				packageInfo = packageManager.getPackageInfo(packages[0], PackageManager.GET_PERMISSIONS);
				packageName = packageInfo.packageName;
			}catch(PackageManager.NameNotFoundException ex) {
			}
		}
		
		return packageName;
	}
	
	public boolean hasPermission(int uid, String permission) {
		boolean has = false;
		
		PackageManager packageManager = context.getPackageManager();

		String[] permServiceUidPackages = packageManager.getPackagesForUid(uid);
		if(permServiceUidPackages!=null) {			
			// Checks the grant state for the first package of the uid; any result other than
			// PERMISSION_GRANTED leaves has false.
			if(packageManager.checkPermission(permission, permServiceUidPackages[0])==PackageManager.PERMISSION_GRANTED) {
				has = true;
			}
		}
		
		return has;
	}
}
