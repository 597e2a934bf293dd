package com.dorsanor.btfirewall.lib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.view.View;
import android.widget.Toast;

import com.dorsanor.android.bluetooth.firewall.R;
import com.dorsanor.common.ThemeHelper;

import java.util.ArrayList;

/**
 * Turns Bluetooth on if needed, then removes the bond for one address and reloads the paired list.
 * When Bluetooth is off, the work runs on its own thread and waits for the state receiver.
 */
final class RemovePairingTask implements Runnable {

	private String address = null;
	Context  context     = null;
	private View    rootView    = null;
	PairedDeviceListAdapter adapter = null;
	ProgressDialog  progressDialog = null;
	Resources resources = null;
	Object lock = new Object();
	boolean enabling = false;
	/**
	 * The receiver is given this task so it can call notifyLock on lock once the adapter state
	 * changes.
	 */
	private RemovePairingStateReceiver stateReceiver = new RemovePairingStateReceiver(this);  
	/**
	 * Set only by run(). It marks that UI updates come from a background thread and must be posted
	 * to rootView.
	 */
	private boolean removing = false;
	
	public RemovePairingTask(String address, Context context, View rootView, PairedDeviceListAdapter adapter) {
		this.address = address;
		this.context = context;
		this.rootView = rootView;
		this.adapter = adapter;
		resources = context.getResources();
	}
	
	
	/**
	 * Blocks while enabling is set, until notifyLock is called on the same object; a signal sent
	 * before the wait or a failed enable does not block. An interrupt ends the wait early and is
	 * swallowed, so the caller goes on as if notified.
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
		rootView.post(new SetMessageRunnable(this, message));
	}
	
	/**
	 * The receiver is registered before enableAdapter so a quick state change is not missed. If
	 * the adapter cannot be turned on, enabling goes back to false, so run() does not wait.
	 */
	private void enableBluetooth() {
		BluetoothController controller = BluetoothController.getInstance();
		enabling = true;
		FirewallMain.bluetoothTurnedOnByApp = true;
		registerReceiver();
		showMessage(resources.getString(R.string.progress_dialog_msg_turning_on_bt));
		if(!controller.enableAdapter()) {
			enabling = false;
			showMessage(resources.getString(R.string.progress_dialog_msg_error_turning_on_bt));	
		}
	}
	
	/**
	 * Wakes one thread blocked in waitOn. It must lock the same object the waiter used.
	 */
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
	
	/**
	 * Must run on the main thread because it creates and shows a dialog. It is posted through
	 * ShowDialogRunnable.
	 */
	final void showProgress() {		
		ThemeHelper helper = new ThemeHelper((Activity) context);
		String theme = helper.getSavedTheme();
		if(theme.equals("light")) {
			progressDialog = new ProgressDialog(context, R.style.ProgressDialogDorsaNor);
		} else {
			progressDialog = new ProgressDialog(context, R.style.ProgressDialogDorsaNorDarkTheme);
		}
		// An empty message is set first so that later setMessage calls from SetMessageRunnable
		// show up.
		progressDialog.setMessage("");
		progressDialog.setIndeterminate(true);
		progressDialog.setIcon(R.mipmap.ic_launcher);
		progressDialog.show();		
	}
	
	private void dismissProgress() {
		if(progressDialog != null){
			progressDialog.dismiss();		
		}
	}	
	
	/**
	 * A failed bond removal (BondException) is ignored, and the list is still reloaded. This way
	 * the list reflects whatever is bonded now.
	 */
	private void refreshPairedList() {
		ReflectiveBondManager bondManager = new ReflectiveBondManager();		
		
		try {
			boolean result = bondManager.removeBond(address);
			if(result) {
				if(removing){
					rootView.post(new ToastPairingRemovedRunnable(this));
				} else {
					Toast.makeText(context, resources.getString(R.string.str_pairing_removed), Toast.LENGTH_SHORT).show();									
				}
			}
		} catch (BondException e) {
		}
		
		BluetoothController controller = BluetoothController.getInstance();
		ArrayList<BluetoothDevice> btDevices = controller.getBondedDevices();	
		// The adapter's list is replaced in place, on the UI thread, so the adapter keeps the same
		// list object.
		if(removing){
			rootView.post(new NotifyAdapterRunnable(this, btDevices));
		} else {
			adapter.devices.clear();
			adapter.devices.addAll(btDevices);
			adapter.notifyDataSetChanged();					
		}

	}
	
	/**
	 * If Bluetooth is already on, everything runs on the calling thread, which is expected to be
	 * the UI thread.
	 */
	void start() {
		BluetoothController controller = BluetoothController.getInstance();
		if(!controller.isEnabled()) {
			Thread thread = new Thread(this);
			thread.start();	
		} else {
			refreshPairedList();
		}		
	}

	@Override
	public void run() {
		
		removing = true;		
		
		FirewallPreferences prefs = FirewallPreferences.getInstance(context);
		// Event processing is switched off while this task turns Bluetooth on. It is switched back
		// on once the wait ends.
		prefs.setProcessEvent(false);		
        // Start the progress dialog on the main thread.
		rootView.post(new ShowDialogRunnable(this));		
		enableBluetooth();
		waitOn(lock);
		prefs.setProcessEvent(true);	
		showMessage(resources.getString(R.string.progress_dialog_msg_removing_pairing));
		refreshPairedList();
		// Unregistering comes after the list refresh, so the receiver stays live for the whole
		// wait.
		unregisterReceiver();		
		dismissProgress();
	}
}
