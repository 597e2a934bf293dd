package com.dorsanor.btfirewall.lib;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;

import com.dorsanor.android.bluetooth.firewall.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Draws found devices around a centre point with distance from the centre growing as RSSI falls,
 * and offers pair or unpair on tap.
 */
class RadarView extends View implements DialogInterface.OnClickListener {
	// Color constants
	private int backgroundColor = 0xFF000000;
	private int gridColor = 0xFF00FF00;
	private int markerColor = 0xFFFF0000;

	// paints
	private Paint backgroundPaint = null;
	private Paint gridPaint = null;
	private Paint markerPaint = null;
	private Paint glowPaint = null;

	// state calculated during onSizeChanged event
	private int l = 0, t = 0, r = 0, b = 0;
	/**
	 * Outer grid radius; the five rings are fifths of it.
	 */
	float rPing = 0;
	private float rUsable = 0;
	private float xc = 0, yc = 0;
	private float[] signalLevels = null;

	// Bluetooth devices collection
	ArrayList devices = null;
	// used in hit testing
	ArrayList blips = new ArrayList();

	/**
	 * Holds the string id of the dialog's negative button, and switch cases in onClick match on
	 * it.
	 */
	int pendingAction = R.string.str_cancel;
	int selectedIndex = -1;

	// shape constants
	int iconHeight = 24;
	int iconWidth = 24;
	int markerHeight = 12;
	int markerWidth = 12;

	/**
	 * Field initialisers run before the constructor body, so getResources is already usable here.
	 */
	private final float density = getResources().getDisplayMetrics().density;
	private Drawable pairedIcon = getResources().getDrawable(R.drawable.ic_paired);
	private Context context = null;
	private Resources resources = null;
	private BluetoothClassIconResolver iconMapper = null;

	public RadarView(Context context) {
		super(context);

		this.context = context;
		resources = getResources();

		// initialize the paint objects used to draw objects in the custom view
		initPaints();
	}

	private float distanceFromRssi(short rssi) {
		float distance;

		// Maps RSSI in dBm to metres in bands, for example -60 gives 2 and -90 or below gives 6.
		if (rssi >= -55) {
			distance = 1;
		}
		else if (rssi < -55 && rssi >= -67) {
			distance = 2;
		}
		else if (rssi < -67 && rssi >= -74) {
			distance = 3;
		}
		else if (rssi < -74 && rssi >= -81) {
			distance = 4;
		}
		else if (rssi < -81 && rssi >= -89) {
			distance = 5;
		}
		else {
			distance = 6;
		}

		return distance;
	}

	private int findBlipAt(float x, float y) {
		int blipIndex = -1;
		for (int index = 0; index < blips.size(); index++) {
			HitTestable hitTestObject = (HitTestable) blips.get(index);

			boolean hit = hitTestObject.hitTest(x, y);
			if (hit) {
				blipIndex = index;
				break;
			}
		}
		return blipIndex;
	}

