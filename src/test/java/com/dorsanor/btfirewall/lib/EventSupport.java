/*
 * Static helpers for the event tests. They build device and package broadcasts and install a fake
 * app under a fixed uid. They also build whatever activity the app last started, and read the
 * connected addresses from the database. connected() opens its own database and closes it before
 * returning.
 */
package com.dorsanor.btfirewall.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Test support shared by the event tests: events, apps, the alert the app started, the connected devices. */
public final class EventSupport {
    /**
     * A fixed uid, so packageEvent's uid extra and the package manager's uid lookup name the same
     * package.
     */
    public static final int UID = 10123;
    public static final String PACKAGE = "com.example.spy";


    public static Intent event(String action, BluetoothDevice device) {
        return new Intent(action).putExtra(BluetoothDevice.EXTRA_DEVICE, device);
    }

    /** Installs (or updates) the app "Spy" with these permissions granted. */
    public static void installApp(String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = PACKAGE;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = PACKAGE;
        info.applicationInfo.uid = UID;
        info.applicationInfo.nonLocalizedLabel = "Spy";
        info.requestedPermissions = permissions;
        // The flags array matches the permissions array in length, each entry marked granted.
        info.requestedPermissionsFlags = new int[permissions.length];
        java.util.Arrays.fill(info.requestedPermissionsFlags, PackageInfo.REQUESTED_PERMISSION_GRANTED);
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).installPackage(info);
        // Maps the uid back to the package, so code that resolves a uid from a broadcast finds it.
        shadowOf(app.getPackageManager()).setPackagesForUid(UID, PACKAGE);
    }

    public static Intent packageEvent(String action) {
        // A package broadcast carries the package in a "package:" data URI plus the uid extra.
        return new Intent(action, Uri.parse("package:" + PACKAGE)).putExtra(Intent.EXTRA_UID, UID);
    }

    /** Runs the activity the app started, with the intent it sent, as Android would. */
    public static Activity runStartedActivity(AppRule rule) throws Exception {
        // Takes the oldest recorded activity start; if the app started none, this is null and the
        // next line throws NullPointerException.
        Intent intent = rule.shadowApp().getNextStartedActivity();
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }



    /** The addresses stored as connected. */
    public static List<String> connected() {
        List<String> addresses = new ArrayList<String>();
        BluetoothDatabase db = new BluetoothDatabase(RuntimeEnvironment.getApplication());
        Cursor cursor = db.queryConnectedDevices();
        while (cursor.moveToNext()) {
            // Column 0 of the connected-devices query is read as the address.
            addresses.add(cursor.getString(0));
        }
        cursor.close();
        db.close();
        return addresses;
    }
}
