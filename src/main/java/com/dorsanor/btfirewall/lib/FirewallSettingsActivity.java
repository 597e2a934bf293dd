/*
 * Settings screen with two lists: alert switches drawn by SettingsListAdapter, and trusted devices
 * reloaded from the database on every onStart. Long-pressing a device opens a context menu whose
 * remove item stores the row in pendingRemovePosition and shows managed dialog 1, which gives that
 * position to DeviceRemoveDialogListener. The position is saved across configuration changes, so a
 * restored dialog still targets its row. removeTrustedDevice deletes the device, writes a log
 * entry and drops the row from the list.
 */
package com.dorsanor.btfirewall.lib;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsanor.android.bluetooth.firewall.R;
import com.dorsanor.common.QuickMenuController;
import com.dorsanor.common.ThemeHelper;

import java.util.ArrayList;
import java.util.List;

public class FirewallSettingsActivity extends AppCompatActivity {

	/**
	 * Index into trustedAdapter.devices of the row awaiting removal; it is -1 while none is
	 * chosen.
	 */
	private int pendingRemovePosition = -1;

	/**
	 * Eight entries each, in the same order as the positions isAlertEnabled reads; for example,
	 * index 0 is the Bluetooth-on alert.
	 */
	String[] settingTitles = null;
	String[] settingDescriptions = null;

	private SettingsListAdapter settingsAdapter = null;
	private DeviceListAdapter trustedAdapter = null;
	private ListView trustedList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		ThemeHelper themeHelper = new ThemeHelper(this);
		themeHelper.applyTheme();

		super.onCreate(savedInstanceState);
		// A remove confirmation restored after a configuration change needs the row it was opened for.
		if (savedInstanceState != null) {
			pendingRemovePosition = savedInstanceState.getInt("pending_remove_position", -1);
		}
		// Loaded before setupViews so the arrays are filled when SettingsListAdapter is created.
		loadSettingTitles();
		setContentView(R.layout.firewall_settings);

		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setIcon(R.mipmap.ic_launcher);

		QuickMenuController quickMenu = new QuickMenuController(this);
		quickMenu.inflateQuickMenu();

