/*
 * Tests the alert screen, the broadcast receiver, the job service that handles events, and the
 * duplicate filter's time window. A before-method empties two static stores that would otherwise
 * carry over between tests. `deliver` sends a broadcast explicitly to the receiver and checks that
 * the receiver scheduled the service as job 1001. It then cancels that job and runs the service's
 * work by hand with the same intent, so each event reaches the log through the receiver and the
 * service. `logged` counts how many log entries equal one string resource.
 */
package com.dorsanor.btfirewall.lib.alerts;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static com.dorsanor.btfirewall.lib.Screens.message;
import static com.dorsanor.btfirewall.lib.Screens.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobScheduler;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.core.app.JobIntentService;

import com.dorsanor.btfirewall.lib.AppRule;
import com.dorsanor.btfirewall.lib.FirewallPreferences;
import com.dorsanor.btfirewall.lib.R;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 20: the newer alert screen, receiver and event service, and the duplicate filter's window. */
@RunWith(RobolectricTestRunner.class)
public class OtherVersionTest {
    @Rule
    public final AppRule rule = new AppRule();

    private EventQueue recentEvents;

    /** Clears the statics Robolectric keeps between tests: the recent events, and JobIntentService's
     *  enqueuers, which hold the previous test's JobScheduler. */
    @Before
    public void clearStatics() throws Exception {
        // The private field is looked up by name, so if the library renames it, `getDeclaredField`
        // throws `NoSuchFieldException` and every test fails in setup.
        Field enqueuers = JobIntentService.class.getDeclaredField("sClassWorkEnqueuer");
        enqueuers.setAccessible(true);
        ((Map<?, ?>) enqueuers.get(null)).clear();
        Field field = EventProcessingService.class.getDeclaredField("recentEvents");
        field.setAccessible(true);
        // The queue is kept in a field so that the last test can rewrite its entries directly.
        recentEvents = (EventQueue) field.get(null);
        while (!recentEvents.isEmpty()) {
            recentEvents.removeOldest();
        }
    }

    private static Intent state(int state) {
        return new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, state);
    }

    /** Delivers the broadcast to the receiver, then runs the work it enqueued, as Android would. */
    private void deliver(Intent broadcast) {
        // A copy gets the component, which makes the broadcast explicit to the receiver class
        // while the original intent, later passed to `onHandleWork`, stays unchanged.
        rule.app().sendBroadcast(new Intent(broadcast).setComponent(new ComponentName(rule.app(), FirewallReceiver.class)));
        shadowOf(Looper.getMainLooper()).idle();
        JobScheduler jobs = (JobScheduler) rule.app().getSystemService(Context.JOB_SCHEDULER_SERVICE);
        assertEquals(EventProcessingService.class.getName(), jobs.getPendingJob(1001).getService().getClassName());
        // Cancelling means job 1001 must be scheduled afresh by each delivery's own broadcast, and
        // the work then runs exactly once, by hand.
        jobs.cancelAll();
        Robolectric.buildService(EventProcessingService.class).create().get().onHandleWork(broadcast);
    }

    private int logged(int id) {
        return Collections.frequency(rule.log(), rule.app().getString(id));
    }

    @Test
    public void theAlertIsShownAndRejectingARenameRestoresTheSavedName() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        adapter.setName("Phone");
        FirewallPreferences.getInstance(rule.app()).saveDeviceName();
        adapter.setName("Evil");
        Robolectric.buildActivity(BluetoothAlertActivity.class, new Intent(rule.app(), BluetoothAlertActivity.class)
                .putExtra("alert_type", 4).putExtra("dorsanor.btfirewall.alert_param.oldName", "Phone")
                .putExtra("dorsanor.btfirewall.alert_param.newName", "Evil")).setup();
        // The rename alert's message must contain the old name, the "to" string and the new name,
        // in that order.
        assertTrue(message().contains("Phone " + rule.app().getString(R.string.str_to) + " Evil"));
        press(BUTTON_NEGATIVE);
        assertEquals("Phone", adapter.getName());
    }

    @Test
    public void aRepeatWithinTenSecondsIsHandledOnce() {
        Intent discovery = new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED);
        deliver(discovery);
        // A separate copy is sent the second time, so the filter must treat the two as the same
        // event by content, not by object identity.
        deliver(new Intent(discovery));
        assertEquals(1, logged(R.string.log_msg_bt_discovery_started));
    }

    /** Rule: another state is no repeat, and after 10 s the same event is handled again. */
    @Test
    public void otherExtrasAndOlderEventsAreNoRepeats() {
        deliver(state(BluetoothAdapter.STATE_TURNING_ON));
        deliver(state(BluetoothAdapter.STATE_ON));
        assertEquals(1, logged(R.string.log_msg_turning_on_bt));
        assertEquals(1, logged(R.string.log_msg_bt_turned_on));
        // Index 1 holds the STATE_ON event, the second one appended. Both entries are removed and
        // STATE_ON is put back with its timestamp 10_001 ms earlier, just past ten seconds. The
        // next STATE_ON is then no repeat and is logged a second time.
        EventRecord on = (EventRecord) recentEvents.getAt(1);
        recentEvents.removeOldest();
        recentEvents.removeOldest();
        recentEvents.append(new EventRecord(on.getTimestamp() - 10_001, on.getIntent()));
        deliver(state(BluetoothAdapter.STATE_ON));
        assertEquals(2, logged(R.string.log_msg_bt_turned_on));
    }
}
