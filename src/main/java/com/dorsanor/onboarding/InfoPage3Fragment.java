/*
 * Last onboarding page: its Get Started button ends the flow by asking the host activity to
 * complete onboarding instead of moving to another page.
 */
package com.dorsanor.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.Fragment;

import com.dorsanor.onboarding.R;
import com.dorsanor.onboarding.navigation.OnboardingNavigator;

public class InfoPage3Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(R.layout.fragment_info_page3, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);
        Button btnFinish = view.findViewById(R.id.btnGetStarted);
        // In OnboardingActivity, completeOnboarding saves the completed flag and finishes the
        // activity; without an OnboardingNavigator host the button has no effect.
        btnFinish.setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            if (activity instanceof OnboardingNavigator) ((OnboardingNavigator) activity).completeOnboarding();
        });
    }
}
