package com.cynorix.lsbu.biczone.adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;

import java.util.ArrayList;

/**
 * The devices an EZ run has added, by name and unicast address. The caller owns the list and
 * notifies this adapter when it grows.
 */
public class EzItemAdapter extends RecyclerView.Adapter<LabelViewHolder> {
    private final ArrayList<BaseDeviceModel> mDevices;

    public EzItemAdapter(final ArrayList<BaseDeviceModel> devices) {
        mDevices = devices;
    }

    @Override
    public LabelViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new LabelViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(final LabelViewHolder holder, final int position) {
        final BaseDeviceModel device = mDevices.get(position);
        holder.tvTitle.setText(device.getName());
        holder.tvSubTitle.setText(String.valueOf(device.getUnicastAddress()));
    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }
}
