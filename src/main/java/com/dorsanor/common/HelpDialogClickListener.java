/*
 * Button handler for help dialogs: OK just dismisses, while the neutral button dismisses the
 * current dialog before asking the HelpDialog to log and show the full help.
 */
package com.dorsanor.common;

import android.content.DialogInterface;

final class HelpDialogClickListener implements DialogInterface.OnClickListener {
    final HelpDialog helper;

    HelpDialogClickListener(HelpDialog helper) {
        this.helper = helper;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                dialog.dismiss();

                break;
            case DialogInterface.BUTTON_NEUTRAL:
                dialog.dismiss();
                helper.showFullHelp();

                break;
            default:

                break;
        }
    }
}
