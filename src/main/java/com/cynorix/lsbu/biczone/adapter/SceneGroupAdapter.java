/*
 * Shows a grid of square group tiles, each a circular image with the group name over it and a
 * green shadow when the group's unicast address maps to true in the online map. setItemSize must
 * be called before any view is created, because onCreateViewHolder and the holder constructor read
 * ivSize to size each tile. replaceData sorts incoming groups by numeric description and swaps in
 * a new online map. During a drag the ItemMoveSwipeListener calls onItemMove to shift the list
 * step by step, then onItemMoveFinish hands the reordered list to the listener.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.database.Model.GroupsModel;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.ItemMoveSwipeListener;
import com.cynorix.lsbu.biczone.view.AutoResizeTextView;
import com.cynorix.lsbu.biczone.view.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class SceneGroupAdapter extends RecyclerView.Adapter<SceneGroupAdapter.GridItemViewHolder> implements ItemMoveSwipeListener {

    /**
     * Used only as the log tag in onItemMove.
     */
    private String TAG = this.getClass().getSimpleName();

    private final Activity mContext;

    /**
     * The adapter keeps its own list; the constructor and replaceData copy entries in, so drag
     * reorders change this list and not the caller's.
     */
    private List<GroupsModel> groupsModelList = new ArrayList<>();
    /**
     * Keyed by group unicast address; groups missing from the map are shown offline. replaceData
     * swaps in the caller's map by reference.
     */
    private HashMap<Integer, Boolean> groupOnlineMap = new HashMap<>();
    /**
     * Pixel edge of each square tile, 0 until setItemSize is called.
     */
    private int ivSize = 0;
    /**
     * Set in onCreateViewHolder and shared by every bind; all tiles use the same radius.
     */
    private float shadowRadius = 0;

    private OnItemClickListener mOnItemClickListener;

    public SceneGroupAdapter(Activity fragmentActivity, List<GroupsModel> groupsModelDatas) {
        this.mContext = fragmentActivity;
        this.groupsModelList.clear();
        this.groupsModelList.addAll(groupsModelDatas);
    }

    /**
     * No notify call, so only holders created after this call get the new size.
     */
    public void setItemSize(int itemSize) {
        this.ivSize = itemSize;
    }

    /**
     * The list is cleared first, so an empty argument leaves an empty grid; the caller's list is
     * sorted in place before its entries are copied.
     */
    public void replaceData(final List<GroupsModel> groupsModelDatas, final HashMap<Integer, Boolean> onlineMap) {
        this.groupsModelList.clear();
        this.groupOnlineMap = onlineMap;

        //先排序在放入List
        if (groupsModelDatas.size() > 0) {
            // Orders groups by ascending numeric description. Empty descriptions compare as equal
            // to each other and sort after all numeric ones. A non-empty description must parse as
            // an int, or parseInt throws NumberFormatException.
            groupsModelDatas.sort((o1, o2) -> {
                boolean empty1 = TextUtils.isEmpty(o1.getGroupDescription());
                boolean empty2 = TextUtils.isEmpty(o2.getGroupDescription());
                if (!empty1 && !empty2) {
                    return Integer.compare(Integer.parseInt(o1.getGroupDescription()), Integer.parseInt(o2.getGroupDescription()));
                }
                return Boolean.compare(empty1, empty2);
            });
            // Copying after the sort makes the grid order follow the numeric descriptions until a
            // drag changes it.
            this.groupsModelList.addAll(groupsModelDatas);
        }
        notifyDataSetChanged();
    }

    /**
     * Only replaces when selectIndex is below the list size; a larger index changes nothing and
     * sends no notify.
     */
    public void replaceItem(final GroupsModel groupsModel, final int selectIndex) {
        if (this.groupsModelList.size() > selectIndex) {
            this.groupsModelList.set(selectIndex, groupsModel);
            notifyDataSetChanged();
        }
    }

    @Override
    public GridItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.grid_new_group_dimming_item, viewGroup, false);

        // Half the tile edge minus RatioIMG(8); for example, ivSize 200 gives 100 minus
        // RatioIMG(8).
        shadowRadius = ((float) ivSize / 2) - (GlobalClass.RatioIMG(8));
        // Forces the root view to ivSize by ivSize, whatever the layout file says.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = ivSize;
        layoutParams.width = ivSize;
        view.setLayoutParams(layoutParams);

        return new GridItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull GridItemViewHolder holder, int position) {
        GroupsModel groupsModel = groupsModelList.get(position);

        holder.itemView.setTag(1);

        // Only the image takes clicks; the listener reads the list at the position captured at
        // bind time.
        holder.groupImg.setOnClickListener(v -> {
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onGroupItemClick(groupsModelList.get(position));
            }
        });

        holder.tvGroupName.setText(groupsModel.getName());
        // Text settings are applied again on every bind because holders are recycled;
        // resetTextSize lets the view fit the new name starting from the 14 size down to the 10
        // minimum.
        holder.tvGroupName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(14)));
        holder.tvGroupName.setMinTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(10)));
        holder.tvGroupName.setMaxLines(1);
        holder.tvGroupName.setEllipsize(TextUtils.TruncateAt.END);
        holder.tvGroupName.resetTextSize();

        //Group在線狀態
        boolean isOnline = false;
        // The containsKey check avoids unboxing a null Boolean from get for a group that is absent
        // from the map.
        if (groupOnlineMap.containsKey(groupsModel.getUnicastAddress())) {
            isOnline = groupOnlineMap.get(groupsModel.getUnicastAddress());
        }
        // Colors and stroke are reset on each bind so a recycled tile shows nothing from the group
        // it showed before.
        holder.groupImg.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colord2d2d2));
        holder.groupImg.setForegroundColor(ContextCompat.getColor(mContext, R.color.black_60));
        holder.groupImg.setStrokeColor(ContextCompat.getColor(mContext, R.color.white_00));
        holder.groupImg.setStrokeWidth(GlobalClass.RatioIMG(0));

        // Online tiles get a green shadow sized by shadowRadius; offline tiles turn the shadow
        // off, which clears it on recycled views.
        if (isOnline) {
            holder.groupImg.setShadowEnable(true);
            holder.groupImg.setShadowColor(ContextCompat.getColor(mContext, R.color.green));
            holder.groupImg.setShadow(shadowRadius,0, GlobalClass.RatioIMG(-6));
        } else {
            holder.groupImg.setShadowEnable(false);
        }
        holder.tvGroupName.setVisibility(View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return groupsModelList.size();
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    /**
     * Moves one element by swapping neighbours. For example, from 1 to 4 swaps (1,2), (2,3) and
     * (3,4), so the item lands at 4 and items 2 to 4 shift up by one. notifyItemMoved animates
     * only this move, and the method always returns true to accept the drop.
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        GlobalClass.myLoge(TAG, "fromPosition:" + fromPosition);
        GlobalClass.myLoge(TAG, "toPosition:" + toPosition);
        if (fromPosition < toPosition) {
            // 往下拖动
            for (int i = fromPosition; i < toPosition; i++) {
                Collections.swap(groupsModelList, i, i + 1);
            }
        } else {
            //往上拖动
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(groupsModelList, i, i - 1);
            }
        }

        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * A swipe leaves the list unchanged.
     */
    @Override
    public void onItemSwipe(int positions) {
    }

    /**
     * Rebinding every row after the drag renews each click lambda, which captured its position at
     * bind time. The listener receives the adapter's own reordered list.
     */
    @Override
    public void onItemMoveFinish(int fromPosition, int toPosition) {
        notifyDataSetChanged();
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onGroupMoveFinish(groupsModelList);
        }
    }

    public interface OnItemClickListener {
        void onGroupItemClick(final GroupsModel groupsModel);

        void onGroupMoveFinish(final List<GroupsModel> groupsModelList);
    }

    /**
     * Inner class, so its constructor can read ivSize and mContext; it must be created after
     * setItemSize.
     */
    public class GridItemViewHolder extends RecyclerView.ViewHolder {
        CircleImageView groupImg;
        AutoResizeTextView tvGroupName;

        public GridItemViewHolder(View itemView) {
            super(itemView);
            groupImg = itemView.findViewById(R.id.civ_group_img);
            // The image and the name both span the whole tile, so the text sits centred over the
            // circle.
            groupImg.getLayoutParams().width = ivSize;
            groupImg.getLayoutParams().height = ivSize;
            groupImg.setScaleType(ImageView.ScaleType.FIT_XY);
            groupImg.setHighlightEnable(false);
            groupImg.setForegroundColor(ContextCompat.getColor(mContext, R.color.black_60));
            groupImg.setStrokeColor(ContextCompat.getColor(mContext, R.color.white_00));
            groupImg.setStrokeWidth(0);
            groupImg.setShadowEnable(false);
            groupImg.setShadowWidth(GlobalClass.RatioIMG(10));

            tvGroupName = itemView.findViewById(R.id.tv_group_name);
            tvGroupName.getLayoutParams().width = ivSize;
            tvGroupName.getLayoutParams().height = ivSize;
            tvGroupName.setGravity(Gravity.CENTER);
            tvGroupName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            tvGroupName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(14)));
            tvGroupName.setMinTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(10)));
            tvGroupName.setMaxLines(1);
            tvGroupName.setEllipsize(TextUtils.TruncateAt.END);

            // This cast requires the parent to supply MarginLayoutParams; the 25-unit margins keep
            // the name inside the circle.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvGroupName.getLayoutParams();
            layoutParams.leftMargin = (GlobalClass.RatioIMG(25));
            layoutParams.topMargin = (GlobalClass.RatioIMG(25));
            layoutParams.rightMargin = (GlobalClass.RatioIMG(25));
            layoutParams.bottomMargin = (GlobalClass.RatioIMG(25));
        }
    }
}
