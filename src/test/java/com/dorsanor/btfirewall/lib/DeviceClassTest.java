/*
 * Checks how a device's Bluetooth class becomes the "major > minor" text the lists show, and how
 * BluetoothClassIconResolver picks a radar icon from that text alone. Each case builds a shadowed
 * device carrying either a real BluetoothClass made from a class int, or no class at all. The
 * resolver receives only the text, so the text is what ties a class to its icon.
 */
package com.dorsanor.btfirewall.lib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothClass.Device;
import android.bluetooth.BluetoothDevice;

import com.dorsanor.android.bluetooth.firewall.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@RunWith(RobolectricTestRunner.class)
public class DeviceClassTest {
    @Rule
    public final AppRule rule = new AppRule();

    /** The class text a device's class gets, as the lists show it. */
    private String describe(Integer deviceClass) {
        BluetoothDevice device = Screens.device("00:11:22:33:44:55", "Device");
        // BluetoothClass has no public constructor, so it is built by reflection from the int;
        // null stands for a device that reports no class.
        shadowOf(device).setBluetoothClass(deviceClass == null ? null
                : ReflectionHelpers.callConstructor(BluetoothClass.class, ClassParameter.from(int.class, deviceClass)));
        return new DeviceClassDescriber(device, rule.app()).getDeviceClassName();
    }

    @Test
    public void deviceClassGetsItsTextAndTheRadarIconForThatText() {
        assertEquals("Audio Video > Headphones", describe(Device.AUDIO_VIDEO_HEADPHONES));
        // A device without a class falls back to the uncategorized text on both sides of the
        // separator.
        assertEquals("Uncategorized > Uncategorized", describe(null));
        // Pairs of device class and expected icon; some classes share an icon, such as the two PDA
        // classes, and glasses fall back to the default icon.
        int[][] iconOfClass = {
                { Device.AUDIO_VIDEO_HEADPHONES, R.drawable.ic_bt_class_headphone },
                { Device.AUDIO_VIDEO_LOUDSPEAKER, R.drawable.ic_bt_class_speaker },
                { Device.AUDIO_VIDEO_VIDEO_CAMERA, R.drawable.ic_bt_class_video_camera },
                { Device.AUDIO_VIDEO_CAR_AUDIO, R.drawable.ic_bt_class_audio_video },
                { Device.COMPUTER_LAPTOP, R.drawable.ic_bt_class_laptop },
                { Device.COMPUTER_SERVER, R.drawable.ic_bt_class_desktop },
                { Device.COMPUTER_HANDHELD_PC_PDA, R.drawable.ic_bt_class_pda },
                { Device.COMPUTER_PALM_SIZE_PC_PDA, R.drawable.ic_bt_class_pda },
                { Device.HEALTH_THERMOMETER, R.drawable.ic_bt_class_health },
                { Device.PHONE_SMART, R.drawable.ic_bt_class_phone },
                { Device.TOY_ROBOT, R.drawable.ic_bt_class_toy },
                { Device.WEARABLE_WRIST_WATCH, R.drawable.ic_bt_class_watch },
                { Device.WEARABLE_GLASSES, R.drawable.ic_bt_class_default } };
        BluetoothClassIconResolver resolver = new BluetoothClassIconResolver();
        for (int[] pair : iconOfClass) {
            String text = describe(pair[0]);
            // The class text is the assertion message, so a failure names the text whose icon was
            // wrong.
            assertEquals(text, pair[1], resolver.resolveIcon(text));
        }
        assertEquals(R.drawable.ic_bt_class_default, resolver.resolveIcon(describe(null)));
    }
}
