package com.dorsanor.btfirewall.lib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Looper;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

/**
 * Test support: runs what Android would run for the app under Robolectric (the services it
 * starts, the event executor's queue, the main looper), reads the app's log, and after each test
 * clears the app's process-wide state, which Robolectric keeps from one test to the next.
 */
public class AppRule extends ExternalResource {

    public Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public ShadowApplication shadowApp() {
        return shadowOf(app());
    }

    /** Grants every permission the manifest requests. */
    public void grantPermissions() throws Exception {
        shadowApp().grantPermissions(app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
    }

    /** Runs the services the app started, as Android would; Robolectric only records them. */
    public void runStartedServices() throws Exception {
        // The queue is read again on every turn, so services started by a service being run are
        // run too.
        for (Intent intent = shadowApp().getNextStartedService(); intent != null; intent = shadowApp().getNextStartedService()) {
            Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // An IntentService does its work in onHandleIntent, which handleIntent calls. Other
            // services get onStartCommand with flags 0 and start id 1.
            if (IntentService.class.isAssignableFrom(service)) {
                Robolectric.buildIntentService(service.asSubclass(IntentService.class), intent).create().handleIntent();
            } else {
                Robolectric.buildService(service, intent).create().startCommand(0, 1);
            }
        }
    }

    /** Waits until the event executor has run every queued event, then runs the main looper. */
    public void awaitEvents() throws InterruptedException {
        // This countdown is queued behind every event already waiting. On a single worker thread
        // it runs only once those events are done.
        CountDownLatch done = new CountDownLatch(1);
        SingleThreadExecutors.getInstance().execute(done::countDown);
        // Bounded so a stuck event fails the test instead of hanging it.
        if (!done.await(10, TimeUnit.SECONDS)) {
            throw new AssertionError("events still running");
        }
        // Events may post work back to the main thread; this runs it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Sends a system broadcast and waits until the app has handled it. */
    public void broadcast(Intent intent) throws InterruptedException {
        app().sendBroadcast(intent);
        // Receivers run on the main looper. It is idled first so they queue their events before
        // the executor is awaited; reversed, the wait could end before any event was queued.
        shadowOf(Looper.getMainLooper()).idle();
        awaitEvents();
    }

    /** The log entries' messages, newest first. */
    public List<String> log() {
        List<String> entries = new ArrayList<String>();
        BluetoothDatabase db = new BluetoothDatabase(app());
        try {
            Cursor cursor = db.queryLog();
            while (cursor.moveToNext()) {
                entries.add(cursor.getString(cursor.getColumnIndexOrThrow("message")));
            }
            cursor.close();
        } finally {
            db.close();
        }
        return entries;
    }

    @Override
    protected void after() {
        try {
            // Robolectric keeps static fields between tests in one run. Clearing each cached
            // "instance" makes the next test build fresh ones. A class without that field fails
            // the test here.
            for (Class<?> singleton : new Class<?>[] { FirewallPreferences.class, FirewallManager.class,
                    BluetoothController.class, MonitorState.class, AppScanState.class }) {
                setStatic(singleton, "instance", null);
            }
            // The cached adapter is cleared too, so no adapter from this test carries into the
            // next.
            setStatic(BluetoothController.class, "adapter", null);
            // Set by the tasks that turn Bluetooth on.
            FirewallMain.bluetoothTurnedOnByApp = false;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    static void setStatic(Class<?> owner, String name, Object value) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }
}
