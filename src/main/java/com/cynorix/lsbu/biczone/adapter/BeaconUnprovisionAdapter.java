/*
 * Displays unprovisioned nodes in a RecyclerView, one row each showing the name, uuid, RSSI, a
 * selection mark and an on/off switch. The hosting screen supplies lists through refresh, which
 * carries over the selection flag of any node already shown with the same uuid. setAllCheck
 * selects or clears every node at once. Row taps on the check button flip both the mark and the
 * node's selected flag and then report to the optional OnItemClickListener, while the switch
 * reports its new state. getAllData hands back the same list the rows are drawn from, so its
 * selected flags reflect what the user sees.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.service.model.UnprovisionNodeData;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

public class BeaconUnprovisionAdapter extends RecyclerView.Adapter<BeaconUnprovisionAdapter.ViewHolder> {

    private String TAG = getClass().getSimpleName();

    private Context mContext;
    /**
     * Starts empty so getItemCount is 0 until the first refresh; refresh later replaces it with
     * the caller's list object rather than copying it.
     */
    private List<UnprovisionNodeData> bluetoothDeviceList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public BeaconUnprovisionAdapter(final FragmentActivity fragmentActivity) {
        super();
        mContext = fragmentActivity;
    }

    public interface OnItemClickListener {
        void onOnOffClick(UnprovisionNodeData device, boolean isOpen);

        void onCheckClick(UnprovisionNodeData device, boolean isChecked);
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.beacon_unprovision_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final UnprovisionNodeData data = bluetoothDeviceList.get(position);
        final ExtendedBluetoothDevice device = data.getDevice();

        holder.deviceName.setText(data.getDeviceName());
        holder.deviceAddress.setText(data.getUuid());
        // A reading of -67, for example, is shown as "-67 dBm".
        String targetRssi = device.getRssi() + " dBm";
        holder.deviceRssi.setText(targetRssi);

        // The selection mark comes from the node's flag on every bind, so a recycled row never
        // keeps the mark of the node it showed before.
        if (data.isInSelected()) {
            holder.iconCheck.setVisibility(View.VISIBLE);
        } else {
            holder.iconCheck.setVisibility(View.GONE);
        }

        // The toggle reads the mark's visibility rather than the node's flag; the two agree
        // because bind and this handler always change them together. The listener is reattached on
        // each bind, so it captures this row's current data.
        holder.btnCheck.setOnClickListener(v -> {
            if (holder.iconCheck.getVisibility() == View.VISIBLE) {
                holder.iconCheck.setVisibility(View.GONE);
                data.setInSelected(false);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onCheckClick(data, false);
                }
            } else {
                holder.iconCheck.setVisibility(View.VISIBLE);
                data.setInSelected(true);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onCheckClick(data, true);
                }
            }
        });

        // The switch only reports changes to the listener; nothing in this adapter stores its
        // state in the node data.
        holder.swBeaconOnOff.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onOnOffClick(data, isChecked);
            }
        });
    }

    @Override
    public int getItemCount() {
        return bluetoothDeviceList.size();
    }

    /**
     * Matching is by uuid ignoring case, and the first old entry that matches wins. A node with no
     * match in the old list keeps whatever flag it already had. With n new and m old entries, the
     * nested loops make up to n times m comparisons.
     */
    public void refresh(List<UnprovisionNodeData> bluetoothDevices) {
        UnprovisionNodeData unprovisionNodeData;
        // Carry the selection state over to the matching entries of the new list
        for (int i = 0; i < bluetoothDevices.size(); i++) {
            unprovisionNodeData = bluetoothDevices.get(i);
            for (int j = 0; j < bluetoothDeviceList.size(); j++) {
                UnprovisionNodeData oldNodeData = bluetoothDeviceList.get(j);
                if (unprovisionNodeData.getUuid().equalsIgnoreCase(oldNodeData.getUuid())) {
                    unprovisionNodeData.setInSelected(oldNodeData.isInSelected());
                    break;
                }
            }
        }
        bluetoothDeviceList = bluetoothDevices;
        notifyDataSetChanged();
    }

    /**
     * The listener is not called here; only the flags and the rows change.
     */
    public void setAllCheck(final boolean isCheck) {
        for (int i = 0; i < bluetoothDeviceList.size(); i++) {
            bluetoothDeviceList.get(i).setInSelected(isCheck);
        }
        notifyDataSetChanged();
    }

    public List<UnprovisionNodeData> getAllData() {
        return bluetoothDeviceList;
    }

    /**
     * The fields are package-visible so that ButterKnife.bind can assign them through the
     * generated binding class.
     */
    @SuppressWarnings("WeakerAccess")
    static final class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon_rect)
        ImageView iconRect;
        @BindView(R.id.icon_check)
        ImageView iconCheck;
        @BindView(R.id.btn_check)
        Button btnCheck;

        @BindView(R.id.device_name)
        TextView deviceName;
        @BindView(R.id.device_address)
        TextView deviceAddress;
        @BindView(R.id.device_rssi)
        TextView deviceRssi;
        @BindView(R.id.sw_beacon_on_off)
        SwitchButton swBeaconOnOff;

        private ViewHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
