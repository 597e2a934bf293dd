/*
 * Shows a dialog asking for an integer between given bounds. newInstance packs the title, message
 * and bounds into the fragment arguments, and onCreateDialog reads them back and builds the
 * dialog. The OK and cancel listeners report the result to the callback set with setCallback. On
 * Honeycomb and later a NumberPicker is used, and on older releases the OK listener parses a text
 * field instead.
 */
package com.dorsanor.btfirewall.lib;

import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.app.AlertDialog.Builder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dorsanor.android.bluetooth.firewall.R;
import com.dorsanor.common.DialogTitleFactory;

public class NumberPickerDialogFragment extends AppCompatDialogFragment
{
    NumberPickerCallback callback = null;
    /**
     * -1 means no value has been chosen; while it stays -1, the OK listener reports a
     * cancellation.
     */
    int value = -1;
    /**
     * Kept so that the OK listener can read the picker or the text field when the button is
     * pressed.
     */
    View contentView = null;

    /**
     * title is a string resource id, while message is literal text.
     */
    public static NumberPickerDialogFragment newInstance(int title, String message, int lower, int upper)
    {
        NumberPickerDialogFragment frag;
        Bundle args;

        frag = new NumberPickerDialogFragment();
        args = new Bundle();
        args.putInt("title", title);
        args.putString("message", message);
        args.putInt("lower", lower);
        args.putInt("upper", upper);
        frag.setArguments(args);

        return frag;
    }

    public void setCallback(NumberPickerCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        int title = getArguments().getInt("title");
        String message = getArguments().getString("message");
        int lower = getArguments().getInt("lower");
        int upper = getArguments().getInt("upper");

        Builder builder = new Builder(this.getActivity());
        builder.setTitle(title);

        LayoutInflater inflater = this.getActivity().getLayoutInflater();
        DialogTitleFactory titleView = new DialogTitleFactory(this.getActivity());
        // The custom title view, built with the launcher icon, takes the place of the plain title
        // set above.
        builder.setCustomTitle(titleView.createHoloTitleView(title, R.mipmap.ic_launcher));

        contentView = inflater.inflate(R.layout.number_picker, null);
        builder.setView(contentView);

        TextView messageTextView = (TextView) contentView.findViewById(R.id.number_picker_message);
        messageTextView.setText(message);

        // The lower and upper bounds are applied only on this path, where a NumberPicker exists.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            NumberPicker np = (NumberPicker) contentView.findViewById(R.id.number_picker_strictmode_timeout);

            np.setMinValue(lower);
            np.setMaxValue(upper);
        }

        builder.setPositiveButton(R.string.str_ok, new NumberPickerOkListener(this));
        builder.setNegativeButton(R.string.str_cancel, new NumberPickerCancelListener(this));

        return builder.create();
    }

}
