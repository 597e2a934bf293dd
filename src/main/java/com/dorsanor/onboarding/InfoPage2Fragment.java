/*
 * Second onboarding page, built like the first: a static view with a Next button that moves the
 * host's pager forward by one page.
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

public class InfoPage2Fragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
        return inflater.inflate(R.layout.fragment_info_page2, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstance) {
        super.onViewCreated(view, savedInstance);
        Button btnNext = view.findViewById(R.id.btnNext);


        // getActivity is read on each click, so it reflects the current host, and a host that
        // doesn't implement OnboardingNavigator ignores the press.
        btnNext.setOnClickListener(v -> {
            FragmentActivity activity = getActivity();
            if (activity instanceof OnboardingNavigator) ((OnboardingNavigator) activity).nextPage();
        });
    }
}
