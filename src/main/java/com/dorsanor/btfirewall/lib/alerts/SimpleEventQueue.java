/*
 * Stores events in an ArrayList: append adds at the end, oldest reads index 0 and removeOldest
 * removes it.
 */
package com.dorsanor.btfirewall.lib.alerts;

import java.util.ArrayList;
import java.util.List;

/**
 * A first-in first-out EventQueue over a list.
 */
class SimpleEventQueue implements EventQueue {
    private final List<Object> events = new ArrayList<Object>();

    @Override
    public int size() {
        return events.size();
    }

    @Override
    public Object getAt(int index) {
        return events.get(index);
    }

    @Override
    public boolean isEmpty() {
        return events.isEmpty();
    }

    @Override
    public Object oldest() {
        // Throws IndexOutOfBoundsException on an empty queue, so callers check isEmpty first.
        return events.get(0);
    }

    @Override
    public void removeOldest() {
        // Removing index 0 shifts every later event down by one place.
        events.remove(0);
    }

    @Override
    public void append(Object event) {
        events.add(event);
    }
}
