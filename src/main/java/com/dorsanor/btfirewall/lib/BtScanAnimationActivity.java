/*
 * Non-cancellable waiting screen that starts BtScannerService, registers ScanCompletedReceiver for
 * the service's local completion broadcast, and runs ScanAnimationTask. The back button and
 * outside taps are disabled, so the screen ends only through code. openResultsScreen starts
 * BtScanResultDisplay and updates the scan-results flag in FirewallPreferences. The receiver is
 * unregistered in onDestroy.
 */
package com.dorsanor.btfirewall.lib;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AppCompatActivity;
import android.widget.TextView;

import com.dorsanor.android.bluetooth.firewall.R;

public class BtScanAnimationActivity extends AppCompatActivity
	{

	TextView appNameView = null;
	TextView scanHeaderView = null;
	boolean scanComplete = false;
	boolean animationFinished = false;

	private ScanCompletedReceiver scanReceiver = null;

	private void registerScanReceiver()
		{
		// Start the scan service and listen for its completion broadcast
		Intent i = new Intent(this, BtScannerService.class);
		this.startService(i);

		// This action string must match the one BtScannerService broadcasts, or completion is
		// never seen.
		IntentFilter scanCompletedFilter = new IntentFilter("dorsanor.intent.btfirewall.APP_SCAN_COMPLETED");
		scanReceiver = new ScanCompletedReceiver(this);
		// A local registration receives only broadcasts sent inside this app through
		// LocalBroadcastManager.
		LocalBroadcastManager.getInstance(this).registerReceiver(scanReceiver, scanCompletedFilter);
		}

	/**
	 * Opens the scan results screen.
	 */
	final void openResultsScreen()
		{
		Intent intent = new Intent(this, BtScanResultDisplay.class);
		startActivity(intent);

		FirewallPreferences fp = FirewallPreferences.getInstance(this);
		fp.updateScanResultsFlag();
		}

	@Override
	public void onBackPressed()
		{
		// Disable back button
		}

	@Override
	protected void onCreate(Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.bt_scan_animation);

		// Disable taps outside dialog
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB)
			setFinishOnTouchOutside(false);

		appNameView = (TextView) findViewById(R.id.app_name);
		scanHeaderView = (TextView) findViewById(R.id.scan_header);

		registerScanReceiver();

		// Start the animation
		new ScanAnimationTask(this, this).execute(null, null, null);
		}

	@Override
	protected void onDestroy()
		{
		super.onDestroy();
		// The null check covers a destroy that happens before registration completed.
		if (scanReceiver != null)
			LocalBroadcastManager.getInstance(this).unregisterReceiver(scanReceiver);
		}
	}
