/*
 * Picks the discovery notifier for the running Android version: API 16 and above get Allow and
 * Deny buttons, and older versions get the plain notification.
 */
package com.dorsanor.compatibility;

import android.content.Context;
import android.os.Build;

public class DiscoveryNotifierFactory {

    public static DiscoveryNotifier create(Context context) {
        DiscoveryNotifier notifier;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            notifier = new ActionDiscoveryNotifier(context);
        } else {
            notifier = new LegacyDiscoveryNotifier(context);
        }

        return notifier;
    }
}
