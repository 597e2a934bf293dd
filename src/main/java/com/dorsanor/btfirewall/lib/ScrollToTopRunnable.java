/*
 * Scrolls the given ScrollView to its top when run, using fullScroll with FOCUS_UP; the activity
 * reference it also holds is not used by run.
 */
package com.dorsanor.btfirewall.lib;

import android.view.View;
import android.widget.ScrollView;

class ScrollToTopRunnable implements Runnable
{
    final LocalDeviceSettingsActivity activity;
    final ScrollView scrollView;

    ScrollToTopRunnable(LocalDeviceSettingsActivity activity, ScrollView scrollView)
    {
        this.activity = activity;
        this.scrollView = scrollView;
    }

    @Override
    public void run()
    {
        scrollView.fullScroll(View.FOCUS_UP);
    }
}
