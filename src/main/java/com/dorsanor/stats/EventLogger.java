package com.dorsanor.stats;

import android.content.Context;

/**
 * App-specific analytics events; like the logger it extends, every call does nothing.
 */
public class EventLogger extends com.dorsanor.base.EventLogger
{
    public EventLogger(Context context)
    {
        super(context);
    }

    public void logDevicesFound(int count)
    {

    }
}
