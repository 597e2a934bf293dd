/*
 * Reads the chosen number when OK is pressed and passes it to the fragment's callback, or reports
 * a cancellation when no number was obtained.
 */
package com.dorsanor.btfirewall.lib;

import android.content.DialogInterface;
import android.os.Build;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.dorsanor.android.bluetooth.firewall.R;

class NumberPickerOkListener implements DialogInterface.OnClickListener
{
    final NumberPickerDialogFragment dialog;

    NumberPickerOkListener(NumberPickerDialogFragment dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface d, int which)
    {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            NumberPicker np = (NumberPicker) dialog.contentView.findViewById(R.id.number_picker_strictmode_timeout);
            dialog.value = np.getValue();
        }
        else {
            EditText et = (EditText) dialog.contentView.findViewById(R.id.txt_strictmode_timeout);

            try {
                // Text that is not an integer, such as an empty field, leaves value unchanged; if
                // it is still -1, the callback gets onCancelled.
                dialog.value = Integer.parseInt(et.getText().toString());
            }
            catch(NumberFormatException nfe) {
            }
        }

        // An entered -1 cannot be told apart from no value, so it is also reported as a
        // cancellation.
        if (dialog.value == -1) {
            dialog.callback.onCancelled();
        }
        else {
            dialog.callback.onValueSelected(dialog.value);
        }
    }
}
