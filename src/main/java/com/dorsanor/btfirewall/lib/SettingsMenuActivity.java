/*
 * Handles two options-menu items by starting an activity: the add-device item opens
 * AddTrustedDeviceActivity and the local-settings item opens LocalDeviceSettingsActivity.
 */
package com.dorsanor.btfirewall.lib;

import android.content.Intent;
import androidx.appcompat.app.AppCompatActivity;
import android.view.MenuItem;

import com.dorsanor.android.bluetooth.firewall.R;

class SettingsMenuActivity extends AppCompatActivity
{
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        Intent intent;
        // Handled items return true; any other id is passed to the superclass, and its result is
        // returned instead.
        boolean retval = true;

        switch (item.getItemId()) {
            case R.id.settings_menu_add_device:
                intent = new Intent(this, AddTrustedDeviceActivity.class);
                startActivity(intent);
                break;

            case R.id.settings_menu_current_local_device_settings:
                intent = new Intent(this, LocalDeviceSettingsActivity.class);
                startActivity(intent);
                break;

            default:
                retval = super.onOptionsItemSelected(item);
                break;
        }

        return retval;
    }
}
