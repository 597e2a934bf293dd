/*
 * Checked exception that carries a message and the ReflectiveBondManager that raised it.
 */
package com.dorsanor.btfirewall.lib;

class BondException extends Exception {

	final ReflectiveBondManager bondManager;
	
	public BondException(ReflectiveBondManager bondManager, String detailMessage) {
		super(detailMessage);
		this.bondManager = bondManager;
	}
}
