package shared.lib.ui.dialog;

import android.content.DialogInterface;
import android.os.Bundle;

import com.dorsanor.common.MessageDialogFragment;

/**
 * The OK/Cancel message dialog with a title icon of the caller's choice and one listener for both buttons.
 */
public class MessageDialog extends MessageDialogFragment {

    public static MessageDialog newInstance(int title, String message, int icon) {
        MessageDialog dialog = new MessageDialog();
        Bundle args = new Bundle();
        args.putInt("title", title);
        args.putString("message", message);
        args.putInt("icon", icon);
        // Arguments are kept when the fragment is recreated.
        dialog.setArguments(args);
        return dialog;
    }

    /**
     * The same listener gets both buttons and tells them apart by its which argument.
     */
    public void setListener(DialogInterface.OnClickListener listener) {
        setPositiveListener(listener);
        setNegativeListener(listener);
    }
}
