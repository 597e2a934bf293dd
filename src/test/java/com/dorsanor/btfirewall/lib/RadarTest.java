/*
 * Drives RadarActivity with a shadow Bluetooth adapter, from the scan through to taps on the drawn
 * devices. The activity shows a progress dialog and starts a scan in BluetoothScanTask. The test
 * waits until that task blocks waiting for a broadcast, then sends found devices and the end of
 * discovery, and waits for the dialog to close. The radar view is then drawn onto a bitmap so it
 * records where each device sits. Taps at positions computed the same way open each device's
 * dialog, whose negative button pairs, unpairs or cancels depending on the device's bond state.
 */
package com.dorsanor.btfirewall.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.dorsanor.android.bluetooth.firewall.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RadarTest {
    @Rule
    public final AppRule rule = new AppRule();

    /** Taps the radar where the n-th device (weakest first) is drawn: n+1 steps of 30 degrees, further out as rssi falls. */
    private static void tap(RadarView radar, int n, int rssi) {
        // For a 700 pixel wide view the outer radius is 350 - 50 = 300; rssi -70 gives 70 × 300 /
        // 110 ≈ 190.9 pixels, and n = 0 puts the tap at 30 degrees, about 165.3 right and 95.5
        // below the centre.
        float w = radar.getWidth();
        double distance = Math.abs(rssi) * (w / 2 - w / 14) / 110;
        double angle = Math.toRadians(30 * (n + 1));
        // Only an ACTION_UP event is sent, and it is enough to open the device dialog.
        radar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP,
                (float) (w / 2 + distance * Math.cos(angle)), (float) (radar.getHeight() / 2 + distance * Math.sin(angle)), 0));
        Screens.idle();
    }

    @Test
    public void scanResultsAreDrawnAndATappedDeviceIsPairedOrUnpaired() throws Exception {
        BluetoothDevice headset = Screens.device("00:11:22:33:44:55", "Headset");
        BluetoothDevice phone = Screens.device("66:77:88:99:AA:BB", "Phone");
        // The headset starts paired; setCreatedBond(true) makes a later pairing request for the
        // phone succeed.
        Screens.adapterWithPaired(headset);
        shadowOf(phone).setCreatedBond(true);
        RadarActivity activity = Robolectric.buildActivity(RadarActivity.class, new Intent(rule.app(), RadarActivity.class))
                .setup().get();
        // The progress dialog is captured right after setup, before the scan's results arrive.
        Dialog progress = ShadowDialog.getLatestDialog();
        // Broadcasts sent before the scan task waits would be missed, so the test blocks until
        // that thread is waiting.
        Screens.awaitWaitingIn(BluetoothScanTask.class);
        Screens.found(headset, -50);
        Screens.found(phone, -70);
        Screens.broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        // The end of discovery closes the progress dialog; await keeps running the main looper
        // until it does.
        Screens.await(() -> !progress.isShowing());

        RadarView radar = activity.radar;
        assertEquals(2, radar.devices.size());
        radar.draw(new Canvas(Bitmap.createBitmap(radar.getWidth(), radar.getHeight(), Bitmap.Config.ARGB_8888)));
        // The list of blips is filled only when the view draws, hence the draw onto an offscreen
        // bitmap.
        assertEquals(2, radar.blips.size());

        // Weakest first: the phone at -70 is device 0 and the headset at -50 is device 1.
        tap(radar, 0, -70);
        assertEquals("Pair", Screens.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        Screens.press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals(BluetoothDevice.BOND_BONDED, phone.getBondState());

        tap(radar, 1, -50);
        assertTrue(Screens.message().contains("Headset"));
        assertEquals("Unpair", Screens.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        Screens.press(DialogInterface.BUTTON_NEGATIVE);
        // Unpairing sets the headset to BOND_NONE, which also drops it from the paired set that
        // adapterWithPaired filters on BONDED.
        assertEquals(BluetoothDevice.BOND_NONE, headset.getBondState());
        assertEquals(Screens.text(R.string.str_pairing_removed), ShadowToast.getTextOfLatestToast());

        // A device still bonding gets a Cancel button instead of Pair.
        shadowOf(phone).setBondState(BluetoothDevice.BOND_BONDING);
        tap(radar, 0, -70);
        assertTrue(Screens.message().contains(Screens.text(R.string.str_pairing_in_progress)));
        assertEquals("Cancel", Screens.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
    }

    /** Rule: a scan whose adapter cannot be turned on, or whose discovery cannot start, still ends. */
    @Test
    @Config(shadows = Screens.FailingAdapter.class)
    public void aScanThatCannotTurnBluetoothOnOrStartDiscoveryEnds() throws Exception {
        // The first pass starts with the adapter off, so the scan fails at turning it on; the
        // second starts it on, so the scan fails at starting discovery.
        for (boolean enabled : new boolean[] { false, true }) {
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(enabled);
            Robolectric.buildActivity(RadarActivity.class, new Intent(rule.app(), RadarActivity.class)).setup();
            Dialog progress = ShadowDialog.getLatestDialog();
            Screens.await(() -> !progress.isShowing());
        }
    }
}
