/*
 * Checks two main-menu items on the paid main screen. Recent updates opens a dialog with the
 * updates title and text. Feedback starts a chooser that wraps a mailto SENDTO email, and the
 * chooser title and the email subject both name the app.
 */
package com.dorsanor.btfirewall.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dorsanor.android.bluetooth.firewall.FirewallMainPaid;
import com.dorsanor.android.bluetooth.firewall.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainMenuTest {
    @Rule
    public final AppRule rule = new AppRule();

    /**
     * Grants the manifest's permissions, then takes the paid main screen through create, start and
     * resume.
     */
    private FirewallMain openMain() throws Exception {
        rule.grantPermissions();
        return Robolectric.buildActivity(FirewallMainPaid.class).setup().get();
    }

    @Test
    public void recentUpdatesShowsTheUpdatesDialog() throws Exception {
        FirewallMain main = openMain();
        shadowOf(main).clickMenuItem(R.id.main_menu_recent_updates);
        // Joins the texts of the showing dialog, so both title and body can be matched.
        String texts = Ui.dialogTexts();
        assertTrue(texts.contains(main.getString(R.string.str_recent_updates)));
        assertTrue(texts.contains(main.getString(R.string.label_updates_text)));
    }

    @Test
    public void feedbackOpensAnEmailChooser() throws Exception {
        FirewallMain main = openMain();
        shadowOf(main).clickMenuItem(R.id.main_menu_feedback);
        Intent chooser = rule.shadowApp().getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(main.getString(R.string.str_contact_us) + ": " + main.getString(R.string.app_name),
                chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The chooser wraps the email intent in EXTRA_INTENT; the test checks that inner intent's
        // action, scheme and subject.
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, email.getAction());
        assertEquals("mailto", email.getData().getScheme());
        assertEquals(main.getString(R.string.str_feedback) + ": " + main.getString(R.string.app_name),
                email.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
