/*
 * Checks the firewall log screen end to end. A discovery-started broadcast, sent once the app's
 * started services have run, must show as the last row of the log list. The Clear menu item must
 * ask for confirmation, and its positive button must empty both the stored log and the list and
 * leave the empty view showing.
 */
package com.dorsanor.btfirewall.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorsanor.android.bluetooth.firewall.R;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewLogTest {
    @Rule
    public final AppRule rule = new AppRule();

    @Test
    public void logShowsTheAppsEntriesAndClearEmptiesIt() throws Exception {
        rule.runStartedServices();
        rule.broadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        ViewLogActivity activity = Robolectric.buildActivity(ViewLogActivity.class,
                new Intent(rule.app(), ViewLogActivity.class)).setup().get();
        ListView list = activity.findViewById(R.id.list_firewall_log);

        List<String> rows = Screens.rows(list, 0);
        // Only the end of the last row is compared, so whatever comes before the ": " separator
        // goes unchecked.
        assertTrue(rows.toString(), rows.get(rows.size() - 1).endsWith(": " + Screens.text(R.string.log_msg_bt_discovery_started)));

        shadowOf(activity).clickMenuItem(R.id.view_log_menu_clear_log);
        assertEquals(Screens.text(R.string.confirm_mesg_clear_log), Screens.message());
        Screens.press(DialogInterface.BUTTON_POSITIVE);

        assertTrue(rule.log().isEmpty());
        // Both the row count and the empty view are checked, so the list and its empty view must
        // agree after clearing.
        assertEquals(0, Screens.rows(list, 0).size());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view_firewall_log).getVisibility());
    }
}
