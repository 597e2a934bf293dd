/*
 * Receives the dialog's result: either a chosen integer or a cancellation.
 */
package com.dorsanor.btfirewall.lib;

public interface NumberPickerCallback
{
    public void onValueSelected(int value);
    public void onCancelled();
}
