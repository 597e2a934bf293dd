/*
 * Shows the local Bluetooth adapter's on and discoverable state, its name and address, and two
 * lists: bonded devices and the devices the firewall has stored as connected. Long-pressing a
 * bonded device opens a context menu whose unpair item saves the list position and shows one of
 * two confirm dialogs. If Bluetooth is off, the dialog offers to turn it on; if it is on, the
 * dialog confirms pairing removal. Confirming ends in removePairing, which starts a
 * RemovePairingTask for the address at the saved position. The resources field is set in onCreate
 * before populateViews runs, and every method that reads it depends on that order.
 */
package com.dorsanor.btfirewall.lib;

import android.app.Dialog;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.view.ContextMenu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dorsanor.android.bluetooth.firewall.R;
import com.dorsanor.common.QuickMenuController;
import com.dorsanor.common.ThemeHelper;

import java.util.ArrayList;

public class LocalDeviceSettingsActivity extends AppCompatActivity
{
    /**
     * Position of the bonded device picked from the context menu; -1 until a pick is made, then
     * read when the removal dialog is built or prepared.
     */
    private int selectedPosition = -1;
    private PairedDeviceListAdapter pairedDevicesAdapter = null;
    private DeviceListAdapter connectedDevicesAdapter = null;
    /**
     * Kept as a field so removePairing can hand the address view to the removal task.
     */
    private TextView addressText = null;
    private Resources resources = null;
    
    /* ------------------------------------------------------------------- */
    
    private void populateViews()
    {
        addressText = (TextView) findViewById(R.id.local_dev_settings_txt_dev_address);
        TextView name = (TextView) findViewById(R.id.local_dev_settings_txt_dev_name);
        TextView btOn = (TextView) findViewById(R.id.local_dev_settings_txt_bt_turned_on);
        TextView discoverable = (TextView) findViewById(R.id.local_dev_settings_txt_dev_discoverable);
        
        BluetoothController bc = BluetoothController.getInstance();
        boolean isEnabled = bc.isEnabled();
        
        if (isEnabled)
            btOn.setText(resources.getString(R.string.str_yes));
        else
            btOn.setText(resources.getString(R.string.str_no));
        
        if (bc.isDiscoverable())
            discoverable.setText(resources.getString(R.string.str_yes));
        else
            discoverable.setText(resources.getString(R.string.str_no));
        
        // With Bluetooth off the adapter is not queried; name and address come from preferences,
        // and the localized string is passed as the fallback.
        String dev = isEnabled ? bc.getDeviceName() : FirewallPreferences.getInstance(this).getDeviceName(resources.getString(R.string.str_unknown_since_bt_is_off));
        name.setText(dev);
        
        String addr = isEnabled ? bc.getDeviceAddress() : FirewallPreferences.getInstance(this).getDeviceAddress(resources.getString(R.string.str_unknown_since_bt_is_off));
        addressText.setText(addr);
        
        /* *
         * bonded (paired) devices
         */
        ArrayList devices = bc.getBondedDevices();        
        pairedDevicesAdapter = new PairedDeviceListAdapter(this, this, devices);
        ListView pairedDevicesList = (ListView) findViewById(R.id.local_dev_settings_list_paired_devices);
        pairedDevicesList.setAdapter(pairedDevicesAdapter);
        
        TextView tv = (TextView) findViewById(R.id.empty_view_paired_devices);        
        pairedDevicesList.setEmptyView(tv);
        
        // A ListView inside a ScrollView does not size itself to its rows, so the height is set
        // explicitly as rows × 125 × density. For example, 3 devices at density 2.0 give 750
        // pixels. With no devices the height is left unchanged and the empty view shows.
        int numDevs = devices.size();
        if (numDevs > 0)
        {
            float density = this.getResources().getDisplayMetrics().density;            
            int MULTI = 125;
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, (int) (numDevs * MULTI * density));            
            pairedDevicesList.setLayoutParams(new LinearLayout.LayoutParams(lp));
        }
        
        pairedDevicesAdapter.notifyDataSetChanged();
        
        // Only the bonded list is registered, so the unpair context menu appears only for paired
        // devices.
        registerForContextMenu(pairedDevicesList);
        
        // -----------------------------------------------------
        
        /* *
         * list of connected devices
         */
        devices = FirewallDialogHelper.getDeviceList(this);
        connectedDevicesAdapter = new DeviceListAdapter(this, devices);
        ListView connectedDevices = (ListView) findViewById(R.id.local_dev_settings_list_connected_devices);
        connectedDevices.setAdapter(connectedDevicesAdapter);
        
        tv = (TextView) findViewById(R.id.empty_view_connected_devices);         
        connectedDevices.setEmptyView(tv);
        
