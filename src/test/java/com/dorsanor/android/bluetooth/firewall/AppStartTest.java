/*
 * Runs a full app start under Robolectric and checks where it ends. The test grants every
 * permission the manifest requests and runs the services the application started. It then follows
 * the chain of activities that begins at the launch intent: it builds each one, runs the services
 * that screen started and drains the main looper, then pops the next started activity.
 * runStartedServices and show are shared by each step. show prints the screen and any showing
 * dialog, then renders the window into a numbered PNG.
 */
package com.dorsanor.android.bluetooth.firewall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * Starts the app as Android does: the application, then the launcher activity resolved from its
 * MAIN/LAUNCHER intent, each activity it starts in turn, and each service the app starts. Prints
 * every screen's title and visible texts and saves it as target/screens/N-Name.png.
 * Run: mvn -B test -Dtest=AppStartTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    @Test
    public void launcherPassesThePasswordGateToTheMainScreen() throws Exception {
        // Robolectric has already created this application and run its onCreate before the test
        // body starts.
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        // Grants exactly the requestedPermissions of the app's own PackageInfo, so no screen in
        // the chain stops on a runtime permission request.
        shadowApp.grantPermissions(app.getPackageManager()
                .getPackageInfo(app.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        // Services started from the application's onCreate are only recorded, so they run here,
        // before the first activity, as they would on a device.
        runStartedServices(shadowApp);

        // Resolves the MAIN/LAUNCHER activity as the launcher would; the loop below starts from
        // it.
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity screen = null;
        // Each pass handles one started activity, and count numbers the screenshots in start order
        // from 1. The loop stops when the last screen built starts no further activity.
        for (int count = 1; next != null; count++) {
            // The component class is loaded by name and checked with asSubclass, which throws if
            // it is not an Activity. The intent is passed so the screen sees its extras, and
            // setup() drives the lifecycle up to resumed and visible.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
            // Services this screen started during its lifecycle run before the looper is drained,
            // so any work they post is handled in the idle below.
            runStartedServices(shadowApp);
            // Drains posted main-thread work so delayed UI updates and dialogs exist before the
            // screen is printed and captured.
            shadowOf(Looper.getMainLooper()).idle();
            show(screen, count);
            // Pops the oldest recorded activity start from the application-wide queue; null ends
            // the chain.
            next = shadowApp.getNextStartedActivity();
        }

        // screen holds the last activity built, so this checks where the chain ends, not what the
        // launcher is.
        assertEquals(FirewallMainPaid.class, screen.getClass());
        // The last-scan label must start with the localized str_last_scan text, which shows the
        // main screen has bound its view.
        assertTrue(((TextView) screen.findViewById(R.id.main_screen_txt_last_scan)).getText().toString()
                .startsWith(screen.getString(R.string.str_last_scan)));
    }

    /**
     * Android runs what the app starts; Robolectric only records it.
     */
    private static void runStartedServices(ShadowApplication shadowApp) throws Exception {
        // The queue is read again after each service runs, so services started by another service
        // are run too, until nothing is left.
        for (Intent intent = shadowApp.getNextStartedService(); intent != null; intent = shadowApp.getNextStartedService()) {
            Class<? extends Service> service = Class.forName(intent.getComponent().getClassName()).asSubclass(Service.class);
            // IntentService subclasses are driven through handleIntent, which calls onHandleIntent
            // on the test thread instead of a worker. Other services get onStartCommand with flags
            // 0 and startId 1.
            if (IntentService.class.isAssignableFrom(service)) {
                Robolectric.buildIntentService(service.asSubclass(IntentService.class), intent).create().handleIntent();
            } else {
                Robolectric.buildService(service, intent).create().startCommand(0, 1);
            }
        }
    }

    /**
     * Prints first, then measures, lays out and draws the decor view into a bitmap of the display
     * size and writes it as a PNG.
     */
    private static void show(Activity screen, int count) throws Exception {
        System.out.println("== " + screen.getClass().getSimpleName() + ": " + screen.getTitle());
        View root = screen.getWindow().getDecorView();
        printTexts(root);
        // getLatestDialog returns the most recently shown dialog in the process, which may belong
        // to an earlier screen, so isShowing filters out dismissed ones.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("   dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }

        // The decor view is measured with EXACTLY specs at the display size and laid out at the
        // origin, so draw fills the whole bitmap; a W x H display gives a W x H image.
        int width = screen.getResources().getDisplayMetrics().widthPixels;
        int height = screen.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // For example, count 2 on FirewallMainPaid gives target/screens/2-FirewallMainPaid.png,
        // relative to the working directory.
        File file = new File("target/screens", count + "-" + screen.getClass().getSimpleName() + ".png");
        // Creates target/screens on first use; a directory that already exists is left as it is.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value 100 is ignored by the compressor.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   saved " + file);
    }

    /**
     * Walks the view tree depth first and prints each non-empty text in tree order.
     */
    private static void printTexts(View view) {
        // isShown is false when this view or any ancestor is not VISIBLE, so a hidden subtree is
        // skipped whole.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are skipped; TextView subclasses such as Button are printed as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
