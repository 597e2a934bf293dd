/*
 * Tests the app scan end to end and the main screen's summary of it. Fake packages with different
 * Bluetooth permission sets are installed, and the scan button starts the animation screen. The
 * services started meanwhile are run by hand, and the results list and the main screen's
 * percentages are then read. The second test skips the scan and seeds the database directly, so
 * the percentage arithmetic is checked on its own. AppRule clears the singletons after each test,
 * so stored scan results do not leak between tests.
 */
package com.dorsanor.btfirewall.lib;

import static android.Manifest.permission.BLUETOOTH;
import static android.Manifest.permission.BLUETOOTH_ADMIN;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dorsanor.android.bluetooth.firewall.FirewallMainPaid;
import com.dorsanor.android.bluetooth.firewall.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppScanTest {
    @Rule
    public final AppRule rule = new AppRule();

    /**
     * Adds a package to Robolectric's package manager; a call with no permissions stores null
     * rather than an empty array, like a package that declares none.
     */
    private void install(String name, String... permissions) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.requestedPermissions = permissions.length > 0 ? permissions : null;
        shadowOf(rule.app().getPackageManager()).installPackage(info);
    }

    private static String text(FirewallMain main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void scanGroupsAppsByBluetoothPermissionsAndTheMainScreenShowsTheSplit() throws Exception {
        rule.grantPermissions();
        install("com.example.both", BLUETOOTH, BLUETOOTH_ADMIN);
        install("com.example.admin", BLUETOOTH_ADMIN);
        install("com.example.bt", BLUETOOTH);
        install("com.example.none");
        // setup() takes the main screen through create, start and resume, so before any scan it
        // shows the never-scanned text and hides the scan graphic.
        ActivityController<FirewallMainPaid> mainController = Robolectric.buildActivity(FirewallMainPaid.class).setup();
        FirewallMain main = mainController.get();
        String lastScan = main.getString(R.string.str_last_scan) + " : ";
        assertEquals(lastScan + main.getString(R.string.str_never), text(main, R.id.main_screen_txt_last_scan));
        assertEquals(View.GONE, main.findViewById(R.id.main_screen_panel_scan_graphic).getVisibility());

        Ui.withText(main.getWindow().getDecorView(), main.getString(R.string.label_scan_apps)).performClick();
        // The click only records the next activity; pausing the main screen here and resuming it
        // at the end is what makes it show the new results.
        mainController.pause();
        ActivityController<BtScanAnimationActivity> animationController = Robolectric.buildActivity(
                BtScanAnimationActivity.class, rule.shadowApp().getNextStartedActivity()).setup();
        BtScanAnimationActivity animation = animationController.get();
        // The animation is paused while the started services run and resumed afterwards, and the
        // test then waits until it finishes itself.
        animationController.pause();
        rule.runStartedServices();
        animationController.resume();
        Screens.await(animation::isFinishing);
        Intent opened = rule.shadowApp().getNextStartedActivity();
        assertEquals(BtScanResultDisplay.class.getName(), opened.getComponent().getClassName());
        // The results screen is built from the animation's own intent, so it gets whatever extras
        // the animation sent.
        BtScanResultDisplay results = Robolectric.buildActivity(BtScanResultDisplay.class, opened).setup().get();
        ListView list = results.findViewById(R.id.list_bt_scan_result);
        // The list fills later, so rows are read only once the adapter is non-empty; each row's
        // texts are joined as name, permission label and a trailing newline.
        Screens.await(() -> list.getAdapter().getCount() > 0);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(Ui.texts(list.getAdapter().getView(i, null, list)));
        }
        assertEquals(4, rows.size());
        assertTrue(rows.contains("com.example.both\n" + main.getString(R.string.perm_display_text_all_bt_perms) + "\n"));
        assertTrue(rows.contains("com.example.admin\n" + main.getString(R.string.perm_display_text_bt_admin_perm_only) + "\n"));
        assertTrue(rows.contains("com.example.bt\n" + main.getString(R.string.perm_display_text_bt_perm_only) + "\n"));

        mainController.resume();
        long time = FirewallPreferences.getInstance(main).getLastScanTime();
        assertEquals(lastScan + new SimpleDateFormat("EEE, MMM dd, yyyy h:mm a").format(time), text(main, R.id.main_screen_txt_last_scan));
        // The percentages divide by five scanned packages: the four installed here and one more in
        // the both group, so both is 2/5 = 40 % and each other group is 1/5 = 20 %.
        assertEquals("40 %", text(main, R.id.progress_percentage_both_perms));
        assertEquals("20 %", text(main, R.id.progress_percentage_admin_perm));
        assertEquals("20 %", text(main, R.id.progress_percentage_bluetooth_perm));
        assertEquals("20 %", text(main, R.id.progress_percentage_no_perms));
    }

    @Test
    public void percentagesAreTruncatedWholeNumbersOfEachGroupInTheStoredResults() throws Exception {
        BluetoothDatabase db = new BluetoothDatabase(rule.app());
        // Six stored rows; by the expected results, code 3 counts as both permissions, 2 as admin
        // only and 1 as Bluetooth only.
        int[] codes = { 3, 2, 2, 1, 1, 1 };
        for (int i = 0; i < codes.length; i++) {
            db.addScannedApp("com.example.app" + i, "App " + i, codes[i]);
        }
        db.close();
        FirewallMain main = Robolectric.buildActivity(FirewallMain.class).setup().get();
        // 1 of 6 is 16.67 %, shown as 16, so the value is truncated, not rounded; 2/6 gives 33 and
        // 3/6 gives 50, and no row is in the no-permission group, so it shows 0.
        assertEquals("16 %", text(main, R.id.progress_percentage_both_perms));
        assertEquals("33 %", text(main, R.id.progress_percentage_admin_perm));
        assertEquals("50 %", text(main, R.id.progress_percentage_bluetooth_perm));
        assertEquals("0 %", text(main, R.id.progress_percentage_no_perms));
    }
}
