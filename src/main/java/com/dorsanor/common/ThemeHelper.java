/*
 * Stores the chosen theme name in FirewallPreferences under "app_theme" and applies it to the
 * activity.
 */
package com.dorsanor.common;

import android.app.Activity;

import com.dorsanor.android.bluetooth.firewall.R;
import com.dorsanor.btfirewall.lib.FirewallPreferences;

public class ThemeHelper {
    private Activity activity = null;

    public ThemeHelper(Activity activity) {
        this.activity = activity;
    }

    public String getSavedTheme() {
        String defaultValue = "light";
        String themeName = FirewallPreferences.getInstance(this.activity).getString("app_theme", defaultValue);

        return themeName;
    }

    public void saveTheme(String themeName) {
        FirewallPreferences.getInstance(this.activity).putString("app_theme", themeName);
    }

    public void applyTheme() {
        String themeName = this.getSavedTheme();

        // Only "dark" picks the dark theme; "light", the default, and any other value give
        // AppTheme. setTheme affects only views inflated afterwards, so call this before the
        // content view is set.
        if (themeName.equals("dark")) {
            this.activity.setTheme(R.style.AppTheme_Dark);
        } else {
            this.activity.setTheme(R.style.AppTheme);
        }
    }
}
