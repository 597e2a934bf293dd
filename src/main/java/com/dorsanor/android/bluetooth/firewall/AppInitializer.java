package com.dorsanor.android.bluetooth.firewall;

import android.content.Context;

import adnetwork.PlaceholderAdLayout;
import analytics.RecordingAnalyticsTracker;
import lib.core.platform.api.AdConfig;
import lib.core.platform.api.AdLayout;
import lib.core.platform.api.AnalyticsTracker;
import lib.core.platform.service.Services;

/**
 * Gives the platform services the paid app's configuration: no ads, and the analytics service.
 */
class AppInitializer {

	void initialize() {
		// Both objects are created once per initialize call, so every getAdLayout and getTracker
		// call returns these same instances.
		final AdLayout adLayout = new PlaceholderAdLayout();
		final AnalyticsTracker tracker = new RecordingAnalyticsTracker();

		Services.getInstance().setConfig(new AdConfig() {
			@Override
			public int getAdType() {
				// The paid app shows no ads.
				return 0;
			}

			@Override
			public AdLayout getAdLayout() {
				return adLayout;
			}

			@Override
			public AnalyticsTracker getTracker(Context context) {
				return tracker;
			}
		});
	}
}