        // Same explicit height rule as the bonded list, recomputed for the connected-device count.
        numDevs = devices.size();
        if (numDevs > 0)
        {
            float density = this.getResources().getDisplayMetrics().density;            
            int MULTI = 125;
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, (int) (numDevs * MULTI * density));            
            connectedDevices.setLayoutParams(new LinearLayout.LayoutParams(lp));
        }
        
        connectedDevicesAdapter.notifyDataSetChanged();
        
        // -----------------------------------------------------
        ScrollView sv = (ScrollView) findViewById(R.id.local_dev_settings_scroll_view);
        // Posted instead of run now, so it executes after the current layout pass has measured the
        // resized lists.
        sv.post(new ScrollToTopRunnable(this, sv));
    }

    /* ------------------------------------------------------------------- */
    
    void removePairing(int position)
    {
        // The position comes from the context-menu pick and must still index the adapter's devices
        // list when the dialog is confirmed.
        BluetoothDevice dev = (BluetoothDevice) pairedDevicesAdapter.devices.get(position);
        String addr = dev.getAddress();
        
        // The removal runs in a separately started task that receives the address, this activity,
        // the address view and the bonded-device adapter.
        RemovePairingTask task = new RemovePairingTask(addr, this, addressText, pairedDevicesAdapter);
        task.start();
    }

    /* ------------------------------------------------------------------- */
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        // The theme is applied before super.onCreate and before the layout is inflated, so the
        // views are created with it.
        ThemeHelper th = new ThemeHelper(this);
        th.applyTheme();
        
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.local_device_settings);

        ActionBar ab = this.getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setIcon(R.mipmap.ic_launcher);

        QuickMenuController qc = new QuickMenuController(this);
        qc.inflateQuickMenu();
        
        // Must be assigned before populateViews, which reads it for every label.
        resources = this.getResources();        
        populateViews();    
    }

    
    /* ------------------------------------------------------------------- */
    
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) 
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        MenuInflater mi = this.getMenuInflater();
        mi.inflate(R.menu.context_menu_local_settings_unpair, menu);
        menu.setHeaderTitle(resources.getString(R.string.str_options));
    }

    
    /* ------------------------------------------------------------------- */
    

    @Override
    public boolean onContextItemSelected(MenuItem item) 
    {
        boolean result = false;
        
        switch (item.getItemId())
        {            
            case R.id.context_menu_local_settings_unpair:
                AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                // Saved in a field because the dialog is shown later, and its listener is built
                // from this value.
                selectedPosition = info.position;
                
                BluetoothController bc = BluetoothController.getInstance();
                boolean isEnabled = bc.isEnabled();
                
                // Dialog 1 offers to turn Bluetooth on first; dialog 2 confirms the removal.
                if (!isEnabled)
                    showDialog(1);
                else
                    showDialog(2);                
                
                result = true;
                break;
                    
            default:                
                result = super.onOptionsItemSelected(item);
                break;
        }
        
        return result;
    }

    /* ------------------------------------------------------------------- */

    @Override
    protected Dialog onCreateDialog(int id) 
    {
        Dialog dialog = null;
        
        switch (id)
        {
            case 1:
                dialog = FirewallDialogHelper.createYesNoDialog(this,
                                resources.getString(R.string.confirm_mesg_turn_on_bt),
                                new BluetoothEnableDialogListener(this, this));
                break;
                
            case 2: 
                // This listener captures selectedPosition at creation. Because onCreateDialog runs
                // only once per id, onPrepareDialog replaces the listener before each later
                // showing.
                dialog = FirewallDialogHelper.createYesNoDialog(this,
                                resources.getString(R.string.confirm_mesg_remove_pairing),                                
                                new RemovePairingConfirmListener(this, selectedPosition));
                break;
                
            default:
                break;
        }
                
        return dialog;
    }

    /* ------------------------------------------------------------------- */
    
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) 
    {
        switch (id)
        {
            case 2:
                // A fresh listener with the current position is set on both buttons, so a second
                // unpair from another row acts on the newly chosen device rather than the first.
                RemovePairingConfirmListener yl = new RemovePairingConfirmListener(this, selectedPosition);
                ((AlertDialog) dialog).setButton(DialogInterface.BUTTON_POSITIVE, 
                                resources.getString(R.string.str_yes), yl);
                ((AlertDialog) dialog).setButton(DialogInterface.BUTTON_NEGATIVE, 
                                resources.getString(R.string.str_no), yl);
            // Case 2 falls through into the empty default, which has no effect.
            default:
                break;
        }
    }

    /* ------------------------------------------------------------------- */
}
