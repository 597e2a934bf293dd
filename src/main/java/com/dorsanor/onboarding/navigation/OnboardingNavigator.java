package com.dorsanor.onboarding.navigation;

/**
 * Implemented by the activity that hosts the onboarding pages; the pages call it from their buttons.
 */
public interface OnboardingNavigator {
    void nextPage();

    void completeOnboarding();
}
