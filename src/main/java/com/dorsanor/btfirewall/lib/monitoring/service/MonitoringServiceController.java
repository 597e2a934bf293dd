/*
 * Starts and stops the monitoring service through explicit intents on the given context.
 */
package com.dorsanor.btfirewall.lib.monitoring.service;

import android.content.Context;
import android.content.Intent;

/**
 * Starts and stops the monitoring service.
 */
public class MonitoringServiceController {

	public void start(Context context) {
		// Starting a running service calls only onStartCommand again, not onCreate.
		context.startService(new Intent(context, MonitoringService.class));
	}

	public void stop(Context context) {
		context.stopService(new Intent(context, MonitoringService.class));
	}
}
