/*
 * Base activity that handles the result of a runtime permission request made with its own request
 * code and collects the name of each denied permission. Subclasses implement two hooks, called in
 * order for that code: onPermissionsDenied with the denied names (possibly empty), then
 * onPermissionRequestFinished. Results for any other request code go to the superclass and call
 * neither hook.
 */
package com.dorsanor.btfirewall.lib;

import android.content.pm.PackageManager;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public abstract class PermissionRequestActivity extends AppCompatActivity 
{
    /**
     * Request code that marks a result as belonging to this class; a request must use it for the
     * hooks to run.
     */
    private static final int MY_PERMISSIONS_REQUEST = 77;
    
    @SuppressWarnings("unused")
    private String[] requiredPermissions = null;

    @SuppressWarnings("unused")
    private boolean requestPending = false;

    @SuppressWarnings("unused")
    private ArrayList grantedPermissions = new ArrayList();

    /** Permissions denied */
    private ArrayList deniedPermissions = new ArrayList();
        
    /* ------------------------------------------------------------------- */
    
    protected abstract void onPermissionsDenied(ArrayList list);

    protected abstract void onPermissionRequestFinished();
    
    /* ------------------------------------------------------------------- */

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
    }

    /* ------------------------------------------------------------------- */
    
    @Override
    public void onRequestPermissionsResult(int requestCode, 
                    String permissions[], int[] grantResults) 
    {
        switch (requestCode) 
        {
            case MY_PERMISSIONS_REQUEST: 
            {
                // The same list object is cleared and refilled on every result, so a subclass that
                // keeps the passed reference sees its contents replaced by the next result.
                deniedPermissions.clear();
                // An empty result array, as happens when a request is interrupted, leaves the list
                // empty but still runs both hooks.
                if (grantResults.length > 0) 
                {
                    int ix;
                    int fx = 0;
                    // grantResults and permissions are parallel arrays; fx advances with ix, so
                    // each denied result picks the permission at the same index.
                    for (ix=0; ix<grantResults.length; ix++)
                    {
                        if (grantResults[ix] == PackageManager.PERMISSION_DENIED)
                            deniedPermissions.add(permissions[fx]);
                        
                        ++fx;
                    }
                }
                
                break;
            }
                
            default: 
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                return;
        }
        
        onPermissionsDenied(deniedPermissions);
        onPermissionRequestFinished();
    }
    
    /* ------------------------------------------------------------------- */
}
