/*
 * Caches the two text views and the icon view of one inflated row, so getView can refill the row
 * without searching the layout again.
 */
package com.dorsanor.btfirewall.lib;

import android.widget.ImageView;
import android.widget.TextView;

class IconTextViewHolder
{
    final IconTextAdapter adapter;
    TextView bigText = null;
    TextView smallText = null;
    ImageView icon = null;

    IconTextViewHolder(IconTextAdapter adapter)
    {
        this.adapter = adapter;
    }
}
