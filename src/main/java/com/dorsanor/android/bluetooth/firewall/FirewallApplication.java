/*
 * Sets up the application when its process starts. It runs the app initializer, registers an
 * activity-lifecycle tracker, and adds a monitor listener to the shared MonitorState instance.
 * startMonitoring and stopMonitoring each build a new MonitoringServiceController and start or
 * stop the monitoring service, passing the application as the context.
 */
package com.dorsanor.android.bluetooth.firewall;

import androidx.multidex.MultiDexApplication;

import com.dorsanor.btfirewall.lib.MonitorState;
import com.dorsanor.btfirewall.lib.monitoring.service.MonitoringServiceController;

/**
 * FirewallApplication
 * Android Application class (base class) for maintaining global application state.
 * 
 */

public class FirewallApplication extends MultiDexApplication {
	    
    //--------------------------------------------------
    // Private methods 
    //--------------------------------------------------
	
	private void registerMonitorListener(){
		
		MonitorState stateMachine = MonitorState.getInstance(this);
		
		// The listener is built with the application as its context, and onCreate adds it once per
		// process.
		stateMachine.addListener(new MonitorListener(this));
	}
    
	/**
	 * Start monitoring bluetooth event
	 */
	final boolean startMonitoring(){
		MonitoringServiceController service = new MonitoringServiceController();
		
		service.start(this);
		
		// The result is always true, so a caller cannot tell from it whether the service actually
		// started.
		return true;
	}
	
    /**
     * Stop monitoring bluetooth events
     */ 
	final boolean stopMonitoring(){
		MonitoringServiceController service = new MonitoringServiceController();
		
		service.stop(this);
  		
		// Like startMonitoring, this always returns true, whatever the stop call did.
		return true;
	}
	
    //--------------------------------------------------
    // Event handlers 
	//--------------------------------------------------
	
	@Override
    public void onCreate() {
        super.onCreate();

        new AppInitializer().initialize();
        registerActivityLifecycleCallbacks(new shared.lib.app.tracking.ActivityTracker());
        registerMonitorListener();
    }
	
    @Override
    public void onTerminate() {
        super.onTerminate();
    }
}
