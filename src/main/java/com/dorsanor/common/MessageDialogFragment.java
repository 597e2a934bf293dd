/*
 * Dialog fragment showing a title, a message and OK/Cancel buttons. The static factories put the
 * title and either a message resource ID or a literal message into the arguments bundle; the
 * button listeners are plain fields set by the caller, and the wrapper listeners read them when a
 * button is clicked.
 */
package com.dorsanor.common;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AlertDialog.Builder;
import android.view.View;

import com.dorsanor.android.bluetooth.firewall.R;

public class MessageDialogFragment extends AppCompatDialogFragment {
	/**
	 * Read at click time, so a setter call any time before the click takes effect; null means the
	 * button only closes the dialog.
	 */
	DialogInterface.OnClickListener positiveListener = null;
	DialogInterface.OnClickListener negativeListener = null;

	public static MessageDialogFragment newInstanceWithMessageResId(int title, int messageResID) {
		MessageDialogFragment frag = new MessageDialogFragment();
		Bundle args = new Bundle();
		args.putInt("title", title);
		args.putInt("messageResID", messageResID);
		frag.setArguments(args);
		return frag;

	}

	public static MessageDialogFragment newInstanceWithMessage(int title, String message) {
		MessageDialogFragment frag = new MessageDialogFragment();
		Bundle args = new Bundle();
		args.putInt("title", title);
		args.putString("message", message);
		frag.setArguments(args);
		return frag;
	}

	public void setPositiveListener(DialogInterface.OnClickListener listener) {
		this.positiveListener = listener;
	}

	public void setNegativeListener(DialogInterface.OnClickListener listener) {
		this.negativeListener = listener;
	}

	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int title = getArguments().getInt("title");
        // newInstanceWithMessage stores no messageResID, so getInt returns 0 and the literal
        // message is used below; a nonzero ID wins over any string.
        int messageResID = getArguments().getInt("messageResID");

		Builder builder = new Builder(getActivity());
        DialogTitleFactory helper = new DialogTitleFactory(getActivity());
        // Without an "icon" argument, the launcher icon is used.
        View titleView = helper.createHoloTitleView(title, getArguments().getInt("icon", R.mipmap.ic_launcher));
        builder.setCustomTitle(titleView);
        if (messageResID != 0) {
			builder.setMessage(messageResID);
		} else {
			builder.setMessage(getArguments().getString("message"));
		}
        builder.setPositiveButton(R.string.str_ok, new PositiveButtonListener(this));
        builder.setNegativeButton(R.string.str_cancel, new NegativeButtonListener(this));

		AlertDialog dialog = builder.create();

        return dialog;
	}

}
