package com.dorsanor.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.n;

import com.dorsanor.onboarding.R;
import com.dorsanor.onboarding.navigation.OnboardingNavigator;

/**
 * Last onboarding page; its button ends onboarding instead of paging.
 */
public class InfoPage3Fragment extends n {

    @Override
    public android.view.View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(R.layout.fragment_info_page3, container, false);
    }

    @Override
    public void a(View view, Bundle savedInstance) {
        super.a(view, savedInstance);
        Button btnFinish = view.findViewById(R.id.btnGetStarted);
        btnFinish.setOnClickListener(v -> {
            FragmentActivity activity = e();
            // Only a host that is an onboarding navigator can mark onboarding done and close.
            if (activity instanceof OnboardingNavigator) ((OnboardingNavigator) activity).completeOnboarding();
        });
    }
}