	private void drawDevices(Canvas canvas) {
		if (signalLevels != null && signalLevels.length != 0) {
			// Distance is |rssi| scaled to 110 units of rUsable, for example rssi -55 with rUsable
			// 330 puts the icon 165 pixels out.
			float rSignalScaleFactor = rUsable / 110.0f;
			// The angle steps 30 degrees at a time; Math.cos and sin take it in radians, so icons
			// spread evenly.
			float angle = 30.0f;
			blips.clear();
			for (int index = 0; index < signalLevels.length; index++) {
				// get the scaled distance for the device based on the rssi
				float distFromCenter = Math.abs(signalLevels[index]) * rSignalScaleFactor;

				// calculate the x-y coordinates for the device icon
				float x = (float) (distFromCenter * Math.cos(Math.toRadians(angle)) + xc);
				float y = (float) (distFromCenter * Math.sin(Math.toRadians(angle)) + yc);

				// get the BluetoothDevice object
				FoundDevice deviceInfo = (FoundDevice) devices.get(index);
				BluetoothDevice device = deviceInfo.device;

				// determine the icon to display for the device represented by this blip
				int drawableId = iconMapper.resolveIcon(deviceInfo.deviceType);
				Drawable deviceIcon = resources.getDrawable(drawableId);
				// set the bounds of the device icon and draw to the canvas
				// west
				float rectLeftDevice = x - iconWidth / 2;
				// east
				float rectRightDevice = x + iconWidth / 2;
				// north
				float rectTopDevice = y - iconHeight / 2;
				// south
				float rectBottomDevice = y + iconHeight / 2;

				deviceIcon.setBounds((int) rectLeftDevice, (int) rectTopDevice, (int) rectRightDevice, (int) rectBottomDevice);
				deviceIcon.draw(canvas);

				// draw icon if device is paired
				if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
					// west
					int xOffset = (int) (4 * density + 0.5f);
					float rectLeftPairedDevice = rectLeftDevice - xOffset;
					// north
					int yOffset = (int) (4 * density + 0.5f);
					float rectTopPairedDevice = rectTopDevice - yOffset;
					// east
					float rectRightPairedDevice = rectLeftPairedDevice + markerWidth;
					// south
					float rectBottomPairedDevice = rectTopPairedDevice + markerHeight;

					pairedIcon.setBounds((int) rectLeftPairedDevice, (int) rectTopPairedDevice, (int) rectRightPairedDevice, (int) rectBottomPairedDevice);
					pairedIcon.draw(canvas);
				}

				// save the location of the device in the blip collection for hit testing and state
				CircleRadarBlip blip = new CircleRadarBlip(this, rectLeftDevice, rectRightDevice, rectTopDevice, rectBottomDevice);
				blips.add(blip);

				// change angle
				angle += 30.0f;
				if (angle > 360) {
					angle -= 360;
				}
			}
		}
	}

	/**
	 * Called once from the constructor; calling it again would scale the sizes twice.
	 */
	private void scaleDimensions() {
		// scale all predefined dimension based on the density of the device
		iconHeight = (int) (iconHeight * density + 0.5f);
		iconWidth = (int) (iconWidth * density + 0.5f);
		markerHeight = (int) (markerHeight * density + 0.5f);
		markerWidth = (int) (markerWidth * density + 0.5f);
	}

	private void initPaints() {
		// scale all predefined dimension based on the density of the device
		scaleDimensions();

		iconMapper = new BluetoothClassIconResolver();

		// background paint
		backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		backgroundPaint.setColor(backgroundColor);

		// grid paint
		gridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		gridPaint.setColor(gridColor);
		gridPaint.setStyle(Paint.Style.STROKE);

		// marker paint
		markerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		markerPaint.setColor(markerColor);

		// border glow
		glowPaint = new Paint(0);
		glowPaint.setColor(0x5500FF11);
		// use blur for the glow
		glowPaint.setMaskFilter(new BlurMaskFilter(8.0f, BlurMaskFilter.Blur.NORMAL));
	}

	void clearDevices() {
		signalLevels = null;
		invalidate();
	}

	void setDevices(ArrayList foundDevices) {
		// Sorts the caller's list in place, weakest signal first, and keeps a reference to it.
		Collections.sort(foundDevices);

		signalLevels = new float[foundDevices.size()];
		// displaying signal strength as relative distance
		int index = -1;
		FoundDevice deviceInfo;
		for (Iterator iterator = foundDevices.iterator(); iterator.hasNext();) {
			deviceInfo = (FoundDevice) iterator.next();
			signalLevels[++index] = deviceInfo.rssi;
		}

		devices = foundDevices;

		invalidate();
	}

	public void onClick(DialogInterface alert, int choice) {
		switch (choice) {
			// The negative button carries the pending action; its id is set when a blip is tapped.
			case DialogInterface.BUTTON_NEGATIVE:
				// cancel, pair, or unpair is the option
				switch (pendingAction) {
					case R.string.str_pair:
						// pair current device

						// get BluetoothDevice from current selection
						FoundDevice deviceInfo = (FoundDevice) devices.get(selectedIndex);
						BluetoothDevice device = deviceInfo.device;

						ReflectiveBondManager manager = new ReflectiveBondManager();

						boolean paired = false;
						try {
							// Only a true result counts; an exception is treated as a failed
							// pairing.
							paired = manager.createBond(device.getAddress());
						}
						catch (BondException e) {
						}
						if (!paired) {
							Toast toast = Toast.makeText(context, resources.getString(R.string.str_pairing_error) + device.getName(), Toast.LENGTH_LONG);
							toast.setGravity(Gravity.TOP | Gravity.LEFT, 0, 0);
							toast.show();
						}

						break;

					case R.string.str_unpair:
						// un-pair current device

						// get BluetoothDevice from current selection
						deviceInfo = (FoundDevice) devices.get(selectedIndex);
						device = deviceInfo.device;

						// remove device pairing
						ReflectiveBondManager unbondManager = new ReflectiveBondManager();
						try {
							boolean removed = unbondManager.removeBond(device.getAddress());
							if (removed) {
								// pairing removed

								// inform user
								Toast toast = Toast.makeText(context, R.string.str_pairing_removed, Toast.LENGTH_LONG);
								toast.setGravity(Gravity.TOP | Gravity.LEFT, 0, 0);
								toast.show();

								// forces view to update data related to paired and not paired indicator
								invalidate();
							}
						}
						catch (BondException e) {
							// error removing pairing
						}
						break;
					// Also covers str_cancel, used when the bond state is neither bonded nor none.
					default:
						alert.dismiss();
						break;
				}
				break;

			case DialogInterface.BUTTON_POSITIVE:
				// OK
				alert.dismiss();
				break;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// paint the background
		canvas.drawColor(backgroundColor);

		// draw grid cross hairs
		canvas.drawLine(l, yc, r, yc, gridPaint);
		canvas.drawLine(xc, t, xc, b, gridPaint);

		// draw background circle (glow effect)
		canvas.drawCircle(xc, yc, rPing, glowPaint);

		// draw grid circle
		int index = 1;
		while (index <= 5) {
			// rPing represents 100% so divide by five to get each circle's radius
			float radius = (rPing / 5) * index;

			canvas.drawCircle(xc, yc, radius, gridPaint);
			index++;
		}

		// draw device icons and signal blips
		drawDevices(canvas);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		// calculate usable area (think of this view as a square)
		int pL = getPaddingLeft();
		int pR = getPaddingRight();
		float pX = pL + pR;
		int pT = getPaddingTop();
		int pB = getPaddingBottom();
		float pY = pT + pB;

		// l and t are the view's position in its parent, yet drawing uses them in local canvas
		// coordinates.
		l = getLeft();
		t = getTop();
		r = getRight();
		b = getBottom();

		float xM = (float) getWidth();
		float yM = (float) getHeight();

		// user usable width and x-offset
		float wU = w - pX;
		// The centre leaves out padding only from the width used, not the left offset, so padding
		// shifts it.
		xc = l + (wU / 2);

		// user usable height and y-offset
		float hU = h - pY;
		yc = t + (hU / 2);

		// use half the usable width for circle radius, will contain grid
		rPing = wU / 2;
		// use smaller radius for usable boundary
		rUsable = rPing - (wU / 14);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// location touched on view
		float x = event.getX();
		float y = event.getY();
		boolean eventHandled = true;

		int action = event.getAction();

		switch (action) {
			case MotionEvent.ACTION_UP:
				// run hit test to determine if a blip was touched
				int index = findBlipAt(x, y);

				// if a blip was touched ...
				if (index >= 0) {
					selectedIndex = index;

					// touched location corresponds to a blip
					FoundDevice deviceInfo = (FoundDevice) devices.get(index);
					BluetoothDevice device = deviceInfo.device;

					String status = resources.getString(R.string.str_pairing_in_progress);
					// A device still bonding is offered only Cancel, whatever the last tap offered.
					pendingAction = R.string.str_cancel;
					if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
						status = resources.getString(R.string.str_paired);
						pendingAction = R.string.str_unpair;
					}
					else if (device.getBondState() == BluetoothDevice.BOND_NONE) {
						status = resources.getString(R.string.str_not_paired);
						pendingAction = R.string.str_pair;
					}

					// getting the distance from the scan result signal strength
					float approximateDistance = distanceFromRssi(deviceInfo.rssi);
					String approximateDistanceS = "" + approximateDistance;
					// 6 is the open ended top band, shown as "or more".
					if (approximateDistance == 6) {
						approximateDistanceS = approximateDistance + " " + resources.getString(R.string.str_or_more);
					}

					String mesg = resources.getString(R.string.str_dev_name) + ": " + device.getName() + "\n" + resources.getString(R.string.str_bt_address) + ": " + device.getAddress() + "\n" + resources.getString(R.string.str_device_type) + ": " + deviceInfo.deviceType + "\n" + resources.getString(R.string.str_signal_strength) + ": " + deviceInfo.rssi + " dBm\n" + resources.getString(R.string.str_approximate_distance) + ": " + approximateDistanceS + " meter(s)\n" + resources.getString(R.string.str_status) + ": " + status + "\n";

					FirewallDialogHelper.createCustomTextDialog(context, mesg, this, R.string.str_ok, pendingAction).show();
				}

				break;
		}

		return eventHandled;
	}
}
