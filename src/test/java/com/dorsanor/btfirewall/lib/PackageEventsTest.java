/*
 * Checks that package broadcasts keep the app's database of scan results and its log in step with
 * an app being installed, updated and removed. Each test installs a test app with chosen Bluetooth
 * permissions through EventSupport, sends the matching package broadcast through the rule and then
 * reads the last stored permission type for PACKAGE. Before each test, permissions are granted and
 * the started services are run, so the broadcasts reach running monitoring.
 */
package com.dorsanor.btfirewall.lib;

import static com.dorsanor.btfirewall.lib.EventSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.content.Intent;
import android.database.Cursor;

import com.dorsanor.android.bluetooth.firewall.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 14: the scan results and the log follow apps being installed, updated and removed. */
@RunWith(RobolectricTestRunner.class)
public class PackageEventsTest {
    @Rule
    public final AppRule rule = new AppRule();

    @Before
    public void monitor() throws Exception {
        rule.grantPermissions();
        rule.runStartedServices();
    }

    /** The permission type stored for the app at the last scan, -1 when none. */
    private int scanResult() {
        // Opens a new database helper for each read and closes both it and the cursor, so no
        // connection is left open between steps.
        BluetoothDatabase db = new BluetoothDatabase(rule.app());
        Cursor cursor = db.queryLastScanResult(PACKAGE);
        // Column 2 of the first row holds the permission type; an empty cursor means no row is
        // stored.
        int permission = cursor.moveToFirst() ? cursor.getInt(2) : -1;
        cursor.close();
        db.close();
        return permission;
    }

    private String text(int id) {
        return rule.app().getString(id);
    }

    @Test
    public void scanResultsAndLogFollowInstallUpdateAndRemoval() throws Exception {
        installApp(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        rule.broadcast(packageEvent(Intent.ACTION_PACKAGE_ADDED));
        // BLUETOOTH and BLUETOOTH_ADMIN together are stored as 3; later, BLUETOOTH alone is stored
        // as 1.
        assertEquals(3, scanResult());
        // The entry is the action label, a space, the app name "Spy", a newline and the text for
        // its permissions.
        assertTrue(rule.log().contains(text(R.string.str_app_installed) + " Spy\n" + text(R.string.log_msg_app_has_all_perms)));

        installApp(Manifest.permission.BLUETOOTH);
        rule.broadcast(packageEvent(Intent.ACTION_PACKAGE_REPLACED));
        assertEquals(1, scanResult());
        // An update that changes permissions logs the old and new permission texts on separate
        // lines after the change notice.
        assertTrue(rule.log().contains(text(R.string.str_app_updated) + " Spy\n" + text(R.string.str_permissions_have_changed) + "\n"
                + text(R.string.str_old_perm) + ": " + text(R.string.str_all_bt_actions) + "\n"
                + text(R.string.str_new_perm) + ": " + text(R.string.str_bt_communication)));

        rule.broadcast(packageEvent(Intent.ACTION_PACKAGE_REMOVED));
        // A full removal deletes the stored row, so the read falls back to -1.
        assertEquals(-1, scanResult());
        assertTrue(rule.log().contains(text(R.string.str_app_uninstalled) + " Spy\n"));
    }

    /** Rule: an update that gains BLUETOOTH_ADMIN is alerted, and the alert offers to uninstall. */
    @Test
    public void anUpdateGainingAdminIsAlerted() throws Exception {
        installApp(Manifest.permission.BLUETOOTH);
        rule.broadcast(packageEvent(Intent.ACTION_PACKAGE_ADDED));
        // Takes the alert started by the install off the queue, so the next read returns the one
        // for the update.
        rule.shadowApp().getNextStartedActivity();
        installApp(Manifest.permission.BLUETOOTH, Manifest.permission.BLUETOOTH_ADMIN);
        rule.broadcast(packageEvent(Intent.ACTION_PACKAGE_REPLACED));
        assertEquals(3, scanResult());
        Intent alert = rule.shadowApp().getNextStartedActivity();
        assertEquals(8, alert.getIntExtra("alert_type", -1));
        assertEquals(PACKAGE, alert.getStringExtra("package_name"));
    }

    /** Rule: with the firewall stopped and logging on, an install is logged and stored but not alerted. */
    @Test
    public void withTheFirewallStoppedAnInstallIsLoggedWithoutAnAlert() throws Exception {
        // Stops only the firewall through the preferences singleton; logging keeps its default of
        // on.
        FirewallPreferences.getInstance(rule.app()).setFirewallStarted(false);
        installApp(Manifest.permission.BLUETOOTH);
        rule.broadcast(packageEvent(Intent.ACTION_PACKAGE_ADDED));
        assertEquals(1, scanResult());
        assertTrue(rule.log().contains(text(R.string.str_app_installed) + " Spy\n" + text(R.string.log_msg_app_has_bt_perm)));
        // No activity was started, so no alert was shown.
        assertNull(rule.shadowApp().getNextStartedActivity());
    }

    /** Rule: the removal that is part of an update keeps the app's scan result. */
    @Test
    public void theRemovalOfAnUpdateKeepsTheScanResult() throws Exception {
        installApp(Manifest.permission.BLUETOOTH);
        rule.broadcast(packageEvent(Intent.ACTION_PACKAGE_ADDED));
        // EXTRA_REPLACING set to true marks the removal as one step of an update.
        rule.broadcast(packageEvent(Intent.ACTION_PACKAGE_REMOVED).putExtra(Intent.EXTRA_REPLACING, true));
        assertEquals(1, scanResult());
    }
}
