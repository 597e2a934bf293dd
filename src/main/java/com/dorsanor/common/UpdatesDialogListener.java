/*
 * Handles the updates dialog's buttons: the negative (contact) button starts a contact email
 * through FeedbackHelper, the positive (OK) button dismisses the dialog, and other button values
 * are ignored.
 */
package com.dorsanor.common;

import android.content.Context;
import android.content.DialogInterface;

final class UpdatesDialogListener implements DialogInterface.OnClickListener {
    private Context context = null;

    UpdatesDialogListener(UpdatesDialog dialog, Context context) {
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_NEGATIVE:
                new FeedbackHelper(context).sendContactEmail();
                break;
            case DialogInterface.BUTTON_POSITIVE:
                dialog.dismiss();
                break;
        }
    }
}
