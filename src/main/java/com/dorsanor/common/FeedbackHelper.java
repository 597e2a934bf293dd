/*
 * Prepares feedback emails and hands them to EmailSender. The constructor reads the three labels
 * from resources once, and both send methods build the subject from them.
 */
package com.dorsanor.common;

import android.content.Context;

import com.dorsanor.android.bluetooth.firewall.R;

public class FeedbackHelper {
    private Context context = null;
    String contactUsLabel = null;
    String appName = null;
    String feedbackLabel = null;

    public FeedbackHelper(Context context) {
        super();
        this.context = context;

        contactUsLabel = context.getString(R.string.str_contact_us);
        appName = context.getString(R.string.app_name);
        feedbackLabel = context.getString(R.string.str_feedback);
    }

    public void sendContactEmail() {
        EmailSender helper = new EmailSender(context);

        // With labels "Feedback" and "MyApp" the subject is "Feedback: MyApp"; the body is left
        // empty for the user to fill.
        String subject = feedbackLabel + ": " + appName;
        String body = "";
        String title = contactUsLabel + ": " + appName;

        helper.sendEmail(subject, body, title);
    }

    public void sendImprovementEmail() {
        EmailSender helper = new EmailSender(context);

        String subject = feedbackLabel + ": " + appName;
        String body = "";
        // Only the chooser title differs from sendContactEmail.
        String title = context.getString(R.string.str_please_tell_us_how_to_improve);

        helper.sendEmail(subject, body, title);
    }
}
