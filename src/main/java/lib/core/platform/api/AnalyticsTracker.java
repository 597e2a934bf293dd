package lib.core.platform.api;

import android.os.Bundle;

/**
 * The analytics service that install events are reported to.
 */
public interface AnalyticsTracker {
    void logEvent(String name, Bundle params);

    void logAppInstall(String appLabel, String packageName);

    void logPaidAppInstall(String appLabel);

    void logTrialAppInstall(String appLabel);
}
