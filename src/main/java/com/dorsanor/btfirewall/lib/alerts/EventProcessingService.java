/*
 * Processes broadcast intents in the background through JobIntentService and turns each one into
 * an event for EventProcessor. Each intent is first compared with the intents recorded in the last
 * 10 seconds, which are kept in a static queue shared by every instance. A match goes to a second
 * static queue and is not processed. A new intent is recorded with the current time and mapped
 * from its action, and for power changes from its state extra, to a numeric event type. It is then
 * run with the current scanning, monitoring and new-install flags. After every intent, expired
 * records at the oldest end of the queue are removed.
 */
package com.dorsanor.btfirewall.lib.alerts;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.core.app.JobIntentService;

import com.dorsanor.btfirewall.lib.AppScanState;

import shared.lib.state.core.AppState;

public class EventProcessingService extends JobIntentService {
   
    //--------------------------------------------------
    // Static member variables
    //--------------------------------------------------
    
    private static final EventQueue recentEvents = new SimpleEventQueue();
    /**
     * Holds intents judged to be duplicates. Like recentEvents, it is static and shared by every
     * service instance.
     */
    private static final EventQueue duplicateEvents = new SimpleEventQueue();
    
    //--------------------------------------------------
    // Private member variables
    //--------------------------------------------------
    
    private DuplicateFilter filter = new DuplicateFilter();
    
    //--------------------------------------------------
    // Static methods
    //--------------------------------------------------
    
    static void enqueue(Context context, Intent work) {
        
        // JobIntentService needs the same job id every time work is enqueued for a given service
        // class, and 1001 is that id here.
        JobIntentService.enqueueWork(context, EventProcessingService.class, 1001, work);
        
        return;
    }
    
    //--------------------------------------------------
    // Private methods
    //--------------------------------------------------
  
    private boolean isExpired(EventRecord event){
     
        long eventTimeMsecs = event.getTimestamp();
        long nowMsecs = System.currentTimeMillis();
        // The window is 10 seconds. An event stamped 12000 ms ago is expired because 12000 >
        // 10000, while one exactly 10000 ms old is not.
        long defaultDelta = 10000;
             
            // If now is more than 'delta' msecs later than the event, then the event
            // has expired.
        return (nowMsecs - eventTimeMsecs) > defaultDelta;
    }
    
    private boolean isDuplicate(EventRecord event, Intent newEvent){
        
        boolean          isDup = false;
        long eventTimeMsecs = event.getTimestamp();
        long nowMsecs = System.currentTimeMillis();
        long defaultDelta = 10000;
             
            // Only events that have not expired are compared with the new event.
        if ((nowMsecs - eventTimeMsecs) <= defaultDelta){
            
            isDup = this.filter.isSame(event.getIntent(), newEvent);
        }
      
        return isDup;
    }
    
