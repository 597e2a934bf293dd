/*
 * Tests the worker that reports package installs to analytics, running it directly with hand-built
 * `WorkerParameters`. `install` registers a package with the test uid and a label in Robolectric's
 * package manager. `runWorker` passes that uid and a not-replacing flag as input. Events are read
 * from the tracker that the service config returns, which records them as strings. The first test
 * expects one paid-install event carrying the label. The second deletes the package before running
 * and expects success with no events.
 */
package com.dorsanor.common.analytics.installation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import analytics.RecordingAnalyticsTracker;
import com.dorsanor.btfirewall.lib.AppRule;

import java.util.Arrays;
import java.util.Collections;
import java.util.UUID;

import lib.core.platform.service.Services;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PackageWorkerTest {
    @Rule
    public final AppRule rule = new AppRule();

    /**
     * The uid links the installed package to the worker's input; the worker is given only the uid,
     * not the package name.
     */
    private static final int UID = 10123;

    /** Runs the worker as WorkManager would for an install of the package with this uid. */
    private ListenableWorker.Result runWorker() {
        Data input = new Data.Builder().putInt("btfirewall.extra.package.uid", UID)
                .putBoolean("btfirewall.extra.package.is.replacing", false).build();
        // `Runnable::run` is a direct executor, so any task the worker hands it runs on the
        // calling thread; the run attempt count is 1.
        WorkerParameters params = new WorkerParameters(UUID.randomUUID(), input, Collections.<String>emptyList(),
                new WorkerParameters.RuntimeExtras(), 1, Runnable::run, null, null, null, null);
        return new PackageWorker(rule.app(), params).doWork();
    }

    private RecordingAnalyticsTracker tracker() {
        return (RecordingAnalyticsTracker) Services.getInstance().getConfig().getTracker(rule.app());
    }

    private void install(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.uid = UID;
        info.applicationInfo.nonLocalizedLabel = "Bluetooth Explorer";
        shadowOf(rule.app().getPackageManager()).installPackage(info);
    }

    @Test
    public void ownPaidAppInstallIsReportedAsPaidInstall() {
        install("com.dorsanor.app.btexplorer");
        assertEquals(ListenableWorker.Result.success(), runWorker());
        // The event text is the tracker's "paid_app_install: " prefix plus the application label,
        // not the package name.
        assertEquals(Arrays.asList("paid_app_install: Bluetooth Explorer"), tracker().getEvents());
    }

    @Test
    public void packageAlreadyGoneReportsNothingAndSucceeds() {
        install("com.dorsanor.app.btexplorer");
        shadowOf(rule.app().getPackageManager()).deletePackage("com.dorsanor.app.btexplorer");
        assertEquals(ListenableWorker.Result.success(), runWorker());
        assertEquals(Collections.emptyList(), tracker().getEvents());
    }
}
