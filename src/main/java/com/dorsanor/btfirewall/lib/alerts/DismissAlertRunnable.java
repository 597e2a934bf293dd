package com.dorsanor.btfirewall.lib.alerts;

/**
 * Runs when an alert's time is up, closing its dialog, acting on it and finishing the activity.
 */
class DismissAlertRunnable implements Runnable {
    final BluetoothAlertActivity alertActivity;

    DismissAlertRunnable(BluetoothAlertActivity alertActivity) {
        this.alertActivity = alertActivity;
    }

    @Override
    public void run() {
        // A failure to dismiss is ignored so the action and finish still run.
        try {
            // The dialog is closed first, then the action runs, and finish() comes last, so the
            // action runs before the activity starts finishing.
            alertActivity.dismissDialog();
        } catch (Exception ex) {}
        alertActivity.performAlertAction();
        alertActivity.finish();
    }
}
