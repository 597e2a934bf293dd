package com.dorsanor.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

/**
 * Checks runtime permission grants against the app's own manifest.
 */
public class PermissionChecker {
    private Context context = null;

    public PermissionChecker(Context context) {
        super();
        this.context = context;
    }

    /**
     * Return an array of missing permissions for this app
     */
    public ArrayList getMissingPermissions() {
        // A null from getRequestedPermissions makes the loop in filterMissingPermissions throw.
        String[] requiredPermissions = this.getRequestedPermissions();
        return this.filterMissingPermissions(requiredPermissions);
    }

    /**
     * Check if this app has the specified permissions
     */
    public boolean hasAllPermissions(String[] permissions) {
        Context ctx = this.context;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(ctx, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }

        return true;
    }

    /**
     * Returns an array of missing permissions given an array containing all or a subset of permissions
     */
    public ArrayList filterMissingPermissions(String[] permissions) {
        Context ctx = this.context;
        ArrayList missingPermissions = new ArrayList();

        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(ctx, permission) != PackageManager.PERMISSION_GRANTED) {
                missingPermissions.add(permission);
            }
        }

        return missingPermissions;
    }

    /**
     * Return an array containing all permissions requested by this app
     */
    public String[] getRequestedPermissions() {
        Context context = this.context;
        PackageManager manager = context.getPackageManager();
        String packageName = context.getPackageName();
        // Stays null if the package is not found, or if the manifest requests no permissions.
        String[] requiredPermissions = null;
        try {
            PackageInfo info = manager.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS);
            requiredPermissions = info.requestedPermissions;
        } catch (PackageManager.NameNotFoundException e) {
            // cannot find this package in the list of installed apps
        }
        return requiredPermissions;
    }
}
