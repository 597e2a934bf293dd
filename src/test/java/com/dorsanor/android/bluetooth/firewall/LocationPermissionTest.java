/*
 * Tests how FirewallMainPaid handles a fine-location permission that the user denied. Before each
 * test AppRule grants every permission and then denies location alone. deniedForGood drives the
 * first start: it checks that the request with code 10 went out, answers it as denied, and checks
 * the stored flag and the denied dialog. The tests then press a dialog button or start a second
 * instance. dialog and button reach the AlertDialog through the MessageDialog fragment tagged
 * permission_denied_dialog.
 */
package com.dorsanor.android.bluetooth.firewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorsanor.btfirewall.lib.AppRule;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shared.lib.ui.dialog.MessageDialog;

/** FirewallMainPaid's location permission request and its denied dialog. */
@RunWith(RobolectricTestRunner.class)
public class LocationPermissionTest {
    private static final String LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;

    @Rule
    public final AppRule rule = new AppRule();

    @Before
    public void denyLocation() throws Exception {
        // Order matters: everything is granted first, and the deny afterwards leaves location as
        // the only missing permission.
        rule.grantPermissions();
        rule.shadowApp().denyPermissions(LOCATION);
    }

    @Test
    public void deniedForGoodShowsTheDialogWhoseOkOpensTheAppSettings() {
        // OK must open the system app-details settings for this package and finish the main
        // screen.
        FirewallMainPaid main = deniedForGood();
        button(main, DialogInterface.BUTTON_POSITIVE);
        // This starts queue belongs to this activity, and deniedForGood has already popped the
        // permission request from it, so the next entry is what the dialog started.
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
        assertTrue(main.isFinishing());
    }

    @Test
    public void deniedDialogCancelJustDismisses() {
        FirewallMainPaid main = deniedForGood();
        // Cancel must only dismiss the dialog: no activity is started and the screen stays open.
        AlertDialog dialog = button(main, DialogInterface.BUTTON_NEGATIVE);
        assertFalse(dialog.isShowing());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test
    public void onceDeniedForGoodTheNextStartShowsTheDialogWithoutAsking() {
        deniedForGood();
        // A second instance reads the same permission_tracker preferences, so the stored flag
        // makes it skip the request and show the dialog straight away.
        FirewallMainPaid main = Robolectric.buildActivity(FirewallMainPaid.class).setup().get();
        idle();
        // A null last-requested permission proves that this new instance asked for nothing.
        assertNull(shadowOf(main).getLastRequestedPermission());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(dialog(main).isShowing());
    }

    /** The request is answered "denied" with no rationale: the user chose not to be asked again. */
    private FirewallMainPaid deniedForGood() {
        FirewallMainPaid main = Robolectric.buildActivity(FirewallMainPaid.class).setup().get();
        idle();
        // Code 10 is the request code the activity used; the answer below is sent with the same
        // code.
        assertEquals(10, shadowOf(main).getLastRequestedPermission().requestCode);
        // Robolectric records the request as a started activity with ACTION_REQUEST_PERMISSIONS.
        // Popping it here leaves the queue empty for the later checks of what the dialog starts.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        assertNull("nothing shown before the answer",
                main.getSupportFragmentManager().findFragmentByTag("permission_denied_dialog"));

        // Robolectric does not answer the request itself, so the callback is called directly,
        // pairing LOCATION with PERMISSION_DENIED.
        main.onRequestPermissionsResult(10, new String[] { LOCATION }, new int[] { PackageManager.PERMISSION_DENIED });
        idle();
        // Mode 0 is MODE_PRIVATE on the same file PermissionTracker uses, so this reads the flag
        // that markPermanentlyDenied wrote.
        assertTrue(main.getSharedPreferences("permission_tracker", 0).getBoolean(LOCATION, false));
        AlertDialog dialog = dialog(main);
        assertTrue(dialog.isShowing());
        // android.R.id.message is the AlertDialog's message view; the message only has to contain
        // the location_permission text, not equal it.
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains(main.getString(R.string.location_permission)));
        return main;
    }

    private static AlertDialog dialog(FirewallMainPaid main) {
        // The cast fails if no fragment has the tag; getDialog returns the dialog the fragment is
        // showing.
        return (AlertDialog) ((MessageDialog) main.getSupportFragmentManager()
                .findFragmentByTag("permission_denied_dialog")).getDialog();
    }

    private static AlertDialog button(FirewallMainPaid main, int which) {
        AlertDialog dialog = dialog(main);
        // The looper is drained after the click so work the listener posts, such as starting
        // settings or finishing, happens before the assertions.
        dialog.getButton(which).performClick();
        idle();
        return dialog;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
