package com.dorsanor.btfirewall.lib.alerts;

/**
 * Events in the order they arrived; callers synchronize on the queue.
 */
interface EventQueue {
    int size();

    /**
     * Index 0 is the oldest event, and indices follow arrival order.
     */
    Object getAt(int index);

    boolean isEmpty();

    Object oldest();

    void removeOldest();

    void append(Object event);
}
