/*
 * Holds the two text views and the checkbox of one settings row, so SettingsListAdapter can rebind
 * a recycled row without repeating the lookups.
 */
package com.dorsanor.btfirewall.lib;

import android.widget.CheckBox;
import android.widget.TextView;

class SettingsViewHolder {
    final FirewallSettingsActivity settingsActivity;
    TextView bigText;
    TextView smallText;
    CheckBox checkBox;

    SettingsViewHolder(FirewallSettingsActivity settingsActivity) {
        this.settingsActivity = settingsActivity;

        bigText = null;
        smallText = null;
        checkBox = null;
    }
}
