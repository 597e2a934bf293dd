/*
 * Writes one alert preference when its checkbox changes, choosing the key from the row index fixed
 * at construction.
 */
package com.dorsanor.btfirewall.lib;

import android.widget.CompoundButton;

class SettingCheckListener implements CompoundButton.OnCheckedChangeListener {
    final FirewallSettingsActivity settingsActivity;
    /**
     * Row position in the settings list, set by SettingsListAdapter; indexes 0 to 7 are mapped,
     * and any other index does nothing.
     */
    private int settingIndex = 0;

    SettingCheckListener(FirewallSettingsActivity settingsActivity, int boundIndex) {
        this.settingsActivity = settingsActivity;
        settingIndex = boundIndex;
    }

    public void onCheckedChanged(CompoundButton buttonView, boolean checked) {
        // Each key is a string BluetoothEventTask reads. For example, row 1 sets
        // alert_scanmode_discoverable, which gates the discoverable alert.
        switch (settingIndex) {
        case 0:
            settingsActivity.setAlertPref("alert_bt_on", checked);
            break;
        case 1:
            settingsActivity.setAlertPref("alert_scanmode_discoverable", checked);
            break;
        case 2:
            settingsActivity.setAlertPref("alert_start_discovery", checked);
            break;
        case 3:
            settingsActivity.setAlertPref("alert_device_name_change", checked);
            break;
        case 4:
            settingsActivity.setAlertPref("alert_acl_established", checked);
            break;
        case 5:
            settingsActivity.setAlertPref("alert_bond_state_bonded", checked);
            break;
        case 6:
            settingsActivity.setAlertPref("alert_app_installed", checked);
            break;
        case 7:
            settingsActivity.setAlertPref("alert_app_updated", checked);
            break;
        }
    }
}
