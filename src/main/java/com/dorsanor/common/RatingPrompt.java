/*
 * Runs a two-step rating prompt: showLikePrompt asks whether the user likes the app, and
 * RatingPromptClickListener turns a yes into showRatePrompt and a no into an improvement email.
 * The package name and referrer are kept here so the listener can build the store link.
 */
package com.dorsanor.common;

import android.content.Context;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AlertDialog.Builder;
import android.view.View;

import com.dorsanor.android.bluetooth.firewall.R;

public class RatingPrompt {
    private Context context = null;

    String packageName = null;
    String referrer = null;

    public RatingPrompt(Context context, String packageName, String referrer) {
        super();

        this.context = context;
        this.packageName = packageName;
        this.referrer = referrer;
    }

    private AlertDialog createRatingDialog(int messageStringResId, int firstButtonStringResID, int secondButtonStringResID, int promptType) {
		Builder builder = new Builder(context);
        DialogTitleFactory helper = new DialogTitleFactory(context);
        View titleView = helper.createHoloTitleView(R.string.app_name,
                R.mipmap.ic_launcher);
        builder.setCustomTitle(titleView);
        builder.setMessage(messageStringResId);
        // Cancelable, so back or an outside touch closes either prompt without any listener call.
        builder.setCancelable(true);
        // The prompt type tells the shared listener which step it is handling, since both steps
        // use the same Yes/No buttons.
        RatingPromptClickListener listener = new RatingPromptClickListener(this, context, promptType);
        builder.setPositiveButton(firstButtonStringResID, listener);
        builder.setNegativeButton(secondButtonStringResID, listener);

		AlertDialog dialog = builder.create();

        return dialog;
    }

	final void showRatePrompt() {
		AlertDialog dialog = createRatingDialog(R.string.str_would_you_like_to_rate, R.string.str_yes,
									   R.string.str_no, RatingPromptClickListener.SHOW_RATE_PROMPT_TYPE);
		dialog.show();
	}

	public void showLikePrompt() {
		AlertDialog dialog = createRatingDialog(R.string.str_do_you_like_this_app,
									   R.string.str_yes, R.string.str_no,
									   RatingPromptClickListener.SHOW_LIKE_PROMPT_TYPE);
		dialog.show();
	}
}
