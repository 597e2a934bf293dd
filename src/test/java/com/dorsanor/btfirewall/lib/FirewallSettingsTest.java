/*
 * Tests the firewall settings screen. The alert list must read and write exactly one preference
 * per row, even when a row view is recycled for another position. Removing a trusted device goes
 * through a confirmation dialog that survives the screen being recreated. It then updates the
 * list, the trusted table and the log.
 */
package com.dorsanor.btfirewall.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.ListView;

import com.dorsanor.android.bluetooth.firewall.R;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FirewallSettingsTest {
    @Rule
    public final AppRule rule = new AppRule();

    /**
     * Preference keys in list order: row i reads and writes KEYS[i].
     */
    private static final String[] KEYS = { "alert_bt_on", "alert_scanmode_discoverable", "alert_start_discovery",
            "alert_device_name_change", "alert_acl_established", "alert_bond_state_bonded", "alert_app_installed",
            "alert_app_updated" };

    @Test
    public void eachAlertCheckBoxSavesItsOwnPreference() {
        ListView list = Robolectric.buildActivity(FirewallSettingsActivity.class).setup().get()
                .findViewById(R.id.list_firewall_settings);
        SharedPreferences prefs = rule.app().getSharedPreferences("firewall_preferences", 0);
        // Idles so the list has laid out its rows before they are counted.
        Screens.idle();
        assertEquals(KEYS.length, list.getChildCount());
        for (int i = 0; i < KEYS.length; i++) {
            CheckBox box = list.getChildAt(i).findViewById(R.id.chk_box);
            // every alert is on by default except discoverability
            assertEquals(KEYS[i], i != 1, box.isChecked());
            // Each click flips the default, so the key at index 1 ends up true and every other key
            // false, and each click writes its own key.
            box.performClick();
            assertTrue(KEYS[i], prefs.contains(KEYS[i]));
            assertEquals(KEYS[i], i == 1, prefs.getBoolean(KEYS[i], i != 1));
        }

        // a recycled row shows and writes the setting of its new position
        CheckBox recycled = list.getAdapter().getView(1, list.getChildAt(0), list).findViewById(R.id.chk_box);
        assertTrue(recycled.isChecked());
        recycled.performClick();
        assertFalse(prefs.getBoolean(KEYS[1], true));
        assertFalse(prefs.getBoolean(KEYS[0], true));
    }

    @Test
    public void trustedDeviceIsRemovedAfterConfirmation() {
        BluetoothDatabase db = new BluetoothDatabase(rule.app());
        db.addTrustedDevice("00:11:22:33:44:55", "Headset", "Audio Video > Headphones");
        db.addTrustedDevice("66:77:88:99:AA:BB", "Laptop", "Computer > Laptop");
        db.close();
        ActivityController<FirewallSettingsActivity> settings = Robolectric.buildActivity(FirewallSettingsActivity.class).setup();
        ListView list = settings.get().findViewById(R.id.list_trusted_devices);
        assertEquals(Arrays.asList("Headset", "Laptop"), Screens.rows(list, R.id.txt_dev_name));

        // Selects the second trusted device; the first context menu item asks for its removal.
        list.performItemClick(list.getChildAt(1), 1, 1);
        Screens.contextMenuItem(0);
        // the confirmation outlives a configuration change: the recreated screen rebuilds it
        Bundle state = new Bundle();
        settings.saveInstanceState(state).pause().stop().destroy();
        // The new screen is restored from the saved state, and onCreateDialog(1) is called
        // directly to rebuild the confirmation dialog from that state.
        FirewallSettingsActivity recreated = Robolectric.buildActivity(FirewallSettingsActivity.class).setup(state).get();
        list = recreated.findViewById(R.id.list_trusted_devices);
        recreated.onCreateDialog(1).show();
        assertEquals(Screens.text(R.string.confirm_mesg_remove_trusted_device), Screens.message());
        Screens.press(DialogInterface.BUTTON_POSITIVE);

        // After confirming, only the first device is left in the list and table, and the newest
        // log entry names the removed device and its address.
        assertEquals(Arrays.asList("Headset"), Screens.rows(list, R.id.txt_dev_name));
        assertTrue(FirewallDialogHelper.isAddressListed(rule.app(), "00:11:22:33:44:55"));
        assertFalse(FirewallDialogHelper.isAddressListed(rule.app(), "66:77:88:99:AA:BB"));
        assertEquals(Screens.text(R.string.str_trusted_device_removed) + " Laptop (66:77:88:99:AA:BB)", rule.log().get(0));
    }
}
