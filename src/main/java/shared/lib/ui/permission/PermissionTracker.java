package shared.lib.ui.permission;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.dorsanor.common.PermissionChecker;

/**
 * The manifest permission check, plus a remembered flag for each permission the user denied for good.
 */
public class PermissionTracker extends PermissionChecker {
    private final SharedPreferences preferences;

    public PermissionTracker(Activity activity) {
        super(activity);
        // Uses its own preferences file, keyed by permission name. The tests read the same file
        // name.
        preferences = activity.getSharedPreferences("permission_tracker", Context.MODE_PRIVATE);
    }

    /**
     * True when every permission the manifest requests is granted.
     */
    public boolean hasPermissions() {
        return hasAllPermissions(getRequestedPermissions());
    }

    public boolean isPermanentlyDenied(String permission) {
        // Returns false for a permission that was never marked. Nothing here clears a mark, so it
        // lasts until the app's data is cleared.
        return preferences.getBoolean(permission, false);
    }

    public void markPermanentlyDenied(String permission) {
        preferences.edit().putBoolean(permission, true).apply();
    }
}
