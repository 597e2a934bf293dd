/*
 * Opens a mail composer through an app chooser: the ACTION_SENDTO intent targets a fixed mailto
 * address and carries the given subject and body, and the chooser shows the given title.
 */
package com.dorsanor.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class EmailSender {
    private Context context = null;

    public EmailSender(Context context) {
        super();
        this.context = context;
    }

    public void sendEmail(String subject, String body, String title) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setType("text/email");
        intent.setData(Uri.parse("mailto:support@appmaker.example"));
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, body);

        context.startActivity(Intent.createChooser(intent, title));
    }
}
