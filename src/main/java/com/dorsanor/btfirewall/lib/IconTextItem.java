/*
 * Holds the large text, small text and icon for one IconTextAdapter row.
 */
package com.dorsanor.btfirewall.lib;

import android.graphics.drawable.Drawable;

class IconTextItem
{
    String bigText = null;
    String smallText = null;
    Drawable icon = null;
}
