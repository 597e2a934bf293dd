/*
 * Drives the paid main activity under Robolectric and checks that each switch, the timeout picker,
 * the theme menu and Back write the right preference, show the right label and start, stop or
 * restart the right component. The setup grants permissions, builds and sets up the activity,
 * drains the main looper and then clears the service starts made during creation, so each test
 * sees only the intents its own clicks cause. Every helper that clicks ends by idling the main
 * looper, because click handlers, dialog fragments and preference writes finish in work posted
 * there. Assertions then read the "firewall_preferences" file straight away.
 */
package com.dorsanor.btfirewall.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dorsanor.android.bluetooth.firewall.FirewallMainPaid;
import com.dorsanor.android.bluetooth.firewall.R;
import com.dorsanor.btfirewall.lib.monitoring.service.MonitoringService;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen (FirewallMainPaid, as the app starts it): switches, timeout, theme and Back. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    /**
     * JUnit applies the rule around each test on a fresh test object, so its application shadow
     * and permission grants belong to that test alone.
     */
    @Rule
    public final AppRule rule = new AppRule();

    private FirewallMainPaid main;
    /**
     * Kept so the strict-mode test can recreate the activity through a configuration change and
     * read the new instance from it.
     */
    private ActivityController<FirewallMainPaid> controller;
    /**
     * The same file the activity writes, opened with mode 0, so the tests read back exactly what
     * the screen saved.
     */
    private SharedPreferences prefs;

    @Before
    public void start() throws Exception {
        rule.grantPermissions();
        controller = Robolectric.buildActivity(FirewallMainPaid.class).setup();
        main = controller.get();
        // Work the activity posted while starting has to run before its labels and preferences are
        // read.
        idle();
        prefs = main.getSharedPreferences("firewall_preferences", 0);
        // Without this, getNextStartedService in the switch test would return the starts made at
        // launch instead of the ones its clicks cause.
        rule.shadowApp().clearStartedServices(); // the monitoring service and the first app scan
    }

    @Test
    public void firewallAndLoggingSwitchesSaveShowAndStartOrStopMonitoring() {
        // With default preferences both features start on, which is the state the toggles below
        // flip.
        assertLabel(R.id.txt_firewall_state_display, R.string.str_firewall_is_on);
        assertLabel(R.id.txt_logging_state_display, R.string.str_logging_is_on);

        toggle(R.id.btn_firewall_state);
        assertFalse(prefs.getBoolean("bt_firewall_started", true));
        assertLabel(R.id.txt_firewall_state_display, R.string.str_firewall_is_off);
        // The service has to keep running while logging alone still needs it, so turning off only
        // the firewall queues no stop.
        assertNull("logging keeps monitoring on", rule.shadowApp().getNextStoppedService());

        toggle(R.id.btn_logging_state);
        assertFalse(prefs.getBoolean("bt_logging_enabled", true));
        assertLabel(R.id.txt_logging_state_display, R.string.str_logging_is_off);
        // Once both features are off, a stop for the monitoring service is queued.
        assertService(rule.shadowApp().getNextStoppedService());

        toggle(R.id.btn_logging_state);
        assertTrue(prefs.getBoolean("bt_logging_enabled", false));
        assertLabel(R.id.txt_logging_state_display, R.string.str_logging_is_on);
        // Switching either feature back on queues a new start.
        assertService(rule.shadowApp().getNextStartedService());

        toggle(R.id.btn_logging_state);
        // Logging off again stops the service, so the firewall switch below is the only thing that
        // restarts it.
        assertService(rule.shadowApp().getNextStoppedService());
        toggle(R.id.btn_firewall_state);
        assertTrue(prefs.getBoolean("bt_firewall_started", false));
        assertLabel(R.id.txt_firewall_state_display, R.string.str_firewall_is_on);
        assertService(rule.shadowApp().getNextStartedService());
        // Exactly one start is queued by the firewall switch; a second would mean the screen
        // started the service twice.
        assertNull(rule.shadowApp().getNextStartedService());
    }

    @Test
    public void strictModeTurnsOnOnlyWhenConfirmed() {
        // Held so the test can see the switch itself fall back after the warning is declined.
        CompoundButton strict = main.findViewById(R.id.btn_strictmode_state);
        toggle(R.id.btn_strictmode_state);
        // The click only opens the confirmation dialog fragment; the preference is written when
        // the positive button answers.
        assertFalse("not before the warning is confirmed", prefs.getBoolean("bt_strictmode_enabled", false));
        button(dialog("strictmode_confirm_dialog"), DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("bt_strictmode_enabled", false));
        assertTrue(strict.isChecked());
        assertLabel(R.id.txt_strictmode_state_display, R.string.str_strictmode_is_on);

        // Turning strict mode off takes effect at once, with no warning.
        toggle(R.id.btn_strictmode_state);
        assertFalse(prefs.getBoolean("bt_strictmode_enabled", true));
        assertLabel(R.id.txt_strictmode_state_display, R.string.str_strictmode_is_off);

        toggle(R.id.btn_strictmode_state);
        button(dialog("strictmode_confirm_dialog"), DialogInterface.BUTTON_NEGATIVE);
        // Declining unchecks the switch again, keeping the switch, the preference and the label in
        // agreement.
        assertFalse(strict.isChecked());
        assertFalse(prefs.getBoolean("bt_strictmode_enabled", true));
        assertLabel(R.id.txt_strictmode_state_display, R.string.str_strictmode_is_off);

        // the warning restored after a configuration change still answers
        toggle(R.id.btn_strictmode_state);
        // Recreating destroys the activity and builds a new one; the fragment manager restores the
        // open warning, and its positive button must still write the preference.
        main = controller.recreate().get();
        // Index 0 works because the restored warning is the only fragment the new activity holds.
        DialogFragment restored = (DialogFragment) main.getSupportFragmentManager().getFragments().get(0);
        button((AlertDialog) restored.getDialog(), DialogInterface.BUTTON_POSITIVE);
        assertTrue(prefs.getBoolean("bt_strictmode_enabled", false));
    }

    @Test
    public void timeoutPickerSavesTheChosenSecondsInMilliseconds() {
        // The timeout button is found by its label text, searching the whole window from the decor
        // view.
        findByText(main.getWindow().getDecorView(), main.getString(R.string.label_timeout_button)).performClick();
        idle();
        AlertDialog picker = dialog("numberpicker");
        NumberPicker number = picker.findViewById(R.id.number_picker_strictmode_timeout);
        // The picker is limited to 20 to 300 seconds.
        assertEquals(20, number.getMinValue());
        assertEquals(300, number.getMaxValue());
        number.setValue(45);
        button(picker, DialogInterface.BUTTON_POSITIVE);
        // 45 seconds times 1000 gives 45000 milliseconds, stored as a long.
        assertEquals(45000L, prefs.getLong("bt_strictmode_timeout", 0));
        // A second dialog, tagged "timeout_set_dialog", confirms the value after the picker
        // closes.
        assertTrue(dialog("timeout_set_dialog").isShowing());
    }

    @Test
    public void themeSwitchRestartsTheRunningMainClassInTheOtherTheme() {
        // Clicks the options menu item through the shadow without opening the menu.
        shadowOf(main).clickMenuItem(R.id.main_menu_item_switch_to_dark_theme);
        assertEquals("dark", prefs.getString("app_theme", null));
        assertRestarted();

        // The first instance is finishing after the restart, so a new one is built to switch back.
        main = Robolectric.buildActivity(FirewallMainPaid.class).setup().get();
        shadowOf(main).clickMenuItem(R.id.main_menu_item_switch_to_light_theme);
        assertEquals("light", prefs.getString("app_theme", null));
        assertRestarted();
    }

    @Test
    public void firstBackShowsTheExitToast() {
        // Nothing in this test sets FirewallMain.bluetoothTurnedOnByApp, so Back finishes at once
        // with the exit toast and shows no quit dialog.
        main.onBackPressed();
        assertEquals(main.getString(R.string.alert_msg_exit_firewall), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    @Test
    public void quitDialogTurnsBluetoothOffOnlyWhenConfirmed() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        // The flag is static on FirewallMain, so it holds across activity instances and must be
        // set before Back is pressed.
        FirewallMain.bluetoothTurnedOnByApp = true; // as the tasks that turned Bluetooth on leave it

        main.onBackPressed();
        // While the quit dialog is open, the activity stays alive.
        assertFalse(main.isFinishing());
        // Declining leaves the adapter on but still clears the flag and finishes.
        button((AlertDialog) ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertTrue(adapter.isEnabled());
        assertFalse(FirewallMain.bluetoothTurnedOnByApp);
        assertTrue(main.isFinishing());

        // The first instance has finished, and the negative answer cleared the flag, so both are
        // set up again.
        main = Robolectric.buildActivity(FirewallMainPaid.class).setup().get();
        FirewallMain.bluetoothTurnedOnByApp = true;
        main.onBackPressed();
        AlertDialog quit = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.confirm_mesg_turn_off_bt),
                ((TextView) quit.findViewById(android.R.id.message)).getText().toString());
        // Confirming turns the adapter off, clears the flag and then exits with the same toast as
        // a plain Back.
        button(quit, DialogInterface.BUTTON_POSITIVE);
        assertFalse(adapter.isEnabled());
        assertFalse(FirewallMain.bluetoothTurnedOnByApp);
        assertEquals(main.getString(R.string.alert_msg_exit_firewall), ShadowToast.getTextOfLatestToast());
        assertTrue(main.isFinishing());
    }

    /**
     * The restart must start the concrete FirewallMainPaid class that is running, not a base
     * class, and finish the current instance.
     */
    private void assertRestarted() {
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(FirewallMainPaid.class.getName(), restart.getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    /**
     * Idles after the click so any dialog the click opens and any preference it writes are ready
     * for the next assertion.
     */
    private void toggle(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    /**
     * Idles first because a dialog fragment is added in posted work; before that,
     * findFragmentByTag returns null and the cast below fails with a NullPointerException.
     */
    private AlertDialog dialog(String tag) {
        idle();
        DialogFragment fragment = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
        return (AlertDialog) fragment.getDialog();
    }

    /**
     * Checks that the dialog is showing before clicking, so a button on a dismissed dialog cannot
     * pass unnoticed.
     */
    private static void button(AlertDialog dialog, int which) {
        assertTrue(dialog.isShowing());
        dialog.getButton(which).performClick();
        idle();
    }

    private void assertLabel(int view, int text) {
        assertEquals(main.getString(text), ((TextView) main.findViewById(view)).getText().toString());
    }

    private static void assertService(Intent intent) {
        assertEquals(MonitoringService.class.getName(), intent.getComponent().getClassName());
    }

    /**
     * Walks the view tree depth first and returns the first Button whose text equals the given
     * string, or null if no Button matches; contentEquals compares against the CharSequence as it
     * is, spans included.
     */
    private static View findByText(View view, String text) {
        if (view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Runs every task waiting on Robolectric's main looper, which does not run them on its own.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
