/*
 * Shows one row per group, with a name, an on/off switch, dimming and colour seek bars, and a
 * settings icon. onBindViewHolder copies a group's used state, switch state and two levels into
 * the row. Each ViewHolder's listeners report user actions to a single OnItemClickListener,
 * passing the group at the row's current adapter position. The dimming and colour handlers write
 * the new level into the model before notifying. The switch handler leaves the model unchanged, so
 * the listener can push a changed group back through update. The list is held by reference, so
 * callers and the adapter share it.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.utils.GlobalClass;

import java.util.List;

public class GroupDimmingAdapter extends RecyclerView.Adapter<GroupDimmingAdapter.ViewHolder> {

    /**
     * Used only as the inflater's context for new rows.
     */
    private final FragmentActivity mContext;
    private List<GroupsModel> groupList;
    /**
     * While this is null, every row interaction is ignored, including the level writes into the
     * model that the seek bar handlers make.
     */
    private GroupDimmingAdapter.OnItemClickListener mOnItemClickListener;

    public GroupDimmingAdapter(final FragmentActivity activity, final List<GroupsModel> groupList) {
        this.mContext = activity;
        this.groupList = groupList;
    }

    @Override
    public GroupDimmingAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View nodeView = LayoutInflater.from(mContext).inflate(R.layout.zone_list_group_dimming_item, parent, false);
        return new GroupDimmingAdapter.ViewHolder(nodeView);
    }

    @Override
    public void onBindViewHolder(final GroupDimmingAdapter.ViewHolder holder, final int position) {
        // position must be a valid index into groupList; the row count comes from
        // groupList.size().
        GroupsModel group = groupList.get(position);

        GlobalClass.myLoge("GroupDimmingAdapter", "onBindViewHolder");
        holder.tvName.setText(group.getName());

        GlobalClass.myLoge("GroupDimmingAdapter", "group.getUsedState():"+group.getUsedState());
        // A used state of 1 makes the row active: the icon and switch are enabled, and the bars
        // only while the switch is on. Any other value disables every control but still shows the
        // stored values. For example, a used state of 0 with the switch on shows a checked but
        // disabled switch.
        if(group.getUsedState()==1){
            holder.ivNodeSetting.setEnabled(true);
            holder.swTurnOn.setEnabled(true);
            if(group.isSwitchState()){
                holder.swTurnOn.setChecked(true);
                holder.sbDimming.setEnabled(true);
                holder.sbColoring.setEnabled(true);
            }else {
                holder.swTurnOn.setChecked(false);
                holder.sbDimming.setEnabled(false);
                holder.sbColoring.setEnabled(false);
            }
            // Progress is set whether or not the bar is enabled, so a disabled bar still shows the
            // stored level.
            holder.sbDimming.setProgress(group.getDimmingValue());
            holder.sbColoring.setProgress(group.getColorValue());
        }else {
            holder.ivNodeSetting.setEnabled(false);
            holder.swTurnOn.setEnabled(false);
            holder.sbDimming.setEnabled(false);
            holder.sbColoring.setEnabled(false);
            holder.swTurnOn.setChecked(group.isSwitchState());
            holder.sbDimming.setProgress(group.getDimmingValue());
            holder.sbColoring.setProgress(group.getColorValue());
        }
    }

    /**
     * Unless the same list is passed again, the old list is cleared before the field is swapped,
     * so anything else holding that list sees it emptied. The new list is then kept by reference.
     */
    public void replaceData(List<GroupsModel> groupList) {
        if (this.groupList != groupList) {
            this.groupList.clear();
        }
        this.groupList = groupList;
        // The whole list is redrawn because old and new contents are not compared.
        notifyDataSetChanged();
    }

    /**
     * Replaces the model at position, which must already exist in the list, and redraws only that
     * row.
     */
    public void update(GroupsModel group, int position){
        groupList.set(position,group);
        notifyItemChanged(position);
    }

    @Override
    public int getItemCount() {
        return groupList.size();
    }

    final class ViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.iv_node_setting)
        ImageView ivNodeSetting;

        @BindView(R.id.ll_seek_layout)
        LinearLayout llSeekLayout;
        @BindView(R.id.tv_node_name)
        TextView tvName;
        @BindView(R.id.sb_dimming_value)
        SeekBar sbDimming;
        @BindView(R.id.sb_color_vallue)
        SeekBar sbColoring;
        @BindView(R.id.sw_trunon)
        Switch swTurnOn;

        /**
         * Sizes are set once per holder because they depend only on screen-derived values, not on
         * the bound group.
         */
        private ViewHolder(final View view) {

            super(view);
            ButterKnife.bind(this, view);
            GlobalClass.myLoge("GroupDimmingAdapter", "ViewHolder");
                ivNodeSetting.getLayoutParams().width = GlobalClass.RatioIMG(28);
                ivNodeSetting.getLayoutParams().height = GlobalClass.RatioIMG(28);

                int swW = GlobalClass.RatioIMG(50);
                int swH = GlobalClass.RatioIMG(30);
                swTurnOn.getLayoutParams().height = swH;
                swTurnOn.getLayoutParams().width = swW;

                // The seek area takes the screen width less the switch width, and each bar is 65
                // scaled units narrower. For example, a screen width of 1080 and a switch width of
                // 150 give a 930-wide area.
                llSeekLayout.getLayoutParams().width = GlobalClass.screenWidth - swW;
                sbDimming.getLayoutParams().width = llSeekLayout.getLayoutParams().width - GlobalClass.RatioX(65);
                sbColoring.getLayoutParams().width = llSeekLayout.getLayoutParams().width - GlobalClass.RatioX(65);

            sbDimming.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                // Reporting only on release sends one callback per drag rather than one per
                // progress step.
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {

                    if (mOnItemClickListener != null) {
                        groupList.get(getAdapterPosition()).setDimmingValue(seekBar.getProgress());
                        mOnItemClickListener.onLevelClick(groupList.get(getAdapterPosition()), seekBar.getProgress(), getAdapterPosition());
                    }
                }
            });

            sbColoring.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (mOnItemClickListener != null) {
                        groupList.get(getAdapterPosition()).setColorValue(seekBar.getProgress());
                        mOnItemClickListener.onColorLevelClick(groupList.get(getAdapterPosition()), seekBar.getProgress(), getAdapterPosition());
                    }
                }
            });


            // The model's switch state is not changed here; the listener receives the group as it
            // was before the tap.
            swTurnOn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onOnOffClick(groupList.get(getAdapterPosition()), getAdapterPosition());
                    }
                }
            });
            // Swallow drag gestures so the switch only toggles on a tap
            swTurnOn.setOnTouchListener(new View.OnTouchListener() {
                // Down and up events fall through to the switch's own handling, which is what
                // still toggles it and fires the click listener.
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getActionMasked() == MotionEvent.ACTION_MOVE){
                        return true;
                    }else {
                        return false;
                    }
                }
            });


            // Only the group is passed; unlike the other callbacks there is no position.
            ivNodeSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onSettingClick(groupList.get(getAdapterPosition()));
                    }
                }
            });
        }
    }

    /**
     * Positions passed here are the row's adapter position at the moment of the event.
     */
    public interface OnItemClickListener {
        void onLevelClick(final GroupsModel group, final int setLevelValue, final int position);
        void onColorLevelClick(final GroupsModel group, final int setLevelValue, final int position);
        void onOnOffClick(final GroupsModel group, final int position);
        void onSettingClick(final GroupsModel group);
    }

    /**
     * Existing holders see a replacement at once, because their handlers read this field at event
     * time.
     */
    public void setOnItemClickListener(final GroupDimmingAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

}
