/*
 * Shows the scenes of one timer as rows in a SwipeRecyclerView, each with a 1-based index, scene
 * name, start time, duration and transition time. The list arrives through
 * notifyDataSetChanged(List), and single rows are replaced through update. Taps on the name,
 * duration or transition value go to an OnItemClickListener together with the row model and
 * position. Two flags shared by every row change the output: edit mode hides the rlItem2 and
 * rlItem3 panels and shows rlItem4, and the no-overdue flag blocks all three callbacks. Pressing a
 * row's drag icon starts a drag on the swipe list.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindFont;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.database.Model.TimerDetailModel;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.List;

public class TimerDetailAdapter extends RecyclerView.Adapter<TimerDetailAdapter.TimerViewHolder>{

    private OnItemClickListener mOnItemClickListener;
    private List<TimerDetailModel> timerDetailModelList;
    private final Activity mContext;
    /**
     * Passed on to every holder in onCreateViewHolder so that a touch on the drag icon can start a
     * drag on this list.
     */
    private SwipeRecyclerView mMenuRecyclerView;
    private String TAG = getClass().getSimpleName();
    @BindFont(R.font.microsoft_jheng_hei)
    Typeface microsoftJhengHei;
    @BindFont(R.font.microsoft_jheng_hei_bold)
    Typeface microsoftJhengHeiBold;
    /**
     * Read in onBindViewHolder; both setters rebind every row, so a new value applies to all
     * visible rows at once.
     */
    private boolean isEditMode = false;
    private boolean isNoOverDue = false;


    public TimerDetailAdapter(final Activity myContext, SwipeRecyclerView recyclerView){
        this.mContext = myContext;
        this.mMenuRecyclerView = recyclerView;
    }

    /**
     * Holds one row's views. Its own mMenuRecyclerView is left null by the constructor and filled
     * in by onCreateViewHolder right after, before any touch can reach onTouch.
     */
    public class TimerViewHolder extends RecyclerView.ViewHolder implements View.OnTouchListener {

        SwipeRecyclerView mMenuRecyclerView;

        @BindView(R.id.tv_item_index)
        TextView tvItemIndex;
        @BindView(R.id.tv_scene_name)
        TextView tvSceneName;
        @BindView(R.id.tv_start_time)
        TextView tvStartTime;
        @BindView(R.id.rl_item2)
        ConstraintLayout rlItem2;
        @BindView(R.id.tv_duration_time)
        TextView tvDurationTime;
        @BindView(R.id.tv_duration_time_value)
        TextView tvDurationTimeValue;
        @BindView(R.id.rl_item3)
        ConstraintLayout rlItem3;
        @BindView(R.id.rl_item4)
        ConstraintLayout rlItem4;
        @BindView(R.id.iv_drag_item)
        ImageView ivDragItem;
        @BindView(R.id.tv_transition_time)
        TextView tvTransitionTime;
        @BindView(R.id.tv_transition_time_value)
        TextView tvTransitionTimeValue;

        public TimerViewHolder(final View nodeView){
            super(nodeView);
            // Binding must come first, because the text sizing below dereferences the bound
            // fields.
            ButterKnife.bind(this, nodeView);

            // Sizes are design pixel values scaled by GlobalClass.RatioX and converted with px2sp;
            // for example, the scene name starts from 20 and the start time from 16.
            if(GlobalClass.isTabletMode){
                tvItemIndex.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(14)));
                tvSceneName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(20)));
                tvStartTime.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(16)));
                tvDurationTime.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(14)));
                tvDurationTimeValue.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(20)));
                tvTransitionTime.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(14)));
                tvTransitionTimeValue.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(20)));
            } else {
                tvItemIndex.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(14)));
                tvSceneName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(20)));
                tvStartTime.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(16)));
                tvDurationTime.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(14)));
                tvDurationTimeValue.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(20)));
                tvTransitionTime.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(14)));
                tvTransitionTimeValue.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(20)));
            }

            // Starts hidden; onBindViewHolder sets rlItem4's visibility again on every bind
            // according to edit mode.
            rlItem4.setVisibility(View.GONE);

            ivDragItem.setClickable(true);
            ivDragItem.setOnTouchListener(this);
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();

            // The drag starts on the first touch of the icon, without a long press, and returning
            // false leaves the event unconsumed so other handling of the touch still runs.
            if(action == MotionEvent.ACTION_DOWN){
                mMenuRecyclerView.startDrag(this);
            }
            return false;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // A single row type, so every holder can be reused for any position.
        return 0;
    }

    @Override
    public TimerViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType){
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.list_timer_scene_item, parent, false);

        TimerViewHolder timerViewHolder = new TimerViewHolder(rootView);
        timerViewHolder.mMenuRecyclerView = this.mMenuRecyclerView;
        return timerViewHolder;
    }

    @Override
    public void onBindViewHolder(TimerViewHolder timerViewHolder, final int position) {
        final TimerDetailModel timerDetailModel = timerDetailModelList.get(position);
        // The stored index is 0-based, so an indexView of 0 is shown as 1.
        String itemIndex = (timerDetailModel.getIndexView() + 1) + "";
        timerViewHolder.tvItemIndex.setText(itemIndex);
        timerViewHolder.tvSceneName.setText(timerDetailModel.getSceneName());
        timerViewHolder.tvSceneName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // These listeners are attached anew on each bind and capture this bind's model and
                // position, while the flag and listener are read at tap time.
                if(mOnItemClickListener != null && !isNoOverDue) {
                    mOnItemClickListener.onSceneNameClick(timerDetailModel, position);
                }
            }
        });
        timerViewHolder.tvStartTime.setText(timerDetailModel.getStartTime());
        timerViewHolder.tvDurationTimeValue.setText(timerDetailModel.getDurationTimeView());
        timerViewHolder.tvDurationTimeValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The placeholder "--:--:--" (compared ignoring case) marks a row with no
                // duration, and taps on it are ignored.
                if(!timerDetailModel.getDurationTimeView().equalsIgnoreCase("--:--:--")) {
                    if (mOnItemClickListener != null && !isNoOverDue) {
                        mOnItemClickListener.onDurationTimeClick(timerDetailModel, position);
                    }
                }
            }
        });
        timerViewHolder.tvTransitionTimeValue.setText(timerDetailModel.getTransTimeView());
        timerViewHolder.tvTransitionTimeValue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(mOnItemClickListener != null && !isNoOverDue) {
                    mOnItemClickListener.onTransitionTimeClick(timerDetailModel, position);
                }
            }
        });

        // Both branches set all three panels, so a recycled row never keeps the other mode's
        // visibility.
        if(isEditMode) {
            timerViewHolder.rlItem2.setVisibility(View.GONE);
            timerViewHolder.rlItem3.setVisibility(View.GONE);
            timerViewHolder.rlItem4.setVisibility(View.VISIBLE);
        } else {
            timerViewHolder.rlItem2.setVisibility(View.VISIBLE);
            timerViewHolder.rlItem3.setVisibility(View.VISIBLE);
            timerViewHolder.rlItem4.setVisibility(View.GONE);
        }
    }

    /**
     * Must run before the list is laid out, since getItemCount and onBindViewHolder read the list
     * directly. The given list is kept rather than copied, so the caller's later changes to it
     * show up on the next rebind.
     */
    public void notifyDataSetChanged(List<TimerDetailModel> detailModelList){
        this.timerDetailModelList = detailModelList;
        notifyDataSetChanged();
    }

    /**
     * Replaces the model at updateIndex in the shared list and redraws only that row. The index
     * must lie within the list's size, or List.set throws.
     */
    public void update(TimerDetailModel newData, int updateIndex) {
        timerDetailModelList.set(updateIndex, newData);
        notifyItemChanged(updateIndex);
    }

    public void setEditMode(boolean isEditMode) {
        this.isEditMode = isEditMode;
        notifyDataSetChanged();
    }

    public void setNoOverDue(boolean isNoOverDue) {
        this.isNoOverDue = isNoOverDue;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount(){return timerDetailModelList.size();}

    public void setOnItemClickListener(final TimerDetailAdapter.OnItemClickListener listener){
        this.mOnItemClickListener = listener;
    }

    // Interface
    public interface OnItemClickListener {
        void onSceneNameClick(final TimerDetailModel timerDetailModel, int position);

        void onDurationTimeClick(final TimerDetailModel timerDetailModel, int position);

        void onTransitionTimeClick(final TimerDetailModel timerDetailModel, int position);
    }
}
