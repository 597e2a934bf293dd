/*
 * Shows help for the current screen. showHelp picks contextual help when the context is an
 * Activity, looking up a screen name and a content resource by the activity's simple class name;
 * when either lookup gives 0 it falls back to the full help dialog. Each path logs an event
 * through EventLogger before showing its dialog, and HelpDialogClickListener calls showFullHelp
 * back when the contextual dialog's neutral button is pressed.
 */
package com.dorsanor.common;

import android.app.Activity;
import android.content.Context;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AlertDialog.Builder;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.dorsanor.android.bluetooth.firewall.R;
import com.dorsanor.base.EventLogger;
import com.dorsanor.base.HelpResourceResolver;

public class HelpDialog {
    private Context context = null;

    public HelpDialog(Context context) {
        super();

        this.context = context;
    }

    /**
     * Contextual help
     */
    private AlertDialog createContextualHelpDialog(int headerResId, int contentResId) {
        Builder builder = new Builder(context);

        // The cast requires an Activity context; showHelp only reaches this path with one.
        LayoutInflater inflater = ((Activity) context).getLayoutInflater();

        View title = new DialogTitleFactory(context).createSolidTitleView(
                R.string.str_help, R.drawable.ic_action_help);
        builder.setCustomTitle(title);

        View view = inflater.inflate(R.layout.lib_layout_help_contextual, null);
        builder.setView(view);

        TextView screenHeaderView = (TextView) view.findViewById(R.id.layout_contextual_help_screen_header);
        TextView contentView = (TextView) view.findViewById(R.id.layout_contextual_help_content);

        // Builds the header as "<on-screen text> : <screen name>" on one line, with the "here's
        // what you can do" text on the next.
        StringBuilder sb = new StringBuilder();
        sb.append(context.getString(R.string.str_help_screen_header_youre_on_screen));
        sb.append(" : ");
        sb.append(context.getString(headerResId));
        sb.append("\n");
        sb.append(context.getString(R.string.str_help_screen_header_heres_what_you_can_do));

        screenHeaderView.setText(sb.toString());
        contentView.setText(contentResId);

        // One listener serves both buttons and tells them apart by the button value it receives.
        HelpDialogClickListener listener = new HelpDialogClickListener(this);
        builder.setPositiveButton(R.string.str_ok, listener);
        builder.setNeutralButton(R.string.str_view_full_help, listener);

        return builder.create();
    }

    private void showContextualHelpFor(Activity activity) {
        // log event
        String simpleName = activity.getClass().getSimpleName();
        EventTracker tracker = new EventLogger(context);
        // The contextual event is logged before the lookup, so a fallback also logs a full-help
        // event.
        tracker.logContextualHelpShown(simpleName);

        // create contextual dialog
        HelpResourceResolver resolver = new HelpResourceResolver();
        int headerResId = resolver.getScreenNameResId(simpleName);
        int contentResId = resolver.getHelpContentResId(simpleName);

        // Resource ID 0 is never a valid resource, so it marks a screen with no help entry; both
        // IDs are needed.
        if (headerResId == 0 || contentResId == 0) {
            // Fall back to full help
            showFullHelp();
        } else {
            AlertDialog dialog = createContextualHelpDialog(headerResId,
                    contentResId);
            dialog.show();
        }

    }

    /**
     * Full help
     */
    final void showFullHelp() {
        // log event
        String screenName = "";
        // Package-private so the click listener can open it; the screen name here is the local
        // class name, which can differ from the simple name used for contextual help.
        if (context instanceof Activity) {
            screenName = ((Activity) context).getLocalClassName();
        }
        EventTracker tracker = new EventLogger(context);
        tracker.logFullHelpShown(screenName);

        AlertDialog dialog = createFullHelpDialog();
        dialog.show();
    }

    private AlertDialog createFullHelpDialog() {
        Builder builder = new Builder(context);

        // Any context can inflate, so the full help also works for a non-Activity context.
        LayoutInflater inflater = LayoutInflater.from(context);

        // custom title
        View title = new DialogTitleFactory(context).createSolidTitleView(
                R.string.str_help, R.drawable.ic_action_help);
        builder.setCustomTitle(title);

        // custom view
        View view = inflater.inflate(R.layout.lib_layout_help_full, null);
        builder.setView(view);

        // Only an OK button, so this dialog offers no neutral full-help button.
        builder.setPositiveButton(R.string.str_ok, new HelpDialogClickListener(this));

        return builder.create();
    }

    public void showHelp() {
        if (context instanceof Activity) {
            showContextualHelpFor((Activity) context);
        } else {
            showFullHelp();
        }
    }
}
