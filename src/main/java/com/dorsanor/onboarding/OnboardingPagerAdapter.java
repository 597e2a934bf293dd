/*
 * Supplies the onboarding fragments by position; the count and the cases must stay in step.
 */
package com.dorsanor.onboarding;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

/**
 * The three onboarding pages, in order.
 */
public class OnboardingPagerAdapter extends FragmentPagerAdapter {

    public OnboardingPagerAdapter(FragmentManager fragmentManager) {
        // This constructor uses the manager the host passes in.
        super(fragmentManager);
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 0:
                return new InfoPage1Fragment();
            case 1:
                return new InfoPage2Fragment();
            // Position 2 lands here, and so would any position past it.
            default:
                return new InfoPage3Fragment();
        }
    }

    @Override
    public int getCount() {
        // Must equal the number of pages the switch creates, or pages go missing or repeat.
        return 3;
    }
}
