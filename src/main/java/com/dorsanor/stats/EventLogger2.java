package com.dorsanor.stats;

import android.content.Context;

/**
 * App-specific analytics events; like the logger it extends, every call does nothing.
 */
public class EventLogger2 extends com.dorsanor.base.EventLogger
{
    public EventLogger2(Context context)
    {
        super(context);
    }

    public void logDevicesFound(int count)
    {

    }
}
