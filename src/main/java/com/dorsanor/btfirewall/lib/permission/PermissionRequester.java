package com.dorsanor.btfirewall.lib.permission;

import android.Manifest;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/**
 * Asks for the location permission that device scans need and runs the callback once it is
 * granted; the result comes back to a fragment without a view that this class adds to the screen.
 */
public class PermissionRequester {
	private static final String PERMISSION = Manifest.permission.ACCESS_FINE_LOCATION;

	public void request(FragmentActivity activity, Runnable onGranted) {
		// If the permission is already granted, the callback runs at once and no fragment is
		// added.
		if (ContextCompat.checkSelfPermission(activity, PERMISSION) == PackageManager.PERMISSION_GRANTED) {
			onGranted.run();
			return;
		}
		ResultFragment fragment = new ResultFragment();
		fragment.onGranted = onGranted;
		// commitNow attaches the fragment synchronously, so it has a host when it requests
		// permissions below.
		activity.getSupportFragmentManager().beginTransaction().add(fragment, "permission_requester").commitNow();
		fragment.requestPermissions(new String[] { PERMISSION }, 1);
	}

	public static class ResultFragment extends Fragment {
		Runnable onGranted = null;

		@Override
		public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
			// Removes itself on any answer, so each request adds one fragment and runs the
			// callback at most once.
			getFragmentManager().beginTransaction().remove(this).commit();
			// An empty result means the request was interrupted, and nothing runs then.
			if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && onGranted != null) {
				onGranted.run();
			}
		}
	}
}
