/*
 * Posts the same discovery-started notification as ActionDiscoveryNotifier, under id 1, but
 * without Allow and Deny buttons, for Android versions older than Jelly Bean. The only response
 * path is tapping it, which opens BluetoothAlertActivity in a fresh task with alert_type 3.
 */
package com.dorsanor.compatibility;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.dorsanor.android.bluetooth.firewall.R;
import com.dorsanor.btfirewall.lib.BluetoothAlertActivity;

public class LegacyDiscoveryNotifier implements DiscoveryNotifier {
    private Context context = null;

    public LegacyDiscoveryNotifier(Context context) {
        this.context = context;
    }

    @Override
    public void showNotification() {
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context);
        mBuilder.setSmallIcon(R.mipmap.ic_launcher);
        mBuilder.setContentTitle(context.getString(R.string.app_name));
        mBuilder.setContentText(context.getString(R.string.alert_msg_discovery_started));
        mBuilder.setColor(ContextCompat.getColor(context, R.color.teal_500));

        Intent alertIntent = new Intent(context, BluetoothAlertActivity.class);
        alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        alertIntent.putExtra("alert_type", 3);
        // FLAG_UPDATE_CURRENT reuses a matching PendingIntent with request code 1 and refreshes
        // its extras.
        PendingIntent pendingActivityIntent = PendingIntent.getActivity(context, 1, alertIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(pendingActivityIntent);
        mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        mBuilder.setCategory(Notification.CATEGORY_STATUS);
        Notification notification = mBuilder.build();

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 1 is the id the handler service cancels after a discovery answer, and a later post
        // under it replaces this notification.
        notificationManager.notify(1, notification);
    }
}
