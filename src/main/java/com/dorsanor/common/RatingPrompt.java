package com.dorsanor.common;

import android.content.Context;
import android.support.v7.app.q;
import android.support.v7.app.r;
import android.view.View;

import com.dorsanor.android.bluetooth.firewall.R;

/**
 * Two-step prompt. Like asks whether the user likes the app, then on yes leads to Rate, which
 * opens the store.
 */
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

    /**
     * The promptType tells the shared listener which step's buttons were pressed.
     */
    private q createRatingDialog(int messageStringResId, int firstButtonStringResID, int secondButtonStringResID, int promptType) {
		r builder = new r(context);
        DialogTitleFactory helper = new DialogTitleFactory(context);
        View titleView = helper.createHoloTitleView(R.string.app_name,
                R.mipmap.ic_launcher);
        builder.a(titleView);
        builder.b(messageStringResId);
        builder.a(true);
        RatingPromptClickListener listener = new RatingPromptClickListener(this, context, promptType);
        builder.a(firstButtonStringResID, listener);
        builder.b(secondButtonStringResID, listener);

		q dialog = builder.b();

        return dialog;
    }

	/**
	 * Package-private because the click listener shows it after a yes on the like prompt.
	 */
	final void showRatePrompt() {
		q dialog = createRatingDialog(R.string.str_would_you_like_to_rate, R.string.str_yes,
									   R.string.str_no, RatingPromptClickListener.SHOW_RATE_PROMPT_TYPE);
		dialog.show();
	}

	public void showLikePrompt() {
		q dialog = createRatingDialog(R.string.str_do_you_like_this_app,
									   R.string.str_yes, R.string.str_no,
									   RatingPromptClickListener.SHOW_LIKE_PROMPT_TYPE);
		dialog.show();
	}
}
