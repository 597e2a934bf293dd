package com.dorsanor.btfirewall.lib.addtrusteddevice;

/**
 * The scan started once the permission asked for by requestScanPermission is granted.
 */
class ScanPermissionCallback extends ScanStartCallback {

    /**
     * Adds nothing to ScanStartCallback; run starts the scan the same way.
     */
    ScanPermissionCallback(AddTrustedDeviceActivity activity) {
        super(activity);
    }
}
