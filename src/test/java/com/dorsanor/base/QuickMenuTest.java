/*
 * Exercises the quick-menu items of the firewall screens. Each test opens a screen with all
 * permissions granted, fires one item of the action_menu_view_fruit menu by id, and drains the
 * main looper. It then inspects what was started through the rule's application-wide queue, or
 * what was shown through ShadowDialog and Ui.dialogTexts. The last test calls HelpResourceResolver
 * directly, without any screen, and checks the string ids it maps each screen's simple name to.
 */
package com.dorsanor.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.ActionMenuView;

import com.dorsanor.android.bluetooth.firewall.FirewallMainPaid;
import com.dorsanor.android.bluetooth.firewall.R;
import com.dorsanor.btfirewall.lib.AddTrustedDeviceActivity;
import com.dorsanor.btfirewall.lib.AppRule;
import com.dorsanor.btfirewall.lib.BtScanResultDisplay;
import com.dorsanor.btfirewall.lib.FirewallSettingsActivity;
import com.dorsanor.btfirewall.lib.LocalDeviceSettingsActivity;
import com.dorsanor.btfirewall.lib.RadarActivity;
import com.dorsanor.btfirewall.lib.SetPasswordActivity;
import com.dorsanor.btfirewall.lib.Ui;
import com.dorsanor.btfirewall.lib.ViewLogActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QuickMenuTest {
    @Rule
    public final AppRule rule = new AppRule();

    /**
     * Permissions are granted before the screen is built so it does not stop on a permission
     * request; setup runs the lifecycle up to resumed.
     */
    private Activity open(Class<? extends Activity> screen) throws Exception {
        rule.grantPermissions();
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * performIdentifierAction with flags 0 runs the item as a tap would. The drain lets a posted
     * dialog or activity start happen before the test checks.
     */
    private static void quickMenu(Activity screen, int item) {
        ((ActionMenuView) screen.findViewById(R.id.action_menu_view_fruit)).getMenu().performIdentifierAction(item, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Presses a button on the most recently shown dialog, which must be an appcompat AlertDialog
     * or the cast fails, then drains the looper.
     */
    private static void dialogButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Intent nextStarted() {
        // Reads the application-wide queue, so a start from any activity counts; each call pops
        // one entry.
        return rule.shadowApp().getNextStartedActivity();
    }

    @Test
    public void viewLogOpensTheLogScreen() throws Exception {
        quickMenu(open(FirewallMainPaid.class), R.id.quick_menu_view_log);
        assertEquals(ViewLogActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void shareOnFacebookSendsTheAppLinkToTheFacebookApp() throws Exception {
        ComponentName facebook = new ComponentName("com.facebook.katana", "com.facebook.ShareActivity");
        shadowOf(rule.app().getPackageManager()).addActivityIfNotPresent(facebook);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("text/plain");
        shadowOf(rule.app().getPackageManager()).addIntentFilterForActivity(facebook, filter);
        quickMenu(open(FirewallMainPaid.class), R.id.quick_menu_share);

        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // The share dialog lists four choices, and index 2 is Facebook. performItemClick passes
        // position 2 and id 2, as a tap on that row would.
        assertEquals(4, items.getCount());
        assertEquals("Share on Facebook", items.getItemAtPosition(2));
        items.performItemClick(null, 2, 2);
        Intent share = nextStarted();
        assertEquals(facebook, share.getComponent());
        // The shared text must end with a newline and the store link that carries the share
        // referrer.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith(
                "\nhttp://play.google.com/store/apps/details?id=com.dorsanor.android.bluetooth.firewall&referrer=utm_source%3Dbt_firewall_app-share"));
    }

    @Test
    public void recommendOnTwitterWithoutTheTwitterAppSaysItIsNotInstalled() throws Exception {
        Activity main = open(FirewallMainPaid.class);
        quickMenu(main, R.id.quick_menu_share);
        ListView items = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals("Recommend on Twitter", items.getItemAtPosition(3));
        items.performItemClick(null, 3, 3);
        assertEquals(main.getString(R.string.str_twitter_app_not_installed), ShadowToast.getTextOfLatestToast());
        assertEquals(null, nextStarted());
    }

    @Test
    public void ratingYesThenYesOpensTheStoreLink() throws Exception {
        Activity main = open(FirewallMainPaid.class);
        quickMenu(main, R.id.quick_menu_item_rating);
        assertTrue(Ui.dialogTexts().contains(main.getString(R.string.str_do_you_like_this_app)));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        assertTrue(Ui.dialogTexts().contains(main.getString(R.string.str_would_you_like_to_rate)));
        dialogButton(DialogInterface.BUTTON_POSITIVE);
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.dorsanor.android.bluetooth.firewall&referrer=utm_source%3Dbt_fireall_trial_rating",
                store.getDataString());
    }

    @Test
    public void ratingNoAsksForImprovementsByEmail() throws Exception {
        Activity main = open(FirewallMainPaid.class);
        quickMenu(main, R.id.quick_menu_item_rating);
        dialogButton(DialogInterface.BUTTON_NEGATIVE);
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(main.getString(R.string.str_please_tell_us_how_to_improve), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
    }

    @Test
    public void helpOnASubScreenExplainsThatScreen() throws Exception {
        // The log screen is opened directly, so its help must describe that screen rather than
        // give the full help.
        Activity log = open(ViewLogActivity.class);
        quickMenu(log, R.id.quick_menu_help);
        String texts = Ui.dialogTexts();
        // The header and the screen subtitle are joined with " : ", for example a header, then " :
        // ", then the event-logging subtitle.
        assertTrue(texts, texts.contains(log.getString(R.string.str_help_screen_header_youre_on_screen) + " : "
                + log.getString(R.string.str_help_subtitle_bt_event_logging)));
        assertTrue(texts.contains(log.getString(R.string.str_help_content_bt_event_logging)));
    }

    @Test
    public void helpOnTheMainScreenIsTheFullHelp() throws Exception {
        // The main screen has no entry of its own, so help shows the full help, which is
        // recognized here by its intro text.
        Activity main = open(FirewallMainPaid.class);
        quickMenu(main, R.id.quick_menu_help);
        assertTrue(Ui.dialogTexts().contains(main.getString(R.string.label_full_help_intro)));
    }

    @Test
    public void aboutShowsTheAboutDialog() throws Exception {
        Activity main = open(FirewallMainPaid.class);
        quickMenu(main, R.id.quick_menu_about);
        String texts = Ui.dialogTexts();
        assertTrue(texts.contains(main.getString(R.string.str_about)));
        assertTrue(texts.contains(main.getString(R.string.label_about_text)));
    }

    @Test
    public void helpResolverMapsEachListedScreenToItsTextsAndOthersToTheFullHelp() {
        // Each row holds a class, its expected screen-name id and its expected help-content id.
        // FirewallMain and Object expect 0, which is the result for a screen without its own help.
        // The resolver is keyed by simple name only.
        Object[][] screens = {
                { FirewallSettingsActivity.class, R.string.str_help_subtitle_firewall_settings, R.string.str_help_content_firewall_settings },
                { AddTrustedDeviceActivity.class, R.string.str_help_subtitle_trusted_device, R.string.str_help_content_trusted_device },
                { BtScanResultDisplay.class, R.string.str_help_subtitle_bluetooth_app_scan, R.string.str_help_content_bluetooth_app_scan },
                { LocalDeviceSettingsActivity.class, R.string.str_help_subtitle_my_bt_device, R.string.str_help_content_my_bt_device },
                { RadarActivity.class, R.string.str_help_subtitle_bluetooth_radar, R.string.str_help_content_bluetooth_radar },
                { SetPasswordActivity.class, R.string.str_help_subtitle_set_password, R.string.str_help_content_set_password },
                { ViewLogActivity.class, R.string.str_help_subtitle_bt_event_logging, R.string.str_help_content_bt_event_logging },
                { com.dorsanor.btfirewall.lib.FirewallMain.class, 0, 0 }, { Object.class, 0, 0 } };
        HelpResourceResolver resolver = new HelpResourceResolver();
        for (Object[] screen : screens) {
            String name = ((Class<?>) screen[0]).getSimpleName();
            // The assertion message is the class name, so a failure shows which row did not match.
            assertEquals(name, screen[1], resolver.getScreenNameResId(name));
            assertEquals(name, screen[2], resolver.getHelpContentResId(name));
        }
    }
}
