/*
 * Base for radar blips; state starts at 0, neither idle nor selected.
 */
package com.dorsanor.btfirewall.lib;

abstract class RadarBlip {

	final RadarView radar;
	final int stateIdle = 1;
	final int stateSelected = 2;
	
	int state = 0;

	RadarBlip(RadarView owner) {
		radar = owner;
	}
}
