/*
 * Lists installed apps grouped by which Bluetooth permissions they request. PackageInfoLoader,
 * started through the support LoaderManager, supplies a PackageScanResult to onLoadFinished, which
 * passes it on to displayResults. displayResults builds one IconTextItem per package in a fixed
 * order: both permissions, admin only, then Bluetooth only. It sets the header count and fills
 * both the adapter and resultItems. A tap looks up the item by position in resultItems and opens a
 * details dialog chosen by the item's small text.
 */
package com.dorsanor.btfirewall.lib;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsanor.android.bluetooth.firewall.R;
import com.dorsanor.common.AlertDialogFactory;
import com.dorsanor.common.QuickMenuController;
import com.dorsanor.common.ThemeHelper;

import java.util.ArrayList;
import java.util.Iterator;

public final class BtScanResultDisplay extends AppCompatActivity implements LoaderManager.LoaderCallbacks, AdapterView.OnItemClickListener
	{
	private IconTextAdapter resultsAdapter = null;
	/**
	 * Holds the same items in the same order as the adapter, so list click positions can index
	 * straight into it.
	 */
	private ArrayList resultItems = new ArrayList();
	private Resources resources = null;

	/**
	 * Open a dialog that provides details on why a particular app would require Bluetooth permissions.
	 */
	private void showPermissionDetails(IconTextItem item)
		{
		AlertDialogFactory dialogFactory;
		AlertDialog dialog = null;

		String smallText = item.smallText;

		dialogFactory = new AlertDialogFactory();

		// The category is recovered by matching the localized small text that displayResults
		// assigned, so both places must use the same string resources.
		if (smallText.equals(resources.getString(R.string.perm_display_text_all_bt_perms)))
			{
			dialog = dialogFactory.createTitledDialog(this, item.bigText, item.icon, R.string.details_bt_all_perms);
			}
		else if (smallText.equals(resources.getString(R.string.perm_display_text_bt_admin_perm_only)))
			{
			dialog = dialogFactory.createTitledDialog(this, item.bigText, item.icon, R.string.details_bt_admin_perm_only);
			}
		else if (smallText.equals(resources.getString(R.string.perm_display_text_bt_perm_only)))
			{
			dialog = dialogFactory.createTitledDialog(this, item.bigText, item.icon, R.string.details_bt_perm_only);
			}

		dialog.show();
		}

	/**
	 * Display the list of apps grouped by the Bluetooth permissions they request.
	 */
	private void displayResults(PackageScanResult scanResult)
		{
		PackageManager pm = this.getPackageManager();
		ApplicationInfo appInfo = null;
		IconTextItem item = null;

		ArrayList receivedList = new ArrayList();

		// The three loops differ only in the source list and the small-text resource, which later
		// selects the details dialog.
		ArrayList packages = scanResult.getBothPermissionPackages();

		for (Iterator iterator = packages.iterator(); iterator.hasNext();)
			{
			PackageInfo packageInfo = (PackageInfo) iterator.next();
			item = new IconTextItem();

			appInfo = packageInfo.applicationInfo;

			item.bigText = pm.getApplicationLabel(appInfo).toString();
			item.smallText = resources.getString(R.string.perm_display_text_all_bt_perms);
			item.icon = appInfo.loadIcon(pm);

			receivedList.add(item);
			}

		packages = scanResult.getAdminOnlyPackages();

		for (Iterator iterator = packages.iterator(); iterator.hasNext();)
			{
			PackageInfo packageInfo = (PackageInfo) iterator.next();
			item = new IconTextItem();

			appInfo = packageInfo.applicationInfo;

			item.bigText = pm.getApplicationLabel(appInfo).toString();
			item.smallText = resources.getString(R.string.perm_display_text_bt_admin_perm_only);
			item.icon = appInfo.loadIcon(pm);

			receivedList.add(item);
			}

		packages = scanResult.getBluetoothOnlyPackages();

		for (Iterator iterator = packages.iterator(); iterator.hasNext();)
			{
			PackageInfo packageInfo = (PackageInfo) iterator.next();
			item = new IconTextItem();

			appInfo = packageInfo.applicationInfo;

			item.bigText = pm.getApplicationLabel(appInfo).toString();
			item.smallText = resources.getString(R.string.perm_display_text_bt_perm_only);
			item.icon = appInfo.loadIcon(pm);

			receivedList.add(item);
			}

		TextView headerView = (TextView) findViewById(R.id.bt_scan_result_header);
		// Example: two packages with both permissions, one admin-only and none Bluetooth-only give
		// "3 " followed by the summary text.
		headerView.setText(receivedList.size() + " " + resources.getString(R.string.display_text_scan_summary));

		// resultItems is replaced before the adapter gets the new list, keeping the two in step
		// for onItemClick.
		this.resultItems.clear();
		this.resultItems.addAll(receivedList);

		resultsAdapter.setItems(receivedList);
		}

	private void setupResultList()
		{
		ListView resultList = (ListView) findViewById(R.id.list_bt_scan_result);

		resultsAdapter = new IconTextAdapter(this);
		resultList.setAdapter(resultsAdapter);

		TextView emptyListMessage = (TextView) findViewById(R.id.empty_view_bt_scan_result);
		resultList.setEmptyView(emptyListMessage);

		resultList.setOnItemClickListener(this);
		}

	@Override
	public Loader onCreateLoader(int id, Bundle bundle)
		{
		return new PackageInfoLoader(this);
		}

	@Override
	public void onLoaderReset(Loader loader)
		{

		}

	public void deliverResults(Loader loader, PackageScanResult scanResult)
		{
		displayResults(scanResult);
		}

	@Override
	public void onLoadFinished(Loader loader, Object scanResult)
		{
		deliverResults(loader, (PackageScanResult) scanResult);
		}

	@Override
	protected void onCreate(Bundle savedInstanceState)
		{
		ThemeHelper themeHelper = new ThemeHelper(this);
		themeHelper.applyTheme();

		super.onCreate(savedInstanceState);

		setContentView(R.layout.bt_scan_result_screen);

		ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setIcon(R.mipmap.ic_launcher);

		QuickMenuController qmc = new QuickMenuController(this);
		qmc.inflateQuickMenu();

		resources = getResources();

		// Start the package scan loader
		getSupportLoaderManager().initLoader(0, null, this);

		setupResultList();
		}

	/**
	 * OnItemClickListener interface implementation
	 */
	@Override
	public void onItemClick(AdapterView parent, View view, int position, long id)
		{
		// Assumes position matches resultItems, which holds because both are filled from the same
		// list.
		IconTextItem item = (IconTextItem) this.resultItems.get(position);
		showPermissionDetails(item);
		}
	}
