/*
 * Main screen of the firewall. It shows whether the firewall, logging and Strict Mode are on, when
 * the last app scan ran, and a bar chart of how the scanned apps split across Bluetooth permission
 * groups. onCreate applies the saved theme, binds the views and attaches check listeners. onResume
 * calls refreshLastScan, which either prints the saved scan time or starts BtScannerService and
 * waits for its local completion broadcast, then redraws the chart from the database. Back either
 * asks, through managed dialog 2, whether to turn Bluetooth off, or exits with a toast; the theme
 * menu items save a theme and restart mainActivityClass.
 */
package com.dorsanor.btfirewall.lib;

import android.app.Dialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.os.Bundle;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorsanor.base.AdLoader;
import com.dorsanor.android.bluetooth.firewall.R;
import com.dorsanor.btfirewall.patch.BlueBorneVulnerabilityCheckActivity;
import com.dorsanor.common.FeedbackHelper;
import com.dorsanor.common.HelpDialog;
import com.dorsanor.common.MessageDialogFragment;
import com.dorsanor.common.QuickMenuController;
import com.dorsanor.common.ThemeHelper;
import com.dorsanor.common.UpdatesDialog;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FirewallMain extends SettingsMenuActivity {

	/**
	 * Static, so it survives activity recreation. The tasks that turn Bluetooth on set it; while it
	 * is false, Back always shows the exit toast and never the turn-off dialog.
	 */
	static boolean bluetoothTurnedOnByApp = false;

	/**
	 * The running main screen class, restarted by the theme switch; subclasses set their own.
	 */
	protected Class mainActivityClass = FirewallMain.class;

	FirewallManager firewallManager = null;

	/**
	 * Preference wrapper read for the three toggle states and for the Strict Mode timeout.
	 */
	FirewallPreferences settings = null;

	/**
	 * Set from saved preferences in updateToggleStates before their listeners are attached.
	 */
	private CompoundButton firewallToggle = null;
	private CompoundButton loggingToggle = null;
	CompoundButton strictModeToggle = null;

	private TextView firewallStateText = null;
	private TextView loggingStateText = null;
	private TextView strictModeStateText = null;

	/**
	 * One label per permission group, filled by updateScanProgress with a whole-number percentage.
	 */
	private TextView bothPermsPercent = null;
	private TextView adminPermPercent = null;
	private TextView bluetoothPermPercent = null;
	private TextView noPermsPercent = null;

	/**
	 * Joined as date, a space, then time in refreshLastScan; both use the default locale because
	 * no Locale is passed.
	 */
	private static final SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM dd, yyyy");
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm a");

	private androidx.appcompat.app.AlertDialog dialog = null;

	/**
	 * Created only when refreshLastScan finds no saved scan time; onPause unregisters it when it
	 * is set.
	 */
	private AppScanCompletedReceiver scanReceiver = null;

	public void onCreate(Bundle savedInstanceState) {

		// The theme is applied before super.onCreate and setContentView so the layout inflates
		// with it.
		ThemeHelper themeHelper = new ThemeHelper(this);
		themeHelper.applyTheme();

		super.onCreate(savedInstanceState);

		setContentView(R.layout.main);

		getSupportActionBar().setDisplayShowHomeEnabled(true);
		getSupportActionBar().setIcon(R.mipmap.ic_launcher);

		QuickMenuController quickMenu = new QuickMenuController(this);
		quickMenu.inflateQuickMenu();

		ImageButton floatingButton = (ImageButton) findViewById(R.id.floatingActionButton);
		floatingButton.setOnClickListener(new FirewallMainClickListener(this));

		BluetoothController bluetoothController = BluetoothController.getInstance();
		// Managed dialog 1 is an OK dialog built in onCreateDialog whose listener is
		// ExitDialogListener.
		if (!bluetoothController.isAvailable())
			showDialog(1);

		firewallManager = FirewallManager.getInstance(this);

		settings = FirewallPreferences.getInstance(this);

		firewallToggle = (CompoundButton) findViewById(R.id.btn_firewall_state);
		loggingToggle = (CompoundButton) findViewById(R.id.btn_logging_state);
		strictModeToggle = (CompoundButton) findViewById(R.id.btn_strictmode_state);

		firewallStateText = (TextView) findViewById(R.id.txt_firewall_state_display);
		loggingStateText = (TextView) findViewById(R.id.txt_logging_state_display);
		strictModeStateText = (TextView) findViewById(R.id.txt_strictmode_state_display);

		bothPermsPercent = (TextView) findViewById(R.id.progress_percentage_both_perms);
		adminPermPercent = (TextView) findViewById(R.id.progress_percentage_admin_perm);
		bluetoothPermPercent = (TextView) findViewById(R.id.progress_percentage_bluetooth_perm);
		noPermsPercent = (TextView) findViewById(R.id.progress_percentage_no_perms);

		// This runs before the listeners are attached, so setting the toggles from preferences
		// does not trigger MainCheckChangeListener.
		updateToggleStates();

		firewallToggle.setOnCheckedChangeListener(new MainCheckChangeListener(this));
		loggingToggle.setOnCheckedChangeListener(new MainCheckChangeListener(this));
		strictModeToggle.setOnCheckedChangeListener(new MainCheckChangeListener(this));

		// A Strict Mode warning restored after a configuration change gets its listeners again.
		MessageDialogFragment strictModeDialog = (MessageDialogFragment) getSupportFragmentManager()
				.findFragmentByTag("strictmode_confirm_dialog");
		if (strictModeDialog != null) {
			strictModeDialog.setPositiveListener(new StrictModeConfirmListener(this));
			strictModeDialog.setNegativeListener(new StrictModeCancelListener(this));
		}

		AdLoader adLoader = new AdLoader();
		adLoader.load(this);
	}

	/**
	 * Builds the managed dialogs. Id 1 says Bluetooth is not supported; id 2 asks whether to turn
	 * Bluetooth off and passes the answer to QuitDialogListener; any other id yields null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		androidx.appcompat.app.AlertDialog alertDialog = null;
		Resources res = getResources();

		switch (id) {
			case 1:
				alertDialog = FirewallDialogHelper.createOkDialog(this, R.string.alert_msg_bt_not_supported,
						new ExitDialogListener(this, this));
				break;
			case 2:
				String alertMessage = res.getString(R.string.confirm_mesg_turn_off_bt);
				alertDialog = FirewallDialogHelper.createYesNoDialog(this, alertMessage, new QuitDialogListener(this,
						FirewallMain.this));
		}

		return alertDialog;
	}

	protected void onDestroy() {

		super.onDestroy();

		if (this.dialog != null)
			this.dialog.dismiss();
	}

	/**
	 * Sets both the text and the checked state of each toggle from preferences; if it ran after
	 * onCreate attached the listeners, each setChecked call could fire them.
	 */
	private void updateToggleStates() {

		String firewallState = null;
		if (settings.isFirewallStarted()) {
			firewallState = getResources().getString(R.string.str_firewall_is_on);
			firewallToggle.setChecked(true);
		}
		else {
			firewallState = getResources().getString(R.string.str_firewall_is_off);
			firewallToggle.setChecked(false);
		}

		firewallStateText.setText(firewallState);

		String loggingState = null;
		if (settings.isLoggingEnabled()) {
			loggingState = getResources().getString(R.string.str_logging_is_on);
			loggingToggle.setChecked(true);
		}
		else {
			loggingState = getResources().getString(R.string.str_logging_is_off);
			loggingToggle.setChecked(false);
		}

		loggingStateText.setText(loggingState);

		String strictModeState = null;
		if (settings.isStrictModeEnabled()) {
			strictModeState = getResources().getString(R.string.str_strictmode_is_on);
			strictModeToggle.setChecked(true);
		}
		else {
			strictModeState = getResources().getString(R.string.str_strictmode_is_off);
			strictModeToggle.setChecked(false);
		}

		strictModeStateText.setText(strictModeState);
	}

	/**
	 * Updates only the three labels and leaves the toggles as they are, so it can run after a
	 * toggle changes without firing any listener again.
	 */
	void refreshStateLabels() {
		String firewallState = settings.isFirewallStarted() ? getResources().getString(R.string.str_firewall_is_on)
				: getResources().getString(R.string.str_firewall_is_off);

		firewallStateText.setText(firewallState);

		String loggingState = settings.isLoggingEnabled() ? getResources().getString(R.string.str_logging_is_on)
				: getResources().getString(R.string.str_logging_is_off);

		loggingStateText.setText(loggingState);

		String strictModeState = settings.isStrictModeEnabled() ? getResources().getString(R.string.str_strictmode_is_on)
				: getResources().getString(R.string.str_strictmode_is_off);

		strictModeStateText.setText(strictModeState);
	}

	/**
	 * A saved scan time of 0 means no scan has been recorded. In that case the label shows the
	 * "never" string, a scan is started and a receiver is registered for its completion. Either
	 * way the chart is then redrawn from whatever results the database holds.
	 */
	void refreshLastScan() {
		Resources res = getResources();
		FirewallPreferences preferences = FirewallPreferences.getInstance(this);
		long scanTime = preferences.getLastScanTime();

		String scanTimeStr = res.getString(R.string.str_never);

		if (scanTime != 0) {
			Date scan = new Date();
			scan.setTime(scanTime);
			scanTimeStr = dateFormat.format(scan) + " " + timeFormat.format(scan);
		}
		else {
			// No scan has run yet, so start one
			Intent intent = new Intent(this, BtScannerService.class);
			startService(intent);

			// Listen for the scan's completion
			String action = "dorsanor.intent.btfirewall.APP_SCAN_COMPLETED";
			// Registered with LocalBroadcastManager, so only broadcasts sent through it with
			// exactly this action reach the receiver.
			IntentFilter filter = new IntentFilter(action);

			scanReceiver = new AppScanCompletedReceiver(this);

			LocalBroadcastManager.getInstance(this).registerReceiver(scanReceiver, filter);
		}

		TextView scanResultView = (TextView) findViewById(R.id.main_screen_txt_last_scan);

		String text = res.getString(R.string.str_last_scan) + " : " + scanTimeStr;
		scanResultView.setText(text);

		updateScanProgress();
	}

	/**
	 * Counts the last scan's rows by the permission code in column 2 and turns each count into a
	 * share of all rows. Each share is shown as a label and as a tinted progress bar; when there
	 * are no rows, the whole panel is hidden.
	 */
	private void updateScanProgress() {

		int red = 0, orange = 0, yellow = 0, green = 0, totalRecords = 0;

		float redPercent = 0.0f, orangePercent = 0.0f, yellowPercent = 0.0f, greenPercent = 0.0f;

		ProgressBar pbRed = (ProgressBar) findViewById(R.id.progressbar_both_permissions);
		ProgressBar pbOrange = (ProgressBar) findViewById(R.id.progressbar_admin_permission);
		ProgressBar pbYellow = (ProgressBar) findViewById(R.id.progressbar_bluetooth_permission);
		ProgressBar pbGreen = (ProgressBar) findViewById(R.id.progressbar_no_permissions);

		LinearLayout graphicContainer = (LinearLayout) findViewById(R.id.main_screen_panel_scan_graphic);

		BluetoothDatabase database = new BluetoothDatabase(this);
		try {
			Cursor cursor = database.queryLastScanResults();
			// Rows with a code outside 0 to 3 still count toward totalRecords but join no group,
			// so the four shares then add up to less than 100.
			if (cursor.getCount() > 0) {
				totalRecords = cursor.getCount();
				cursor.moveToFirst();
				do {
					int bluetoothPermission = cursor.getInt(2);

					// 0: no permissions, 1: bluetooth, 2: bluetooth admin, 3: both
					switch (bluetoothPermission) {
						case 3:
							red++;
							break;
						case 0:
							green++;
							break;
						case 1:
							yellow++;
							break;
						case 2:
							orange++;
							break;
					}
				} while (cursor.moveToNext());

				// Calculate the percentages
				redPercent = ((float) red / (float) totalRecords) * 100;
				yellowPercent = ((float) yellow / (float) totalRecords) * 100;
				orangePercent = ((float) orange / (float) totalRecords) * 100;
				greenPercent = ((float) green / (float) totalRecords) * 100;

				// Update the text views
				bothPermsPercent.setText((int) redPercent + " %");
				adminPermPercent.setText((int) orangePercent + " %");
				bluetoothPermPercent.setText((int) yellowPercent + " %");
				noPermsPercent.setText((int) greenPercent + " %");

				// Update the progress bars
				pbRed.setProgress((int) redPercent);
				// The bars take the same truncated values, and SRC_IN tints only the drawn
				// progress shape with the group colour.
				pbRed.getProgressDrawable().setColorFilter(ContextCompat.getColor(this, R.color.red),
						PorterDuff.Mode.SRC_IN);
				pbOrange.setProgress((int) orangePercent);
				pbOrange.getProgressDrawable().setColorFilter(ContextCompat.getColor(this, R.color.orange),
						PorterDuff.Mode.SRC_IN);
				pbYellow.setProgress((int) yellowPercent);
				pbYellow.getProgressDrawable().setColorFilter(ContextCompat.getColor(this, R.color.yellow),
						PorterDuff.Mode.SRC_IN);
				pbGreen.setProgress((int) greenPercent);
				pbGreen.getProgressDrawable().setColorFilter(ContextCompat.getColor(this, R.color.green),
						PorterDuff.Mode.SRC_IN);

				graphicContainer.setVisibility(View.VISIBLE);
			}
			else {
				graphicContainer.setVisibility(View.GONE);
			}

			if (cursor != null)
				cursor.close();
		} finally {
			if (database != null)
				database.close();
		}
	}

	public void openFirewallSettings(View view) {

		Intent settings = new Intent(this, FirewallSettingsActivity.class);
		startActivity(settings);
	}

	public void openViewLog(View view) {

		Intent viewLog = new Intent(this, ViewLogActivity.class);
		startActivity(viewLog);
	}

	public void changeStrictModeTimeOut(View v) {
		// The stored timeout is in milliseconds and is shown as whole seconds, so integer division
		// turns 45500 into 45.
		long strictModeSetting = (settings.getStrictTimeout()) / 1000;
		String currentTimeout = getString(R.string.strict_mode_dialog_current_timeout) + ": " + strictModeSetting;
		currentTimeout = currentTimeout + "\n";

		NumberPickerDialogFragment dialog = NumberPickerDialogFragment.newInstance(R.string.strict_mode_dialog_title, currentTimeout
				+ getString(R.string.strict_mode_dialog_message), 20, 300);
		// The value the user picks is handed to StrictModeTimeoutListener rather than saved here.
		dialog.setCallback(new StrictModeTimeoutListener(this));
		dialog.show(getSupportFragmentManager(), "numberpicker");
	}

	public void openVulnerabilityCheck(View view) {

		Intent blueBorneCheck = new Intent(this, BlueBorneVulnerabilityCheckActivity.class);
		startActivity(blueBorneCheck);
	}

	public boolean onCreateOptionsMenu(Menu menu) {

		MenuInflater inflater = getMenuInflater();

		inflater.inflate(R.menu.main_menu, menu);

		return true;
	}

	/**
	 * Exactly one theme item is visible: the light item when the saved theme is "dark", otherwise
	 * the dark item, so any other saved value counts as light.
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {

		ThemeHelper themeHelper = new ThemeHelper(this);
		if (themeHelper.getSavedTheme().equals("dark")) {
			menu.findItem(R.id.main_menu_item_switch_to_dark_theme).setVisible(false);
			menu.findItem(R.id.main_menu_item_switch_to_light_theme).setVisible(true);
		}
		else {
			menu.findItem(R.id.main_menu_item_switch_to_dark_theme).setVisible(true);
			menu.findItem(R.id.main_menu_item_switch_to_light_theme).setVisible(false);
		}

		return super.onPrepareOptionsMenu(menu);
	}

	public boolean onOptionsItemSelected(MenuItem item) {

		boolean retValue = true;

		ThemeHelper themeHelper = new ThemeHelper(this);
		// Built before the switch for the two theme cases; it targets mainActivityClass so that a
		// subclass restarts itself.
		Intent intent = new Intent(FirewallMain.this, mainActivityClass);

		switch (item.getItemId()) {

			case R.id.main_menu_firewall_settings:
				Intent settings = new Intent(this, FirewallSettingsActivity.class);
				startActivity(settings);

				break;

			// Saving, applying, starting a fresh instance and finishing this one lets the new
			// theme take effect, because this screen applies the theme in onCreate.
			case R.id.main_menu_item_switch_to_dark_theme:
				themeHelper.saveTheme("dark");
				themeHelper.applyTheme();
				startActivity(intent);
				finish();
				break;

			case R.id.main_menu_item_switch_to_light_theme:
				themeHelper.saveTheme("light");
				themeHelper.applyTheme();
				startActivity(intent);
				finish();
				break;

			case R.id.main_menu_view_log:
				Intent viewLog = new Intent(this, ViewLogActivity.class);
				startActivity(viewLog);
				break;

			case R.id.main_menu_bt_radar:
				openRadar();
				break;

			case R.id.main_menu_bt_scan:
				doBtAppScan();
				break;

			case R.id.main_menu_set_password:
				Intent setPassword = new Intent(this, SetPasswordActivity.class);
				startActivity(setPassword);
				break;

			case R.id.main_menu_feedback:
				FeedbackHelper feedback = new FeedbackHelper(this);
				feedback.sendContactEmail();
				break;

			case R.id.main_menu_recent_updates:
				UpdatesDialog updatesDialog = new UpdatesDialog(this);
				updatesDialog.show();
				break;

			case R.id.main_menu_help:
				HelpDialog help = new HelpDialog(this);
				help.showHelp();
				break;

			default:
				retValue = super.onOptionsItemSelected(item);
		}

		return retValue;
	}

	/**
	 * The turn-off question appears only when this app turned Bluetooth on and the adapter is
	 * still on. That path does not call super, so the screen stays open while the dialog is up.
	 */
	public void onBackPressed() {

		BluetoothController bluetoothController = BluetoothController.getInstance();

		if (bluetoothTurnedOnByApp && bluetoothController.isEnabled()) {
			showDialog(2);
		}
		else {
			showExitToast();
			super.onBackPressed();
		}
	}

	private void showExitToast() {
		Resources res = getResources();

		String message = res.getString(R.string.alert_msg_exit_firewall);
		Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
		toast.show();
	}

	/**
	 * Turns the Bluetooth adapter off through the shared controller.
	 */
	void stopBtMonitoring() {
		BluetoothController bluetoothController = BluetoothController.getInstance();
		bluetoothController.disableAdapter();
	}

	void openRadar() {
		Intent radar = new Intent(this, RadarActivity.class);
		startActivity(radar);
	}

	void showStrictModeHelp() {
		MessageDialogFragment dialog = MessageDialogFragment.newInstanceWithMessageResId(R.string.str_help_subtitle_strictmode, R.string.main_screen_msg_strictmode);
		dialog.setPositiveListener(new StrictModeConfirmListener(this));
		dialog.setNegativeListener(new StrictModeCancelListener(this));
		// The tag is the one onCreate searches for to reattach these two listeners.
		dialog.show(getSupportFragmentManager(), "strictmode_confirm_dialog");
	}

	public void doBtAppScan(View view) {
		doBtAppScan();
	}

	/**
	 * Both the menu item and the view click open the scan animation screen instead of scanning
	 * here.
	 */
	private void doBtAppScan() {

		Intent loadingScreen = new Intent(this, BtScanAnimationActivity.class);
		startActivity(loadingScreen);
	}

	/**
	 * Runs on every return to the screen, so a finished scan's time and results show without
	 * restarting the activity.
	 */
	@Override
	protected void onResume() {
		refreshLastScan();
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Pairs with the registration in refreshLastScan, so no scan receiver stays registered
		// while the screen is paused.
		super.onPause();

		if (scanReceiver != null)
			LocalBroadcastManager.getInstance(this).unregisterReceiver(scanReceiver);
	}
}
