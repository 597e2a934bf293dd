/*
 * Forwards every click on the view it is attached to to FirewallMain.openRadar, whichever view was
 * clicked.
 */
package com.dorsanor.btfirewall.lib;

import android.view.View;

/**
 * Click listener for the main activity.
 *
 */
class FirewallMainClickListener implements View.OnClickListener {
    final FirewallMain activity;
    FirewallMainClickListener(FirewallMain firewallMain) {
        activity = firewallMain;
    }

    public void onClick(View v) {
        activity.openRadar();
    }
}
