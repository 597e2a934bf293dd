/*
 * Checks how the password is stored and how the password screens behave. The stored form comes
 * from codec.decryptString and is checked with decodeString; tests save it through
 * FirewallDialogHelper with a hint, as the set-password screen does. The gate,
 * EnterPasswordPaidActivity started with the launcher intent, opens FirewallMainPaid at once when
 * no password is saved and every permission is granted. It waits for the right entry when a
 * password is saved, and shows a permission-denied dialog when a permission is missing. The
 * set-password test follows that gate through setting a password, the gate asking for it, clearing
 * it, and the gate opening again.
 */
package com.dorsanor.btfirewall.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.dorsanor.android.bluetooth.firewall.EnterPasswordPaidActivity;
import com.dorsanor.android.bluetooth.firewall.FirewallMainPaid;
import com.dorsanor.android.bluetooth.firewall.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The password gate, the set-password screen and the password's stored form. */
@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    @Rule
    public final AppRule rule = new AppRule();

    /**
     * Used both to make the stored form and to check it, so tests compare against what the screens
     * themselves produce.
     */
    private final StringXorCodec codec = new StringXorCodec();

    @Test
    public void codecRoundTripsAndStoresNoPlainText() {
        // Covers non-ASCII letters, a symbol outside Latin-1, and the empty string.
        for (String plain : new String[] { "Secret1", "pässwörd €", "" }) {
            String stored = codec.decryptString(plain); // as SetPasswordActivity stores it
            assertEquals(plain, codec.decodeString(stored)); // as EnterPasswordActivity checks it
            // The stored form is compared with the plain text only for non-empty input.
            if (!plain.isEmpty()) {
                assertNotEquals(plain, stored);
            }
        }
    }

    @Test
    public void gateRejectsEmptyAndWrongAndOpensMainScreenOnRightPassword() throws Exception {
        rule.grantPermissions();
        // Saves the stored form of "Secret1" and its hint, as the set-password screen would.
        FirewallDialogHelper.savePassword(rule.app(), codec.decryptString("Secret1"), "my pet's name");
        Activity gate = gate();
        assertNull("a saved password keeps the gate shut", rule.shadowApp().getNextStartedActivity());
        EditText field = gate.findViewById(R.id.enter_pass_password);

        // With the field empty, OK shows the mandatory-password toast and opens nothing.
        click(gate, R.id.btn_enter_pass_ok);
        assertEquals(gate.getString(R.string.str_password_mandatory), ShadowToast.getTextOfLatestToast());
        assertNull(rule.shadowApp().getNextStartedActivity());

        field.setText("wrong");
        click(gate, R.id.btn_enter_pass_ok);
        assertEquals(gate.getString(R.string.str_wrong_password), ShadowToast.getTextOfLatestToast());
        // A wrong entry empties the field for the next try.
        assertEquals("", field.getText().toString());
        assertNull(rule.shadowApp().getNextStartedActivity());

        field.setText("Secret1");
        click(gate, R.id.btn_enter_pass_ok);
        assertEquals(FirewallMainPaid.class.getName(),
                rule.shadowApp().getNextStartedActivity().getComponent().getClassName());
        // Masks the flags from the gate's manifest entry; a nonzero result means the activity is
        // declared with no history.
        assertTrue("the gate stays under no screen it opens", (gate.getPackageManager()
                .getActivityInfo(gate.getComponentName(), 0).flags & ActivityInfo.FLAG_NO_HISTORY) != 0);

        // The hint button shows the saved hint as a dialog message, and its positive button closes
        // that dialog.
        click(gate, R.id.btn_enter_pass_hint);
        Dialog hint = ShadowDialog.getLatestDialog();
        assertTrue(hint.isShowing());
        assertEquals("my pet's name", ((TextView) hint.findViewById(android.R.id.message)).getText().toString());
        ((AlertDialog) hint).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertFalse(hint.isShowing());
    }

    @Test
    public void missingPermissionsShowTheDeniedDialogInsteadOfTheGate() throws Exception {
        // No password saved, which would open the main screen at once if every permission were granted.
        rule.grantPermissions();
        // Every permission is granted first, then only fine location is denied, so exactly one
        // permission is missing.
        rule.shadowApp().denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        gate();
        assertNull(rule.shadowApp().getNextStartedActivity());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith(rule.app().getString(R.string.str_permissions_denied)));
        assertTrue(message, message.contains(Manifest.permission.ACCESS_FINE_LOCATION));
        // The trailing newline stops the check from matching longer permission names that begin
        // with android.permission.BLUETOOTH, such as BLUETOOTH_ADMIN.
        assertFalse(message, message.contains(Manifest.permission.BLUETOOTH + "\n"));
    }

    @Test
    public void setPasswordChecksEntriesStoresEncodedAndClearReopensTheGate() throws Exception {
        rule.grantPermissions();
        // With no password saved, the gate starts the main screen while being created.
        gate();
        assertEquals("no password: the gate opens at once", FirewallMainPaid.class.getName(),
                rule.shadowApp().getNextStartedActivity().getComponent().getClassName());

        SetPasswordActivity screen = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        EditText pass = screen.findViewById(R.id.set_pass_password);
        EditText confirm = screen.findViewById(R.id.set_pass_confirm_password);
        ((EditText) screen.findViewById(R.id.set_pass_hint)).setText("the usual");

        // Different entries show a toast, empty the password field, save nothing and leave the
        // screen open.
        pass.setText("Secret1");
        confirm.setText("Secret2");
        click(screen, R.id.btn_set_pass_ok);
        assertEquals(screen.getString(R.string.str_password_entries_not_same), ShadowToast.getTextOfLatestToast());
        assertEquals("", pass.getText().toString());
        assertEquals("", FirewallDialogHelper.getSavedPassword(screen));
        assertFalse(screen.isFinishing());

        pass.setText("Secret1");
        confirm.setText("Secret1");
        click(screen, R.id.btn_set_pass_ok);
        assertEquals(screen.getString(R.string.str_password_set), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        String stored = FirewallDialogHelper.getSavedPassword(screen);
        // The stored form equals the codec's output for the same input, so the gate can check it,
        // and it differs from the plain text.
        assertEquals(codec.decryptString("Secret1"), stored);
        assertNotEquals("Secret1", stored);
        assertEquals("the usual", FirewallDialogHelper.getPasswordHint(screen));

        // A fresh gate now starts nothing and waits for the password.
        gate();
        assertNull("the gate now asks for the password", rule.shadowApp().getNextStartedActivity());

        screen = Robolectric.buildActivity(SetPasswordActivity.class).setup().get();
        // Clear-all asks for confirmation first; only the positive button empties the saved
        // password.
        click(screen, R.id.btn_set_pass_clearall);
        AlertDialog clear = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(clear.isShowing());
        clear.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(screen.getString(R.string.str_password_cleared), ShadowToast.getTextOfLatestToast());
        assertEquals("", FirewallDialogHelper.getSavedPassword(screen));

        // After clearing, the gate opens the main screen at once again.
        gate();
        assertEquals(FirewallMainPaid.class.getName(),
                rule.shadowApp().getNextStartedActivity().getComponent().getClassName());
    }

    private Activity gate() {
        // Starts the gate with the package's launch intent, as the launcher would, then idles so
        // anything it posts while starting has run.
        Activity gate = Robolectric.buildActivity(EnterPasswordPaidActivity.class,
                rule.app().getPackageManager().getLaunchIntentForPackage(rule.app().getPackageName())).setup().get();
        idle();
        return gate;
    }

    /**
     * Clicks a view by id and drains the main looper so toasts, dialogs and started activities can
     * be read at once.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
