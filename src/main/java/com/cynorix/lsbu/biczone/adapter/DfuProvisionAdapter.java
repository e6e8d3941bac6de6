package com.cynorix.lsbu.biczone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.service.model.DfuProvisionedDevice;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the provisioned nodes that can take a firmware update: name, unicast address and firmware
 * version, with an on/off switch. Tapping a row asks for its DFU.
 */
public class DfuProvisionAdapter extends RecyclerView.Adapter<DfuProvisionAdapter.ViewHolder> {
    private final Activity mActivity;
    private List<DfuProvisionedDevice> deviceList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onClick(DfuProvisionedDevice nodeData);

        void onOnOffClick(DfuProvisionedDevice nodeData, boolean isChecked);
    }

    public DfuProvisionAdapter(Activity activity) {
        mActivity = activity;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void refresh(List<DfuProvisionedDevice> devices) {
        deviceList = new ArrayList<>(devices);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(R.layout.dfu_provisioned_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        DfuProvisionedDevice device = deviceList.get(position);
        holder.deviceName.setText(device.getInfo().getName());
        holder.deviceAddress.setText(String.format("%04X  %s", device.getInfo().getUnicastAddress(), device.getVersion()));
        // The listener is cleared first so that showing the stored state reports no click.
        holder.swOnOff.setOnCheckedChangeListener(null);
        holder.swOnOff.setChecked(device.getInfo().getSwitchState() == 1);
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

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView deviceName;
        final TextView deviceAddress;
        final SwitchButton swOnOff;

        ViewHolder(View view) {
            super(view);
            deviceName = view.findViewById(R.id.device_name);
            deviceAddress = view.findViewById(R.id.device_address);
            swOnOff = view.findViewById(R.id.sw_on_off);
        }
    }
}
