/*
 * Tests the local device screen opened from the settings menu. It shows the adapter's name,
 * address, on state and discoverability. Paired devices come from the adapter and connected ones
 * from the database, and a pairing is removed after a confirmation dialog. With Bluetooth off,
 * removal first asks to turn it on, then runs RemovePairingTask on a thread that waits for the
 * adapter's on broadcast. The last test uses an adapter that cannot turn on, and the removal must
 * still end.
 */
package com.dorsanor.btfirewall.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsanor.android.bluetooth.firewall.R;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LocalDeviceSettingsTest {
    @Rule
    public final AppRule rule = new AppRule();

    /**
     * One shadowed device for every test; Screens.adapterWithPaired makes it bonded, which the
     * No-button test checks.
     */
    private final BluetoothDevice headset = Screens.device("00:11:22:33:44:55", "Headset");
    private LocalDeviceSettingsActivity activity;
    private ListView paired;

    /**
     * Opens the screen with the intent its settings menu item would send, and keeps the paired
     * list for the row checks.
     */
    private void open() {
        Intent intent = Screens.fromSettingsMenu(R.id.settings_menu_current_local_device_settings);
        activity = Robolectric.buildActivity(LocalDeviceSettingsActivity.class, intent).setup().get();
        paired = activity.findViewById(R.id.local_dev_settings_list_paired_devices);
    }

    private String shown(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Long-presses the paired device and picks "remove pairing" in its context menu. */
    private void removePairing() {
        // The menu opens on the first row, and each test pairs only the headset; item 0 is remove
        // pairing.
        paired.showContextMenuForChild(paired.getChildAt(0));
        Screens.contextMenuItem(0);
    }

    @Test
    public void showsTheAdapterAndItsDevicesAndRemovesAPairing() {
        Screens.adapterWithPaired(headset);
        BluetoothAdapter.getDefaultAdapter().setName("My phone");
        ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        adapter.setAddress("AA:BB:CC:DD:EE:FF");
        // Connectable-and-discoverable is the mode the screen reports as discoverable "Yes".
        adapter.setScanMode(BluetoothAdapter.SCAN_MODE_CONNECTABLE_DISCOVERABLE);
        BluetoothDatabase db = new BluetoothDatabase(rule.app());
        // The connected list reads the database, not the adapter, so a row is inserted directly.
        db.insertConnectedDevice("66:77:88:99:AA:BB", "Car kit", "Audio Video > Car Audio");
        db.close();
        open();
        assertEquals("My phone", shown(R.id.local_dev_settings_txt_dev_name));
        assertEquals("AA:BB:CC:DD:EE:FF", shown(R.id.local_dev_settings_txt_dev_address));
        assertEquals("Yes", shown(R.id.local_dev_settings_txt_bt_turned_on));
        assertEquals("Yes", shown(R.id.local_dev_settings_txt_dev_discoverable));
        assertEquals(Arrays.asList("Headset"), Screens.rows(paired, R.id.txt_dev_name));
        assertEquals(Arrays.asList("Car kit"), Screens.rows(
                activity.findViewById(R.id.local_dev_settings_list_connected_devices), R.id.txt_dev_name));

        removePairing();
        assertEquals(Screens.text(R.string.confirm_mesg_remove_pairing), Screens.message());
        Screens.press(DialogInterface.BUTTON_POSITIVE);

        // Confirming unbonds the device, shows a toast and drops its row.
        assertEquals(BluetoothDevice.BOND_NONE, headset.getBondState());
        assertEquals(Screens.text(R.string.str_pairing_removed), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), Screens.rows(paired, R.id.txt_dev_name));
    }

    @Test
    public void removePairingNoButtonKeepsTheBond() {
        Screens.adapterWithPaired(headset);
        open();
        removePairing();
        // The negative button reads No; pressing it leaves the bond, list and toasts untouched.
        assertEquals("No", Screens.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        Screens.press(DialogInterface.BUTTON_NEGATIVE);

        assertEquals(BluetoothDevice.BOND_BONDED, headset.getBondState());
        assertNull(ShadowToast.getLatestToast());
        assertEquals(Arrays.asList("Headset"), Screens.rows(paired, R.id.txt_dev_name));
    }

    @Test
    public void withBluetoothOffRemovalTurnsItOnFirstThenRemovesThePairing() throws Exception {
        Screens.adapterWithPaired(headset);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        open();
        assertEquals("No", shown(R.id.local_dev_settings_txt_bt_turned_on));
        // With Bluetooth off, the name cannot be read and shows the unknown text.
        assertEquals(Screens.text(R.string.str_unknown_since_bt_is_off), shown(R.id.local_dev_settings_txt_dev_name));

        removePairing();
        // The first dialog asks to turn Bluetooth on; the second is the usual removal
        // confirmation.
        assertEquals(Screens.text(R.string.confirm_mesg_turn_on_bt), Screens.message());
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Screens.text(R.string.confirm_mesg_remove_pairing), Screens.message());
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        // Waits until the task's thread is blocked; by then the adapter is on, and the state
        // broadcast below releases the task.
        Thread task = Screens.awaitWaitingIn(RemovePairingTask.class);
        assertEquals(true, BluetoothAdapter.getDefaultAdapter().isEnabled());
        Screens.broadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        // Joins the task thread for up to ten seconds.
        task.join(10000);
        // Until the posted refresh runs, the adapter still holds the rows the list shows.
        assertEquals(paired.getCount(), paired.getAdapter().getCount());
        // Runs the posted refresh, so the list then drops the unpaired row.
        Screens.idle();

        assertEquals(BluetoothDevice.BOND_NONE, headset.getBondState());
        assertEquals(Screens.text(R.string.str_pairing_removed), ShadowToast.getTextOfLatestToast());
        assertEquals(Collections.emptyList(), Screens.rows(paired, R.id.txt_dev_name));
    }

    /** Rule: when the adapter cannot be turned on, the removal still ends. */
    @Test
    @Config(shadows = Screens.FailingAdapter.class)
    public void aRemovalWhoseAdapterCannotTurnOnEnds() throws Exception {
        Screens.adapterWithPaired(headset);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        open();
        removePairing();
        // The same two confirmations; the test passes once the paired list is empty instead of
        // hanging.
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        Screens.press(DialogInterface.BUTTON_POSITIVE);
        Screens.await(() -> Screens.rows(paired, R.id.txt_dev_name).isEmpty());
    }
}
