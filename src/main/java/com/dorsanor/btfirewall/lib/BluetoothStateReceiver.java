/*
 * Broadcast receiver bound to one DiscoveryTask that turns adapter and discovery broadcasts into
 * wake-ups and found-device updates. When the adapter reports it is on while the owner's enabling
 * flag is set, the receiver clears the flag and notifies turnOnLock. When discovery finishes, it
 * does the same for discovering and discoveryLock. Devices found while discovering are added once
 * to the owner activity's list.
 */
package com.dorsanor.btfirewall.lib;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorsanor.android.bluetooth.firewall.R;

class BluetoothStateReceiver extends BroadcastReceiver {
	final DiscoveryTask owner;

	BluetoothStateReceiver(DiscoveryTask owner) {
		this.owner = owner;
	}
	
    @Override
    public void onReceive(Context context, Intent intent) {           
        String action = intent.getAction();
        
        if(BluetoothAdapter.ACTION_STATE_CHANGED.equals(action)) {
        	// A missing extra yields -1, which matches no case, so the broadcast is ignored.
        	switch(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)) {
	        	case BluetoothAdapter.STATE_ON:
	        		// wake up whoever is waiting for the adapter to be turned on
	        		if(owner.enabling) {
	        			// Because the flag is cleared before notifying, a repeated STATE_ON
	        			// broadcast finds it false and does not notify again.
	        			owner.enabling = false;
	        			owner.notifyLock(owner.turnOnLock);
	        		}
	  	         	break;
        	}
  	    } else if(BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
  	    	if(owner.discovering) {
	    		owner.discovering = false;
	  	    	owner.notifyLock(owner.discoveryLock);
  	    	}
  	    } else if (BluetoothDevice.ACTION_FOUND.equals(action)) {
  	    	// Results that arrive after discovery finished are dropped, because the branch above
  	    	// cleared the flag.
  	    	if(owner.discovering) {
		        // Get the BluetoothDevice object from the Intent
		        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
		        
		        if(!owner.activity.foundDevices.contains(device)) {
		        	
		            // alert user that we're getting results
		            owner.activity.listHeader.setText(owner.activity.getString(R.string.str_paired_and_found_bt_devices));
		            
		            // add it to our foundDevices list
		            owner.activity.foundDevices.add(device);
		        }
  	    	}
	    }
    }
}
