/*
 * Posts a notification under id 1 saying that device discovery has started, with a tap target and
 * Allow and Deny action buttons. Tapping opens BluetoothAlertActivity in a fresh task with
 * alert_type 3. Each button sends an intent with its own action to
 * BluetoothNotificationHandlerService, which logs or handles the event and then cancels
 * notification 1.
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

public class ActionDiscoveryNotifier implements DiscoveryNotifier {
    private Context context = null;

    public ActionDiscoveryNotifier(Context context) {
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
        // NEW_TASK is required to start an activity from a non-activity context, and CLEAR_TASK
        // clears any existing task the activity would join before it starts.
        alertIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        alertIntent.putExtra("alert_type", 3);
        // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent but replaces its extras
        // with these.
        PendingIntent pendingActivityIntent = PendingIntent.getActivity(context, 1, alertIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        mBuilder.setContentIntent(pendingActivityIntent);

        Intent allowServiceIntent = new Intent(context, BluetoothNotificationHandlerService.class);
        allowServiceIntent.setAction("dorsanor.intent.btfirewall.device_discovery_started.allow");

        Intent denyServiceIntent = new Intent(context, BluetoothNotificationHandlerService.class);
        denyServiceIntent.setAction("dorsanor.intent.btfirewall.device_discovery_started.deny");

        // Both service PendingIntents use request code 1 but differ by action, so they stay
        // separate. FLAG_CANCEL_CURRENT drops any earlier one with the same action before creating
        // the new one.
        PendingIntent allowServicePendingIntent =
                PendingIntent.getService(context, 1, allowServiceIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);
        PendingIntent denyServicePendingIntent =
                PendingIntent.getService(context, 1, denyServiceIntent,
                        PendingIntent.FLAG_CANCEL_CURRENT);

        NotificationCompat.Action allowNotificationAction = new NotificationCompat.Action(
                R.drawable.ic_stat_allow, context.getString(R.string.str_allow), allowServicePendingIntent);

        NotificationCompat.Action denyNotificationAction = new NotificationCompat.Action(
                R.drawable.ic_stat_deny, context.getString(R.string.str_deny), denyServicePendingIntent);

        mBuilder.addAction(allowNotificationAction);
        mBuilder.addAction(denyNotificationAction);

        mBuilder.setDefaults(Notification.DEFAULT_VIBRATE);
        mBuilder.setCategory(Notification.CATEGORY_STATUS);
        Notification notification = mBuilder.build();

        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Id 1 must match the cancel(1) calls in BluetoothNotificationHandlerService, and a new
        // post replaces any notification still showing under that id.
        notificationManager.notify(1, notification);
    }
}
