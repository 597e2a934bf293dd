/*
 * Maps a device-class label of the form "Major > Minor" to a drawable resource id for its icon.
 * The label is split at the first ">" into trimmed major and minor parts. A nested chain of string
 * comparisons then picks an icon, and any pair that no branch recognises falls through to the
 * default icon.
 */
package com.dorsanor.btfirewall.lib;

import com.dorsanor.android.bluetooth.firewall.R;

class BluetoothClassIconResolver
{
    int resolveIcon(String bt_class_name_string)
    {
        // Desktop is the starting value, so a Computer label whose minor part matches none of the
        // names tested below keeps this icon.
        int icon = R.drawable.ic_bt_class_desktop;

        // The label must contain ">" with at least one character before it, or the substring call
        // below throws.
        int gt_location = bt_class_name_string.indexOf(">");

        // The end index gt_location - 1 also drops the character just before ">", and trim removes
        // any other padding; for "Audio Video > Headphones" the ">" is at index 12, so
        // substring(0, 11) gives "Audio Video".
        String major_class_string = bt_class_name_string.substring(0, gt_location - 1);
        major_class_string = major_class_string.trim();

        // Everything after ">" is the minor part; in the example, trimming " Headphones" leaves
        // "Headphones".
        String minor_class_string = bt_class_name_string.substring(gt_location + 1);
        minor_class_string = minor_class_string.trim();

        // This major name is compared case-sensitively, while the other major names below ignore
        // case.
        if (major_class_string.equals("Audio Video")) {
            if (minor_class_string.equalsIgnoreCase("Headphones")) {
                icon = R.drawable.ic_bt_class_headphone;
            }
            else {
                if (minor_class_string.equalsIgnoreCase("Loudspeaker")) {
                    icon = R.drawable.ic_bt_class_speaker;
                }
                else {
                    if (minor_class_string.equalsIgnoreCase("Video Camera")) {
                        icon = R.drawable.ic_bt_class_video_camera;
                    }
                    else {
                        icon = R.drawable.ic_bt_class_audio_video;
                    }
                }

            }
        }
        else {
            if (major_class_string.equalsIgnoreCase("Computer")) {
                if (minor_class_string.equalsIgnoreCase("Laptop")) {
                    icon = R.drawable.ic_bt_class_laptop;
                }
                else {
                    if (minor_class_string.equalsIgnoreCase("Desktop")) {
                        // desktop keeps the initial desktop icon
                    }
                    else {
                        if (minor_class_string.equalsIgnoreCase("Handheld PC PDA") || minor_class_string.equals("Palm size PC PDA")) {
                            icon = R.drawable.ic_bt_class_pda;
                        }
                    }
                }
            }
            else {
                if (major_class_string.equalsIgnoreCase("Health")) {
                    icon = R.drawable.ic_bt_class_health;
                }
                else {
                    if (major_class_string.equalsIgnoreCase("Phone")) {
                        icon = R.drawable.ic_bt_class_phone;
                    }
                    else {
                        if (major_class_string.equalsIgnoreCase("Toy")) {
                            icon = R.drawable.ic_bt_class_toy;
                        }
                        else {
                            // Only a Wearable labelled Wrist Watch gets the watch icon; any other
                            // Wearable minor reaches the default branch.
                            if (major_class_string.equalsIgnoreCase("Wearable") && minor_class_string.equalsIgnoreCase("Wrist Watch")) {
                                icon = R.drawable.ic_bt_class_watch;
                            }
                            else {
                                // default
                                icon = -1;
                            }
                        }
                    }
                }
            }
        }

        // -1 marks an unrecognised label and is replaced with the default icon here, so the method
        // always returns a drawable id.
        if (icon == -1) {
            icon = R.drawable.ic_bt_class_default;
        }

        return icon;
    }
}
