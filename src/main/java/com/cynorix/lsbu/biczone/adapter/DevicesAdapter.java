/*
 * Keeps a filtered view of the scanner live data's device list in mDevices and rebuilds it each
 * time the live data changes. A single checked row is tracked by position, and taps are passed to
 * one optional listener. Tapping a row moves the check and redraws all rows, while the identify
 * button only reports the device. clearData and setReSetCheckedidx let the caller restart a scan
 * or drop the selection.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.livedata.ScannerLiveData;

import java.util.ArrayList;
import java.util.List;

/**
 * The unprovisioned devices of the current scan, kept up to date from the scanner's live data.
 * With a device identifier only the devices whose name contains it are listed. A row tap checks
 * the row; its button asks to identify the device.
 */
public class DevicesAdapter extends RecyclerView.Adapter<DevicesAdapter.ViewHolder> {
    private final ScannerLiveData mScannerLiveData;
    private final String mDeviceIdentifier;
    private final List<ExtendedBluetoothDevice> mDevices = new ArrayList<>();
    /**
     * This is a position in mDevices and not a device, and -1 means that no row is checked.
     */
    private int mCheckedidx = -1;
    private OnItemClickListener mOnItemClickListener;

    public DevicesAdapter(final FragmentActivity activity, final ScannerLiveData scannerLiveData, final String deviceIdentifier) {
        mScannerLiveData = scannerLiveData;
        mDeviceIdentifier = deviceIdentifier;
        // The observer follows the activity's lifecycle. Each new value rebuilds the rows from
        // getDevices and ignores the value passed in.
        scannerLiveData.observe(activity, devices -> refresh());
    }

    public interface OnItemClickListener {
        void onItemClick(final ExtendedBluetoothDevice device);

        void onButtonClick(final ExtendedBluetoothDevice device);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    private void refresh() {
        mDevices.clear();
        for (ExtendedBluetoothDevice device : mScannerLiveData.getDevices()) {
            // With identifier "Mesh", a device named "MeshLight" is kept and one named null or
            // "Lamp" is dropped. The match is case-sensitive. An empty or null identifier keeps
            // every device, including nameless ones.
            if (TextUtils.isEmpty(mDeviceIdentifier)
                    || (device.getName() != null && device.getName().contains(mDeviceIdentifier))) {
                mDevices.add(device);
            }
        }
        notifyDataSetChanged();
    }

    public void clearData() {
        // Empties the list that getDevices returns and resets the check before the rows are
        // rebuilt from it.
        mScannerLiveData.getDevices().clear();
        mCheckedidx = -1;
        refresh();
    }

    /**
     * Drops the checkmark but keeps the list, and redraws every row so the old mark disappears.
     */
    public void setReSetCheckedidx() {
        mCheckedidx = -1;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        return new ViewHolder(parent);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final ExtendedBluetoothDevice device = mDevices.get(position);
        holder.deviceName.setText(device.getName());
        holder.deviceAddress.setText(device.getAddress());
        holder.deviceRssi.setText(device.getRssi() + " dBm");
        // Only the row whose position equals mCheckedidx shows the filled checkmark.
        holder.iconCheck.setImageResource(position == mCheckedidx ? R.mipmap.icon_checkmark : R.mipmap.icon_holo_check);
        holder.itemView.setOnClickListener(v -> {
            // The holder's current position is read at tap time, because the bound position can be
            // out of date. Redrawing all rows then clears the previous mark.
            mCheckedidx = holder.getBindingAdapterPosition();
            notifyDataSetChanged();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onItemClick(device);
            }
        });
        // The identify button reports the device without changing which row is checked.
        holder.btnIdentify.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onButtonClick(device);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDevices.size();
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView deviceName;
        final TextView deviceAddress;
        final TextView deviceRssi;
        final ImageView iconCheck;
        final Button btnIdentify;

        ViewHolder(final ViewGroup parent) {
            // Each row inflates list_device_item and looks up its five views once, for reuse when
            // the row is recycled.
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_device_item, parent, false));
            deviceName = itemView.findViewById(R.id.device_name);
            deviceAddress = itemView.findViewById(R.id.device_address);
            deviceRssi = itemView.findViewById(R.id.device_rssi);
            iconCheck = itemView.findViewById(R.id.icon_check);
            btnIdentify = itemView.findViewById(R.id.btn_identify);
        }
    }
}
