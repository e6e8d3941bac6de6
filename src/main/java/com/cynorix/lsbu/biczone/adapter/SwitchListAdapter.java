/*
 * Binds a list of switch settings, replaced as a whole by replaceData, to rows that show the
 * device name and an icon taken from the switch type. A row tap passes the bound
 * SwitchSettingModel to the listener set with setOnItemClickListener.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.database.Model.SwitchSettingModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per editable switch: its type icon and name. A tap hands the row's model back.
 */
public class SwitchListAdapter extends RecyclerView.Adapter<SwitchListAdapter.ViewHolder> {
    /**
     * Used only as the context for inflating rows.
     */
    private final Activity mContext;
    private final List<SwitchSettingModel> switchList = new ArrayList<>();
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onSwitchItemClick(SwitchSettingModel switchSettingModel);
    }

    public SwitchListAdapter(Activity activity) {
        this.mContext = activity;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Copies the entries, so later changes to the caller's list do not reach the adapter until the
     * next call.
     */
    public void replaceData(List<SwitchSettingModel> data) {
        switchList.clear();
        switchList.addAll(data);
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed with attachToRoot false, so the row gets the parent's layout params
        // while RecyclerView does the attaching.
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_switch_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SwitchSettingModel model = switchList.get(position);
        holder.tvSwitchName.setText(model.getDeviceName());
        // A type without an editor (none) has image id 0, which leaves the icon empty.
        holder.ivSwitchImage.setImageResource(model.getAllSwitchType().getItemImageId());
        // The model is captured at bind time, and the handler is replaced on every rebind, so a
        // recycled row reports the model it now shows.
        holder.itemView.setOnClickListener(v -> {
            // With no listener set, the tap does nothing.
            if (mOnItemClickListener != null) mOnItemClickListener.onSwitchItemClick(model);
        });
    }

    @Override
    public int getItemCount() {
        return switchList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivSwitchImage;
        TextView tvSwitchName;

        ViewHolder(View itemView) {
            super(itemView);
            ivSwitchImage = itemView.findViewById(R.id.iv_switch_image);
            tvSwitchName = itemView.findViewById(R.id.tv_switch_name);
        }
    }
}
