/*
 * Supplies a RecyclerView grid of scene tiles and lets the user reorder them by dragging.
 * replaceData sorts the incoming scenes by their numeric description and lays them out as a
 * nine-cell page. It pads the page with a shared placeholder model of type 98 (blank tile) or cuts
 * it off with one of type 99 (the "..." tile). onBindViewHolder styles each tile by its scene
 * type, and tile taps flow back through OnItemClickListener. setItemSize must run before the first
 * view holder is created, because ivSize sets both the item bounds and every child size in
 * GridItemViewHolder. Drag steps reach onItemMove, which reorders the list in place, and
 * onItemMoveFinish hands the reordered list to the listener.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.database.Model.SceneMainModel;
import com.cynorix.lsbu.biczone.service.scenelist.model.SceneListFeature;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.ItemMoveSwipeListener;
import com.cynorix.lsbu.biczone.utils.UtilsSys;
import com.cynorix.lsbu.biczone.view.AvatarImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
* <p>
* Grid scene adapter
* </p>
* */
public class SceneGridAdapter extends RecyclerView.Adapter<SceneGridAdapter.GridItemViewHolder> implements ItemMoveSwipeListener {

    /** class tag */
    private String TAG = getClass().getSimpleName();
    /**
     * Activity used to resolve colours and to convert scaled pixel sizes to sp for text.
     */
    private final Activity mContext;
    /**
     * Backing list for the grid. It may hold real scenes and the same placeholder instances
     * several times, and it is the list that drags reorder and that is reported when a move
     * finishes.
     */
    private List<SceneMainModel> scenesModelList = new ArrayList<>();
    /**
     * Single placeholder instances, reused for every blank cell and for the one "..." cell, so the
     * list can contain the same object more than once.
     */
    private SceneMainModel emptySceneData, moreSceneData;
    private SceneGridAdapter.OnItemClickListener mOnItemClickListener;
    /** grid item width/height */
    private int ivSize = 0;
    /**
     * Shadow radius computed in onCreateViewHolder from ivSize and reused by every bind; it stays
     * 0 until a holder has been created.
     */
    private float shadowRadius = 0f;

    /**
     * Copies the given entries into the adapter's own list without sorting or padding; the
     * nine-cell page layout only appears after replaceData.
     */
    public SceneGridAdapter(final Activity context, List<SceneMainModel> list) {
        this.mContext = context;
        this.scenesModelList.clear();
        this.scenesModelList.addAll(list);

        //add empty and more scene data
        emptySceneData = new SceneMainModel();
        // 98 marks a blank tile and 99 the show-more tile; onBindViewHolder branches on these same
        // values.
        emptySceneData.setSceneType(98);
        moreSceneData = new SceneMainModel();
        moreSceneData.setSceneType(99);
    }

    /**
     * set scene grid item size
     * @param size grid item size
     */
    public void setItemSize(int size) {
        // Only holders created afterwards use the new size, since onCreateViewHolder and the
        // holder constructor read ivSize once; existing holders keep their old sizes.
        ivSize = size;
    }

    /**
     * update scene grid data
     * @param list scene data
     * @param isLoadMoreGrid show more grid data or not
     */
    public void replaceData(final List<SceneMainModel> list, boolean isLoadMoreGrid) {
        scenesModelList.clear();
        // Paging rules for a nine-cell page, when isLoadMoreGrid is false: 12 scenes give scenes
        // 1-8 plus the "..." tile, 5 scenes give those 5 plus 4 blank tiles, and exactly 9 scenes
        // fill the page with no "..." tile. An empty list gives 9 blank tiles whatever
        // isLoadMoreGrid is.
        if (list.size() > 0) {
            // Sorts the caller's list in place by the description parsed as an integer, so "2"
            // comes before "10". A pair where either description is empty compares as equal, and a
            // non-numeric description makes parseInt throw NumberFormatException.
            Collections.sort(list, (o1, o2) -> (TextUtils.isEmpty(o1.getSceneDescription()) || TextUtils.isEmpty(o2.getSceneDescription())) ? 0 : (Integer.parseInt(o1.getSceneDescription()) - Integer.parseInt(o2.getSceneDescription())));
            if (isLoadMoreGrid) {
                // The full list is shown with no placeholders, so the grid may be shorter or
                // longer than nine cells.
                scenesModelList.addAll(list);
            } else if (list.size() > 9) {
                //show 8 items
                for (int i = 0; i < 8; i++) {
                    scenesModelList.add(list.get(i));
                }
                //show more button
                scenesModelList.add(moreSceneData);
            } else {
                //show 9 items
                for (int i = 0; i < 9; i++) {
                    // Indexes past the end of the list become blank tiles, so the page always has
                    // exactly nine cells.
                    if (i <= list.size() - 1){
                        scenesModelList.add(list.get(i));
                    } else {
                        //add empty scene data
                        scenesModelList.add(emptySceneData);
                    }
                }
            }
        } else {
            //show empty scene data
            for (int i = 0; i < 9; i++) {
                scenesModelList.add(emptySceneData);
            }
        }
        // A full refresh is used because both the item count and every cell can change.
        notifyDataSetChanged();
    }

