/*
 * Static builders for store links. buildStoreUrl gives a web URL for sharing, and
 * buildDefaultStoreUrl gives a market URL that openStoreUrl launches with ACTION_VIEW; each picks
 * its builder with the same store-platform switch.
 */
package com.dorsanor.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class StoreLinks {
    public static String buildAmazonUrl(String appId) {
        final String prefix = "http://www.amazon.com/gp/mas/dl/android?p=";

        StringBuilder sb = new StringBuilder(prefix);
        // The app ID is appended with no referrer.
        sb.append(appId);

        return sb.toString();
    }

    public static String buildStoreUrl(String appId, String referrer) {
		String url = null;

		// store platform: 1 = Google Play, 3 = Amazon
		switch (1) {
			case 1:
				url = buildWebStoreUrl(appId, referrer);
				break;
			case 3:
				url = buildAmazonUrl(appId);
				break;
		}

        return url;
    }

    public static void openStoreUrl(Context context, String packageName, String referrer) {
        String appUrl = buildDefaultStoreUrl(packageName, referrer);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
        // startActivity throws ActivityNotFoundException if nothing handles the market link.
        context.startActivity(intent);
    }

    public static String buildDefaultStoreUrl(String packageName,
                                              String referrer) {
        String uri = null;

        // store platform: 1 = Google Play, 3 = Amazon
        switch (1) {
            case 1:
                uri = buildMarketUrl(packageName, referrer);
                break;
            case 3:
                uri = buildAmazonUrl(packageName);
                break;
        }

        return uri;
    }

    public static String buildWebStoreUrl(String packageName, String referrer) {
        final String prefix = "http://play.google.com/store/apps/details?id=";

        StringBuilder sb = new StringBuilder(prefix);
        sb.append(packageName);

        if (referrer != null) {
            sb.append("&referrer=");
            sb.append(referrer);
        }

        return sb.toString();
    }

    public static String buildMarketUrl(String packageName, String referrer) {
        final String googleMarketPrefix = "market://details?id=";

        StringBuilder sb = new StringBuilder(googleMarketPrefix);
        sb.append(packageName);

        if (referrer != null) {
            sb.append("&referrer=");
            sb.append(referrer);
        }

        return sb.toString();
    }

}
