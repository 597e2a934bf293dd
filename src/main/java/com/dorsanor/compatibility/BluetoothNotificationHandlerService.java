/*
 * Carries out answers to Bluetooth alerts on IntentService's worker thread, one intent at a time.
 * Each intent's action selects a FirewallActionNotifier call, and the autoDenied extra is passed
 * to the two deny cases. Intents with no action or an unknown one do nothing.
 */
package com.dorsanor.compatibility;

import android.app.IntentService;
import android.app.NotificationManager;
import android.content.Intent;

import com.dorsanor.btfirewall.lib.FirewallActionNotifier;

public class BluetoothNotificationHandlerService extends IntentService {
    /**
     * The system creates the service through this no-argument constructor.
     */
    public BluetoothNotificationHandlerService() {
        super("BluetoothNotificationHandlerService");
    }

    public BluetoothNotificationHandlerService(String name) {
        super(name);
    }

    @Override
    protected void onHandleIntent(Intent workIntent) {
        String action = workIntent.getAction();

        if (action != null) {
            boolean autoDenied = false;

            // The autoDenied extra marks a deny made by the firewall, not the user; it defaults to
            // false when missing.
            if (workIntent.hasExtra("dorsanor.intent.btfirewall.autoDenied")) {
                autoDenied = workIntent.getBooleanExtra("dorsanor.intent.btfirewall.autoDenied", false);
            }

            NotificationManager notificationManager =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

            FirewallActionNotifier actionNotifier = new FirewallActionNotifier(this);

            // Only the discovery cases cancel notification 1, the id ActionDiscoveryNotifier posts
            // under. The Bluetooth-on cases leave notifications as they are.
            switch (action) {
                case "dorsanor.intent.btfirewall.bt_turned_on.deny":
                    actionNotifier.handleBluetoothPower(autoDenied);
                    break;
                case "dorsanor.intent.btfirewall.bt_turned_on.allow":
                    actionNotifier.logBluetoothOn();
                    break;
                case "dorsanor.intent.btfirewall.device_discovery_started.allow":
                    actionNotifier.logDiscoveryStarted();
                    notificationManager.cancel(1);
                    break;
                case "dorsanor.intent.btfirewall.device_discovery_started.deny":
                    actionNotifier.handleDiscoveryState(autoDenied);
                    notificationManager.cancel(1);
                    break;
            }
        }
    }
}
