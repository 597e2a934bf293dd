/*
 * Shows one dialog chosen by the integer alert type in the launching intent and routes the user's
 * answer to FirewallActionNotifier. onCreate reads the extras, shows the matching alert, then may
 * schedule AlertDismissTask after the timeout from StrictModeSettings. onClick maps each type's
 * positive or negative button to a log call or a handle call. Whatever the type, it then dismisses
 * the dialog, cancels any pending auto-dismiss and finishes. dismissAlert and performAlertAction
 * let other code in the package close the dialog and apply a type's handler with true, without a
 * button click.
 */
package com.dorsanor.btfirewall.lib;

import android.app.NotificationManager;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.dorsanor.android.bluetooth.firewall.R;
import com.dorsanor.common.ThemeHelper;

public class BluetoothAlertActivity extends AppCompatActivity implements DialogInterface.OnClickListener
	{
	/**
	 * Stays -1 when the intent carries no extras; -1 matches no case in showAlert, so no dialog is
	 * shown.
	 */
	private int alertType = -1;
	private String alertMessage = null;
	private String packageName = null;
	private BluetoothDevice remoteDevice = null;
	private AlertDialog alertDialog = null;
	/**
	 * Created with the activity, so posted tasks run on the main thread; the same handler is used
	 * to remove them again.
	 */
	private Handler handler = new Handler();
	private Runnable dismissRunnable = null;

	private void readIntentExtras(Bundle savedInstanceState)
		{
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		if (extras != null)
			{
			// getInt yields 0 for a missing key, and 0 also matches no alert case.
			alertType = extras.getInt("alert_type");
			alertMessage = extras.getString("alert_mesg");
			packageName = extras.getString("package_name");
			remoteDevice = (BluetoothDevice) extras.getParcelable("remote_device");
			}
		}

	/**
	 * Shows the alert dialog for the given alert type.
	 */
	private void showAlert(int alertType)
		{
		switch (alertType)
			{
			case 1: // Bluetooth turned on
				alertDialog = FirewallDialogHelper.createYesNoDialog(this, R.string.alert_msg_bt_on, this);
				break;

			case 2: // Scan mode changed to discoverable
				alertDialog = FirewallDialogHelper.createOkDialog(this, R.string.alert_msg_scan_mode_to_discoverable, this);
				break;

			case 3: // Discovery started
				// Cancel the notification
				(((NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE))).cancel(1);
				
				alertDialog = FirewallDialogHelper.createYesNoDialog(this, R.string.alert_msg_discovery_started, this);
				break;

			case 4: // Device name changed
				String newDeviceName = BluetoothController.getInstance().getDeviceName();
				// The stored name is looked up with the current adapter name passed as the
				// argument.
				String oldDeviceName = FirewallPreferences.getInstance(this).getDeviceName(newDeviceName);

				// The comparison ignores case. Example: stored "phone" and current "Phone" give no
				// dialog and the activity finishes at once.
				if (newDeviceName != null && !newDeviceName.equalsIgnoreCase(oldDeviceName))
					{
					String message = getString(R.string.alert_msg_device_name_changed_part1) + " " + getString(R.string.str_from) + " " + oldDeviceName + " " + getString(R.string.str_to) + " " + newDeviceName + getString(R.string.alert_msg_device_name_changed_part2);
					alertDialog = FirewallDialogHelper.createYesNoMessageDialog(this, message, this);
					}
				else
					{
					// Nulling the dialog skips the show step below.
					alertDialog = null;
					finish();
					}
				break;

			case 5: // Remote device
				// Type 5 never builds a dialog; it shows a toast for the remote device and
				// finishes.
				unpairRemoteDevice();
				break;

			case 6: // Bonding established
				String message = getString(R.string.alert_msg_bonding_established) + " " + remoteDevice.getName();
				alertDialog = FirewallDialogHelper.createYesNoMessageDialog(this, message, this);
				break;

			case 7: // Package alert
				// Types 7 and 8 build identical dialogs with Allow and Uninstall buttons and are
				// handled identically in onClick.
				alertDialog = FirewallDialogHelper.createCustomTextDialog(this, alertMessage, this, R.string.str_allow, R.string.str_uninstall);
				break;

			case 8: // Package alert
				alertDialog = FirewallDialogHelper.createCustomTextDialog(this, alertMessage, this, R.string.str_allow, R.string.str_uninstall);
				break;
			}

		if (alertDialog != null)
			{
			alertDialog.show();
			}
		}

	private void scheduleAutoDismiss()
		{
		StrictModeSettings dismissSettings = new StrictModeSettings(this);

		// Auto-dismiss is scheduled only when strict mode is enabled; the settings timeout is
		// passed to postDelayed in milliseconds.
		if (dismissSettings.isStrictModeEnabled())
			{
			dismissRunnable = new AlertDismissTask(this);

			handler.postDelayed(this.dismissRunnable, dismissSettings.getStrictTimeout());
			}
		}
	
	final void dismissAlert()
		{
		// Both checks make this a no-op when no dialog was built or it is already closed.
		if (this.alertDialog != null)
			{
			if (this.alertDialog.isShowing())
				{
				this.alertDialog.dismiss();
				}
			}
		}

	/**
	 * Applies the default action for the current alert type.
	 */
	final void performAlertAction()
		{
		FirewallActionNotifier notifier = new FirewallActionNotifier(BluetoothAlertActivity.this);

		// Types 2 and 5 have no action here.
		switch (alertType)
			{
			case 1:
				notifier.handleBluetoothPower(true);
				break;

			case 3:
				notifier.handleDiscoveryState(true);
				break;

			case 4:
				notifier.handleDeviceRename(true);
				break;

			case 6:
				notifier.handleDeviceBonded(true, remoteDevice);
				break;

			case 7:
				notifier.handlePackageInstalled(true, packageName);
				break;

			case 8:
				notifier.handlePackageInstalled(true, packageName);
				break;
			}
		}
	
	private void unpairRemoteDevice()
		{
		FirewallActionNotifier notifier = new FirewallActionNotifier(BluetoothAlertActivity.this);		
		notifier.showAclEstablishedToast(remoteDevice);
		finish();
		}
	
	/**
	 * DialogInterface.OnClickListener interface implementation
	 */
	@Override
	public void onClick(DialogInterface dialog, int which)
		{
		try
			{
			FirewallActionNotifier notifier = new FirewallActionNotifier(BluetoothAlertActivity.this);
			
			// Case order differs from the type numbers, but each type maps its own buttons. Type 2
			// reacts only to positive, and type 5 does nothing because no dialog was shown.
			switch (alertType)
				{
				case 1:
					if (which == DialogInterface.BUTTON_POSITIVE) // OK Button
						{
						notifier.logBluetoothOn();
						}
					else if (which == DialogInterface.BUTTON_NEGATIVE) // No Button
						{
						notifier.handleBluetoothPower(false);
						}
					break;

				case 2:
					if (which == DialogInterface.BUTTON_POSITIVE) // OK Button
						{
						notifier.handleDiscoverable();
						}
					break;

				case 3:
					if (which == DialogInterface.BUTTON_POSITIVE) // OK Button
						{
						notifier.logDiscoveryStarted();
						}
					else if (which == DialogInterface.BUTTON_NEGATIVE) // No Button
						{
						notifier.handleDiscoveryState(false);
						}
					break;

				case 6:
					if (which == DialogInterface.BUTTON_POSITIVE) // OK Button
						{
						notifier.logDeviceBonded(remoteDevice);
						}
					else if (which == DialogInterface.BUTTON_NEGATIVE) // No Button
						{
						notifier.handleDeviceBonded(false, remoteDevice);
						}
					break;

				case 4:
					if (which == DialogInterface.BUTTON_POSITIVE) // OK Button
						{
						notifier.handleDeviceNameChanged();
						}
					else if (which == DialogInterface.BUTTON_NEGATIVE) // No Button
						{
						notifier.handleDeviceRename(false);
						}
					break;

				case 7:
					if (which == DialogInterface.BUTTON_POSITIVE) // OK Button
						{
						notifier.logPackageInstalled();
						}
					else if (which == DialogInterface.BUTTON_NEGATIVE) // No Button
						{
						notifier.handlePackageInstalled(false, packageName);
						}
					break;

				case 8:
					if (which == DialogInterface.BUTTON_POSITIVE) // OK Button
						{
						notifier.logPackageInstalled();
						}
					else if (which == DialogInterface.BUTTON_NEGATIVE) // No Button
						{
						notifier.handlePackageInstalled(false, packageName);
						}
					break;

				case 5:
					break;

				default:
					finish();
					break;
				}
			}
		finally
			{
			// Attempt to dismiss the dialog, just in case ...
			if (dialog != null)
				{
				try
					{
					// Any exception from dismiss is swallowed so the cleanup below and finish are
					// still reached.
					dialog.dismiss();					
					}
				catch (Exception error)
					{					
					// Do nothing
					}
				}

			// Cancel the auto dismissal
			if (this.dismissRunnable != null)
				handler.removeCallbacks(this.dismissRunnable);
			
			// Every click, on any type or button, ends the activity here.
			finish();
			}		
		}

	@Override
	public void onCreate(Bundle savedInstanceState)
		{
		ThemeHelper themeHelper = new ThemeHelper(this);
		themeHelper.applyTheme();
		
		super.onCreate(savedInstanceState);
		
		readIntentExtras(savedInstanceState);
	
		// Extras must be read first, because the shown alert and the later click handling both
		// depend on alertType.
		showAlert(alertType);
		
		// Scheduled after the dialog is shown, so the timeout counts from display.
		scheduleAutoDismiss();
		}

	@Override
	protected void onDestroy()
		{
		super.onDestroy();		
		// Removing the callback stops the dismiss task from running after destruction, and
		// dismissAlert closes a dialog that would otherwise outlive its window.
		if (this.dismissRunnable != null)
			handler.removeCallbacks(this.dismissRunnable);
		dismissAlert();
		}
	}
