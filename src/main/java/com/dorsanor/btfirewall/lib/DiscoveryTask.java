/*
 * Runs one Bluetooth discovery for AddTrustedDeviceActivity on a background thread. run() turns
 * the adapter on if it is off and blocks until enabling is false, then starts discovery and blocks
 * until discovering is false. It then turns the adapter off again if this task turned it on, and
 * posts a list refresh to the UI thread. Each wait rechecks its flag after every notifyLock on its
 * lock, and a failed request clears the flag at once. The BluetoothStateReceiver built with this
 * task stays registered for state-change, discovery-finished and device-found broadcasts until
 * cleanUp. The process-event preference stays false until the task ends or a step fails.
 */
package com.dorsanor.btfirewall.lib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;

import com.dorsanor.android.bluetooth.firewall.R;

class DiscoveryTask implements Runnable {

	final AddTrustedDeviceActivity activity;
	
	private Context context     = null;
	/**
	 * Monitor for the wait on the adapter turning on; waitOn pairs it with enabling, and any other
	 * lock with discovering.
	 */
	Object turnOnLock = null;
	Object discoveryLock = null;
	boolean discovering = false;
	boolean enabling = false;
	/**
	 * Set only when this task turned the adapter on, so cleanUp and a failed discovery turn it off
	 * only in that case.
	 */
	private boolean enabledByUs = false;
	private BluetoothStateReceiver receiver = new BluetoothStateReceiver(this);  
	
	DiscoveryTask(AddTrustedDeviceActivity activity, Context context) {
        super();
        this.activity = activity;
		this.context = context;
		turnOnLock = new Object();
		discoveryLock = new Object();
		discovering = false;
		enabling = false;
		enabledByUs = false;
	}
	
	/**
	 * Undoes the run's side effects: turns the adapter off only if this task turned it on, drops
	 * the receiver and lets events be processed again.
	 */
	private void cleanUp() {
		BluetoothController controller = BluetoothController.getInstance();
		if(enabledByUs) {
			showMessage(activity.resources.getString(R.string.progress_dialog_msg_turning_off_bt));
			controller.disableAdapter();
		}
		unregisterReceiver();
		FirewallPreferences.getInstance(context).setProcessEvent(true);
	}
	
	/**
	 * Waits while the flag of the lock (enabling or discovering) is set, so a signal sent before
	 * the wait or a request that failed does not block.
	 */
	private void waitOn(Object lock) {
		synchronized(lock) {
			try {
				while(lock == turnOnLock ? enabling : discovering) {
					lock.wait();
				}
			} catch (InterruptedException e) {
			}			
		}
	}
	
	private void showMessage(String message) {		
		activity.listHeader.post(new SetDiscoveryMessageRunnable(this, message));
	}
	
	private void enableBluetooth() {
		BluetoothController controller = BluetoothController.getInstance();
		enabling = true;
		enabledByUs = true;
		showMessage(activity.resources.getString(R.string.progress_dialog_msg_turning_on_bt));
		// A refused enable request clears the flag at once, so waitOn(turnOnLock) returns without
		// any signal.
		if(!controller.enableAdapter()) {
			enabling = false;
			showMessage(activity.resources.getString(R.string.progress_dialog_msg_error_turning_on_bt));	
			FirewallPreferences.getInstance(context).setProcessEvent(true);
		}
	}
	
	/**
	 * Wakes one thread waiting on lock; the waiter rechecks its flag, so the flag must be false
	 * before this call or the waiter sleeps again.
	 */
	final void notifyLock(Object lock) {		
		synchronized(lock) {			
			lock.notify();
		}
	}	
	
	private void startDiscovery() {
		BluetoothController controller = BluetoothController.getInstance();
		discovering = false;
		controller.cancelDiscovery();
		// Short pause after cancelling before starting a new discovery.
		Object lock = new Object();
		// Nothing ever notifies this local object, so the wait is a plain sleep of up to 1500 ms;
		// an interrupt ends it early.
		synchronized(lock){
			try {
				lock.wait(1500);				
			} catch (InterruptedException e) {
			}			
		}
		
		showMessage(activity.resources.getString(R.string.progress_dialog_msg_discovery_in_progress));
		// Set before the request, not after it, so a clear that happens as soon as discovery
		// begins is not overwritten.
		discovering = true;
		// On failure the flag is cleared, so run() does not wait on discoveryLock.
		if(!controller.startDiscovery()) {
			discovering = false;
			showMessage(activity.resources.getString(R.string.progress_dialog_msg_error_starting_discovery));	
			if(enabledByUs){
				controller.disableAdapter();	
			}	
			FirewallPreferences.getInstance(context).setProcessEvent(true);
		}
	}
	
	private void registerReceivers() {
		// The same receiver is registered once per action; the single unregisterReceiver call in
		// cleanUp removes all three registrations.
		IntentFilter stateChangedFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);  		
		context.registerReceiver(receiver, stateChangedFilter);
		
		IntentFilter discoveryFinishedFilter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);  		
		context.registerReceiver(receiver, discoveryFinishedFilter);
		
		IntentFilter deviceFoundFilter = new IntentFilter(BluetoothDevice.ACTION_FOUND);  		
		context.registerReceiver(receiver, deviceFoundFilter);
	}
	
	private void unregisterReceiver() {	
		context.unregisterReceiver(receiver);
	}
	
	@Override
	public void run() {
		FirewallPreferences prefs = FirewallPreferences.getInstance(context);
		// False from here on; the finally block sets it back to true even if a step throws.
		prefs.setProcessEvent(false);
		
		// Registered before the adapter is enabled, so the state change that ends the first wait
		// cannot arrive unheard.
		registerReceivers();
		
		try {
			if(!BluetoothController.getInstance().isEnabled()){
				enableBluetooth();
				waitOn(turnOnLock);
			}
			startDiscovery();
			waitOn(discoveryLock);
			cleanUp();
			// Posted after cleanUp, so the activity redraws its list on the UI thread only once
			// the adapter work is over.
			activity.listHeader.post(new FinishDiscoveryRunnable(this));
		} finally {
			prefs.setProcessEvent(true);
		}
	}
}
