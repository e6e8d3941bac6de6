/*
 * Shows one row per switch button from optionList, numbered from 1 and labelled with its option's
 * scene name, and turns taps into listener calls that carry the row index. replaceData loads the
 * rows; after a pick the caller writes the option back with updateSelectOption for that index, or
 * with updateToSceneToggle for all rows. setSw4ModeList, isEnabledDropDownList and IsSceneToggle
 * set flags that decide where taps go, whether they are taken at all, and whether a scene-toggle
 * pick spreads to every row.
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
import com.cynorix.lsbu.biczone.database.Model.SwitchOptionModel;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per switch button: its number and the option it is set to. A tap opens the caller's
 * picker for that row: the mode picker for the last button of a switch with modes (SW4, VSW), the
 * action picker otherwise.
 */
public class SwitchBtnsAdapter extends RecyclerView.Adapter<SwitchBtnsAdapter.ViewHolder> {
    private final Activity mContext;
    private final List<SwitchOptionModel> optionList = new ArrayList<>();
    /**
     * Set by setSw4ModeList; when true the last row reports onModelOptionClick instead of
     * onActionOptionClick.
     */
    private boolean hasModeButton = false;
    /**
     * When false, rows hide the drop-down arrow and take no taps.
     */
    private boolean enabledDropDown = true;
    private boolean sceneToggle = false;
    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onActionOptionClick(int dataIndex);

        void onModelOptionClick(int dataIndex);
    }

    public SwitchBtnsAdapter(Activity activity) {
        this.mContext = activity;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * The options of a mode button; with them set, the last row picks a mode. Only whether they
     * are set matters here.
     */
    public void setSw4ModeList(List<SwitchOptionModel> modeList) {
        this.hasModeButton = modeList != null;
    }

    public void isEnabledDropDownList(boolean enabled) {
        this.enabledDropDown = enabled;
        // Every row is rebound because the arrow's visibility and the click handler are set only
        // during binding.
        notifyDataSetChanged();
    }

    /**
     * Whether picking scene toggle on one button sets every button to it (updateToSceneToggle).
     */
    public void IsSceneToggle(boolean isSceneToggle) {
        this.sceneToggle = isSceneToggle;
    }

    public void replaceData(List<SwitchOptionModel> data) {
        optionList.clear();
        optionList.addAll(data);
        notifyDataSetChanged();
    }

    public void updateSelectOption(SwitchOptionModel option, int dataIndex) {
        // dataIndex must lie in 0..size-1, or List.set throws IndexOutOfBoundsException.
        optionList.set(dataIndex, option);
        notifyItemChanged(dataIndex);
    }

    public void updateToSceneToggle(SwitchOptionModel option) {
        // With scene toggle off this does nothing, and the pick is left to updateSelectOption for
        // the single row.
        if (!sceneToggle) return;
        for (int i = 0; i < optionList.size(); i++) {
            // Every row gets the same option instance, so a later change to that object shows on
            // all rows.
            optionList.set(i, option);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.list_switch_btn_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Labels count from 1, so position 0 shows "1".
        holder.tvBtnName.setText(String.valueOf(position + 1));
        holder.tvBtnOption.setText(optionList.get(position).getSceneName());
        holder.ivDropDown.setVisibility(enabledDropDown ? View.VISIBLE : View.INVISIBLE);
        if (!enabledDropDown) {
            // The handler is cleared so that a recycled holder bound earlier with taps enabled
            // stops reacting.
            holder.itemView.setOnClickListener(null);
            return;
        }
        holder.itemView.setOnClickListener(v -> {
            if (mOnItemClickListener == null) return;
            // The position is read at tap time, so rows inserted or moved since binding do not
            // produce a stale index.
            int index = holder.getAdapterPosition();
            // Example: with a mode list set and 4 options, a tap on index 3 opens the mode picker,
            // and indices 0 to 2 open the action picker.
            if (hasModeButton && index == optionList.size() - 1) {
                mOnItemClickListener.onModelOptionClick(index);
            } else {
                mOnItemClickListener.onActionOptionClick(index);
            }
        });
    }

    @Override
    public int getItemCount() {
        return optionList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvBtnName;
        TextView tvBtnOption;
        ImageView ivDropDown;

        ViewHolder(View itemView) {
            super(itemView);
            tvBtnName = itemView.findViewById(R.id.tv_btn_name);
            tvBtnOption = itemView.findViewById(R.id.tv_btn_option);
            ivDropDown = itemView.findViewById(R.id.iv_drop_down);
        }
    }
}
