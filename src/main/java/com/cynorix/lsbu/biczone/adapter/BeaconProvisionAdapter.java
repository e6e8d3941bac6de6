/*
 * Shows ProvisionNodeData items in a RecyclerView, with two text lines per row from the platform's
 * simple_list_item_2 layout. The caller replaces the whole list through refresh, which copies it
 * and redraws every row. The adapter keeps no other state and handles no clicks.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynorix.lsbu.biczone.service.model.ProvisionNodeData;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the nodes EZ beacon provisioning has finished: name, then address and uuid.
 */
public class BeaconProvisionAdapter extends RecyclerView.Adapter<BeaconProvisionAdapter.ViewHolder> {
    private final Activity mActivity;
    /**
     * Starts empty, so the list shows no rows until the first refresh.
     */
    private List<ProvisionNodeData> nodeDataList = new ArrayList<>();

    public BeaconProvisionAdapter(Activity activity) {
        mActivity = activity;
    }

    public void refresh(List<ProvisionNodeData> nodeDataList) {
        // Because of the copy, later changes to the caller's list stay hidden until the next
        // refresh, and a null argument throws here.
        this.nodeDataList = new ArrayList<>(nodeDataList);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent but without attaching gives the row the parent's layout
        // params, and RecyclerView adds the row itself.
        return new ViewHolder(LayoutInflater.from(mActivity).inflate(android.R.layout.simple_list_item_2, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProvisionNodeData data = nodeDataList.get(position);
        holder.deviceName.setText(data.getDeviceName());
        // Address and uuid share the second line, separated by two spaces.
        holder.deviceAddress.setText(data.getDeviceAddress() + "  " + data.getUuid());
    }

    @Override
    public int getItemCount() {
        return nodeDataList.size();
    }

    static final class ViewHolder extends RecyclerView.ViewHolder {
        final TextView deviceName;
        final TextView deviceAddress;

        ViewHolder(View view) {
            super(view);
            deviceName = view.findViewById(android.R.id.text1);
            deviceAddress = view.findViewById(android.R.id.text2);
        }
    }
}
