/*
 * Shows a dialog of recent updates, with a custom title, an inflated layout and OK and contact
 * buttons whose clicks go to an UpdatesDialogListener. showUpdatesIfNeeded shows it only when the
 * stored app version is below 4.3 and then updates that stored version; show displays it every
 * time.
 */
package com.dorsanor.common;

import android.app.Activity;
import android.content.Context;
import androidx.appcompat.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;

import com.dorsanor.android.bluetooth.firewall.R;
import com.dorsanor.btfirewall.lib.FirewallPreferences;

public class UpdatesDialog {
    private Context context = null;

    public UpdatesDialog(Context context) {
        this.context = context;
    }

    public void showUpdatesIfNeeded() {
        FirewallPreferences prefs = FirewallPreferences.getInstance(context);

        // A stored 4.2 shows the dialog, while 4.3 or higher skips it. show() does not wait for
        // the user, so the version is saved as soon as the dialog appears.
        if (prefs.getAppVersion() < 4.3f) {
            createDialog().show();

            prefs.setAppVersion();
        }
    }

    public void show() {
        createDialog().show();
    }

    AlertDialog createDialog() {
        // The context must be an Activity, because its layout inflater is taken by casting.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        //Get the layout inflater
        LayoutInflater inflater = ((Activity)context).getLayoutInflater();

        // create alert dialog title
        View titleView = new DialogTitleFactory(context).createSolidTitleView(R.string.str_recent_updates, R.mipmap.ic_launcher);
        builder.setCustomTitle(titleView);

        builder.setView(inflater.inflate(R.layout.lib_layout_updates, null));

        // handles clicks on the OK and contact buttons
        UpdatesDialogListener dialogListener = new UpdatesDialogListener(
                UpdatesDialog.this,
                context
        );

        // add positive and negative buttons
        builder.setPositiveButton(R.string.str_ok, dialogListener);
        builder.setNegativeButton(R.string.str_contact_us, dialogListener);

        return builder.create();
    }
}
