package lib.core.platform.api;

import android.view.View;

import androidx.fragment.app.Fragment;

/**
 * The layouts that host an ad, and the binding of the ad network's view into them.
 */
public interface AdLayout {
    /**
     * Layout resource for ad type 1. getNativeLayout is for type 3.
     */
    int getBannerLayout();

    /**
     * Id of the LinearLayout inside the banner layout that receives the banner.
     */
    int getBannerContainerId();

    int getNativeLayout();

    void bind(Fragment host, View target);
}
