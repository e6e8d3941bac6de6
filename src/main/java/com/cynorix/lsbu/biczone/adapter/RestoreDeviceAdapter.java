package com.cynorix.lsbu.biczone.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The devices that can be restored, with name, unicast address and key, and an on/off switch. A
 * row tap and a switch change are reported separately.
 */
public class RestoreDeviceAdapter extends RecyclerView.Adapter<LabelViewHolder> {
    private final List<BaseDeviceModel> mDevices = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public RestoreDeviceAdapter(final Activity activity) {
    }

    public interface OnItemClickListener {
        void onClick(BaseDeviceModel device);

        void onOnOffClick(BaseDeviceModel device, boolean isCheck);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Copies the devices, so the caller may go on reusing its list.
     */
    public void refresh(final List<BaseDeviceModel> devices) {
        mDevices.clear();
        mDevices.addAll(devices);
        notifyDataSetChanged();
    }

    @Override
    public LabelViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        LabelViewHolder holder = new LabelViewHolder(parent);
        holder.swOnOff.setVisibility(View.VISIBLE);
        return holder;
    }

    @Override
    public void onBindViewHolder(final LabelViewHolder holder, final int position) {
        final BaseDeviceModel device = mDevices.get(position);
        holder.tvTitle.setText(device.getName());
        holder.tvSubTitle.setText(device.getUnicastAddress() + "  " + device.getDeivceKey());
        // The listener is set after the state, so binding a row reports nothing.
        holder.swOnOff.setOnCheckedChangeListener(null);
        holder.swOnOff.setChecked(device.getSwitchState() == 1);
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
        return mDevices.size();
    }
}
