/*
 * Lets the user pick Bluetooth devices to add to the trusted list. On creation the screen applies
 * a theme and sets up a toolbar and bottom navigation. It then fills one list from
 * FirewallService's paired devices and prepares an initially empty list for unpaired devices, each
 * with a selection listener built from this activity. The menu offers a scan, which clears the
 * app-wide scanning flag and then requests permission with a start callback, and an add, which
 * asks for confirmation in a bottom sheet. addTrustedDevices stores and logs each selected device
 * whose address is not already listed, then clears the selection.
 */
package com.dorsanor.btfirewall.lib.addtrusteddevice;

import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dorsanor.btfirewall.lib.AppScanState;
import com.dorsanor.btfirewall.lib.FirewallService;
import com.dorsanor.btfirewall.lib.R;
import com.dorsanor.btfirewall.lib.FirewallDialogHelper;
import com.dorsanor.btfirewall.lib.model.TrustedDevice;
import com.dorsanor.btfirewall.lib.navigation.BottomNavHelper;
import com.dorsanor.btfirewall.lib.BluetoothDatabase;
import com.dorsanor.btfirewall.lib.permission.PermissionRequester;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import java.util.ArrayList;
import java.util.List;

/**
 * This activity allows a user to add trusted devices.
 */

public class AddTrustedDeviceActivity extends AppCompatActivity {
     
    // --------------------------------------------------
    // Member variables
    // --------------------------------------------------
   
    Handler                           handler = new Handler();
    /**
     * This is the backing list of the unpaired adapter. It stays null until setupUnpairedDevices
     * runs, so updateUnpairedEmptyView must not be called before then.
     */
    List                              unpairedDevices = null;
    DeviceListAdapter                 unpairedAdapter = null;
    /**
     * Holds the devices chosen for adding. addTrustedDevices casts each element to TrustedDevice
     * and empties the list on success, and the add menu item refuses to go on while the list is
     * empty.
     */
    List                     selectedDevices = new ArrayList<>();
     
    // --------------------------------------------------
    // Methods
    // --------------------------------------------------

    private void stopScanning(){

        AppScanState appState = (AppScanState)AppScanState.getInstance(this);

        // The scanning flag lives in the app-wide AppScanState, and FirewallReceiver reads it to
        // decide whether to forward Bluetooth events.
        appState.setScanning(false);

        return;
    }

    final void startScanning(){

        AppScanState appState = (AppScanState)AppScanState.getInstance(this);

        appState.setScanning(true);

        return;
    }

    final void startProgressAnimation(){

        // The animation sleeps between steps, so it runs on its own thread. Every view change goes
        // through the handler, which was created with the activity on the main thread.
        new Thread(this::animateProgressBar).start();

        return;
    }
    
    private void animateProgressBar()
    {
        ProgressBar   pBar = (ProgressBar)findViewById(R.id.determinateBar);
        
        // Each of the 100 passes reads the progress and, while it is below 100, posts an increment
        // and sleeps 100 ms. A bar starting at 0 therefore fills in about 10 seconds. After the
        // bar reaches 100, the remaining passes neither post nor sleep, so a bar already at 40
        // finishes after about 60 steps, or 6 seconds.
        for (int i = 1; i <= 100; i++)
        {         
            // Grab the current progress.
            final int progress = pBar.getProgress();
            
            if (progress < 100)
            {
                // We must use the handler to update UI.
                handler.post(() -> {
                    // Update the progress bar
                    pBar.setProgress(progress + 1);
                });
                
                try
                {
                    // Sleep 100 ms.
                    Thread.sleep(100);
                }
                catch (InterruptedException ignored)
                {
                }
            }
        }
        
        // This is posted after the last increment, so it runs after them on the main thread.
        // setProgressVisible posts again, so the bar is reset to 0 before it is hidden.
        handler.post(() -> {
            // When the progress animation stops, hide the progress bar
            // and reset the progress to zero.
            setProgressVisible(false);
            pBar.setProgress(0);
        });
        
        return;
    }
    
