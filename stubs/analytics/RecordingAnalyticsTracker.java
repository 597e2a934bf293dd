package analytics;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

import lib.core.platform.api.AnalyticsTracker;

/**
 * Stand-in for the hosted analytics service, which can't be had here: it keeps every event it is
 * given, in order, as "event: values".
 */
public class RecordingAnalyticsTracker implements AnalyticsTracker {
    private final List<String> events = new ArrayList<String>();

    public synchronized List<String> getEvents() {
        return new ArrayList<String>(events);
    }

    @Override
    public synchronized void logEvent(String name, Bundle params) {
        events.add(name + ": " + params);
    }

    @Override
    public synchronized void logAppInstall(String appLabel, String packageName) {
        events.add("app_install: " + appLabel + ", " + packageName);
    }

    @Override
    public synchronized void logPaidAppInstall(String appLabel) {
        events.add("paid_app_install: " + appLabel);
    }

    @Override
    public synchronized void logTrialAppInstall(String appLabel) {
        events.add("trial_app_install: " + appLabel);
    }
}
