package com.dorsanor.events;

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

    public void logTrustedDeviceAdded()
    {

    }

    public void logCorrectPassword()
    {

    }

    public void logPasswordHintShown()
    {

    }

    public void onPasswordSet()
    {

    }

    public void onLogCleared()
    {

    }

    public void onLogViewed()
    {

    }
}
