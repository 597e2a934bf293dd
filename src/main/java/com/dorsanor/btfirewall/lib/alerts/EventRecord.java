package com.dorsanor.btfirewall.lib.alerts;

import android.content.Intent;

/**
 * A received event and the time it was received.
 */
class EventRecord {
    /**
     * The unit and the clock are the caller's choice. This class only stores the value.
     */
    private final long timestamp;
    private final Intent intent;

    EventRecord(long timestamp, Intent intent) {
        this.timestamp = timestamp;
        this.intent = intent;
    }

    long getTimestamp() {
        return timestamp;
    }

    Intent getIntent() {
        return intent;
    }
}
