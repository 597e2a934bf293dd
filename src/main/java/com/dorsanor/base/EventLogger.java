/*
 * Implements EventTracker with empty bodies: every log method returns without doing anything, and
 * isTrackingEnabled always returns true. Callers such as AdLoader and AppActions can therefore
 * call any logging method without checks, and nothing is recorded.
 */
package com.dorsanor.base;

import android.content.Context;

import com.dorsanor.common.EventTracker;

public class EventLogger implements EventTracker
{

    private Context context = null;

    public EventLogger(Context context)
    {
        this.context = context;
    }

    /**
     * Each log method below discards its arguments, including screen and dialog names.
     */
    @Override
    public void logHelpOpened()
    {

    }

    @Override
    public void logLaterClick()
    {

    }

    @Override
    public void logDislikeClick()
    {

    }

    @Override
    public void logRateClick()
    {

    }

    @Override
    public void logRecommendClick()
    {

    }

    @Override
    public void logFeedbackSent(String screenName)
    {

    }

    @Override
    public void logShareAppClick()
    {

    }

    @Override
    public boolean isTrackingEnabled()
    {
        // Fixed at true regardless of context, so a caller that gates work on this flag always
        // proceeds.
        return true;
    }

    @Override
    public void logTwitterClick()
    {
    }

    @Override
    public void logFacebookClick()
    {
    }

    @Override
    public void logDialogShown(String name)
    {

    }

    @Override
    public void logDialogDismissed(String name)
    {

    }


    @Override
    public void logScreenShown(String name)
    {

    }

    @Override
    public void logScreenView(String name)
    {

    }

    @Override
    public void logEvent(String eventName)
    {

    }

    @Override
    public void logAction()
    {

    }

    @Override
    public void logAboutShown(String screenName)
    {

    }

    @Override
    public void logContextualHelpShown(String screenName)
    {

    }

    @Override
    public void logFullHelpShown(String screenName)
    {

    }

}
