/*
 * Tests AddTrustedDeviceActivity, which lists paired and discovered devices and stores the checked
 * ones as trusted. Screens helpers build fake devices and adapters, send broadcasts, wait for the
 * scan thread and read the list rows. BluetoothDatabase and FirewallDialogHelper then show what
 * was stored, and rule.log gives the event log. The last two tests replace the adapter shadow with
 * FailingAdapter or QuickAdapter, to cover an adapter that fails and one that turns on at once.
 */
package com.dorsanor.btfirewall.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.ListView;

import com.dorsanor.android.bluetooth.firewall.R;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddTrustedDeviceTest {
    @Rule
    public final AppRule rule = new AppRule();

    @Test
    public void scannedDeviceIsStoredAsTrustedAndLogged() throws Exception {
        // Phone is paired, while Watch can only be found by a scan.
        BluetoothDevice phone = Screens.device("00:11:22:33:44:55", "Phone");
        BluetoothDevice watch = Screens.device("66:77:88:99:AA:BB", "Watch");
        Screens.adapterWithPaired(phone);
        // Builds the intent that the settings menu's add-device item sends.
        Intent intent = Screens.fromSettingsMenu(R.id.settings_menu_add_device);
        AddTrustedDeviceActivity activity = Robolectric.buildActivity(AddTrustedDeviceActivity.class, intent).setup().get();
        ListView list = activity.findViewById(R.id.list_add_trusted_device);
        // Before any scan, only paired devices are listed.
        assertEquals(Arrays.asList("Phone"), Screens.rows(list, R.id.txt_add_trusted_dev_name));

        shadowOf(activity).clickMenuItem(R.id.add_trusted_device_menu_scan_devices);
        // The scan menu item runs DiscoveryTask off the main thread. The returned thread is joined
        // later, so the list is only checked after the task has ended.
        Thread scan = Screens.awaitWaitingIn(DiscoveryTask.class);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());
        // Reports Watch with a signal strength of -60, then finishes discovery so the task can
        // stop; the join waits up to 10 seconds.
        Screens.found(watch, -60);
        Screens.broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        scan.join(10000);
        assertFalse(scan.isAlive());
        // Discovered devices are added after the paired ones.
        assertEquals(Arrays.asList("Phone", "Watch"), Screens.rows(list, R.id.txt_add_trusted_dev_name));

        // Row 1 is Watch, so only Watch is checked.
        list.getChildAt(1).findViewById(R.id.chk_box_add_trusted_dev).performClick();
        // rebinding the rows keeps the selection and shows it
        ((android.widget.BaseAdapter) list.getAdapter()).notifyDataSetChanged();
        Screens.idle();
        assertTrue(((android.widget.CheckBox) list.getChildAt(1).findViewById(R.id.chk_box_add_trusted_dev)).isChecked());
        // Add, then confirm with the positive button.
        shadowOf(activity).clickMenuItem(R.id.add_trusted_device_menu_add_trusted_device);
        Screens.press(DialogInterface.BUTTON_POSITIVE);

        // Only the checked Watch is stored; Phone is paired but unchecked, so it is not.
        assertTrue(FirewallDialogHelper.isAddressListed(activity, "66:77:88:99:AA:BB"));
        assertFalse(FirewallDialogHelper.isAddressListed(activity, "00:11:22:33:44:55"));
        // The first log entry names the device and its address, in the form "<added text> Watch
        // (66:77:88:99:AA:BB)".
        assertEquals(Screens.text(R.string.str_trusted_device_added) + " Watch (66:77:88:99:AA:BB)", rule.log().get(0));
        assertEquals(Screens.text(R.string.toast_msg_trusted_device_added), ShadowToast.getTextOfLatestToast());
        // After the add, the list shows only the paired devices again.
        assertEquals(Arrays.asList("Phone"), Screens.rows(list, R.id.txt_add_trusted_dev_name));
    }

    @Test
    public void nothingSelectedOrAlreadyTrustedIsNotStored() {
        BluetoothDevice phone = Screens.device("00:11:22:33:44:55", "Phone");
        Screens.adapterWithPaired(phone);
        BluetoothDatabase db = new BluetoothDatabase(rule.app());
        // Phone is stored as trusted before the screen opens, so adding it again is a duplicate.
        db.addTrustedDevice("00:11:22:33:44:55", "Phone", "Phone > Smart");
        AddTrustedDeviceActivity activity = Robolectric.buildActivity(AddTrustedDeviceActivity.class).setup().get();
        // Add with no box checked must only show the no-devices toast.
        shadowOf(activity).clickMenuItem(R.id.add_trusted_device_menu_add_trusted_device);
        assertEquals(Screens.text(R.string.err_msg_no_devices_selected), ShadowToast.getTextOfLatestToast());

        ListView list = activity.findViewById(R.id.list_add_trusted_device);
        // Drains the looper so the list rows exist before row 0 is read.
        Screens.idle();
        list.getChildAt(0).findViewById(R.id.chk_box_add_trusted_dev).performClick();
        shadowOf(activity).clickMenuItem(R.id.add_trusted_device_menu_add_trusted_device);
        Screens.press(DialogInterface.BUTTON_POSITIVE);

        // The "1 " prefix is the count of ignored duplicates: the one checked device, Phone, is
        // already trusted.
        assertEquals("1 " + Screens.text(R.string.toast_msg_trusted_device_added_duplicates_ignored),
                ShadowToast.getTextOfLatestToast());
        Cursor trusted = db.queryTrustedDevices();
        // The table still has one row, so the duplicate was not inserted.
        assertEquals(1, trusted.getCount());
        trusted.close();
        db.close();
    }

    /**
     * Set by openWithBluetoothOff so the test can click menu items on the screen it opened.
     */
    private AddTrustedDeviceActivity activity;

    /**
     * The adapter is disabled before the screen opens, so the screen must first try to turn it on.
     */
    private ListView openWithBluetoothOff(BluetoothDevice paired) {
        Screens.adapterWithPaired(paired);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        activity = Robolectric.buildActivity(AddTrustedDeviceActivity.class).setup().get();
        return activity.findViewById(R.id.list_add_trusted_device);
    }

    /** Rule: when the adapter cannot be turned on, or discovery cannot start, the paired list and the scan still end. */
    @Test
    @Config(shadows = Screens.FailingAdapter.class)
    public void listingAndScanningEndWhenTheAdapterFails() throws Exception {
        ListView list = openWithBluetoothOff(Screens.device("00:11:22:33:44:55", "Phone"));
        Screens.await(() -> Screens.rows(list, R.id.txt_add_trusted_dev_name).contains("Phone"));
        // Scans once with the adapter off and once with it on; in both cases the progress dialog
        // must close.
        for (boolean enabled : new boolean[] { false, true }) {
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(enabled);
            shadowOf(activity).clickMenuItem(R.id.add_trusted_device_menu_scan_devices);
            // The most recent dialog after the click is the scan's progress dialog.
            Dialog progress = ShadowDialog.getLatestDialog();
            Screens.await(() -> !progress.isShowing());
        }
    }

    /** Rule: an adapter that reports STATE_ON before the task waits for it still lists the paired devices. */
    @Test
    @Config(shadows = Screens.QuickAdapter.class)
    public void anAdapterThatTurnsOnAtOnceListsThePairedDevices() throws Exception {
        ListView list = openWithBluetoothOff(Screens.device("00:11:22:33:44:55", "Phone"));
        Screens.await(() -> Screens.rows(list, R.id.txt_add_trusted_dev_name).contains("Phone"));
    }
}
