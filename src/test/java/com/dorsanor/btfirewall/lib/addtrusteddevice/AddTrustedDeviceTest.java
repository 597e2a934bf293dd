/*
 * Drives the add-trusted-device screen under Robolectric. The first test gives the shadow adapter
 * one paired device and checks the screen's title, the bottom bar's fill and the row the paired
 * list shows. It then ticks that row, picks Add from the menu, confirms in the sheet, and expects
 * the address stored as trusted, a log entry and a toast. The second test grants permissions,
 * starts a scan from the menu and feeds in a found-device broadcast, expecting that device in the
 * other-devices list. Both tests build devices through `device` and run posted work through
 * `idle`.
 */
package com.dorsanor.btfirewall.lib.addtrusteddevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.dorsanor.btfirewall.lib.AppRule;
import com.dorsanor.btfirewall.lib.FirewallDialogHelper;
import com.dorsanor.btfirewall.lib.R;
import com.dorsanor.btfirewall.lib.Ui;
import com.google.android.material.shape.MaterialShapeDrawable;

import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AddTrustedDeviceTest {
    @Rule
    public final AppRule rule = new AppRule();

    /**
     * Sets the name through the Robolectric shadow, as the device class itself has no name setter.
     */
    private static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    /**
     * The tests idle after setup, after the menu click and after the confirm, so the work those
     * steps posted has run before the next check.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void checkedPairedDeviceIsStoredAsTrustedOnceConfirmed() throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setBondedDevices(
                Collections.singleton(device("00:11:22:33:44:55", "Headset")));
        AddTrustedDeviceActivity screen = Robolectric.buildActivity(AddTrustedDeviceActivity.class).setup().get();
        idle();
        assertEquals(screen.getString(R.string.str_add_trusted_device), ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
        assertNotNull("the bottom navigation's labels need a fill under them",
                ((MaterialShapeDrawable) screen.findViewById(R.id.bottom_navigation).getBackground()).getFillColor());
        View row = ((android.view.ViewGroup) screen.findViewById(R.id.recycler_paired_devices)).getChildAt(0);
        // The expected row text is the name and then the address, each followed by a newline,
        // because `Ui.texts` joins the visible text views in view order.
        assertEquals("Headset\n00:11:22:33:44:55\n", Ui.texts(row));

        row.findViewById(R.id.trusted_device_checkbox).performClick();
        shadowOf(screen).clickMenuItem(R.id.add_trusted_device_menu_add_trusted_device);
        idle();
        // The confirm button is found by id on the latest dialog; the address is expected in the
        // trusted list only after pressing it and idling.
        ShadowDialog.getLatestDialog().findViewById(R.id.sheet_yes).performClick();
        idle();
        assertTrue(FirewallDialogHelper.isAddressListed(screen, "00:11:22:33:44:55"));
        // The log entry is the added-device string followed by " name (address)", here " Headset
        // (00:11:22:33:44:55)".
        assertEquals(screen.getString(R.string.str_trusted_device_added) + " Headset (00:11:22:33:44:55)", rule.log().get(0));
        assertEquals(screen.getString(R.string.toast_msg_trusted_device_added), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scanStartsDiscoveryAndListsFoundDevicesAsOtherDevices() throws Exception {
        rule.grantPermissions();
        AddTrustedDeviceActivity screen = Robolectric.buildActivity(AddTrustedDeviceActivity.class).setup().get();
        shadowOf(screen).clickMenuItem(R.id.add_trusted_device_menu_scan_devices);
        assertTrue(BluetoothAdapter.getDefaultAdapter().isDiscovering());

        rule.broadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device("AA:BB:CC:DD:EE:FF", "Speaker")));
        idle();
        // The empty view for other devices must be hidden once one device has been found.
        assertEquals(View.GONE, screen.findViewById(R.id.empty_view_unpaired_devices).getVisibility());
        assertEquals("Speaker\nAA:BB:CC:DD:EE:FF\n", Ui.texts(screen.findViewById(R.id.recycler_unpaired_devices)));
    }
}
