package com.dorsanor.eventlog;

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

    public void logBluetoothTurnedOn()
    {

    }

    public void logAppInstalled(String packageName)
    {

    }

    public void logDeviceBonded(String deviceName)
    {

    }
}
