/*
 * Common type for notifiers that announce that device discovery started.
 */
package com.dorsanor.compatibility;

public interface DiscoveryNotifier {
    public void showNotification();
}
