package com.dorsanor.btfirewall.lib;

import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.os.AsyncTask;

import com.dorsanor.android.bluetooth.firewall.R;
import com.dorsanor.common.ThemeHelper;

/**
 * Runs one Bluetooth discovery off the UI thread, turning the adapter on first if needed, while a
 * progress dialog blocks the screen.
 */
class BluetoothScanTask extends AsyncTask<Void,String,Void> {
	final RadarActivity radarActivity;
	boolean discovering = false;
	boolean enabling = false;
	/**
	 * The background thread waits on these; DiscoveryReceiver notifies them from the main thread
	 * when the adapter reaches STATE_ON or discovery finishes.
	 */
	Object stateLock = new Object();
	Object discoveryLock = new Object();
	private DiscoveryReceiver receiver = new DiscoveryReceiver(this);
	private Context context = null;
	private ProgressDialog progressDialog = null;

	BluetoothScanTask(RadarActivity owner, Context context) {
		super();
		radarActivity = owner;
		this.context = context;
	}

	private void dismissProgress() {
		progressDialog.dismiss();
	}

	/**
	 * Waits while the flag of the lock (enabling or discovering) is set, so a signal sent before the
	 * wait or a request that failed does not block. An interrupt ends the wait silently, so the scan
	 * goes on as if the signal had arrived.
	 */
	private void waitOn(Object lock) {
		synchronized (lock) {
			try {
				while (lock == stateLock ? enabling : discovering) {
					lock.wait();
				}
			}
			catch (InterruptedException e) {
			}
		}
	}

	private void enableBluetooth() {
		BluetoothController bluetoothController = BluetoothController.getInstance();

		// enable Bluetooth
		enabling = true;

		// Set before the adapter is turned on; its meaning lives in FirewallMain.
		FirewallMain.bluetoothTurnedOnByApp = true;

		// update progress message
		publishProgress(radarActivity.resources.getString(R.string.progress_dialog_msg_turning_on_bt));

		// request Bluetooth to be enabled
		boolean enableSuccess = bluetoothController.enableAdapter();
		// On failure the flag is cleared, so runScan does not wait on stateLock.
		if (!enableSuccess) {
			enabling = false;
			// update progress message
			publishProgress(radarActivity.resources.getString(R.string.progress_dialog_msg_error_turning_on_bt));
		}
	}

	/**
	 * notify wakes one waiter; if it runs before waitOn starts waiting, the cleared flag keeps
	 * waitOn from waiting.
	 */
	final void notifyOn(Object lock) {
		synchronized (lock) {
			lock.notify();
		}
	}

	private void runDiscovery() {
		BluetoothController bluetoothController = BluetoothController.getInstance();

		// start discovery
		discovering = false;

		// if already in discovery mode, cancel
		bluetoothController.cancelDiscovery();

		// wait for cancel
		Object lock = new Object();
		// Fixed 1.5 second pause so the cancel's discovery finished broadcast arrives while
		// discovering is false and is ignored.
		synchronized (lock) {
			try {
				lock.wait(1500);
			}
			catch (InterruptedException ie) {
			}
		}

		// clear state devices
		radarActivity.foundDevices.clear();

		// inform user
		publishProgress(radarActivity.resources.getString(R.string.progress_dialog_msg_discovery_in_progress));
		// request devices
		discovering = true;
		// discovering is set first so ACTION_FOUND broadcasts arriving right after the start are
		// kept.
		boolean discoveryStarted = bluetoothController.startDiscovery();

		// If discovery does not start, no finished broadcast will come, so the flag is cleared and
		// runScan does not wait on discoveryLock.
		if (!discoveryStarted) {
			discovering = false;

			// update progress message
			publishProgress(radarActivity.resources.getString(R.string.progress_dialog_msg_error_starting_discovery));
		}
	}

	private void registerReceivers() {
		// register receiver for Bluetooth adapter state changes
		IntentFilter filter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		// The same receiver is registered for three actions; one unregister call removes all of
		// them.
		context.registerReceiver(receiver, filter);

		// register receiver for bluetooth device discovery finished
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		context.registerReceiver(receiver, filter);

		// register receiver for bluetooth device discovered
		filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		context.registerReceiver(receiver, filter);
	}

	private void unregisterReceivers() {
		// unregister discovery receiver
		context.unregisterReceiver(receiver);
	}

	/**
	 * Event processing stays off for the whole scan so the firewall does not react to adapter
	 * changes this task causes.
	 */
	protected Void runScan(Void... params) {
		FirewallPreferences preferences = FirewallPreferences.getInstance(context);

		// disable event processing
		preferences.setProcessEvent(false);

		// register receivers
		registerReceivers();

		// Receivers are registered before enabling or discovery so no state or finish broadcast is
		// missed.
		try {
			// get bluetooth adapter
			BluetoothController bluetoothController = BluetoothController.getInstance();

			// if not enabled, need to enable
			if (!bluetoothController.isEnabled()) {
				enableBluetooth();

				// wait until Bluetooth is enabled
				waitOn(stateLock);
			}

			// run discovery
			runDiscovery();

			// wait for discovery to finish
			waitOn(discoveryLock);
		}
		finally {
			// enable event processing
			preferences.setProcessEvent(true);

			// unregister receivers
			unregisterReceivers();
		}

		return null;
	}

	protected void onScanFinished(Void result) {
		dismissProgress();
	}

	protected void showMessage(String... messages) {
		String mesg = messages[0];

		// update progress message
		progressDialog.setMessage(mesg);
	}

	@Override
	protected Void doInBackground(Void... values) {
		return runScan(values);
	}

	@Override
	protected void onPostExecute(Void result) {
		onScanFinished(result);
	}

	@Override
	protected void onPreExecute() {
		// determine the current theme
		final String theme = new ThemeHelper((Activity) context).getSavedTheme();

		// generate progess dialog using current theme
		if (theme.equals("light")) {
			progressDialog = new ProgressDialog(context, R.style.ProgressDialogDorsaNor);
		}
		else {
			progressDialog = new ProgressDialog(context, R.style.ProgressDialogDorsaNorDarkTheme);
		}

		// show progress dialog
		progressDialog.setIndeterminate(true);
		progressDialog.setMessage(radarActivity.resources.getString(R.string.str_performing_init));
		// The dialog cannot be cancelled, so it stays until onPostExecute dismisses it.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	protected void onProgressUpdate(String... values) {
		showMessage(values);
	}
}