    private void processIntent(Intent intent){
        AppState appState = AppScanState.getInstance(this);
        boolean isScanning = ((AppScanState)appState).isScanning();
        boolean isMonitored = ((AppScanState)appState).isMonitored();
        boolean isNewInstall = ((AppScanState)appState).isNewInstall();
        String  action = intent.getAction();
        // The processor is built before the type is known. Intents whose action is not matched
        // below, and power changes with an unmatched state, are run without a type being set.
        EventProcessor processor = new EventProcessor(isScanning, isMonitored, isNewInstall,
                                                      appState, this, intent);
        
        if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(action) ){
            
            // Power states map to 1 for turning on, 2 for on, 3 for turning off and 4 for off. A
            // missing state reads as -1 and matches no case.
            switch(intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1)){
                
                case BluetoothAdapter.STATE_OFF:
                    
                    processor.setEventType(4);
                    
                break;
                
                case BluetoothAdapter.STATE_TURNING_ON:
                    
                    processor.setEventType(1);
                    
                break;
                
                case BluetoothAdapter.STATE_ON:
                    
                    processor.setEventType(2);
                    
                break;
                    
                case BluetoothAdapter.STATE_TURNING_OFF:
                    
                    processor.setEventType(3);
                    
                break;
                    
            } // switch intExtra
        }
        else if ((Intent.ACTION_PACKAGE_ADDED).equals(action)) {

            // Package events use 13 for added, 14 for removed and 15 for replaced. ACL events use
            // 10 for connected and 12 for disconnected.
            processor.setEventType(13);
        }
        else if ((Intent.ACTION_PACKAGE_REMOVED).equals(action)) {

            processor.setEventType(14);
        }
        else if ((Intent.ACTION_PACKAGE_REPLACED).equals(action)) {

            processor.setEventType(15);
        }
        else if (BluetoothAdapter.ACTION_SCAN_MODE_CHANGED.equals(action)) {

             processor.setEventType(5);
        }
        else if (BluetoothAdapter.ACTION_LOCAL_NAME_CHANGED.equals(action)) {
            
            processor.setEventType(6);
        }
        else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {
            
            processor.setEventType(7);
        }
        else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action)) {
            
            processor.setEventType(8);
        }
        else if (BluetoothDevice.ACTION_BOND_STATE_CHANGED.equals(action)) {
             
            Bundle args = intent.getExtras();
            // The bond change is the only event that hands a device to the processor along with
            // its type.
            BluetoothDevice remoteDevice = args.getParcelable(BluetoothDevice.EXTRA_DEVICE);
            
            processor.setEventType(9);
            
            processor.setDevice(remoteDevice);
            
        }
        else if (BluetoothDevice.ACTION_ACL_CONNECTED.equals(action)) {
            
            processor.setEventType(10);
        }
        else if (BluetoothDevice.ACTION_ACL_DISCONNECT_REQUESTED.equals(action)) {
             
            // Disconnect requests get no event type.
        }
        else if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)) {
            
            processor.setEventType(12);
        }
        else if (BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED.equals(action)) {
             
            // Connection state changes get no event type.
        }
        
        // The processor runs for every intent that reaches this point, including those with an
        // unmatched action.
        processor.run();
        
        return;
    }
    
    private boolean isRecentDuplicate(Intent event){
        EventRecord  priorEvent = null;
        boolean      isDuplicate = false;
        int                recentEventsCount = 0;
         
        // The lock on the shared static queue keeps its size and entries consistent while the
        // queue is scanned.
        synchronized(recentEvents){
            
            recentEventsCount = recentEvents.size();
             
            // The scan stops at the first recent record that the filter reports as the same
            // intent.
            for (int eventIdx = 0; eventIdx < recentEventsCount; ++eventIdx){

                priorEvent = (EventRecord)recentEvents.getAt(eventIdx);
                 
                if (isDuplicate(priorEvent, event)){
                    
                    isDuplicate = true;
                    break;
                }
            } // for each recent event
        } // synchronized
        
        return isDuplicate;
    }
    
    /**
     * Removal stops at the first record that has not expired. This works because records are
     * appended in time order, so every later record is younger. With ages of 15 s, 11 s and 3 s,
     * the first two are removed.
     */
    private void pruneOldEvents(){
        EventRecord  priorEvent = null;
        
        synchronized(recentEvents){
           
            // Remove the oldest events while they have expired.
            while (! recentEvents.isEmpty() ){
                priorEvent = (EventRecord)recentEvents.oldest();
                 
                if (this.isExpired(priorEvent)){
                     recentEvents.removeOldest();
                }
                else{
                    break;
                }
            }
        }
    } 
    
    //--------------------------------------------------
    // Protected methods
    //--------------------------------------------------
    
    /**
     * This is the main worker processing routine for this service.  It scans the intent
     * and dispatches to the appropriate event handler.
     */
    
    @Override
    protected void onHandleWork(Intent intent) {
  
        // The check runs before the new intent is recorded, so an intent is never compared with
        // its own record.
        if ( this.isRecentDuplicate(intent) ){
             
            // Keep the duplicate event.
            duplicateEvents.append(intent);
        }
        else{
            // Remember the event so that later duplicates are detected.
            synchronized(recentEvents){
                
                // The record is stamped with the time of processing, not the time of the
                // broadcast.
                recentEvents.append(new EventRecord( System.currentTimeMillis(), intent ));
            }
            
            processIntent(intent);
        }      
        
        // Pruning runs for both branches. Until it runs, isDuplicate itself ignores records older
        // than 10 seconds.
        this.pruneOldEvents();
         
        return;
    }
}
