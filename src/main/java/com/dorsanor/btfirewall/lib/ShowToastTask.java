/*
 * Runnable that shows a short toast with the message and context fixed at construction.
 */
package com.dorsanor.btfirewall.lib;

import android.content.Context;
import android.widget.Toast;

class ShowToastTask implements Runnable
{
    final EnterPasswordActivity activity;
    final Context context;
    final String message;
    
    /* ------------------------------------------------------------------- */
    
    ShowToastTask(EnterPasswordActivity activity, Context context, String message)
    {
        this.activity = activity;
        this.context = context;
        this.message = message;
    }

    /* ------------------------------------------------------------------- */
    
    // runnable interface
    public void run() 
    {
        // Must run on a thread with a Looper, such as the main thread, because Toast.makeText
        // needs one.
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /* ------------------------------------------------------------------- */
}