    final void updateUnpairedEmptyView(){
        
        RecyclerView  recyclerView = (RecyclerView)findViewById(R.id.recycler_unpaired_devices);
        TextView      emptyView = (TextView)findViewById(R.id.empty_view_unpaired_devices);
        
        // The visibility reflects the list only as it is at the moment of the call.
        if (unpairedDevices.isEmpty()){
            
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
        else{
            
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
                
        return;
    }

    private void setProgressVisible(final boolean visible) {
        ProgressBar   pBar = (ProgressBar)findViewById(R.id.determinateBar);

        // Posting lets this method be called from the animation thread, because the visibility
        // change itself runs on the handler's thread.
        handler.post(() -> {
            pBar.setVisibility( visible ? View.VISIBLE : View.GONE );
        });

        return;
    }

    final void addTrustedDevices() {
        TrustedDevice trustedDevice = null;
        BluetoothDatabase db = new BluetoothDatabase(this);

        try {
            // A device whose address FirewallDialogHelper already lists is skipped silently, with
            // no database entry and no log line.
            for (Object device : selectedDevices) {

                trustedDevice = (TrustedDevice) device;

                String deviceName = trustedDevice.getName();
                String deviceHardwareAddr = trustedDevice.getAddress();
                String btVersion = trustedDevice.getBtVersion();

                if (!FirewallDialogHelper.isAddressListed(this, deviceHardwareAddr)) {
                    db.addTrustedDevice(deviceHardwareAddr, deviceName, btVersion);

                    // The log line is the "added" text, a space, the device name, and the hardware
                    // address in parentheses.
                    String msg = getString(R.string.str_trusted_device_added) + " " + deviceName + " (" + deviceHardwareAddr + ")";

                    db.addLogEntry(msg);
                }
            }

            // The toast appears whenever the loop completes, even if every selected device was
            // already listed.
            Toast.makeText(getApplicationContext(), R.string.toast_msg_trusted_device_added, Toast.LENGTH_SHORT).show();
        } finally {
            // The database is closed even when an add fails.
            db.close();
        }

        // An exception in the loop still closes the database, but it skips the toast and this
        // clear, so the selection is kept.
        selectedDevices.clear();

        return;
    }

    final void requestScanPermission() {
        PermissionRequester permissionHelper = new PermissionRequester();

        // Unlike scanForDevices, this does not clear the scanning flag first, and it uses a
        // different callback.
        permissionHelper.request(this, new ScanPermissionCallback(this));

        return;
    }

    final void loadPairedDevices() {
        FirewallService firewallService;
        PairedDeviceSelectionListener selectionListener;
        RecyclerView recyclerView;
        TextView emptyView;

        firewallService = FirewallService.getInstance();

        // The paired list is read once, and the same list object is handed to both the selection
        // listener and the adapter.
        List pairedDevices = firewallService.getPairedDevices(this);

        recyclerView = (RecyclerView) findViewById(R.id.recycler_paired_devices);

        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        selectionListener = new PairedDeviceSelectionListener(this, pairedDevices);

        recyclerView.setAdapter(new DeviceListAdapter(pairedDevices, selectionListener));

        emptyView = (TextView) findViewById(R.id.empty_view_paired_devices);

        if (pairedDevices.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }

        return;
    }

    private void setupUnpairedDevices() {
        unpairedDevices = new ArrayList<>();

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_unpaired_devices);

        LinearLayoutManager lm = new LinearLayoutManager(this);

        // With reverse layout, item 0 is drawn at the bottom and later items above it, so the last
        // element of unpairedDevices appears highest.
        lm.setReverseLayout(true);
        lm.setStackFromEnd(true);
        recyclerView.setLayoutManager(lm);

        unpairedAdapter = new DeviceListAdapter(unpairedDevices, new UnpairedDeviceSelectionListener(this));

        recyclerView.setAdapter(unpairedAdapter);

        // The unpaired list starts empty, so the empty-state text is shown first.
        updateUnpairedEmptyView();

        return;
    }

    private void setupBottomNavigation() {
        BottomNavigationView bottomNav = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        (new BottomNavHelper()).setup(this, getSupportFragmentManager(), bottomNav);

        return;
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        toolbar.setTitle(R.string.str_add_trusted_device);

        return;
    }

    private void setupDeviceLists() {
        loadPairedDevices();
        setupUnpairedDevices();

        return;
    }

    private void showAddConfirmation() {
        ConfirmationBottomSheet sheetDialog;

        String mesg = getString(R.string.confirm_mesg_add_trusted_device);

        sheetDialog = ConfirmationBottomSheet.newInstance(getString(R.string.str_add_trusted_device) + " ?", mesg);

        sheetDialog.setListener(new AddConfirmationListener(this));

        sheetDialog.show(getSupportFragmentManager(), "add_trusted_devices_bottom_sheet");

        return;
    }

    private void scanForDevices() {
        // The app-wide scanning flag is turned off before the permission request begins.
        // ScanStartCallback then decides what runs once permission is settled.
        stopScanning();

        PermissionRequester permissionHelper = new PermissionRequester();

        permissionHelper.request(this, new ScanStartCallback(this));

        return;
    }

    // --------------------------------------------------
    // Event handlers
    // --------------------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is applied before super.onCreate so the window is created with it.
        new com.dorsanor.common.ThemeHelper(this).applyTheme();
        super.onCreate(savedInstanceState);
        // The theme above has a window action bar; this screen puts its Toolbar in its place.
        supportRequestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_add_trusted_device);

        setupToolbar();
        setupBottomNavigation();
        setupDeviceLists();
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        
        inflater.inflate(R.menu.add_trusted_device_options_menu, menu);
        
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int itemId = item.getItemId();

        if (itemId == R.id.add_trusted_device_menu_add_trusted_device) {
            // An empty selection only shows a toast, so the confirmation sheet never opens with
            // nothing to add.
            if (selectedDevices.size() == 0){

                Toast.makeText(this, R.string.err_msg_no_devices_selected, Toast.LENGTH_SHORT).show();
            }
            else{
                showAddConfirmation();
            }
            return(true);
        }
        else if (itemId == R.id.add_trusted_device_menu_scan_devices) {

            scanForDevices();
            return(true);
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        FirewallService firewallService = FirewallService.getInstance();

        MenuItem scanMenuItem;

        // Android calls this method when the menu is prepared, so the scan item is disabled only
        // as of that moment while discovery is running.
        if (firewallService.isDiscovering()) {
            scanMenuItem = menu.findItem(R.id.add_trusted_device_menu_scan_devices);
            scanMenuItem.setEnabled(false);
        } else {
            scanMenuItem = menu.findItem(R.id.add_trusted_device_menu_scan_devices);
            scanMenuItem.setEnabled(true);
        }

        return super.onPrepareOptionsMenu(menu);
    }
 }
