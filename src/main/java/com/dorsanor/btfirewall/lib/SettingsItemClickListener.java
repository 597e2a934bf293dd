package com.dorsanor.btfirewall.lib;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;

/**
 * Click listener that is called when user selects an item in the settings list.  This is used to display context menu.
 *
 */
class SettingsItemClickListener implements AdapterView.OnItemClickListener {

    final FirewallSettingsActivity settingsActivity;
    final Activity activity;

    /**
     * The second argument is the activity that owns the context menu.
     */
    SettingsItemClickListener(FirewallSettingsActivity settingsActivity, Activity activity) {
        this.settingsActivity = settingsActivity;
        this.activity = activity;
    }

    /**
     * Any row opens the activity's context menu for the tapped view; position and id are not used.
     */
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        activity.openContextMenu(view);
    }
}
