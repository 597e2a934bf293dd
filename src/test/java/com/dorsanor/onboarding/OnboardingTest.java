/*
 * Walks the onboarding pager through Next, Next and Get Started, and expects the activity to
 * finish with RESULT_OK and onboarding marked as completed. A second launch must then finish at
 * once, also with RESULT_OK. `click` finds the fragment of the page on screen and clicks a button
 * inside its view.
 */
package com.dorsanor.onboarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.dorsanor.btfirewall.lib.AppRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OnboardingTest {
    @Rule
    public final AppRule rule = new AppRule();

    /** Clicks a button on the page the pager shows. */
    private static void click(AppCompatActivity onboarding, int button) {
        int page = ((ViewPager) onboarding.findViewById(R.id.viewPager)).getCurrentItem();
        // The fragment is found by the "android:switcher:<pager id>:<position>" tag that
        // FragmentPagerAdapter assigns, so the click goes to the page on screen rather than a
        // neighbouring page kept alive.
        onboarding.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + page)
                .getView().findViewById(button).performClick();
        // Idling runs the work the click posted, so the next click reads the updated current page.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nextNextGetStartedCompletesOnboardingAndLaterStartsFinishAtOnce() {
        OnboardingActivity onboarding = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        assertFalse(onboarding.isFinishing());
        click(onboarding, R.id.btnNext);
        click(onboarding, R.id.btnNext);
        click(onboarding, R.id.btnGetStarted);
        assertTrue(onboarding.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(onboarding).getResultCode());
        assertTrue(new OnboardingPrefs().isOnboardingCompleted(onboarding));

        // A new activity is built after onboarding is completed, so the saved flag alone must make
        // it finish.
        OnboardingActivity again = Robolectric.buildActivity(OnboardingActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(again).getResultCode());
    }
}
