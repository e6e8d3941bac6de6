/*
 * Displays DfuProvisionedDevice items whose whole list the caller replaces through refresh, which
 * copies it. Each bind fills the labels, shows the stored switch state and attaches fresh
 * listeners that capture that row's device. Switch flips and row taps go to a single optional
 * listener.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynorix.lsbu.biczone.service.model.DfuProvisionedDevice;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the provisioned nodes that can take a firmware update: name, unicast address and firmware
 * version, with an on/off switch. Tapping a row asks for its DFU.
 */
public class DfuProvisionAdapter extends RecyclerView.Adapter<LabelViewHolder> {
    private List<DfuProvisionedDevice> deviceList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onClick(DfuProvisionedDevice nodeData);

        void onOnOffClick(DfuProvisionedDevice nodeData, boolean isChecked);
    }

    public DfuProvisionAdapter(Activity activity) {
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void refresh(List<DfuProvisionedDevice> devices) {
        // Copying keeps later edits to the caller's list out of the rows until the next refresh.
        deviceList = new ArrayList<>(devices);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public LabelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LabelViewHolder holder = new LabelViewHolder(parent);
        // Every row of this adapter shows the switch, and it is made visible once when the holder
        // is created.
        holder.swOnOff.setVisibility(View.VISIBLE);
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull LabelViewHolder holder, int position) {
        DfuProvisionedDevice device = deviceList.get(position);
        holder.tvTitle.setText(device.getInfo().getName());
        // The address prints as at least four upper-case hex digits, then two spaces, then the
        // version: address 26 with version "1.0.3" gives "001A  1.0.3".
        holder.tvSubTitle.setText(String.format("%04X  %s", device.getInfo().getUnicastAddress(), device.getVersion()));
        // The listener is cleared first so that showing the stored state reports no click.
        holder.swOnOff.setOnCheckedChangeListener(null);
        // A switch state of 1 shows as on, and any other value as off.
        holder.swOnOff.setChecked(device.getInfo().getSwitchState() == 1);
        // Listeners are set again on every bind, so a recycled holder reports the device it now
        // shows and not an earlier one.
        holder.swOnOff.setOnCheckedChangeListener((view, isChecked) -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onOnOffClick(device, isChecked);
            }
        });
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onClick(device);
            }
        });
    }

    @Override
    public int getItemCount() {
        return deviceList.size();
    }
}
