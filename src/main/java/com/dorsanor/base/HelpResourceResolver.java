/*
 * Maps a screen name to two string resource ids, a help subtitle and a help content, through two
 * parallel if-else chains over the same eight names. Each lookup yields an R.string id or 0, and 0
 * is never a valid resource id.
 */
package com.dorsanor.base;

import com.dorsanor.android.bluetooth.firewall.R;

public class HelpResourceResolver
{

    /**
     * Returns 0 for FirewallMain and for any unlisted name. A null name throws
     * NullPointerException. The names here must match those in getHelpContentResId.
     */
    public int getScreenNameResId(String name)
    {
        // Stays 0 unless a branch matches. equals makes matching exact and case-sensitive, so
        // "viewlogactivity" returns 0.
        int helpSubtitle = 0;
        if (name.equals("FirewallMain"))
        {
            helpSubtitle = 0;
        }
        else if (name.equals("FirewallSettingsActivity"))
        {
            // Each remaining branch pairs one screen name with its subtitle string; for example,
            // "RadarActivity" yields str_help_subtitle_bluetooth_radar.
            helpSubtitle = R.string.str_help_subtitle_firewall_settings;
        }
        else if (name.equals("AddTrustedDeviceActivity"))
        {
            helpSubtitle = R.string.str_help_subtitle_trusted_device;
        }
        else if (name.equals("BtScanResultDisplay"))
        {
            helpSubtitle = R.string.str_help_subtitle_bluetooth_app_scan;
        }
        else if (name.equals("LocalDeviceSettingsActivity"))
        {
            helpSubtitle = R.string.str_help_subtitle_my_bt_device;
        }
        else if (name.equals("RadarActivity"))
        {
            helpSubtitle = R.string.str_help_subtitle_bluetooth_radar;
        }
        else if (name.equals("SetPasswordActivity"))
        {
            helpSubtitle = R.string.str_help_subtitle_set_password;
        }
        else if (name.equals("ViewLogActivity"))
        {
            helpSubtitle = R.string.str_help_subtitle_bt_event_logging;
        }
        return  helpSubtitle;
    }


    /**
     * Same names and fallback of 0 as getScreenNameResId; a screen added there needs a matching entry
     * here.
     */
    public  int getHelpContentResId(String name)
    {
        // Mirrors getScreenNameResId branch for branch but picks str_help_content ids; for
        // example, "ViewLogActivity" yields str_help_content_bt_event_logging.
        int helpContent = 0;
        // A null name throws NullPointerException here as well, before any branch is tried.
        if (name.equals("FirewallMain"))
        {
            helpContent = 0;
        }
        else if (name.equals("FirewallSettingsActivity"))
        {
            helpContent = R.string.str_help_content_firewall_settings;
        }
        else if (name.equals("AddTrustedDeviceActivity"))
        {
            helpContent = R.string.str_help_content_trusted_device;
        }
        else if (name.equals("BtScanResultDisplay"))
        {
            helpContent = R.string.str_help_content_bluetooth_app_scan;
        }
        else if (name.equals("LocalDeviceSettingsActivity"))
        {
            helpContent = R.string.str_help_content_my_bt_device;
        }
        else if (name.equals("RadarActivity"))
        {
            helpContent = R.string.str_help_content_bluetooth_radar;
        }
        else if (name.equals("SetPasswordActivity"))
        {
            helpContent = R.string.str_help_content_set_password;
        }
        else if (name.equals("ViewLogActivity"))
        {
            helpContent = R.string.str_help_content_bt_event_logging;
        }
        return  helpContent;
    }
}
