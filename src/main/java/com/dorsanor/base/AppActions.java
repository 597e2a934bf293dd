/*
 * Runs the app's rate and share actions for a Context. Each action logs an event through a fresh
 * EventLogger, using the Activity's local class name or an empty string for a non-Activity
 * Context, and then shows a RatingPrompt or a social share dialog.
 */
package com.dorsanor.base;

import android.app.Activity;
import android.content.Context;

import com.dorsanor.common.RatingPrompt;
import com.dorsanor.common.SocialShareHelper;

public class AppActions
{
    private Context context = null;

    public AppActions(Context context)
    {
        this.context = context;
    }

    public void rateApp()
    {
        // Stays empty unless the Context is an Activity, so logging still happens from other
        // Contexts.
        String screenName = "";
        if(context instanceof Activity)
            screenName = (((Activity)context).getLocalClassName());

        EventLogger eventTracker = new EventLogger(context);
        eventTracker.logScreenView(screenName);

        // The package name and an already percent-encoded utm source are handed to the prompt.
        RatingPrompt ratingPrompt = new RatingPrompt(context, "com.dorsanor.android.bluetooth.firewall", "utm_source%3Dbt_fireall_trial_rating");
        ratingPrompt.showLikePrompt();
    }

    public void shareApp()
    {
        String screenName = "";
        if(context instanceof Activity)
            screenName = (((Activity)context).getLocalClassName());

        EventLogger eventTracker = new EventLogger(context);
        eventTracker.logFeedbackSent(screenName);

        String fb_id = "YOUR_FACEBOOK_APP_ID";
        String twitter_handle = "example_handle";
        String googlePlus_id = "YOUR_ACCOUNT_ID";
        String g_plus_community = "example_community";
        String package_name = "com.dorsanor.android.bluetooth.firewall";
        String utm_source = "utm_source%3Dbt_firewall_app-share";
        SocialShareHelper socialShare = new SocialShareHelper(context);
        // The dialog returned by createShareDialog is shown at once and is not kept.
        socialShare.createShareDialog(fb_id, twitter_handle, googlePlus_id, g_plus_community, package_name, utm_source).show();
    }

}
