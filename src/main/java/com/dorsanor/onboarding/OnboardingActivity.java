/*
 * Hosts the onboarding pager with tab indicators and acts as the navigator that the pages call
 * back into. A stored completion flag decides whether the screen stays open at all: once the flag
 * is set, later launches finish at once.
 */
package com.dorsanor.onboarding;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.dorsanor.onboarding.R;
import com.dorsanor.onboarding.navigation.OnboardingNavigator;
import com.google.android.material.tabs.TabLayout;

public class OnboardingActivity extends AppCompatActivity implements OnboardingNavigator {
    private OnboardingPrefs onboardingPrefs = new OnboardingPrefs();

    ///////////////
    // Onboarding
    ///////////////

    private void finishIfAlreadyOnboarded() {
        // Reuses completeOnboarding, so an already onboarded user also finishes with RESULT_OK.
        if (onboardingPrefs.isOnboardingCompleted(this)) {
            completeOnboarding();
        }
    }

    @Override
    public void nextPage() {
        ViewPager viewPager = findViewById(R.id.viewPager);
        // ViewPager clamps the index to the adapter's range, so calling this on the last page
        // leaves the pager there.
        viewPager.setCurrentItem(viewPager.getCurrentItem() + 1, true);
    }

    @Override
    public void completeOnboarding() {
        // The flag is written before finishing, so finishIfAlreadyOnboarded closes the screen on
        // the next launch.
        onboardingPrefs.setOnboardingCompleted(this, true);

        setResult(RESULT_OK);
        finish();
    }


    //////////////////
    // UI Lifecycle
    //////////////////

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onboarding);

        ViewPager viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(new OnboardingPagerAdapter(getSupportFragmentManager()));

        TabLayout tabLayout = findViewById(R.id.tabLayout);
        tabLayout.setupWithViewPager(viewPager);

        // Finish right away if onboarding was already completed
        finishIfAlreadyOnboarded();
    }

}
