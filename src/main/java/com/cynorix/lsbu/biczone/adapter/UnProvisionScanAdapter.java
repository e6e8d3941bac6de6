/*
 * Shows scanned unprovisioned mesh nodes in a RecyclerView, one row per UnprovisionNodeData with
 * name, uuid, RSSI, a checkmark and an on/off switch. Tapping a row moves the single checkmark
 * held in mCheckedidx and reports that device through OnItemClickListener.onCheckClick. Flipping a
 * switch reports onOnOffClick. refresh swaps in a copy of the new list and carries each device's
 * inSelected flag and the checkmark over by case-insensitive uuid match. setAllCheck sets
 * inSelected on every row.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.service.model.UnprovisionNodeData;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

/**
 * 未綁定 device scan adapter
 */
public class UnProvisionScanAdapter extends RecyclerView.Adapter<UnProvisionScanAdapter.ViewHolder> {
    private String TAG = this.getClass().getSimpleName();
    private Context mContext;
    private List<UnprovisionNodeData> bluetoothDeviceList;
    /**
     * Adapter position of the checked row, or -1 for none, so at most one row shows the checkmark.
     */
    private int mCheckedidx;

    /**
     * May stay null, and each use checks it first.
     */
    private OnItemClickListener mOnItemClickListener;

    public UnProvisionScanAdapter(FragmentActivity activity) {
        super();
        bluetoothDeviceList = new ArrayList<>();
        mContext = activity;
        mCheckedidx = -1;
    }

    public interface OnItemClickListener {
        void onOnOffClick(final UnprovisionNodeData device, boolean isCheck);
        void onCheckClick(final UnprovisionNodeData device);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(mContext);

        final View view = inflater.inflate(R.layout.un_provision_scan_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final UnprovisionNodeData device = bluetoothDeviceList.get(position);
        final ExtendedBluetoothDevice extendedBluetoothDevice = device.getDevice();
        // The tap reads the holder's current position rather than the bound one, because rows can
        // move after binding; NO_POSITION means the row is being removed or reset, so the tap is
        // ignored.
        holder.itemView.setOnClickListener(v -> {
                int itemPosition = holder.getBindingAdapterPosition();
                if (itemPosition == RecyclerView.NO_POSITION) {
                    return;
                }
                GlobalClass.myLoge(TAG, "position:" + position);
                GlobalClass.myLoge(TAG, "itemPosition:" + itemPosition);
                GlobalClass.myLoge(TAG, "mCheckedidx:" + mCheckedidx);
                // Example: with row 2 checked and row 5 tapped, mCheckedidx becomes 5 and rows 2
                // and 5 rebind to swap their icons; tapping row 5 again rebinds nothing but still
                // calls onCheckClick.
                int previousIdx = mCheckedidx;
                if (itemPosition != previousIdx) {
                    mCheckedidx = itemPosition;
                    // refresh the previously checked item and the newly checked one
                    if (previousIdx != -1) {
                        notifyItemChanged(previousIdx);
                    }
                    notifyItemChanged(mCheckedidx);
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onCheckClick(bluetoothDeviceList.get(mCheckedidx));
                }
        });
        final String name = device.getDeviceName();
        holder.deviceName.setText(name);
        holder.deviceUuid.setText(device.getUuid());
        // An RSSI of -67 shows as "-67 dBm".
        final String deviceRssi = extendedBluetoothDevice.getRssi() + " dBm";
        holder.deviceRssi.setText(deviceRssi);
        // Both branches set a drawable, because a recycled holder keeps whatever icon its last row
        // had.
        if (mCheckedidx == position) {
            holder.iconCheck.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_checkmark));
        } else {
            holder.iconCheck.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_holo_check));
        }
        // Set again on each bind so a recycled switch reports the device bound now, not the one it
        // showed before.
        holder.swBeaconOnOff.setOnCheckedChangeListener((button, isChecked) -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onOnOffClick(device, isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bluetoothDeviceList.size();
    }

    /**
     * 刷新列表
     * @param newBluetoothDevices 新的裝置資訊
     */
    public void refresh(List<UnprovisionNodeData> newBluetoothDevices) {
        // newBluetoothDevices must not be null.
        GlobalClass.myLoge(TAG, "bluetoothDevices.size():" + newBluetoothDevices.size());
        // For each incoming device, the first old entry with the same uuid, ignoring case, gives
        // its inSelected flag; devices with a new uuid keep their own flag.
        for (int i = 0; i < newBluetoothDevices.size(); i++) {
            UnprovisionNodeData data = newBluetoothDevices.get(i);
            for (int k = 0; k < bluetoothDeviceList.size(); k++) {
                UnprovisionNodeData nodeData = bluetoothDeviceList.get(k);
                if (data.getUuid().equalsIgnoreCase(nodeData.getUuid())) {
                    data.setInSelected(nodeData.isInSelected());
                    break;
                }
            }
        }
        // Keep the checkmark on the same device by uuid; clear it if that device is gone.
        String checkedUuid = (mCheckedidx >= 0 && mCheckedidx < bluetoothDeviceList.size())
                ? bluetoothDeviceList.get(mCheckedidx).getUuid() : null;
        // Example: if the checked device was at index 3 and now arrives at index 0, mCheckedidx
        // becomes 0; if its uuid is absent, it stays -1.
        mCheckedidx = -1;
        if (checkedUuid != null) {
            for (int i = 0; i < newBluetoothDevices.size(); i++) {
                if (checkedUuid.equalsIgnoreCase(newBluetoothDevices.get(i).getUuid())) {
                    mCheckedidx = i;
                    break;
                }
            }
        }
        // A copy, because the caller refills the same list before each refresh; the old list
        // must still hold the devices shown until here.
        bluetoothDeviceList = new ArrayList<>(newBluetoothDevices);
        // A full rebind is needed because any row's position may have changed.
        notifyDataSetChanged();
    }

    /**
     * 全選/取消全選 node
     * @param isSelected 是否全選
     */
    public void setAllCheck(boolean isSelected) {
        // Changes the flags on the data objects themselves, so a later refresh copies them to the
        // next list by uuid.
        for (int k = 0; k < bluetoothDeviceList.size(); k++) {
                bluetoothDeviceList.get(k).setInSelected(isSelected);
        }
        notifyDataSetChanged();
    }

    public List<UnprovisionNodeData> getAllData() {
        // Returns the adapter's own list, so changes to it go unseen on screen until a notify
        // call.
        return bluetoothDeviceList;
    }

    /**
     * Its fields are filled by ButterKnife.bind in the constructor and stay null if the row lacks
     * any of the ids.
     */
    static final class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.device_name)
        TextView deviceName;
        @BindView(R.id.device_uuid)
        TextView deviceUuid;
        @BindView(R.id.device_rssi)
        TextView deviceRssi;
        @BindView(R.id.icon_check)
        ImageView iconCheck;
        @BindView(R.id.sw_beacon_on_off)
        SwitchButton swBeaconOnOff;

        private ViewHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
