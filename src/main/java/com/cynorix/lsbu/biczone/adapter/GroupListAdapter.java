/*
 * Lists registered groups, optionally preceded by an "add group" entry, and reports taps on them.
 * initGroupInfos rebuilds a parallel list of display rows from groupList, and each row remembers
 * its index in groupList. Every data change goes through that rebuild, so rows and models stay in
 * step. A tap maps the row position back through the stored index to the model.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.utils.GlobalClass;

import java.util.ArrayList;
import java.util.List;

public class GroupListAdapter extends RecyclerView.Adapter<GroupListAdapter.ViewHolder> {
    private List<GroupsModel> groupList;
    /**
     * The row count comes from this list, not groupList, so it includes the add entry when
     * present.
     */
    private List<GroupData> groupDataList = new ArrayList<GroupData>();
    private final Activity mContext;
    /**
     * When true, row 0 is the add entry and model rows shift down by one. For example, two groups
     * give three rows, and row 2 holds data index 1.
     */
    private Boolean needAddButton = true;

    public GroupListAdapter(final Activity context, List<GroupsModel> groupList, boolean needAddBtn) {
        this.mContext = context;
        this.needAddButton = needAddBtn;
        this.groupList = groupList;

        initGroupInfos();
    }

    private void initGroupInfos() {
        // Clearing first keeps repeated rebuilds from duplicating rows.
        groupDataList.clear();
        if (needAddButton) {
            // The "add group" entry is not backed by a model, so it has no data index
            groupDataList.add(new GroupData(0,  mContext.getString(R.string.groups_register_activity_add_group), -1));
        }
        for (int i = 0; i < groupList.size(); i++) {
            groupDataList.add(new GroupData(groupList.get(i).getId(), groupList.get(i).getName(), i));
        }
        notifyDataSetChanged();
    }

    /**
     * Copies the new contents into the list the adapter already holds instead of keeping the
     * argument as refresh does.
     */
    public void replaceData(List<GroupsModel> groupList) {
        this.groupList.clear();
        this.groupList.addAll(groupList);

        initGroupInfos();
    }

    /**
     * Keeps the given list by reference and may switch the add entry on or off before rebuilding.
     */
    public void refresh(List<GroupsModel> groupList, boolean bAdd) {
        this.needAddButton = bAdd;
        this.groupList = groupList;

        initGroupInfos();
    }

    @Override
    public GroupListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_groups_registered_item, parent, false);
        return new GroupListAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(GroupListAdapter.ViewHolder holder, final int position) {
        holder.bind(groupDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return groupDataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView groupName;
        ImageView groupImg;

        public ViewHolder(View itemView) {

            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position 0 means the add entry only while the button is enabled; otherwise
                    // it is the first group.
                    if (needAddButton && getBindingAdapterPosition() == 0) {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onAddNewGroupItemClick();
                        }
                    } else {
                        if (mOnItemClickListener != null) {
                            // The stored index converts the row position back to a position in
                            // groupList.
                            int idx = groupDataList.get(getBindingAdapterPosition()).dataIndex;
                            mOnItemClickListener.onGroupItemClick(groupList.get(idx));
                        }
                    }
                }
            });

            groupImg = itemView.findViewById(R.id.iv_set_group);
            groupName = itemView.findViewById(R.id.tv_group_name);
            // Tablet mode uses a smaller base size before it is scaled and converted to sp.
            if (GlobalClass.isTabletMode) {
                groupName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(16)));
            } else {
                groupName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(21)));
            }
        }

        void bind(GroupData gdata) {

            // A data index of -1 marks the add entry. Both branches use the same text colour, and
            // only the icon differs.
            if (gdata.dataIndex == -1) {
                groupImg.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_add_black));
                groupName.setText(gdata.name);
                groupName.setTextColor(ContextCompat.getColor(mContext, R.color.color555555));

            } else {
                groupImg.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.edit_setting_icon));
                groupName.setText(gdata.name);
                groupName.setTextColor(ContextCompat.getColor(mContext, R.color.color555555));
            }
        }

    }


    public interface OnItemClickListener {
        void onAddNewGroupItemClick();

        void onGroupItemClick(final GroupsModel group);
    }

    private GroupListAdapter.OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(final GroupListAdapter.OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * One display row: its name and its index in groupList, or -1 for the add entry.
     */
    class GroupData {
        int id;
        String name;
        int dataIndex;

        GroupData( int id, String n, int dIndex) {
            this.id = id;
            this.name = n;
            this.dataIndex =dIndex;
        }
    }
}
