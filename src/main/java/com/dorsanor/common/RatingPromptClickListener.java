/*
 * Handles Yes/No on both rating prompt steps, choosing the action from the button and the prompt
 * type given at construction, and dismissing the dialog after every click.
 */
package com.dorsanor.common;

import android.content.Context;
import android.content.DialogInterface;

import com.dorsanor.base.EventLogger;

class RatingPromptClickListener implements DialogInterface.OnClickListener {
	static final int SHOW_LIKE_PROMPT_TYPE = 1;
	static final int SHOW_RATE_PROMPT_TYPE = 2;

	final RatingPrompt prompt;
	private Context context = null;
	private int promptType = 0;

	RatingPromptClickListener(RatingPrompt prompt, Context context, int promptType) {
		this.prompt = prompt;
		this.context = context;
		this.promptType = promptType;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
        EventTracker tracker = new EventLogger(context);

		// For example, Yes on the like prompt opens the rate prompt, and Yes on the rate prompt
		// logs and opens the store; No logs a dislike and sends an improvement email, or logs a
		// later click.
		switch (which) {
			case DialogInterface.BUTTON_POSITIVE:
				switch (promptType) {
					case SHOW_LIKE_PROMPT_TYPE:
                        // Closed before the rate prompt opens in its place.
                        dialogInterface.dismiss();

						prompt.showRatePrompt();

						break;
					case SHOW_RATE_PROMPT_TYPE:
						tracker.logRateClick();

						StoreLinks.openStoreUrl(context, prompt.packageName, prompt.referrer);

						break;
					default:

						break;
				}
				break;
			case DialogInterface.BUTTON_NEGATIVE:
				switch (promptType) {
				case SHOW_LIKE_PROMPT_TYPE:
					tracker.logDislikeClick();

					FeedbackHelper feedback = new FeedbackHelper(context);
					feedback.sendImprovementEmail();

					break;
				case SHOW_RATE_PROMPT_TYPE:
					tracker.logLaterClick();

					break;
				default:

					break;
				}

				break;
		}

        dialogInterface.dismiss();
	}
}
