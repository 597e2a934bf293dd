/*
 * Creates or removes a Bluetooth bond with the device at a given address by calling
 * BluetoothAdapter and BluetoothDevice methods through reflection. Each call loads the classes by
 * name, gets the default adapter from its static method, asks the adapter for the remote device,
 * and then invokes the bond method on that device. Any failure along the way, including a missing
 * method, is rethrown as a BondException holding the cause's message.
 */
package com.dorsanor.btfirewall.lib;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

final class ReflectiveBondManager {

	private Class getBluetoothDeviceClass() throws ClassNotFoundException {
		Class bluetoothDeviceClass = Class.forName("android.bluetooth.BluetoothDevice");
		return bluetoothDeviceClass;
	}
	
	private Method getMethod(Class deviceClass, String name, Class[] paramTypes) throws NoSuchMethodException {
		// getDeclaredMethod finds only methods declared on that exact class, non-public ones
		// included, which setAccessible then lets this code invoke.
		Method method = deviceClass.getDeclaredMethod(name, paramTypes);
		if(method != null ){
			if(!method.isAccessible()) {
				method.setAccessible(true);
			}
		}
		return method;
	}
	
	private Class getAdapterClass() throws ClassNotFoundException {
		Class adapterClass = null;
		adapterClass = Class.forName("android.bluetooth.BluetoothAdapter");
		return adapterClass;
	}
	
	private Object getDefaultAdapter() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		Class adapterClass = getAdapterClass();
		Method getDefaultAdapterMethod = getMethod(adapterClass, "getDefaultAdapter", new Class[] {});
		// A null target is used because getDefaultAdapter is static.
		Object adapter = getDefaultAdapterMethod.invoke(null);
		return adapter;
	}
	
	private Object getRemoteDevice(String address) throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
		Class adapterClass = getAdapterClass();
		Object adapter = getDefaultAdapter();
		Method getDeviceMethod = getMethod(adapterClass, "getRemoteDevice", new Class[] { String.class });
		Object device = getDeviceMethod.invoke(adapter, address);
		return device;		
	}
	
	boolean createBond(String address) throws BondException {
		boolean result = false;
		try {
			Class bluetoothDeviceClass = getBluetoothDeviceClass();
			Object device = getRemoteDevice(address);
			Method createBondMethod = getMethod(bluetoothDeviceClass, "createBond", new Class[] { });
			result = (Boolean) createBondMethod.invoke(device);		
		} catch(Throwable t) {
			throw new BondException(this, t.getMessage());
		}
		return result;	
	}
	
	boolean removeBond(String address) throws BondException {
		boolean result = false;
		try {
			Class bluetoothDeviceClass = getBluetoothDeviceClass();
			Object device = getRemoteDevice(address);
			Method removeBondMethod = getMethod(bluetoothDeviceClass, "removeBond", new Class[] { });
			result = (Boolean) removeBondMethod.invoke(device);		
		} catch (Throwable t) {
			throw new BondException(this, t.getMessage());
		}
		return result;	
	}
}
