/*
 * Fragment that hosts an ad slot: onCreateView inflates the store-specific ad layout, and
 * onActivityCreated, which the framework calls after the view exists, passes that layout to
 * AdLoader. The two fields carry the inflated views between these callbacks.
 */
package com.dorsanor.common;

import android.os.Bundle;
import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorsanor.android.bluetooth.firewall.R;
import com.dorsanor.base.AdLoader;

public class AdDisplayFragment extends Fragment {
	private View adView = null;
	private LinearLayout adContainer = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// store platform: 1 = Google Play, 3 = Amazon
		switch (1) {
			case 1:
				// attachToRoot is false because the fragment manager attaches the returned view to
				// the container itself.
				adView = inflater.inflate(
						R.layout.lib_googleplay_ad_display_fragment, container,
						false);
				// adContainer is only set on this path, and onActivityCreated passes it to the
				// loader for case 1.
				adContainer = (LinearLayout) adView.findViewById(R.id.adPlaceHolder);
				break;
			case 3:
				adView = inflater.inflate(
						R.layout.lib_amazon_ad_display_fragment, container,
						false);
				break;
		}

		return adView;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		AdLoader ad = new AdLoader();

		switch (1) {
			case 1:
				// The selector matches the one in onCreateView, which keeps the loaded view in
				// step with the layout that was inflated.
				ad.loadAd(this, adContainer);
				break;
			case 3:
				ad.loadAd(this, adView);
				break;
		}
	}
}
