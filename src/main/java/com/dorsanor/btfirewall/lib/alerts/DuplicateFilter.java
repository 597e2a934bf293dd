package com.dorsanor.btfirewall.lib.alerts;

import android.content.Intent;
import android.os.Bundle;

import java.util.Objects;

/**
 * Tells whether two broadcasts report the same event: same action and data (Intent.filterEquals)
 * and the same extras, such as the adapter state, scan mode, bond state, device or local name.
 */
class DuplicateFilter {

    /**
     * Requires previous to be non-null, because filterEquals is called on it.
     */
    boolean isSame(Intent previous, Intent current) {
        if (!previous.filterEquals(current)) {
            return false;
        }
        Bundle previousExtras = previous.getExtras();
        Bundle currentExtras = current.getExtras();
        // Two intents with no extras match. One with extras and one without never match.
        if (previousExtras == null || currentExtras == null) {
            return previousExtras == currentExtras;
        }
        // The key sets are checked first, so the loop only needs to walk the keys of previous.
        if (!previousExtras.keySet().equals(currentExtras.keySet())) {
            return false;
        }
        for (String key : previousExtras.keySet()) {
            if (!Objects.equals(previousExtras.get(key), currentExtras.get(key))) {
                return false;
            }
        }
        return true;
    }
}
