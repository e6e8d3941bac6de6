/*
 * Lists sensor groups by name and lets the user tick at most one, as a single-choice toggle.
 * mSelectIdx holds the ticked position, or -1 for none. replaceData sets it from the incoming
 * models' select flags. The click handler attached in onBindViewHolder moves it, keeps the models'
 * flags matching, and reports each select or deselect to the listener. The check mark and the
 * Boolean tag on btnNodeConfig are drawn from mSelectIdx, not from the model flag.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.utils.GlobalClass;

import java.util.ArrayList;
import java.util.List;

public class SensorGroupNodeAdapter extends RecyclerView.Adapter<SensorGroupNodeAdapter.ViewHolder> {
    // Variables
    private String TAG = this.getClass().getSimpleName();
    private final FragmentActivity mContext;

    private OnItemClickListener mOnItemClickListener;

    private List<GroupsModel> groupsModelList = new ArrayList<>();
    /**
     * -1 means no group is selected; only one position is ever held here.
     */
    private int mSelectIdx = -1;
    // Constructor of SensorGroupNodeAdapter
    public SensorGroupNodeAdapter(final FragmentActivity fragmentActivity) {
        mContext = fragmentActivity;
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.list_sensor_groups_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The handler is replaced on every bind and captures the bound position, which stays right
        // because every change is followed by notifyItemChanged or notifyDataSetChanged. Example:
        // with row 1 selected, tapping row 3 clears model 1's flag, redraws row 1, sets model 3's
        // flag, stores 3 and calls onAddGroupClick, then row 3 is redrawn.
        holder.btnNodeConfig.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GlobalClass.myLoge(TAG, "mNodes.get(position).isSelect():" + groupsModelList.get(position).isSelect());
                if(mSelectIdx == position){
                    groupsModelList.get(position).setSelect(false);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onRemoveGroupClick(groupsModelList.get(position), position);
                    }
                    // The reset comes after the callback, so mSelectIdx still holds this position
                    // while onRemoveGroupClick runs.
                    mSelectIdx = -1;
                }else{
                    if(mSelectIdx != -1){
                        groupsModelList.get(mSelectIdx).setSelect(false);
                        notifyItemChanged(mSelectIdx);
                    }

                    groupsModelList.get(position).setSelect(true);
                    mSelectIdx = position;
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onAddGroupClick(groupsModelList.get(position), position);
                    }
                }
                notifyItemChanged(position);
            }
        });

        // The tag mirrors the check mark so other code can read the state from the button.
        if(position == mSelectIdx){
            holder.ivCheckMark.setVisibility(View.VISIBLE);
            holder.btnNodeConfig.setTag(true);
        }else{
            holder.ivCheckMark.setVisibility(View.GONE);
            holder.btnNodeConfig.setTag(false);
        }

        holder.tvName.setText(groupsModelList.get(position).getName());
    }

    @Override
    public int getItemCount() {
        return groupsModelList.size();
    }

    /**
     * The adapter's list holds the same model objects as groupsModels, so clearing a flag on
     * groupsModels also changes the adapter's copy. Only the first selected model is kept; flags
     * [false, true, true] give mSelectIdx 1 and leave the third model unselected.
     */
    public void replaceData(final List<GroupsModel> groupsModels) {
        mSelectIdx = -1;
        groupsModelList.clear();
        groupsModelList.addAll(groupsModels);
        for(int i=0;i<groupsModels.size();i++) {
            if(groupsModels.get(i).isSelect()){
                if(mSelectIdx == -1){
                    mSelectIdx = i;
                }else{
                    groupsModels.get(i).setSelect(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The id equals the position, so it follows the row rather than the group.
     */
    @Override
    public long getItemId(final int position) {
        return position;
    }

    public interface OnItemClickListener {
        void onAddGroupClick(final GroupsModel groupsModel, int  position);
        void onRemoveGroupClick(final GroupsModel groupsModel, int  position);
    }

    final class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.btn_node_config)
        ConstraintLayout btnNodeConfig;
        @BindView(R.id.tv_node_name)
        TextView tvName;
        @BindView(R.id.iv_check_mark)
        ImageView ivCheckMark;

        private ViewHolder(final View view) {
            super(view);
            // Binding must come first because it fills tvName before the size is set; the size
            // depends on tablet mode and is applied once per holder.
            ButterKnife.bind(this, view);
            if(GlobalClass.isTabletMode){
                tvName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(16)));
            }else{
                tvName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(21)));
            }
        }
    }
}
