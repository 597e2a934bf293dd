/*
 * Supplies the rows of the alert-settings list, one per entry in the activity's settingTitles,
 * each with a title, a description and a checkbox showing whether that alert is on. Rows are
 * recycled through a SettingsViewHolder kept in the view tag. On each bind, a new
 * SettingCheckListener for the row's position is attached before setChecked. So if a recycled box
 * changes state, that listener writes this position's own current value back.
 */
package com.dorsanor.btfirewall.lib;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.dorsanor.android.bluetooth.firewall.R;

class SettingsListAdapter extends BaseAdapter {
    final FirewallSettingsActivity settingsActivity;
    private LayoutInflater inflater = null;

    SettingsListAdapter(FirewallSettingsActivity settingsActivity, Activity activity) {
        this.settingsActivity = settingsActivity;
        inflater = LayoutInflater.from(activity);
    }

    public int getCount() {
        // settingDescriptions must have at least as many entries, since getView indexes both
        // arrays by the same position.
        return settingsActivity.settingTitles.length;
    }

    public Object getItem(int position) {
        // Returns the position itself; no separate item object is kept.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        SettingsViewHolder holder;

        if (convertView == null) {
            convertView = inflater.inflate(R.layout.firewall_settings_list_item, null);
            holder = new SettingsViewHolder(settingsActivity);
            holder.bigText = (TextView) convertView.findViewById(R.id.text_big);
            holder.smallText = (TextView) convertView.findViewById(R.id.text_small);

            holder.checkBox = (CheckBox) convertView.findViewById(R.id.chk_box);

            convertView.setTag(holder);
        } else {
            holder = (SettingsViewHolder) convertView.getTag();
        }

        // The checkbox listener and checked state are bound for this position every time, so a
        // recycled row writes and shows its own setting.
        holder.checkBox.setOnCheckedChangeListener(new SettingCheckListener(settingsActivity, position));

        // set value into checkbox
        holder.checkBox.setChecked(settingsActivity.isAlertEnabled(position));

        holder.bigText.setText(settingsActivity.settingTitles[position]);
        holder.smallText.setText(settingsActivity.settingDescriptions[position]);

        return convertView;
    }
}
