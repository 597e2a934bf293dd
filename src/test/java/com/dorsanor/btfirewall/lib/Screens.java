package com.dorsanor.btfirewall.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.AbstractSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowDialog;

/** Screen support for the tests: the main looper, dialogs, context menus, list rows. */
public final class Screens {

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The app's latest dialog (an AppCompat AlertDialog), which must be showing. */
    public static AlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dismissed dialog stays the latest one, so it is also rejected unless it is still
        // showing.
        if (!(dialog instanceof AlertDialog) || !dialog.isShowing()) {
            throw new AssertionError("no dialog shown");
        }
        return (AlertDialog) dialog;
    }

    /** The message of the app's latest dialog. */
    public static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    /** Presses a button of the app's latest dialog: BUTTON_POSITIVE (Yes) or BUTTON_NEGATIVE (No). */
    public static void press(int which) {
        dialog().getButton(which).performClick();
        idle();
    }

    /** Picks an item of the context menu the framework shows as a dialog. */
    static void contextMenuItem(int index) {
        // The looper is run first so the menu dialog opened by the long press exists before its
        // item is clicked.
        idle();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(index);
        idle();
    }

    /** The text of view textId (0: the row itself) in each row the list shows. */
    static List<String> rows(ListView list, int textId) {
        // Only rows attached as the list's children are read, after a looper run lays them out.
        // Adapter items scrolled out of view are not included.
        idle();
        List<String> texts = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            texts.add(((TextView) (textId == 0 ? row : row.findViewById(textId))).getText().toString());
        }
        return texts;
    }

    /** The intent the settings screen sends for one of its options menu items. */
    static Intent fromSettingsMenu(int itemId) {
        FirewallSettingsActivity settings = Robolectric.buildActivity(FirewallSettingsActivity.class).setup().get();
        shadowOf(settings).clickMenuItem(itemId);
        // getNextStartedActivity takes the intent off the application's queue, so a second call
        // does not return it again.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** A remote device the shadow adapter knows, with a name. */
    public static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        shadowOf(device).setName(name);
        return device;
    }

    /**
     * Switches the shadow adapter on and pairs these devices; as on Android, its paired set then
     * holds those of them whose bond state is still BONDED.
     */
    static void adapterWithPaired(final BluetoothDevice... paired) {
        ShadowBluetoothAdapter adapter = shadowOf(BluetoothAdapter.getDefaultAdapter());
        adapter.setEnabled(true);
        for (BluetoothDevice device : paired) {
            shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
            shadowOf(device).setCreatedBond(true);
        }
        // The set is live: bonded() is recomputed at each iteration. A device the app unpairs
        // later drops out without the set being replaced.
        adapter.setBondedDevices(new AbstractSet<BluetoothDevice>() {
            public Iterator<BluetoothDevice> iterator() {
                return bonded().iterator();
            }

            public int size() {
                return bonded().size();
            }

            private List<BluetoothDevice> bonded() {
                return Arrays.stream(paired).filter(d -> d.getBondState() == BluetoothDevice.BOND_BONDED)
                        .collect(Collectors.toList());
            }
        });
    }

    /** Waits until a thread blocks (without timeout) in task.waitOn, the wait for a broadcast, and returns it. */
    static Thread awaitWaitingIn(Class<?> task) throws InterruptedException {
        // 500 tries of 20 ms give about 10 s. Only State.WAITING counts, so a thread in a timed
        // wait is not matched. Any frame of task.waitOn on the stack is enough.
        for (int i = 0; i < 500; i++) {
            for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
                for (StackTraceElement frame : entry.getValue()) {
                    if (entry.getKey().getState() == Thread.State.WAITING && frame.getClassName().equals(task.getName())
                            && frame.getMethodName().equals("waitOn")) {
                        return entry.getKey();
                    }
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError(task.getSimpleName() + " never waited");
    }

    /** Runs the main looper until done holds, for up to 10 seconds. */
    public static void await(BooleanSupplier done) throws InterruptedException {
        // The looper runs after each sleep, so work that background threads post to the main
        // thread is handled while waiting. The limit is 500 × 20 ms = 10 s, plus the time spent in
        // idle.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            idle();
        }
        // done is checked once more after the loop, since the last idle may have satisfied it.
        if (!done.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Sends a system broadcast and runs the main looper. */
    static void broadcast(Intent intent) {
        // The broadcast is delivered on the main looper, so it is only handled after idle.
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        idle();
    }

    /** Reports a device found by discovery, with its signal strength. */
    static void found(BluetoothDevice device, int rssi) {
        // The rssi goes in as a short, the type Android uses for EXTRA_RSSI. An int extra would
        // not be returned by getShortExtra.
        broadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_RSSI, (short) rssi));
    }

    /** An adapter whose requests to turn on and to start discovery fail. */
    @Implements(BluetoothAdapter.class)
    public static class FailingAdapter extends ShadowBluetoothAdapter {
        @Implementation
        protected boolean enable() {
            return false;
        }

        @Implementation
        protected boolean startDiscovery() {
            return false;
        }
    }

    /**
     * An adapter that turns on at once: called off the main thread, enable returns after its STATE_ON
     * broadcast has been handled.
     */
    @Implements(BluetoothAdapter.class)
    public static class QuickAdapter extends ShadowBluetoothAdapter {
        @Implementation
        protected boolean enable() {
            // super.enable switches the shadow adapter on.
            super.enable();
            // On the main thread it returns at once. Waiting there would block the very looper
            // that must deliver the STATE_ON broadcast.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                return true;
            }
            CountDownLatch handled = new CountDownLatch(1);
            Context app = RuntimeEnvironment.getApplication();
            // The receiver is registered before the broadcast is sent, so it cannot miss it.
            app.registerReceiver(new BroadcastReceiver() {
                public void onReceive(Context context, Intent intent) {
                    handled.countDown();
                }
            }, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
                    .putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
            try {
                // This blocks until the main looper delivers the broadcast, so the test must keep
                // running that looper meanwhile.
                handled.await();
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            return true;
        }
    }

    static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }
}
