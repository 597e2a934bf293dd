/*
 * Links the app to social apps and the store. createShareDialog shows a list whose taps
 * ShareDialogClickListener sends back to the public methods here: the profile and page openers try
 * an installed app's deep link and fall back to a web page, while the share methods build a
 * store-link message and send it straight to the matching app, showing a toast when none handles
 * it. Every launch goes through the context given at construction.
 */
package com.dorsanor.common;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AlertDialog.Builder;
import android.view.View;
import android.widget.Toast;

import com.dorsanor.android.bluetooth.firewall.R;

import java.util.List;

public class SocialShareHelper {
	private Context context = null;

	public SocialShareHelper(Context context) {
		this.context = context;
	}

	private boolean isTwitterInstalled() {
		String twitterPackageName = "com.twitter.android";
		// Installation is checked through the package manager, not by trying to launch the app.
		boolean isInstalled = this.isPackageInstalled(twitterPackageName);

		return isInstalled;
	}

	private boolean isFacebookInstalled() {
		String facebookPackageName = "com.facebook.katana";
		boolean isInstalled = this.isPackageInstalled(facebookPackageName);

		return isInstalled;
	}

	private void shareViaTwitter(String message) {
		// create a new Intent with a the message
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		intent.setType("text/plain");

		// find all the Twitter related channels
		PackageManager pm = this.context.getPackageManager();
		// Lists every activity that accepts plain-text ACTION_SEND, so only apps that can receive
		// a share are considered.
		List<ResolveInfo> actList = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

		boolean launched = false;
		for (final ResolveInfo app : actList) {
			String actCls = app.activityInfo.name;

			// send the message on the twitter channel
			if (app.activityInfo.packageName.startsWith("com.twitter.android")) {
				String actPkg = app.activityInfo.packageName;

				// The first activity whose package name has the Twitter prefix is picked; setting
				// its class name makes the intent explicit, so no chooser appears.
				intent.setClassName(actPkg, actCls);
				this.context.startActivity(intent);

				launched = true;
				// Stops after one launch so the message is sent once.
				break;
			}
		}

		if (!launched) {
			// twitter app not found, probably not installed so display toast
			String msg = this.context.getString(R.string.str_twitter_app_not_installed);
			Toast.makeText(this.context, msg, Toast.LENGTH_LONG).show();
		}
	}

	private boolean isPackageInstalled(String packageName) {
		boolean isInstalled = true;

		// getPackageInfo throws when the package is absent; any exception here counts as not
		// installed.
		try {
			PackageManager pm = this.context.getPackageManager();
			pm.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
		} catch (Exception e) {
			// The package was not found, set the return value to false
			isInstalled = false;
		}

		return isInstalled;
	}

	public AlertDialog createShareDialog(String facebookID, String facebookUrl,
										   String twitterUserID, String twitterScreenName,
										   String packageName, String referrer) {
		Builder builder = new Builder(context);

        DialogTitleFactory helper = new DialogTitleFactory(context);
        View title = helper.createHoloTitleView(R.string.str_share_this_app, R.drawable.ic_share_green);
        builder.setCustomTitle(title);
		// Items come from a string array; ShareDialogClickListener maps each item index to an
		// action.
		builder.setItems(R.array.social_media_share_array, new ShareDialogClickListener(this, context,
		facebookID, facebookUrl, twitterUserID, twitterScreenName, packageName, referrer));

		AlertDialog dialog = builder.create();

		return dialog;
	}

	public void shareViaFacebook(String message) {
		// create a new Intent with a the message
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, message);
		shareIntent.setType("text/plain");

		// find all the Facebook related channels
		PackageManager pm = this.context.getPackageManager();
		List<ResolveInfo> actList = pm.queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);

		boolean launched = false;
		for (final ResolveInfo app : actList) {
			String actCls = app.activityInfo.name;

			// send the message on the Facebook channel
			if (app.activityInfo.packageName.startsWith("com.facebook.katana")) {
				String actPkg = app.activityInfo.packageName;

				// Same explicit-targeting steps as shareViaTwitter, but for the Facebook package.
				shareIntent.setClassName(actPkg, actCls);
				this.context.startActivity(shareIntent);

				launched = true;
				break;
			}
		}

		if (!launched) {
			// Facebook app not found, probably not installed so display toast
			String msg = this.context.getString(R.string.str_facebook_app_not_installed);
			Toast.makeText(this.context, msg, Toast.LENGTH_LONG).show();
		}
	}

	public void openTwitterProfile(String twitterID, String twitterScreenName) {
		// With the app installed, the user ID deep link is tried first; if starting it throws, for
		// example because no activity handles the scheme, the screen-name web profile opens
		// instead.
		if (this.isTwitterInstalled()) {
			try {
				String urlString = "twitter://user?user_id=" + twitterID;
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
				this.context.startActivity(intent);
			} catch (Exception e) {
				String urlString = "https://twitter.com/" + twitterScreenName;
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
				this.context.startActivity(intent);
			}
		} else {
			// Without the app, the web profile opens directly.
			String urlString = "https://twitter.com/" + twitterScreenName;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
			this.context.startActivity(intent);
		}
	}

	/**
	 * No fallback here: an unhandled URL makes startActivity throw ActivityNotFoundException to
	 * the caller.
	 */
	public void openUrl(String urlString) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
		this.context.startActivity(intent);
	}

	public void openFacebookPage(String facebookID, String facebookUrl) {
		if (this.isFacebookInstalled()) {
			try {
				String prefix = "fb://page/";

				StringBuilder sb = new StringBuilder(prefix);
				sb.append(facebookID);

				String urlString = sb.toString();

				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
				this.context.startActivity(intent);
			} catch (Exception e) {
				String urlString = "https://www.facebook.com/" + facebookUrl;
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
				this.context.startActivity(intent);
			}
		} else {
			String urlString = "https://www.facebook.com/" + facebookUrl;
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
			this.context.startActivity(intent);
		}
	}

	public void shareAppViaFacebook(String packageName, String referrer) {
		// Uses the web store link so the shared text opens in any browser.
		String appUrl = StoreLinks.buildStoreUrl(packageName, referrer);

		// The message has three lines: the "check this app" text, the app name in single quotes,
		// then the store URL.
		StringBuilder sb = new StringBuilder();
		sb.append(this.context.getString(R.string.str_check_this_app));
		sb.append("\n");
		sb.append("'");
		sb.append(context.getString(R.string.app_name));
		sb.append("'");
		sb.append("\n");
		sb.append(appUrl);

		String message = sb.toString();

		this.shareViaFacebook(message);
	}

	public void shareAppViaTwitter(String packageName, String referrer) {
		// Same message format as shareAppViaFacebook, sent to Twitter instead.
		String appUrl = StoreLinks.buildStoreUrl(packageName, referrer);

		StringBuilder sb = new StringBuilder();
		sb.append(this.context.getString(R.string.str_check_this_app));
		sb.append("\n");
		sb.append("'");
		sb.append(context.getString(R.string.app_name));
		sb.append("'");
		sb.append("\n");
		sb.append(appUrl);

		String message = sb.toString();

		this.shareViaTwitter(message);
	}
}
