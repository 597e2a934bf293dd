/*
 * Handles a tap on the share dialog's list: the item index selects following the Facebook page,
 * opening the Twitter profile, sharing the app on Facebook or recommending it on Twitter, each
 * logged first. The IDs and store details come from SocialShareHelper.createShareDialog.
 */
package com.dorsanor.common;

import android.content.Context;
import android.content.DialogInterface;

import com.dorsanor.base.EventLogger;

class ShareDialogClickListener implements DialogInterface.OnClickListener {
	final SocialShareHelper helper;
	private Context context = null;
	private String facebookID = null;
	private String facebookUrl = null;
	private String twitterUserID = null;
	private String twitterScreenName = null;
	private String packageName = null;
	private String referrer = null;
	private String directUrl = null;

	ShareDialogClickListener(SocialShareHelper helper, Context context,
							 String facebookID, String facebookUrl,
							 String twitterUserID, String twitterScreenName,
							 String packageName, String referrer) {
		this.helper = helper;

		this.context = context;
		this.facebookID = facebookID;
		this.facebookUrl = facebookUrl;
		this.twitterUserID = twitterUserID;
		this.twitterScreenName = twitterScreenName;
		this.packageName = packageName;
		this.referrer = referrer;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i) {
		EventTracker tracker = new EventLogger(context);

		// The index is the item's position in social_media_share_array, so that array's order must
		// match these cases; other indexes do nothing.
		switch (i) {
			case 0:
				tracker.logFacebookClick();

				// A non-null directUrl takes the place of the Facebook page lookup.
				if (this.directUrl != null) {
					helper.openUrl(this.directUrl);
				} else {
					helper.openFacebookPage(this.facebookID, this.facebookUrl);
				}

				break;
			case 1:
				tracker.logTwitterClick();

				helper.openTwitterProfile(this.twitterUserID,
						this.twitterScreenName);

				break;
			case 2:
				tracker.logShareAppClick();

				helper.shareAppViaFacebook(this.packageName, this.referrer);

				break;
			case 3:
				tracker.logRecommendClick();

				helper.shareAppViaTwitter(this.packageName, this.referrer);

				break;
		}
	}
}
