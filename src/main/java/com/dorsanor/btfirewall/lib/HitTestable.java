/*
 * Lets RadarView find which drawn blip lies under a touch point.
 */
package com.dorsanor.btfirewall.lib;

interface HitTestable {
	public boolean hitTest(float x, float y);
}
