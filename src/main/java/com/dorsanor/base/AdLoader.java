/*
 * Base loader whose ad methods are empty and can be overridden. load creates an EventLogger, calls
 * onContextReady, lets UpdatesDialog show updates if needed, and then logs help opened.
 */
package com.dorsanor.base;

import android.content.Context;
import androidx.fragment.app.Fragment;
import android.view.View;
import android.widget.LinearLayout;

import com.dorsanor.common.EventTracker;
import com.dorsanor.common.UpdatesDialog;

public class AdLoader
{

    public void onContextReady(Context context)
    {

    }

    public void loadAd(Fragment fragment, LinearLayout layout)
    {

    }

    public void loadAd(Fragment fragment, View layout)
    {

    }

    public void load(Context context)
    {
        EventTracker eventTracker = new EventLogger(context);
        eventTracker.isTrackingEnabled();
        // Runs before the updates dialog, so an override receives the context first.
        onContextReady(context);
        UpdatesDialog updatesDialog = new UpdatesDialog(context);
        updatesDialog.showUpdatesIfNeeded();
        eventTracker.logHelpOpened();
    }

}