    /**
     * Create recycler item
     */
    @Override
    public SceneGridAdapter.GridItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the root view layout params, which
        // the next lines overwrite.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_scenes_item, parent, false);
        GlobalClass.myLoge(TAG, "ivSize:"+ivSize);
        // Half the item size less a scaled margin; for example, an ivSize of 200 gives 100 minus
        // the scaled 8. It is recomputed each time a holder is created and shared by all binds.
        shadowRadius = ivSize/2f - GlobalClass.RatioIMG(8);
        //set item size
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Forces every cell to a square of ivSize; with the default of 0 the cells would collapse.
        layoutParams.height = ivSize;
        layoutParams.width = ivSize;
        view.setLayoutParams(layoutParams);
        return new GridItemViewHolder(view);
    }

    /**
     * load item view data
     */
    @Override
    public void onBindViewHolder(final SceneGridAdapter.GridItemViewHolder holder, final int position) {
        // Holders are recycled across tile types. Each branch therefore sets the visibility of the
        // views it relies on and replaces the image and click listener left by the previous bind.
        SceneMainModel sceneMainModel = scenesModelList.get(position);
        // Types 0 and 1 are user scenes, which show a name, underline, energy value and photo.
        // Their tag is 1, as opposed to 0 for placeholder tiles.
        if(sceneMainModel.getSceneType() == 0 || sceneMainModel.getSceneType() == 1){
            holder.itemView.setTag(1);
            holder.rlContent.setVisibility(View.VISIBLE);
            holder.llEnergyPercetage.setVisibility(View.VISIBLE);
            holder.rlSceneNameUnderLine.setVisibility(View.VISIBLE);

            //set name
            holder.tvSceneName.setText(sceneMainModel.getSceneName());
            holder.tvSceneName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(16)));
            holder.tvSceneName.setTextColor(ContextCompat.getColor(mContext,R.color.black));

            // New layout params are set on every bind because the show-more branch centres the
            // name; this puts the name back above the underline.
            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
            lp2.addRule(RelativeLayout.ABOVE,holder.rlSceneNameUnderLine.getId());
            lp2.setMargins(0,0,0,GlobalClass.RatioY(2));
            holder.tvSceneName.setLayoutParams(lp2);

            //set photo
            if (sceneMainModel.getScenePhoto().isEmpty()) {
                holder.sceneImg.setImageResource(R.mipmap.icon_circle);
            } else {
                Bitmap bitmap = UtilsSys.base64ToBitmap(sceneMainModel.getScenePhoto());
                if (bitmap != null) {
                    holder.sceneImg.setImageBitmap(bitmap);
                } else {
                    holder.sceneImg.setImageResource(R.mipmap.icon_circle);
                }
            }
            holder.sceneImg.setForegroundEnable(false);
            holder.sceneImg.setHighlightEnable(false);
            holder.sceneImg.setShadowEnable(true);
            holder.sceneImg.setShadowWidth(GlobalClass.RatioIMG(10));
            holder.sceneImg.setShadowColor(ContextCompat.getColor(mContext, R.color.black_87));
            holder.sceneImg.setShadow(shadowRadius, GlobalClass.RatioIMG(3), GlobalClass.RatioIMG(6));
            holder.sceneImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap animation runs before the listener is told. The listener reads the
                    // list at the position captured at bind time, so after a drag that position is
                    // correct only once onItemMoveFinish has rebound all items.
                    didTapButton(holder.itemView);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onSceneItemClick(scenesModelList.get(position));
                    }
                }
            });
            // Concatenated to a String because TextView.setText with an int would be treated as a
            // resource id.
            String energyText = "" + sceneMainModel.getEnergyPercetage();
            holder.tvEnergyValue.setText(energyText);
        } else if(sceneMainModel.getSceneType() == 2){
            holder.itemView.setTag(1);
            // Type 2 is a built-in feature scene, looked up by scene number; its icon replaces any
            // photo from a previous bind.
            SceneListFeature sceneListFeature = SceneListFeature.get(sceneMainModel.getSceneNum());
            //set scene photo
            holder.sceneImg.setImageResource(sceneListFeature.getIcon());
            //set scene name
            if(sceneListFeature == SceneListFeature.wake_timelapse
                    || sceneListFeature == SceneListFeature.sleep_timelapse
                    || sceneListFeature == SceneListFeature.sleepWake_timelapse
                    || sceneListFeature == SceneListFeature.circadian_timelapse){
                // Only the four timelapse features show a caption, in red with the underline and
                // energy block hidden; every other feature hides the whole content area.
                holder.rlContent.setVisibility(View.VISIBLE);
                holder.tvSceneName.setText(sceneListFeature.getDescription());
                holder.tvSceneName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(16)));
                holder.tvSceneName.setTextColor(ContextCompat.getColor(mContext, R.color.red));
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp2.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lp2.addRule(RelativeLayout.ABOVE,holder.rlSceneNameUnderLine.getId());
                lp2.setMargins(0,0,0, GlobalClass.RatioY(2));
                holder.tvSceneName.setLayoutParams(lp2);
                holder.rlSceneNameUnderLine.setVisibility(View.INVISIBLE);
                holder.llEnergyPercetage.setVisibility(View.INVISIBLE);
            } else {
                holder.rlContent.setVisibility(View.GONE);
            }

            holder.sceneImg.setForegroundEnable(false);
            holder.sceneImg.setHighlightEnable(false);
            holder.sceneImg.setShadowEnable(true);
            holder.sceneImg.setShadowWidth(GlobalClass.RatioIMG(10));
            holder.sceneImg.setShadowColor(ContextCompat.getColor(mContext, R.color.black_87));
            holder.sceneImg.setShadow(shadowRadius, GlobalClass.RatioIMG(3), GlobalClass.RatioIMG(6));
            holder.sceneImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    didTapButton(holder.itemView);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onSceneItemClick(scenesModelList.get(position));
                    }
                }
            });
        } else if(sceneMainModel.getSceneType() == 98){
            // The empty tile has no shadow and no content. Its click listener is cleared in this
            // branch.
            holder.itemView.setTag(0);
            // defaultImg is the drawable the layout held when the holder was created; it restores
            // the plain tile after the holder showed a scene photo.
            holder.sceneImg.setImageDrawable(holder.defaultImg);
            holder.sceneImg.setForegroundEnable(false);
            holder.sceneImg.setHighlightEnable(false);
            holder.sceneImg.setShadowEnable(false);
            // Clearing the listener stops a recycled scene holder from firing its old click
            // handler on a blank cell.
            holder.sceneImg.setOnClickListener(null);
            holder.rlContent.setVisibility(View.GONE);
        } else if(sceneMainModel.getSceneType() == 99){
            // The show-more tile reuses the name view as a centred "..." at a larger size and
            // hides the underline and energy block. Its tap opens the full list through
            // onShowAllSceneClick without the scale animation.
            holder.itemView.setTag(0);
            holder.rlContent.setVisibility(View.VISIBLE);
            //set name
            holder.tvSceneName.setText("...");
            holder.tvSceneName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(25)));
            holder.tvSceneName.setTextColor(ContextCompat.getColor(mContext,R.color.black));

            RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            lp2.addRule(RelativeLayout.CENTER_IN_PARENT);
            lp2.setMargins(0,0,0,0);
            holder.tvSceneName.setLayoutParams(lp2);
            holder.rlSceneNameUnderLine.setVisibility(View.GONE);
            holder.llEnergyPercetage.setVisibility(View.GONE);

            holder.sceneImg.setImageDrawable(holder.defaultImg);
            holder.sceneImg.setForegroundEnable(false);
            holder.sceneImg.setHighlightEnable(false);
            holder.sceneImg.setShadowEnable(false);
            holder.sceneImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onShowAllSceneClick();
                    }
                }
            });
        }
    }

    /**
     * set did tap button animation
     * @param v view to animate
     */
    private void didTapButton(View v) {
        // Shrinks the view to 75% and back on both axes over 150 ms. The X and Y animators play
        // together so the tile keeps its proportions.
        AnimatorSet animatorSet = new AnimatorSet();
        ObjectAnimator animatorY = ObjectAnimator.ofFloat(v, "scaleY", 1f, 0.75f, 1f);
        animatorY.setDuration(150);
        ObjectAnimator animatorX = ObjectAnimator.ofFloat(v, "scaleX", 1f, 0.75f, 1f);
        animatorX.setDuration(150);
        animatorSet.playTogether(animatorX, animatorY);
        animatorSet.start();
    }

    /**
     * get grid item number
     */
    @Override
    public int getItemCount() {
        // Counts placeholder tiles too, so a paged grid reports nine cells (or eight plus the
        // "..." tile).
        return scenesModelList.size();
    }

    /**
     * Item click event
     */
    public interface OnItemClickListener {
        //scene item click event
        void onSceneItemClick(final SceneMainModel data);
        //move scene item finish event
        void onSceneMoveFinish(final List<SceneMainModel> data);
        //show all scene click event
        void onShowAllSceneClick();
    }

    /**
     * set item click event listener
     * @param onItemClickListener item click listener
     */
    public void setOnItemClickListener(final SceneGridAdapter.OnItemClickListener onItemClickListener) {
        // Replaces any previous listener; tiles already bound read this field on each tap, so the
        // new listener applies to them too.
        this.mOnItemClickListener = onItemClickListener;
    }

    /**
     * scene grid item view holder
     */
    public class GridItemViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rlContent;
        AvatarImageView sceneImg;
        Drawable defaultImg;
        TextView tvSceneName;
        RelativeLayout rlSceneNameUnderLine;
        TextView tvEnergyValue;
        LinearLayout llEnergyPercetage;
        ImageView ivLeaf;
        TextView tvPercetage;

        /**
         * Scene grid item view holder
         * @param itemView item view
         */
        public GridItemViewHolder(View itemView) {
            super(itemView);
            //set content size relative to item size
            int HeightRatio = (int) (ivSize * 0.65f);
            int WidthRatio = (int) (ivSize * 0.8f);

            rlContent = itemView.findViewById(R.id.rl_content);
            rlContent.getLayoutParams().width = WidthRatio;
            rlContent.getLayoutParams().height = HeightRatio;
            //set scene photo
            sceneImg = itemView.findViewById(R.id.aiv_scene_img);
            // Captured before any bind changes the image, so placeholder tiles can restore the
            // layout's original drawable.
            defaultImg = sceneImg.getDrawable();
            sceneImg.getLayoutParams().width = ivSize;
            sceneImg.getLayoutParams().height = ivSize;
            sceneImg.setScaleType(ImageView.ScaleType.FIT_XY);
            sceneImg.setForegroundEnable(false);
            sceneImg.setHighlightEnable(false);
            sceneImg.setShadowEnable(false);
            sceneImg.setShadowWidth(GlobalClass.RatioIMG(10));

            int maxNameWidth = (int) (ivSize * 0.7f);
            //set name
            tvSceneName = itemView.findViewById(R.id.tv_scene_name);
            tvSceneName.getLayoutParams().width = maxNameWidth;
            tvSceneName.setTextColor(ContextCompat.getColor(mContext,R.color.black));
            tvSceneName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(16)));
            // A single line with an end ellipsis keeps long scene names within the 70% name width.
            tvSceneName.setSingleLine(true);
            tvSceneName.setEllipsize(TextUtils.TruncateAt.END);
            ((ViewGroup.MarginLayoutParams) tvSceneName.getLayoutParams()).bottomMargin = GlobalClass.RatioY(2);

            rlSceneNameUnderLine = itemView.findViewById(R.id.rl_scene_name_under_line);
            rlSceneNameUnderLine.getLayoutParams().width = maxNameWidth;

            //set energy value
            int maxValueWidth = (int) (ivSize * 0.38f);
            int maxValueHeight = (int) (ivSize * 0.28f);
            tvEnergyValue = itemView.findViewById(R.id.tv_energy_value);
            tvEnergyValue.getLayoutParams().width = maxValueWidth;
            tvEnergyValue.getLayoutParams().height = maxValueHeight;
            tvEnergyValue.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            //set energy value margin
            ViewGroup.MarginLayoutParams tvValueParams = ((ViewGroup.MarginLayoutParams) tvEnergyValue.getLayoutParams());
            tvValueParams.topMargin = GlobalClass.RatioY(4);
            tvValueParams.leftMargin = GlobalClass.RatioX(12);
            tvValueParams.rightMargin = GlobalClass.RatioX(2);

            llEnergyPercetage = itemView.findViewById(R.id.ll_energy_percetage);
            ViewGroup.MarginLayoutParams llParams = ((ViewGroup.MarginLayoutParams) llEnergyPercetage.getLayoutParams());
            llParams.topMargin = GlobalClass.RatioY(3);
            ivLeaf = itemView.findViewById(R.id.iv_leaf);
            tvPercetage = itemView.findViewById(R.id.tv_percetage);
            tvPercetage.setTextColor(ContextCompat.getColor(mContext, R.color.black));
            // Tablet mode uses smaller scaled text sizes and a smaller leaf icon than phone mode.
            if (GlobalClass.isTabletMode) {
                //set energy value text size
                tvEnergyValue.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(23)));
                ivLeaf.getLayoutParams().width = GlobalClass.RatioIMG(18);
                ivLeaf.getLayoutParams().height = GlobalClass.RatioIMG(11);
                //set energy percetage value
                tvPercetage.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(14)));
                ((ViewGroup.MarginLayoutParams) tvPercetage.getLayoutParams()).topMargin = GlobalClass.RatioY(1);
            } else {
                //set energy value text size
                tvEnergyValue.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(25)));
                ivLeaf.getLayoutParams().width = GlobalClass.RatioIMG(20);
                ivLeaf.getLayoutParams().height = GlobalClass.RatioIMG(13);
                //set energy percetage
                tvPercetage.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(16)));
                ((ViewGroup.MarginLayoutParams) tvPercetage.getLayoutParams()).topMargin = GlobalClass.RatioY(2);
            }
        }
    }

    /**
     * drag scene item event
     * @param fromPosition original position
     * @param toPosition target position
     * @return always true
     */
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Moves the dragged item one slot at a time, so every item between the two positions
        // shifts by one. For example, moving 1 to 3 swaps (1,2) then (2,3), leaving the old items
        // 2 and 3 at 1 and 2.
        if (fromPosition < toPosition) {
            for (int i = fromPosition; i < toPosition; i++) {
                //Swap left and right
                Collections.swap(scenesModelList, i, i + 1);
            }
        } else {
            for (int i = fromPosition; i > toPosition; i--) {
                Collections.swap(scenesModelList, i, i - 1);
            }
        }
        // Only the moved item is reported here; the other cells are rebound when onItemMoveFinish
        // refreshes the whole grid.
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    /**
     * Swiping leaves the list unchanged.
     */
    @Override
    public void onItemSwipe(int position) {
        //swipe scene item event
    }

    @Override
    public void onItemMoveFinish(int fromPosition, int toPosition) {
        GlobalClass.myLoge("onItemMoveFinish:","onItemMoveFinish");
        // The full refresh rebinds every cell, so click handlers capture their current positions
        // after the drag.
        notifyDataSetChanged();
        if (mOnItemClickListener != null) {
            // Passes the adapter's own list, not a copy, in the order left by the drag and
            // including any blank or "..." placeholder entries.
            mOnItemClickListener.onSceneMoveFinish(scenesModelList);
        }
    }
}
