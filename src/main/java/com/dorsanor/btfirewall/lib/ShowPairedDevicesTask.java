/*
 * Fills a paired-device list with the adapter's bonded devices, turning Bluetooth on first if it
 * is off. start() refreshes at once on the caller's thread when the adapter is on; otherwise it
 * runs this task on a new thread. That thread posts the dialog, registers the state receiver,
 * requests the adapter on and waits on lock while enabling is set. After the wait it re-enables
 * event processing, refreshes the list through a post to the view, unregisters the receiver and
 * dismisses the dialog. The running flag tells refreshList which thread it is on.
 */
package com.dorsanor.btfirewall.lib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.view.View;
import android.widget.BaseAdapter;

import com.dorsanor.android.bluetooth.firewall.R;
import com.dorsanor.common.ThemeHelper;

import java.util.ArrayList;

final class ShowPairedDevicesTask implements Runnable {

	private Context    context     = null;
	private View       view        = null;
	BaseAdapter        adapter     = null;
	/**
	 * List that refreshList adds bonded devices to; it is never cleared here, so entries already
	 * present stay.
	 */
	ArrayList<BluetoothDevice> devices = null;

	ProgressDialog  progressDialog = null;
	private Resources resources = null;
	Object lock = new Object();
	/**
	 * Read by waitOn under lock; it must be false before notifyLock is called, or the worker waits
	 * again.
	 */
	boolean enabling = false;
	private PairedDevicesStateReceiver stateReceiver = new PairedDevicesStateReceiver(this);  
	/**
	 * True only after run() begins on the worker thread; a start() call with the adapter already
	 * on leaves it false.
	 */
	private boolean running = false;

	public ShowPairedDevicesTask(Context context, View view, BaseAdapter adapter, ArrayList<BluetoothDevice> devices) {
		this.context = context;
		this.view = view;
		this.adapter = adapter;
		this.devices = devices;
		resources = context.getResources();
		// The context must be an Activity for this cast; any saved theme other than "light" gets
		// the dark dialog style.
		ThemeHelper helper = new ThemeHelper((Activity) context);
		String theme = helper.getSavedTheme();
		if(theme.equals("light")) {
			progressDialog = new ProgressDialog(context, R.style.ProgressDialogDorsaNor);
		} else {
			progressDialog = new ProgressDialog(context, R.style.ProgressDialogDorsaNorDarkTheme);
		}
		progressDialog.setIndeterminate(true);		
	}

	/**
	 * Waits while enabling is set, so a signal sent before the wait or a failed enable does not
	 * block.
	 */
	private void waitOn(Object lock) {
		synchronized(lock) {
			try {
				while(enabling) {
					lock.wait();
				}
			} catch (InterruptedException e) {
			}			
		}
	}

	private void showMessage(String message) {		
		view.post(new SetPairedMessageRunnable(this, message));
	}

	private void enableBluetooth() {
		BluetoothController controller = BluetoothController.getInstance();
		enabling = true;
		FirewallMain.bluetoothTurnedOnByApp = true;
		// Registered before the enable request, so a fast state change is not missed.
		registerReceiver();
		showMessage(resources.getString(R.string.progress_dialog_msg_turning_on_bt));
		if(!controller.enableAdapter()) {
			// A refused request clears the flag, so waitOn returns without a signal.
			enabling = false;
			showMessage(resources.getString(R.string.progress_dialog_msg_error_turning_on_bt));	
		}
	}

	final void notifyLock(Object lock) {		
		synchronized(lock) {			
			lock.notify();
		}
	}	

	private void registerReceiver() {
		IntentFilter stateChangedFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);  		
		context.registerReceiver(stateReceiver, stateChangedFilter);			
	}

	private void unregisterReceiver() {	
		context.unregisterReceiver(stateReceiver);
	}

	final void showProgress() {		
		// The dialog object is built once in the constructor, so its message is reset to empty
		// each time it is shown.
		progressDialog.setMessage("");
		progressDialog.setIcon(R.mipmap.ic_launcher);
		progressDialog.show();		
	}

	private void dismissProgress() {
		if(progressDialog != null){
			progressDialog.dismiss();		
		}
	}	

	private void refreshList() {
		BluetoothController controller = BluetoothController.getInstance();
		ArrayList<BluetoothDevice> btDevices = controller.getBondedDevices();			
		// When running is true, this is on the worker thread, so the list change and the notify
		// are posted to the UI thread.
		if(running){
			view.post(new NotifyPairedAdapterRunnable(this, btDevices));
		} else {
			devices.addAll(btDevices);
			adapter.notifyDataSetChanged();					
		}
	}

	/**
	 * With the adapter already on, no thread, dialog or receiver is used; the list is refreshed
	 * directly.
	 */
	void start() {
		BluetoothController controller = BluetoothController.getInstance();
		if(!controller.isEnabled()) {
			Thread thread = new Thread(this);
			thread.start();	
		} else {
			refreshList();
		}		
	}

	@Override
	public void run() {

		running = true;		
		FirewallPreferences prefs = FirewallPreferences.getInstance(context);
		// Event processing stays off from here until the wait ends.
		prefs.setProcessEvent(false);		
        // Start the progress dialog on the main thread.
		view.post(new ShowPairedDialogRunnable(this));		
		enableBluetooth();
		// Blocks until the state receiver calls notifyLock(lock), unless enabling failed or the
		// adapter was already reported on.
		waitOn(lock);
		prefs.setProcessEvent(true);	
		showMessage(resources.getString(R.string.str_showing_paired_devices));
		refreshList();
		// Pairs with the registration in enableBluetooth, which run() always calls first.
		unregisterReceiver();		
		dismissProgress();
	}
}
