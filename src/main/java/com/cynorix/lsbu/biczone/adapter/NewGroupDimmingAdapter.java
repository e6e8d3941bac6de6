/*
 * Shows a grid of round group tiles, one per GroupsModel, and reports the chosen tile to a
 * listener. replaceData and image clicks both go through setSelect, which sets the chosen model's
 * select flag, calls onGroupItemClick and rebinds every tile; onBindViewHolder then styles each
 * tile from its flag. Drag reordering through onItemMove and onItemMoveFinish works only while
 * GlobalClass.NowControlView is "group_dimming", and the final order is handed back through
 * onGroupMoveFinish. The tile size is computed in onCreateViewHolder and kept in a field that the
 * holder constructor reads.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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
import java.util.List;

public class NewGroupDimmingAdapter extends RecyclerView.Adapter<NewGroupDimmingAdapter.GridItemViewHolder> implements ItemMoveSwipeListener {
    private String TAG = getClass().getSimpleName();
    /**
     * Adapter-owned list of the groups; selection flags and drag order are changed in place on
     * these models.
     */
    private List<GroupsModel> groupsModelList;
    private final Activity mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Tile edge in pixels, set in onCreateViewHolder before each holder is built, because
     * GridItemViewHolder sizes its views from it.
     */
    private int ivSize =0;
    /**
     * Shadow radius for the selected tile: half the tile size minus RatioIMG(8).
     */
    private float shadowRadius = 0;
    /**
     * Copies the given entries into a new list, so later adds or removals on the caller's list
     * don't change what the adapter shows.
     */
    public NewGroupDimmingAdapter(Activity context, List<GroupsModel> groupList) {
        groupsModelList = new ArrayList<>();
        mContext = context;
        groupsModelList.clear();
        groupsModelList.addAll(groupList);
    }

    /**
     * 替换数据 并更新ListView
     *
     * @param list list
     */
    public void replaceData(List<GroupsModel> list, final int setIndex) {
        // Clearing first means the new entries fully replace the old ones.
        groupsModelList.clear();
        groupsModelList.addAll(list);
        // With entries, setSelect picks setIndex (or 0 when it is out of range), notifies the
        // listener and refreshes; with none, only a refresh is needed.
        if (groupsModelList.size()>0) {
            setSelect(setIndex);
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * 替换数据 并更新ListView
     *
     * @param model
     */
    public void replaceItem(GroupsModel model, final int replaceIndex) {
        // Out-of-range indexes, including negatives, are ignored and nothing is refreshed; the
        // other items' selection flags are not touched.
        if (groupsModelList.size() > replaceIndex && replaceIndex >= 0) {
            groupsModelList.set(replaceIndex,model);
            notifyDataSetChanged();
        }
    }

    @Override
    public GridItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.grid_new_group_dimming_item, viewGroup, false);
        // Tiles take 15% of the screen width on tablets and 30% on phones; e.g. a screenWidth of
        // 1080 on a phone gives 324 px.
        if (GlobalClass.isTabletMode) {
            ivSize = (int) (GlobalClass.screenWidth * 0.15);
        } else {
            ivSize = (int) (GlobalClass.screenWidth * 0.3);
        }
        // Keeps the shadow just inside the circle: for a 324 px tile it is 162 minus RatioIMG(8).
        shadowRadius = (ivSize / 2f) - GlobalClass.RatioIMG(8);
        // create ViewHolder
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Square cell so the grid item matches the circular image.
        layoutParams.height = ivSize;
        layoutParams.width = ivSize;
        view.setLayoutParams(layoutParams);
        // ivSize must already be set at this point, because the holder constructor reads it.
        return new GridItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GridItemViewHolder viewHolder, final int position) {


        if (groupsModelList.size() > 0) {
            GroupsModel groupsModel = groupsModelList.get(position);
            viewHolder.itemView.setTag(1);
            // Clicks do nothing until a listener is set; after that setSelect reports the chosen
            // group to it. The position captured here is the one from this bind.
            viewHolder.groupImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        setSelect(position);
                    }
                }
            });

            //群組名稱
            viewHolder.tvGroupName.setText(groupsModel.getName());
            // The same size limits as in the holder are reapplied on every bind before
            // resetTextSize, so a recycled view starts from them for the new name.
            viewHolder.tvGroupName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(14)));
            viewHolder.tvGroupName.setMinTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(10)));
            viewHolder.tvGroupName.setMaxLines(1);
            viewHolder.tvGroupName.setEllipsize(TextUtils.TruncateAt.END);
            viewHolder.tvGroupName.resetTextSize();
            // Both branches set every style property, because a recycled holder keeps whatever the
            // previous item left. Selected means a white stroke of RatioIMG(3), shadow on and the
            // name hidden. Unselected means the black_60 overlay, no stroke or shadow, and the
            // name shown over the image.
            if (groupsModel.isSelect()) {

                viewHolder.groupImg.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colord2d2d2));
                viewHolder.groupImg.setForegroundColor(ContextCompat.getColor(mContext, R.color.white_00));
                viewHolder.groupImg.setStrokeColor(ContextCompat.getColor(mContext, R.color.white));
                viewHolder.groupImg.setStrokeWidth(GlobalClass.RatioIMG(3));
                viewHolder.groupImg.setShadowEnable(true);
                viewHolder.groupImg.setShadowColor(ContextCompat.getColor(mContext, R.color.black_87));
                viewHolder.groupImg.setShadow(shadowRadius, GlobalClass.RatioIMG(3), GlobalClass.RatioIMG(6));
                viewHolder.tvGroupName.setVisibility(View.GONE);
            } else {
                viewHolder.groupImg.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colord2d2d2));
                viewHolder.groupImg.setForegroundColor(ContextCompat.getColor(mContext, R.color.black_60));
                viewHolder.groupImg.setStrokeColor(ContextCompat.getColor(mContext, R.color.white_00));
                viewHolder.groupImg.setStrokeWidth(GlobalClass.RatioIMG(0));
                viewHolder.groupImg.setShadowEnable(false);

                viewHolder.tvGroupName.setVisibility(View.VISIBLE);
            }


        }
    }

    @Override
    public int getItemCount() {
        return groupsModelList.size();
    }

    /**
     * Index 0, negatives and anything past the end all fall back to 0; e.g. with 3 groups,
     * setSelect(5) selects the first. If the chosen model is already selected, the others' flags
     * are left as they are. A non-empty list needs a listener here, and the method always ends
     * with a full refresh.
     */
    private void setSelect(int index) {
        GlobalClass.myLoge(TAG, "setSelect:" + index);
        if (groupsModelList.size() > 0) {
            int selectIndex = 0;

            if (groupsModelList.size() > index && index > 0) {
                selectIndex = index;
            } else {
                selectIndex = 0;
            }

            if (!groupsModelList.get(selectIndex).isSelect()) {

                groupsModelList.get(selectIndex).setSelect(true);
                for (int k = 0; k < groupsModelList.size(); k++) {
                    if (k != selectIndex) {
                        groupsModelList.get(k).setSelect(false);
                    }
                }
            }
            mOnItemClickListener.onGroupItemClick(groupsModelList.get(selectIndex), selectIndex);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Applies the fixed look once per holder: image and name sized to ivSize, the image in the
     * unselected style, and the name centred in white on one line with an ellipsis.
     */
    public class GridItemViewHolder extends RecyclerView.ViewHolder {
        CircleImageView groupImg;
        AutoResizeTextView tvGroupName;


        public GridItemViewHolder(View itemView) {
            super(itemView);

            groupImg = itemView.findViewById(R.id.civ_group_img);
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

            // Insets the name by RatioIMG(25) on each side inside the tile; the params object is
            // changed in place.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tvGroupName.getLayoutParams();
            params.leftMargin = GlobalClass.RatioIMG(25);
            params.topMargin = GlobalClass.RatioIMG(25);
            params.rightMargin = GlobalClass.RatioIMG(25);
            params.bottomMargin = GlobalClass.RatioIMG(25);

        }
    }

    /**
     * onGroupItemClick comes from setSelect with the chosen model and its index; onGroupMoveFinish
     * comes from onItemMoveFinish with the adapter's own reordered list.
     */
    public interface OnItemClickListener {
        void onGroupItemClick(GroupsModel groupsModel, int index);

        void onGroupMoveFinish(List<GroupsModel> mList);
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Reordering is allowed only while the current control view is "group_dimming" in any
        // case; otherwise the method returns false and the list is unchanged.
        if (GlobalClass.NowControlView.equalsIgnoreCase("group_dimming")) {
            GlobalClass.myLoge(TAG, "fromPosition:" + fromPosition);
            GlobalClass.myLoge(TAG, "toPosition:" + toPosition);

            // Adjacent swaps shift the dragged item one slot at a time. Moving 1 to 3 swaps (1,2)
            // and then (2,3), so the old items 2 and 3 end up at 1 and 2.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(groupsModelList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(groupsModelList, i, i - 1);
                }
            }
            // A single move notification covers the whole shift done by the swaps above.
            notifyItemMoved(fromPosition, toPosition);
            return true;
        } else {
            return false;
        }

    }

    @Override
    public void onItemSwipe(int position) {

    }

    @Override
    public void onItemMoveFinish(int firstPosition,int lastPosition) {
        if (GlobalClass.NowControlView.equalsIgnoreCase("group_dimming")) {
            // A full refresh after the drag rebinds every tile, so the click handlers, which hold
            // bind-time positions, match the new order. The listener then gets the list object
            // itself, not a copy.
            notifyDataSetChanged();
            if (mOnItemClickListener != null)
                mOnItemClickListener.onGroupMoveFinish(groupsModelList);
        }
    }
}
