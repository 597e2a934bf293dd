/*
 * Reads and writes one boolean in a private preferences file named for onboarding.
 */
package com.dorsanor.onboarding;

import android.content.Context;

/**
 * Keeps the "onboarding completed" flag in the onboarding module's own preferences file.
 */
public class OnboardingPrefs {
    private static final String PREFS_NAME = "onboarding";
    private static final String KEY_COMPLETED = "onboarding_completed";

    public boolean isOnboardingCompleted(Context context) {
        // Returns false until the flag is first written, so a fresh install shows onboarding.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(KEY_COMPLETED, false);
    }

    public void setOnboardingCompleted(Context context, boolean completed) {
        // apply writes to disk in the background, but a read right after it in the same process
        // already sees the new value.
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(KEY_COMPLETED, completed).apply();
    }
}
