/*
 * Builds and shows an About dialog with a solid-colour title bar, an inflated about layout and a
 * single OK button whose listener dismisses it. showAboutDialog logs the event through EventLogger
 * first, then builds a fresh dialog on each call.
 */
package com.dorsanor.common;

import android.app.Activity;
import android.content.Context;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AlertDialog.Builder;
import android.view.LayoutInflater;
import android.view.View;

import com.dorsanor.android.bluetooth.firewall.R;
import com.dorsanor.base.EventLogger;

public class AboutDialog {
    private Context context = null;

    public AboutDialog(Context context) {
        super();

        this.context = context;
    }

    private AlertDialog createAboutDialog() {
        Builder builder = new Builder(context);
        // Casts the context to Activity, so this dialog needs an Activity context.
        LayoutInflater inflater = ((Activity) this.context).getLayoutInflater();

        // custom title
        View title = new DialogTitleFactory(context).createSolidTitleView(
                R.string.str_about, R.drawable.ic_action_about);
        builder.setCustomTitle(title);

        // custom view
        View view = inflater.inflate(R.layout.lib_layout_about, null);
        builder.setView(view);

        builder.setPositiveButton(R.string.str_ok, new AboutDismissListener(this));

        return builder.create();
    }

    /**
     * Shows about dialog.
     */
    public void showAboutDialog() {
        // log event
        String screenName = "";
        // Other contexts log an empty screen name.
        if (context instanceof Activity) {
            screenName = ((Activity) context).getLocalClassName();
        }
        EventTracker tracker = new EventLogger(context);
        tracker.logAboutShown(screenName);

        // Logging happens before the dialog is built and shown.
        AlertDialog aboutDialog = createAboutDialog();
        aboutDialog.show();
    }
}
