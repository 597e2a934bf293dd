/*
 * Builds the paid main screen, which marks itself as the main activity class and then asks for
 * fine-location permission. If the permission is already held, the granted hook runs. If the
 * tracker has recorded a permanent denial, a dialog explains why the permission is needed, and its
 * listener is given the tracker and the permission name. Otherwise the system prompt is shown with
 * request code 10. The result callback for code 10 records denials that may no longer be prompted
 * for, then runs either the granted hook or the explanation dialog. openAppSettings opens the
 * system details page for this package and closes the screen.
 */
package com.dorsanor.android.bluetooth.firewall;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import com.dorsanor.btfirewall.lib.FirewallMain;

import shared.lib.ui.dialog.MessageDialog;
import shared.lib.ui.permission.PermissionTracker;

public class FirewallMainPaid extends FirewallMain {
 
    // --------------------------------------------------
    // Private methods
    // --------------------------------------------------
    
    private void onPermissionGranted(){
        
    }
    
    private void showPermissionDeniedDialog(){

        PermissionTracker permissionHelper = new PermissionTracker(this);

        String mesg = getString(R.string.permissions_denied);

        // The dialog text is the general denial message followed, on a new line, by the location
        // explanation.
        mesg += "\n" + getString(R.string.location_permission);

        MessageDialog dialog = MessageDialog.newInstance(R.string.permission_denied, mesg, R.mipmap.ic_launcher);

        // The listener receives the same permission name that was requested, so it can act on
        // ACCESS_FINE_LOCATION.
        dialog.setListener(new PermissionDeniedListener(this, permissionHelper, Manifest.permission.ACCESS_FINE_LOCATION));

        dialog.show(getSupportFragmentManager(), "permission_denied_dialog");
    }
    
    // --------------------------------------------------
    // Protected methods
    // --------------------------------------------------
    
    protected void requestLocationPermission(){

        PermissionTracker permissionHelper = new PermissionTracker(this);
        String[] permissions = new String[]{ Manifest.permission.ACCESS_FINE_LOCATION };

        if (permissionHelper.hasPermissions()){
            onPermissionGranted();
        }
        else{
            // If the user has already denied permissions show a dialog explaining
            // why the permissions are needed.
            if (permissionHelper.isPermanentlyDenied(Manifest.permission.ACCESS_FINE_LOCATION)){

                showPermissionDeniedDialog();
            }
            else{

                // Request code 10 must match the case in onRequestPermissionsResult, or the result
                // is ignored.
                ActivityCompat.requestPermissions(this, permissions, 10);
            }
        }
        
        return;
    }

    // --------------------------------------------------
    // Package methods
    // --------------------------------------------------

    final void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package" URI built from this app's own package name selects this app's details page
        // in system settings.
        Uri uri = Uri.fromParts("package", getPackageName(), null);
        intent.setData(uri);

        startActivity(intent);
        // The screen is closed right after the settings page is launched.
        finish();
    }

    // --------------------------------------------------
    // Event handlers
    // --------------------------------------------------
    
    @Override
    public void onCreate(Bundle inState) {

        super.onCreate(inState);

        // This stores the paid subclass in the base class field that names the main activity.
        this.mainActivityClass = FirewallMainPaid.class;

        requestLocationPermission();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

        PermissionTracker permissionHelper = new PermissionTracker(this);

        switch(requestCode){
            case 10:
                boolean permissionsGranted = true;
                // Every denied entry makes the overall result false, even when other permissions
                // in the same request were granted.
                for (int idx = 0; idx < permissions.length; ++idx){
                    if (grantResults[idx] == PackageManager.PERMISSION_DENIED){

                        permissionsGranted = false;

                        // A denial with no rationale to show is recorded as permanent. Later calls
                        // to requestLocationPermission then show the explanation dialog instead of
                        // a system prompt.
                        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, permissions[idx])){

                            permissionHelper.markPermanentlyDenied(permissions[idx]);
                        }
                    }
                }
                if (permissionsGranted) {
                    onPermissionGranted();
                }
                else{

                    showPermissionDeniedDialog();
                }
                break;
        } // switch
    }
}
