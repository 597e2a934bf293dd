/*
 * Inflates an inline ad view chosen by the ad type in the shared config, then hands it to the
 * config's layout object for binding. onCreateView keeps the inflated views in fields, and
 * onActivityCreated rereads the type and binds the matching stored view.
 */
package com.dorsanor.common.ads;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import lib.core.platform.api.AdConfig;
import lib.core.platform.api.AdLayout;
import lib.core.platform.service.Services;

/**
 * Embed an inline ad
 * 
 */
public class AdDisplayFragment extends Fragment {
    /**
     * Root view built in onCreateView; it stays null when the ad type is neither 1 nor 3, and then
     * the fragment has no view.
     */
    private View adView = null;
    /**
     * Set only for type 1, because a banner binds into this inner container rather than into the
     * root view.
     */
    private LinearLayout bannerContainer = null;


    ////////////////
    // UI Lifecycle
    ////////////////

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AdConfig adConfig = Services.getInstance().getConfig();
        AdLayout adLayout = adConfig.getAdLayout();
        int adType = adConfig.getAdType();
        switch(adType) {
            // banner ad
            case 1:
                adView = inflater.inflate(adLayout.getBannerLayout(), container, false);
                bannerContainer = (LinearLayout) adView.findViewById(adLayout.getBannerContainerId());
                break;
            // native ad
            case 3:
                adView = inflater.inflate(adLayout.getNativeLayout(), container, false);
                break;

        }
        return adView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AdConfig adConfig = Services.getInstance().getConfig();
        AdLayout adLayout = adConfig.getAdLayout();
        int adType = adConfig.getAdType();
        switch(adType) {
            case 1:
                // Uses the container looked up in onCreateView, so this relies on that step having
                // run first with the same ad type.
                adLayout.bind(this, bannerContainer);
                break;
            case 3:
                adLayout.bind(this, adView);
                break;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

}
