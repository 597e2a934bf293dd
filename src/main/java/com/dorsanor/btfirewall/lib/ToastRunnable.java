/*
 * When run, shows the given message as a short toast in the given context; as a Runnable it can be
 * posted to the UI thread from another thread.
 */
package com.dorsanor.btfirewall.lib;

import android.content.Context;
import android.widget.Toast;

class ToastRunnable implements Runnable {
	
	final SetPasswordActivity activity;
	final Context context;
	final String message;
	
	ToastRunnable(SetPasswordActivity activity, Context context, String message) {
		this.activity = activity;
		this.context  = context;
		this.message  = message;
	}

	@Override
	public void run() {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();		
	}
}
