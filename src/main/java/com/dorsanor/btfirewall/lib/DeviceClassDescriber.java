/*
 * Turns a Bluetooth device's class into a localized "major > minor" label built from two string
 * resources joined by " > ". The class is read once at construction. getDeviceClassName then
 * switches on the combined device-class value and picks the matching pair of labels. A device with
 * no class, or with any value that has no case, gets the uncategorized label on both sides.
 */
package com.dorsanor.btfirewall.lib;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.res.Resources;

import com.dorsanor.android.bluetooth.firewall.R;

public final class DeviceClassDescriber {
	/**
	 * Null when the device reports no class; getDeviceClassName then keeps its uncategorized
	 * default.
	 */
	private BluetoothClass bluetoothClass = null;
	/**
	 * Taken from the passed context and used for every label lookup.
	 */
	private Resources resources = null;
	
	public DeviceClassDescriber(BluetoothDevice device, Context context) {
		this.bluetoothClass = device.getBluetoothClass();
		this.resources = context.getResources();
	}
	
	/**
	 * Each call rebuilds the string from resources, so nothing is cached between calls.
	 */
	public String getDeviceClassName() {
		// Starting value, returned unchanged when bluetoothClass is null; it matches the default
		// branch below.
		String comboDeviceClassName = resources.getString(R.string.major_minor_device_class_uncategorized) + " > " + resources.getString(R.string.major_minor_device_class_uncategorized);
		
		if(bluetoothClass!=null) {
			// getDeviceClass gives the major and minor class together, so each case names one
			// exact pair. For example, AUDIO_VIDEO_HEADPHONES produces the audio/video label, then
			// " > ", then the headphones label.
			switch(bluetoothClass.getDeviceClass()) {
        		/** Devices conforming to the Audio/Video profile. (0x0400) */
        		 case BluetoothClass.Device.AUDIO_VIDEO_CAR_AUDIO:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_audio_video) + " > " + resources.getString(R.string.major_minor_device_class_car_audio);
        		 break;
        		 case BluetoothClass.Device.AUDIO_VIDEO_HANDSFREE:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_audio_video) + " > " + resources.getString(R.string.major_minor_device_class_hands_free);
        		 break;
        		 /** Headphones. */
        		 case BluetoothClass.Device.AUDIO_VIDEO_HEADPHONES:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_audio_video) + " > " + resources.getString(R.string.major_minor_device_class_headphones);
        		 break;
        		 /** Generic Hi-Fi device. */
        		 case BluetoothClass.Device.AUDIO_VIDEO_HIFI_AUDIO:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_audio_video) + " > " + resources.getString(R.string.major_minor_device_class_hifi_audio);
        		 break;
        		 /** Microphone. */
        		 case BluetoothClass.Device.AUDIO_VIDEO_MICROPHONE:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_audio_video) + " > " + resources.getString(R.string.major_minor_device_class_microphone);
        		 break;
        		 /** Portable audio. */
        		 case BluetoothClass.Device.AUDIO_VIDEO_PORTABLE_AUDIO:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_audio_video) + " > " + resources.getString(R.string.major_minor_device_class_portable_audio);
        		 break;
        		 /** Loudspeaker. */
        		 case BluetoothClass.Device.AUDIO_VIDEO_LOUDSPEAKER:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_audio_video) + " > " + resources.getString(R.string.major_minor_device_class_loudspeaker);
        		 break;
        		 /** Camcorder. */
        		 case BluetoothClass.Device.AUDIO_VIDEO_CAMCORDER:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_audio_video) + " > " + resources.getString(R.string.major_minor_device_class_camcorder);
        		 break;
        		 /** Set-top box. */
        		 case BluetoothClass.Device.AUDIO_VIDEO_SET_TOP_BOX:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_audio_video) + " > " + resources.getString(R.string.major_minor_device_class_set_top_box);
        		 break;
        		 // The minor part reuses the shared uncategorized resource, the same one used on
        		 // both sides of the default label.
        		 case BluetoothClass.Device.AUDIO_VIDEO_UNCATEGORIZED:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_audio_video) + " > " + resources.getString(R.string.major_minor_device_class_uncategorized);
        		 break;
        		 /** VCR. */
        		 case BluetoothClass.Device.AUDIO_VIDEO_VCR:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_audio_video) + " > " + resources.getString(R.string.major_minor_device_class_vcr);
        		 break;
        		 /** Video camera. */
        		 case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_CAMERA:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_audio_video) + " > " + resources.getString(R.string.major_minor_device_class_video_camera);
        		 break;
        		 /** Device conforms to the conferencing profile. */
        		 case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_CONFERENCING:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_audio_video) + " > " + resources.getString(R.string.major_minor_device_class_video_conferencing);
        		 break;
        		 /** Monitor. */
        		 case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_MONITOR:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_audio_video) + " > " + resources.getString(R.string.major_minor_device_class_video_monitor);
        		 break;
        		 /** Both monitor and loudspeaker. */
        		 case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_DISPLAY_AND_LOUDSPEAKER:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_audio_video) + " > " + resources.getString(R.string.major_minor_device_class_video_display_and_loudspeaker);
        		 break;
        		 /** Gaming toy. */
        		 case BluetoothClass.Device.AUDIO_VIDEO_VIDEO_GAMING_TOY:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_audio_video) + " > " + resources.getString(R.string.major_minor_device_class_gaming_toy);
        		 break;
        		 /** Wearable headset device. */
        		 case BluetoothClass.Device.AUDIO_VIDEO_WEARABLE_HEADSET:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_audio_video) + " > " + resources.getString(R.string.major_minor_device_class_wearable_headset);
        		 break;
        		
        		 /** Devices conforming to the Computer profile. (0x0100) */
        		 /** Desktop workstation. */
        		 case BluetoothClass.Device.COMPUTER_DESKTOP:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_computer) + " > " + resources.getString(R.string.major_minor_device_class_desktop);
        		 break;
        		 /** Handheld PC/PDA (clam shell). */
        		 case BluetoothClass.Device.COMPUTER_HANDHELD_PC_PDA:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_computer) + " > " + resources.getString(R.string.major_minor_device_class_handheld_pc_pda);
        		 break;
        		 /** Laptop. */
        		 case BluetoothClass.Device.COMPUTER_LAPTOP:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_computer) + " > " + resources.getString(R.string.major_minor_device_class_laptop);
        		 break;
        		 /** PALM sized PC/PDA. */
        		 case BluetoothClass.Device.COMPUTER_PALM_SIZE_PC_PDA:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_computer) + " > " + resources.getString(R.string.major_minor_device_class_palm_size_pc_pda);
        		 break;
        		 /** Server-class computer. */
        		 case BluetoothClass.Device.COMPUTER_SERVER:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_computer) + " > " + resources.getString(R.string.major_minor_device_class_server);
        		 break;
        		 /** Unknown Minor device class. */
        		 case BluetoothClass.Device.COMPUTER_UNCATEGORIZED:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_computer) + " > " + resources.getString(R.string.major_minor_device_class_uncategorized);
        		 break;
        		 /** Wearable.  */
        		 case BluetoothClass.Device.COMPUTER_WEARABLE:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_computer) + " > " + resources.getString(R.string.major_minor_device_class_wearable);
        		 break;

        		 /** Devices conforming to the Health profile. (0x0900) */
        		 /** Blood pressure.  */
        		 case BluetoothClass.Device.HEALTH_BLOOD_PRESSURE:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_health) + " > " + resources.getString(R.string.major_minor_device_class_blood_pressure);
        		 break;
        		 /** Data display.  */
        		 case BluetoothClass.Device.HEALTH_DATA_DISPLAY:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_health) + " > " + resources.getString(R.string.major_minor_device_class_data_display);
        		 break;
        		 /** Glucose meter. */
        		 case BluetoothClass.Device.HEALTH_GLUCOSE:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_health) + " > " + resources.getString(R.string.major_minor_device_class_glucose);
        		 break;
        		 /** Pulse Oximeter.  */
        		 case BluetoothClass.Device.HEALTH_PULSE_OXIMETER:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_health) + " > " + resources.getString(R.string.major_minor_device_class_pulse_oximeter);
        		 break;
        		 /** Pulse rate.  */
        		 case BluetoothClass.Device.HEALTH_PULSE_RATE:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_health) + " > " + resources.getString(R.string.major_minor_device_class_pulse_rate);
        		 break; 
        		 /** Thermometer.  */
        		 case BluetoothClass.Device.HEALTH_THERMOMETER:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_health) + " > " + resources.getString(R.string.major_minor_device_class_thermometer);
        		 break; 
        		 /** Weighing scale.  */
        		 case BluetoothClass.Device.HEALTH_WEIGHING:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_health) + " > " + resources.getString(R.string.major_minor_device_class_weighing);
        		 break; 
        		 /** Unknown Minor Device Class. */
        		 case BluetoothClass.Device.HEALTH_UNCATEGORIZED:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_health) + " > " + resources.getString(R.string.major_minor_device_class_uncategorized);
        		 break;

        		 /** Devices conforming to the Toy profile. (0x0800) */
        		 /** Controller. */
        		 case BluetoothClass.Device.TOY_CONTROLLER:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_toy) + " > " + resources.getString(R.string.major_minor_device_class_controller);
        		 break;
        		 /** Dolls, action figures.   */
        		 case BluetoothClass.Device.TOY_DOLL_ACTION_FIGURE:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_toy) + " > " + resources.getString(R.string.major_minor_device_class_doll_action_figure);
        		 break;
        		 /** Game.  */
        		 case BluetoothClass.Device.TOY_GAME:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_toy) + " > " + resources.getString(R.string.major_minor_device_class_game);
        		 break;
        		 /** Robot.     */
        		 case BluetoothClass.Device.TOY_ROBOT:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_toy) + " > " + resources.getString(R.string.major_minor_device_class_robot);
        		 break;
        		 case BluetoothClass.Device.TOY_UNCATEGORIZED:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_toy) + " > " + resources.getString(R.string.major_minor_device_class_uncategorized);
        		 break;
        		 /** Vehicle.             */
        		 case BluetoothClass.Device.TOY_VEHICLE:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_toy) + " > " + resources.getString(R.string.major_minor_device_class_vehicle);
        		 break;
        		
        		 /** Devices conforming to the Wearable profile. (0x0700) */
        		 /** Glasses. */
        		 case BluetoothClass.Device.WEARABLE_GLASSES:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_wearable) + " > " + resources.getString(R.string.major_minor_device_class_glasses);
        		 break;
        		 /** Helmet.  */
        		 case BluetoothClass.Device.WEARABLE_HELMET:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_wearable) + " > " + resources.getString(R.string.major_minor_device_class_helmet);
        		 break;
        		 /** Jacket.     */
        		 case BluetoothClass.Device.WEARABLE_JACKET:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_wearable) + " > " + resources.getString(R.string.major_minor_device_class_jacket);
        		 break;
        		 /** Pager.  */
        		 case BluetoothClass.Device.WEARABLE_PAGER:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_wearable) + " > " + resources.getString(R.string.major_minor_device_class_pager);
        		 break;
        		 // Same pattern as the other groups: the wearable major label with the shared
        		 // uncategorized minor label.
        		 case BluetoothClass.Device.WEARABLE_UNCATEGORIZED:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_wearable) + " > " + resources.getString(R.string.major_minor_device_class_uncategorized);
        		 break;
        		 /** Wrist watch.       */
        		 case BluetoothClass.Device.WEARABLE_WRIST_WATCH:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_wearable) + " > " + resources.getString(R.string.major_minor_device_class_wrist_watch);
        		 break;

        		 /** Devices conforming to the Phone profile. (0x0200) */
        		 /** Cellular.  */
        		 case BluetoothClass.Device.PHONE_CELLULAR:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_phone) + " > " + resources.getString(R.string.major_minor_device_class_cellular);
        		 break;
        		 /** Cordless.   */
        		 case BluetoothClass.Device.PHONE_CORDLESS:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_phone) + " > " + resources.getString(R.string.major_minor_device_class_cordless);
        			 
        		 break;
        		 /** Device supports the Integrated Services Digital Network (ISDN) profile. */
        		 case BluetoothClass.Device.PHONE_ISDN:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_phone) + " > " + resources.getString(R.string.major_minor_device_class_isdn);
        		 break;
        		 /** Modem or Gateway.     */
        		 case BluetoothClass.Device.PHONE_MODEM_OR_GATEWAY:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_phone) + " > " + resources.getString(R.string.major_minor_device_class_modem_or_gateway);
        		 break;
        		 /** Smart phone.       */
        		 case BluetoothClass.Device.PHONE_SMART:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_phone) + " > " + resources.getString(R.string.major_minor_device_class_smart);
        		 break;
        		 /** Unknown Minor Device Class. */
        		 case BluetoothClass.Device.PHONE_UNCATEGORIZED:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_phone) + " > " + resources.getString(R.string.major_minor_device_class_uncategorized);
        		 break;
        		
        		 // Any class value without a case, including major classes that have no group
        		 // here, ends up uncategorized on both sides, exactly like the starting value.
        		 default:
        			 comboDeviceClassName = resources.getString(R.string.major_minor_device_class_uncategorized) + " > " + resources.getString(R.string.major_minor_device_class_uncategorized);
        		 break;
    		}
		}
		
		// Always a non-null string made of two labels and the separator.
		return comboDeviceClassName;
	}
}
