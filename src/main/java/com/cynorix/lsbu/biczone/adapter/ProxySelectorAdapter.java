/*
 * Shows scanned Bluetooth devices in the row layout of DevicesAdapter.ViewHolder, with name,
 * address and signal strength. A row gets the check mark only when its Bluetooth address maps to
 * the mesh address of the proxy the mesh is currently connected to. refresh replaces the rows, and
 * a tap hands the row's device to the listener set with setOnItemClickListener.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.utils.GlobalClass;

import java.util.ArrayList;
import java.util.List;

/**
 * The proxy nodes found by the scan. The proxy the mesh is connected to is checked; a tap asks to
 * connect to the tapped one.
 */
public class ProxySelectorAdapter extends RecyclerView.Adapter<DevicesAdapter.ViewHolder> {
    private final List<ExtendedBluetoothDevice> mDevices = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public ProxySelectorAdapter(final Activity activity) {
    }

    public interface OnItemClickListener {
        void onItemClick(final ExtendedBluetoothDevice device);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Copies the devices, so the caller may go on reusing its list.
     */
    public void refresh(final List<ExtendedBluetoothDevice> devices) {
        mDevices.clear();
        mDevices.addAll(devices);
        notifyDataSetChanged();
    }

    @Override
    public DevicesAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        DevicesAdapter.ViewHolder holder = new DevicesAdapter.ViewHolder(parent);
        // The shared row layout carries an identify button that this list has no use for, so it is
        // hidden once per holder and recycled holders keep it hidden.
        holder.btnIdentify.setVisibility(View.GONE);
        return holder;
    }

    @Override
    public void onBindViewHolder(final DevicesAdapter.ViewHolder holder, final int position) {
        final ExtendedBluetoothDevice device = mDevices.get(position);
        holder.deviceName.setText(device.getName());
        holder.deviceAddress.setText(device.getAddress());
        holder.deviceRssi.setText(device.getRssi() + " dBm");
        // The map is keyed by Bluetooth address, so a device missing from it yields null and is
        // never checked.
        Integer meshAddress = GlobalClass.connDeviceAddressMap.get(device.getAddress());
        // The null test comes before the comparison so an unmapped device never reaches it.
        // Example: the connected flag is true, the map gives 5 and the connected proxy address is
        // 5, so the row is checked.
        boolean isProxy = GlobalClass.isConnectedMeshToProxy && meshAddress != null && meshAddress == GlobalClass.connectedMeshToProxyAddress;
        holder.iconCheck.setImageResource(isProxy ? R.mipmap.icon_checkmark : R.mipmap.icon_holo_check);
        // The listener is read when the tap happens, so one set after binding still gets the tap,
        // with the device that was bound to this row.
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(device);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }
}
