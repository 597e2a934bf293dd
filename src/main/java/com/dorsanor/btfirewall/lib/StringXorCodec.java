/*
 * XOR is its own inverse, so both named methods run the same transform: with key 125, 'A' (65)
 * becomes 60, and applying it again gives 65.
 */
package com.dorsanor.btfirewall.lib;

// simple XOR transform on each character of a string
class StringXorCodec {

	static private int XOR_KEY = 125;
	
	String decryptString(String s) {
		return xorTransform(s);
	}
	
	String decodeString(String s) {
		return xorTransform(s);
	}
	
	String xorTransform(String s) {
		StringBuffer sbIn = new StringBuffer(s);
		StringBuffer sbOut = new StringBuffer();
		for (int index=0; index<s.length(); index++) {
			char cOrg = sbIn.charAt(index);
			char cNew = (char)(cOrg ^ XOR_KEY);
			sbOut.append(cNew);
		}
		return sbOut.toString();
	}
}
