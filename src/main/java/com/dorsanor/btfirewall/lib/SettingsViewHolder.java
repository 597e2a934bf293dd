package com.dorsanor.btfirewall.lib;

import android.widget.CheckBox;
import android.widget.TextView;

/**
 * Caches the row views so getView skips findViewById on reuse.
 */
class SettingsViewHolder {
    final FirewallSettingsActivity settingsActivity;
    TextView bigText;
    TextView smallText;
    CheckBox checkBox;

    SettingsViewHolder(FirewallSettingsActivity firewallsettingsactivity) {
        settingsActivity = firewallsettingsactivity;

        bigText = null;
        smallText = null;
        checkBox = null;
    }
}
