package lib.core.platform.api;

import android.content.Context;

/**
 * The platform configuration of one build of the app: which ads it shows and where its analytics go.
 */
public interface AdConfig {
    /**
     * 1 = banner, 3 = native, any other value = no ad.
     */
    int getAdType();

    /**
     * Holds the layouts for whichever ad type getAdType returns.
     */
    AdLayout getAdLayout();

    AnalyticsTracker getTracker(Context context);
}
