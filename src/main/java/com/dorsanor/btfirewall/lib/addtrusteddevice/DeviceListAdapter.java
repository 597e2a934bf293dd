/*
 * Binds a list of TrustedDevice objects to rows that show the name on a check box and the address
 * beside it. Whether a box shows as checked is taken from the selection listener, not from the
 * row.
 */
package com.dorsanor.btfirewall.lib.addtrusteddevice;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dorsanor.btfirewall.lib.R;
import com.dorsanor.btfirewall.lib.model.TrustedDevice;

import java.util.List;

/**
 * A row with a check box for each device; checking or unchecking it goes to the listener.
 */
class DeviceListAdapter extends RecyclerView.Adapter<DeviceListAdapter.RowHolder> {
    /**
     * A raw list; each element is cast to TrustedDevice when its row is bound.
     */
    private final List devices;
    private final PairedDeviceSelectionListener listener;

    DeviceListAdapter(List devices, PairedDeviceSelectionListener listener) {
        this.devices = devices;
        this.listener = listener;
    }

    static class RowHolder extends RecyclerView.ViewHolder {
        final CheckBox checkBox;
        final TextView addressView;

        RowHolder(View row) {
            super(row);
            checkBox = row.findViewById(R.id.trusted_device_checkbox);
            addressView = row.findViewById(R.id.trusted_device_address);
        }
    }

    @Override
    public RowHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false lets RecyclerView attach the row itself.
        return new RowHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.trusted_device_row, parent, false));
    }

    @Override
    public void onBindViewHolder(RowHolder holder, int position) {
        TrustedDevice device = (TrustedDevice) devices.get(position);

        // The listener is detached while the recycled row is filled, so only user clicks reach it.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setText(device.getName());
        // Reading the checked state from the listener on every bind makes a recycled row show its
        // new device's selection instead of the previous device's.
        holder.checkBox.setChecked(listener.isSelected(position));
        holder.addressView.setText(device.getAddress());
        // The position is read when the box is clicked, not the one captured at bind time, because
        // rows can move after binding.
        holder.checkBox.setOnCheckedChangeListener(
                (button, checked) -> listener.onDeviceChecked(holder.getAdapterPosition(), checked));
    }

    @Override
    public int getItemCount() {
        return devices.size();
    }
}
