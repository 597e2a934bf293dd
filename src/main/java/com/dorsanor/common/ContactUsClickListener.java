/*
 * Click handler that dismisses the dialog on the positive button and, on the negative button,
 * opens the contact email chooser through FeedbackHelper; other button values do nothing.
 */
package com.dorsanor.common;

import android.content.Context;
import android.content.DialogInterface;

final class ContactUsClickListener implements DialogInterface.OnClickListener {
    final AlertDialogFactory factory;

    private Context context = null;

    ContactUsClickListener(AlertDialogFactory factory, Context context) {
        this.factory = factory;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                dialog.dismiss();
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                // send contact email
                FeedbackHelper feedback = new FeedbackHelper(context);
                // A new helper per click re-reads its labels from the stored context.
                feedback.sendContactEmail();

                break;
            default:

                break;
        }
    }
}