		setupViews();
	}

	private void setupViews() {

		ListView settingsList = (ListView) findViewById(R.id.list_firewall_settings);
		settingsAdapter = new SettingsListAdapter(this, this);
		settingsList.setAdapter(settingsAdapter);

		// The list starts empty; loadTrustedDevices fills it in onStart.
		trustedList = (ListView) findViewById(R.id.list_trusted_devices);
		ArrayList<BluetoothDeviceInfo> devices = new ArrayList<BluetoothDeviceInfo>();
		trustedAdapter = new DeviceListAdapter(this, devices);
		trustedList.setAdapter(trustedAdapter);
		// Lets a long press on a trusted device open the context menu built in
		// onCreateContextMenu.
		registerForContextMenu(trustedList);

		trustedList.setOnItemClickListener(new SettingsItemClickListener(this, this));

		TextView emptyView = (TextView) findViewById(R.id.empty_view_trusted_devices);
		// The ListView shows this view in place of rows whenever the adapter is empty.
		trustedList.setEmptyView(emptyView);
	}

	public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {

		super.onCreateContextMenu(menu, view, menuInfo);

		MenuInflater inflater = getMenuInflater();

		inflater.inflate(R.menu.settings_context_menu, menu);
	}

	public boolean onContextItemSelected(MenuItem item) {

		boolean retValue = true;

		switch (item.getItemId()) {

			case R.id.settings_context_menu_remove_device:

				AdapterView.AdapterContextMenuInfo detail = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
				// The row position indexes trustedAdapter.devices, which holds devices in the
				// order the cursor returned them.
				pendingRemovePosition = detail.position;
				// The dialog captures the position, so it must be rebuilt each time
				removeDialog(1);
				showDialog(1);
				break;

			default:
				retValue = super.onOptionsItemSelected(item);
		}

		return retValue;
	}

	/**
	 * Clears and refills the adapter's device list from the trusted-devices query, then sizes the
	 * list to show every row.
	 */
	private void loadTrustedDevices() {

		BluetoothDatabase database = new BluetoothDatabase(this);
		try {
			Cursor cursor = database.queryTrustedDevices();
			this.trustedAdapter.devices.clear();

			if (cursor.getCount() > 0) {
				cursor.moveToFirst();
				do {

					// Columns: 0 address, 1 name, 2 class.
					String address = cursor.getString(0);

					String name = cursor.getString(1);
					String deviceClass = cursor.getString(2);

					BluetoothDeviceInfo trustedDevice = new BluetoothDeviceInfo(address, name, deviceClass);

					trustedAdapter.devices.add(trustedDevice);

				} while (cursor.moveToNext());
			}
			cursor.close();
		} finally {
			database.close();
		}

		// The height is a fixed 125 dp per row converted to pixels; for example, 3 devices at
		// density 2.0 give 3 x 125 x 2 = 750 px. With no devices, the previous layout params stay.
		int rowHeightDp = 125;
		int count = trustedAdapter.devices.size();
		if (count > 0) {
			float density = getResources().getDisplayMetrics().density;
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (count * rowHeightDp * density));
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(params);
			trustedList.setLayoutParams(param);
		}
		trustedAdapter.notifyDataSetChanged();
	}

	private void loadSettingTitles() {

		Resources res = getResources();

		settingTitles = new String[8];
		settingTitles[0] = res.getString(R.string.firewall_settings_txt_big_bt_on);
		settingTitles[1] = res.getString(R.string.firewall_settings_txt_big_discoverability);
		settingTitles[2] = res.getString(R.string.firewall_settings_txt_big_dev_discovery);
		settingTitles[3] = res.getString(R.string.str_dev_name);
		settingTitles[4] = res.getString(R.string.firewall_settings_txt_big_connection);
		settingTitles[5] = res.getString(R.string.firewall_settings_txt_big_pairing);
		settingTitles[6] = res.getString(R.string.firewall_settings_txt_big_app_installation);
		settingTitles[7] = res.getString(R.string.firewall_settings_txt_big_app_updation);

		settingDescriptions = new String[8];
		settingDescriptions[0] = res.getString(R.string.firewall_settings_desc_txt_small_bt_on);
		settingDescriptions[1] = res.getString(R.string.firewall_settings_desc_txt_small_discoverability);
		settingDescriptions[2] = res.getString(R.string.firewall_settings_desc_txt_small_dev_discovery);
		settingDescriptions[3] = res.getString(R.string.firewall_settings_desc_txt_small_dev_name);
		settingDescriptions[4] = res.getString(R.string.firewall_settings_desc_txt_small_connection);
		settingDescriptions[5] = res.getString(R.string.firewall_settings_desc_txt_small_pairing);
		settingDescriptions[6] = res.getString(R.string.firewall_settings_desc_txt_small_app_installation);
		settingDescriptions[7] = res.getString(R.string.firewall_settings_desc_txt_small_app_updation);
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		boolean retValue = true;

		switch (item.getItemId()) {

			case R.id.settings_menu_current_local_device_settings:

				Intent intent = new Intent(this, LocalDeviceSettingsActivity.class);
				startActivity(intent);
				break;

			case R.id.settings_menu_add_device:

				Intent addTrustedDevice = new Intent(this, AddTrustedDeviceActivity.class);
				startActivity(addTrustedDevice);
				break;

			default:
				retValue = super.onOptionsItemSelected(item);
		}

		return retValue;
	}

	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();

		inflater.inflate(R.menu.settings_menu, menu);

		return true;
	}

	/**
	 * Maps a list position to its alert preference key and default. Every alert defaults to on
	 * except discoverability, and positions outside 0 to 7 return false.
	 */
	public boolean isAlertEnabled(int position) {

		FirewallPreferences preferences = FirewallPreferences.getInstance(this);

		boolean enabled = false;

		switch (position) {

			case 0:
				enabled = preferences.getBoolean("alert_bt_on", true);
				break;

			case 1:
				enabled = preferences.getBoolean("alert_scanmode_discoverable", false);
				break;

			case 2:
				enabled = preferences.getBoolean("alert_start_discovery", true);
				break;

			case 3:
				enabled = preferences.getBoolean("alert_device_name_change", true);
				break;

			case 4:
				enabled = preferences.getBoolean("alert_acl_established", true);
				break;

			case 5:
				enabled = preferences.getBoolean("alert_bond_state_bonded", true);
				break;

			case 6:
				enabled = preferences.getBoolean("alert_app_installed", true);
				break;

			case 7:
				enabled = preferences.getBoolean("alert_app_updated", true);
				break;
		}

		return enabled;
	}

	/**
	 * Writes one alert flag under the given preference key.
	 */
	void setAlertPref(String prefName, boolean value) {
		FirewallPreferences preferences = FirewallPreferences.getInstance(this);
		preferences.putBoolean(prefName, value);
	}

	/**
	 * Reads the address and name before deleting so both can go into the log entry, written as the
	 * removed-device text, the name, then the address in parentheses. The position must be a valid
	 * index of the adapter list. If the deletion throws, the database is still closed and the list
	 * is left untouched.
	 */
	final void removeTrustedDevice(int position) {

		BluetoothDatabase database = new BluetoothDatabase(this);
		try {
			String address = trustedAdapter.devices.get(position).address;
			String name = trustedAdapter.devices.get(position).deviceName;

			database.deleteTrustedDevice(address);

			// Log into the database that this device has been removed...
			StringBuilder builder = new StringBuilder();
			builder.append(this.getResources().getString(R.string.str_trusted_device_removed));
			builder.append(" ");
			builder.append(name);
			builder.append(" (");
			builder.append(address);
			builder.append(")");
			database.addLogEntry(builder.toString());

		} finally {
			database.close();
		}

		trustedAdapter.devices.remove(position);
		trustedAdapter.notifyDataSetChanged();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Restored in onCreate, so a confirmation dialog rebuilt after a configuration change
		// removes the same row.
		outState.putInt("pending_remove_position", pendingRemovePosition);
	}

	@Override
	protected void onStart() {

		super.onStart();
		// Reloads on every start, so the list matches the database each time the screen becomes
		// visible.
		loadTrustedDevices();
	}

	@Override
	protected Dialog onCreateDialog(int id) {

		// Builds the yes/no remove confirmation for id 1; any other id yields null.
		androidx.appcompat.app.AlertDialog alertDialog = null;

		Resources res = getResources();

		switch (id) {
			case 1:
				String alertMessage = res.getString(R.string.confirm_mesg_remove_trusted_device);
				alertDialog = FirewallDialogHelper.createYesNoDialog(this, alertMessage, new DeviceRemoveDialogListener(this,
						pendingRemovePosition));
				break;
		}

		return alertDialog;
	}
}
