/*
 * Shows the title and message from its arguments in a bottom sheet with Yes and No buttons. The
 * caller builds it with newInstance and then sets the Yes listener.
 */
package com.dorsanor.btfirewall.lib.addtrusteddevice;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorsanor.btfirewall.lib.R;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

/**
 * A yes/no question in a bottom sheet; Yes goes to the listener, both buttons close the sheet.
 */
public class ConfirmationBottomSheet extends BottomSheetDialogFragment {
    private View.OnClickListener listener = null;

    /**
     * Title and message go into the fragment arguments, which Android keeps when it recreates the
     * fragment. The listener is a plain field and is not kept, so a recreated sheet has none until
     * setListener is called again.
     */
    public static ConfirmationBottomSheet newInstance(String title, String message) {
        ConfirmationBottomSheet sheet = new ConfirmationBottomSheet();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        sheet.setArguments(args);
        return sheet;
    }

    public void setListener(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The container is passed only for layout parameters; the dialog attaches the view itself,
        // hence false.
        View sheet = inflater.inflate(R.layout.confirmation_bottom_sheet, container, false);

        ((TextView) sheet.findViewById(R.id.sheet_title)).setText(getArguments().getString("title"));
        ((TextView) sheet.findViewById(R.id.sheet_message)).setText(getArguments().getString("message"));
        // The listener runs before dismiss, so it acts while the sheet is still attached; with no
        // listener set, Yes only closes the sheet.
        sheet.findViewById(R.id.sheet_yes).setOnClickListener(view -> {
            if (listener != null) {
                listener.onClick(view);
            }
            dismiss();
        });
        sheet.findViewById(R.id.sheet_no).setOnClickListener(view -> dismiss());

        return sheet;
    }
}
