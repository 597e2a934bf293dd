/*
 * Backs a list whose rows each show an icon plus a large and a small line of text, taken from
 * IconTextItem objects. setItems copies the entries into the adapter's own list and triggers a
 * redraw. getView then fills recycled rows through an IconTextViewHolder.
 */
package com.dorsanor.btfirewall.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorsanor.android.bluetooth.firewall.R;

import java.util.ArrayList;

final class IconTextAdapter extends BaseAdapter
{
    private LayoutInflater inflater = null;
    private ArrayList items = new ArrayList();

    IconTextAdapter(Context context)
    {
        this.inflater = LayoutInflater.from(context);
    }

    /**
     * Because entries are copied into the adapter's own list, later changes to the caller's list
     * are not seen until setItems runs again.
     */
    void setItems(ArrayList items)
    {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public int getCount()
    {
        return this.items.size();
    }

    /**
     * Returns the position itself, not the IconTextItem at that position.
     */
    public Object getItem(int position)
    {
        return position;
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        IconTextViewHolder holder = null;

        // A row is inflated only when no recycled view is passed in, and its child views are
        // looked up once and kept in the tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.list_item_icon_text, null);

            holder = new IconTextViewHolder(this);

            holder.bigText = (TextView) convertView.findViewById(R.id.img_txt_list_item_big_text);
            holder.smallText = (TextView) convertView.findViewById(R.id.img_txt_list_item_small_text);
            holder.icon = (ImageView) convertView.findViewById(R.id.img_txt_list_item_icon);

            convertView.setTag(holder);
        }
        else {
            holder = (IconTextViewHolder) convertView.getTag();
        }

        // Each entry must be an IconTextItem, or this cast throws.
        IconTextItem item = (IconTextItem) this.items.get(position);

        holder.bigText.setText(item.bigText);
        holder.smallText.setText(item.smallText);
        holder.icon.setImageDrawable(item.icon);

        return convertView;
    }
}
