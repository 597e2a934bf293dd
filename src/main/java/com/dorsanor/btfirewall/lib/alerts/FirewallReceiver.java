/*
 * Forwards each received broadcast to EventProcessingService's work queue, but only while the
 * app-wide AppScanState reports scanning or monitoring. Otherwise the broadcast is dropped.
 */
package com.dorsanor.btfirewall.lib.alerts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorsanor.btfirewall.lib.AppScanState;

public class FirewallReceiver extends BroadcastReceiver {
     
    // --------------------------------------------------
    // Event handlers
    // --------------------------------------------------
  
    @Override
    public void onReceive(Context context, Intent intent) {
        // If the app is neither scanning nor being monitored,
        // bluetooth events are not processed.
        AppScanState appState = (AppScanState)AppScanState.getInstance(context);

        boolean   scanning = appState.isScanning();
        boolean   monitored = appState.isMonitored();

        if (scanning || monitored){
            
            // The work is queued instead of being done here, because onReceive runs on the main
            // thread and must return quickly.
            EventProcessingService.enqueue(context, intent);
            
        }
    
        return;
    }
}
