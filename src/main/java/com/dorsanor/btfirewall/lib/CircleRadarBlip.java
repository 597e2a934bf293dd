/*
 * Tests a touch against the circle inscribed in a device icon's bounds; RadarView builds one blip
 * per drawn icon.
 */
package com.dorsanor.btfirewall.lib;

class CircleRadarBlip extends RadarBlip implements HitTestable {
	final RadarView owner;

	private float left = 0;
	private float right = 0;
	private float top = 0;
	private float bottom = 0;
	private float diameter = 0;

	CircleRadarBlip(RadarView owner, float left, float right, float top, float bottom) {
		super(owner);

		this.owner = owner;

		this.left = left;
		this.right = right;
		this.top = top;
		this.bottom = bottom;

		state = stateSelected;

		diameter = this.right - this.left;
	}

	public boolean hitTest(float x, float y) {
		boolean hit = true;

		// calculate center
		float xc = left + (diameter / 2);
		// The circle is sized from the width only, so square bounds are assumed; left 10, right 34
		// gives radius 12 centred at x 22.
		float yc = top + (diameter / 2);
		float radius = diameter / 2;

		double distance = Math.sqrt((xc - x) * (xc - x) + (yc - y) * (yc - y));

		if (distance > radius) {
			hit = false;
		}

		return hit;
	}
}
