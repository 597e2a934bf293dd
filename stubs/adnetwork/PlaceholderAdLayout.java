package adnetwork;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dorsanor.android.bluetooth.firewall.R;

import lib.core.platform.api.AdLayout;

/**
 * Stand-in for the ad network's layout binder, which can't be had here: it names the app's ad
 * layouts and binds a plain placeholder view, in place of an ad, into the container it is given.
 */
public class PlaceholderAdLayout implements AdLayout {

    @Override
    public int getBannerLayout() {
        return R.layout.lib_googleplay_ad_display_fragment;
    }

    @Override
    public int getBannerContainerId() {
        return R.id.adPlaceHolder;
    }

    @Override
    public int getNativeLayout() {
        return R.layout.lib_amazon_ad_display_fragment;
    }

    @Override
    public void bind(Fragment host, View target) {
        TextView placeholder = new TextView(host.getActivity());
        placeholder.setText("Ad");
        ((ViewGroup) target).addView(placeholder);
    }
}
