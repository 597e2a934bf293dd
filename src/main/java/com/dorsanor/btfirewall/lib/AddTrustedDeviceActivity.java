/*
 * Lets the user pick Bluetooth devices and store them as trusted. onCreate builds the list and its
 * adapter, grabs the list header, then starts ShowPairedDevicesTask with the adapter, header and
 * foundDevices. The scan menu item runs DiscoveryTask on a new thread behind a progress dialog,
 * which refreshDeviceList closes. The add menu item needs a non-empty selectedDevices and opens
 * confirm dialog 1, whose listener is given this activity. addSelectedDevices writes each selected
 * device whose address is not yet listed to the database. It then drops the saved devices from
 * foundDevices and empties selectedDevices.
 */
package com.dorsanor.btfirewall.lib;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsanor.android.bluetooth.firewall.R;
import com.dorsanor.common.QuickMenuController;
import com.dorsanor.common.ThemeHelper;
import com.dorsanor.events.EventLogger;

import java.util.ArrayList;
import java.util.Iterator;

public class AddTrustedDeviceActivity extends AppCompatActivity
	{
	/**
	 * Created in setupDeviceList, so onCreate must call that before loadDevices hands the adapter
	 * to the background task.
	 */
	private TrustedDeviceAdapter deviceAdapter = null;

	ProgressDialog progressDialog = null;
	Resources resources = null;
	/**
	 * Raw lists: foundDevices is passed to ShowPairedDevicesTask, while selectedDevices is checked
	 * for emptiness in onOptionsItemSelected and consumed by addSelectedDevices.
	 */
	ArrayList foundDevices = new ArrayList();
	ArrayList selectedDevices = new ArrayList();
	/**
	 * Assigned in onCreate before loadDevices runs, so the paired-device task receives a real view
	 * rather than null.
	 */
	TextView listHeader = null;
	private ThemeHelper themeHelper = null;

	private void setupDeviceList()
		{
		ListView deviceList;
		TextView emptyListMessage;

		deviceList = (ListView) findViewById(R.id.list_add_trusted_device);
		
		deviceAdapter = new TrustedDeviceAdapter(this, this);
		deviceList.setAdapter(deviceAdapter);

		emptyListMessage = (TextView) findViewById(R.id.empty_view_add_trusted_device_list);
		deviceList.setEmptyView(emptyListMessage);
		}

	private void loadDevices()
		{
		// Relies on deviceAdapter and listHeader already being set, which is why onCreate calls
		// this last.
		new ShowPairedDevicesTask(this, listHeader, deviceAdapter, foundDevices).start();
		}

	/**
	 * Starts device discovery on a background thread.
	 */
	private void startDeviceScan()
		{
		Thread scanThread;
		DiscoveryTask discoveryTask;

		discoveryTask = new DiscoveryTask(this, this);

		scanThread = new Thread(discoveryTask);

		// Show progress dialog. The dialog is dismissed in this.refreshDeviceList()
		showProgressDialog();

		// The dialog is shown before the thread starts, so a fast discovery that calls
		// refreshDeviceList always finds a dialog to dismiss.
		scanThread.start();
		}

	private void showProgressDialog()
		{
		// Only the exact value "light" selects the light style; any other saved theme gets the
		// dark dialog style.
		if (themeHelper.getSavedTheme().equals("light"))
			progressDialog = new ProgressDialog(this, R.style.ProgressDialogDorsaNor);
		else
			progressDialog = new ProgressDialog(this, R.style.ProgressDialogDorsaNorDarkTheme);

		progressDialog.setMessage(resources.getString(R.string.progress_dialog_msg_about_to_start_discovery));
		progressDialog.setIndeterminate(true);
		progressDialog.setIcon(R.mipmap.ic_launcher);

		progressDialog.show();
		}

	private void dismissProgressDialog()
		{
		// The null check lets refreshDeviceList run before any scan has ever created a dialog.
		if (progressDialog != null)
			progressDialog.dismiss();
		}

	/**
	 * Refreshes the device list and dismisses the progress dialog.
	 */
	final void refreshDeviceList()
		{
		// Notify the list adapter that new data is available
		deviceAdapter.notifyDataSetChanged();
		dismissProgressDialog();
		}

	/**
	 * Adds the selected devices to the trusted device list.
	 */
	final void addSelectedDevices()
		{
		ArrayList duplicateDevices = new ArrayList();
		// One database handle serves the whole batch and is closed in the finally block even if an
		// insert throws midway.
		BluetoothDatabase bluetoothDb = new BluetoothDatabase(this);

		try
			{
			for (Iterator iterator = selectedDevices.iterator(); iterator.hasNext();)
				{
				BluetoothDevice device = (BluetoothDevice) iterator.next();

				String deviceName = device.getName();
				String deviceAddress = device.getAddress();

				DeviceClassDescriber deviceClassDescriber = new DeviceClassDescriber(device, this);
				String deviceClass = deviceClassDescriber.getDeviceClassName();

				// Duplicates are detected by address, not name. Example: with three selected
				// devices and one address already listed, two rows and two log entries are written
				// and one name goes to duplicateDevices.
				if (!FirewallDialogHelper.isAddressListed(this, deviceAddress))
					{
					// Add device to trusted device table in database
					bluetoothDb.addTrustedDevice(deviceAddress, deviceName, deviceClass);
					bluetoothDb.addLogEntry(resources.getString(R.string.str_trusted_device_added) + " " + deviceName + " (" + deviceAddress + ")");
					}
				else
					{
					// Device is already trusted -- display a warning
					duplicateDevices.add(deviceName);
					}
				}
			}
		finally
			{
			bluetoothDb.close();
			}

		int duplicateDeviceCount = duplicateDevices.size();

		if (duplicateDeviceCount > 0)
			{
			// Continuing that example, the toast reads "1 " followed by the duplicates-ignored
			// text; only with zero duplicates is the plain success toast shown.
			String warningMessage = duplicateDeviceCount + " " + resources.getString(R.string.toast_msg_trusted_device_added_duplicates_ignored);
			Toast.makeText(getApplicationContext(), warningMessage, Toast.LENGTH_SHORT).show();
			}
		else
			{
			Toast.makeText(getApplicationContext(), R.string.toast_msg_trusted_device_added, Toast.LENGTH_SHORT).show();
			}

		// Delete all the selected devices from the list of found devices.
		foundDevices.removeAll(selectedDevices);
		deviceAdapter.notifyDataSetChanged();

		// Clearing the selection keeps a later add from re-inserting devices that were just
		// removed from the visible list.
		selectedDevices.clear();

		// Log an event
		new EventLogger(this).logTrustedDeviceAdded();
		}

	@Override
	public void onCreate(Bundle savedInstanceState)
		{
		// The theme is applied before super.onCreate and setContentView so the inflated views pick
		// it up.
		themeHelper = new ThemeHelper(this);
		themeHelper.applyTheme();

		super.onCreate(savedInstanceState);

		setContentView(R.layout.add_trusted_device);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setIcon(R.mipmap.ic_launcher);
		
		QuickMenuController qmc = new QuickMenuController(this);
		qmc.inflateQuickMenu();

		// Must be set before anything that reads resources runs, such as the progress dialog or
		// the confirm dialog.
		resources = getResources();
		setupDeviceList();

		// Keep a reference to the list header so that it can be updated by the background threads
		listHeader = (TextView) findViewById(R.id.txt_device_list_header);

		loadDevices();
		}

	@Override
	protected Dialog onCreateDialog(int id)
		{
		AlertDialog alertDialog = null;

		switch (id)
			{
			// Id 1 matches the showDialog(1) call made from the add menu item.
			case 1: // Confirm adding the selected devices
				String confirmMsg = resources.getString(R.string.confirm_mesg_add_trusted_device);
				alertDialog = FirewallDialogHelper.createYesNoDialog(this, confirmMsg, new AddTrustedDeviceDialogListener(this));
				break;
			}

		return alertDialog;
		}

	@Override
		public boolean onCreateOptionsMenu(Menu menu)
			{
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.add_trusted_device_options_menu, menu);
			return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item)
		{
		boolean handledEvent = true;

		switch (item.getItemId())
			{
			case R.id.add_trusted_device_menu_add_trusted_device:
				// With nothing selected, only a toast is shown and no confirmation dialog opens.
				if (selectedDevices.size() == 0)
					Toast.makeText(this, R.string.err_msg_no_devices_selected, Toast.LENGTH_SHORT).show();
				else
					showDialog(1);
				break;

			case R.id.add_trusted_device_menu_scan_devices:
				startDeviceScan();
				break;

			default:
				handledEvent = super.onOptionsItemSelected(item);
			}

		return handledEvent;
		}
	}
