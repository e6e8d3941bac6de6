/*
 * Displays the saved timers as cells, optionally led by an add-new cell, and reports taps to an
 * OnItemClickListener. Each time the timer models or the add flag change, initTimerInfos rebuilds
 * a parallel list of TimerData rows, one per displayed cell. Each timer row keeps dataIndex, the
 * position of its model in timerModelList. Clicks on a cell or its image map back through that
 * index, so both lists must be replaced together through the methods that call initTimerInfos.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.database.Model.TimerMainModel;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.view.AvatarImageView;

import java.util.ArrayList;
import java.util.List;

public class TimerListAdapter extends RecyclerView.Adapter<TimerListAdapter.ViewHolder> {
    private final Activity mContext;
    /**
     * One entry per displayed cell, the add cell included; rebuilt by initTimerInfos.
     */
    private List<TimerData> timerDataList = new ArrayList<>();
    /**
     * The caller's list itself, not a copy; cells look their models up in it.
     */
    private List<TimerMainModel> timerModelList = new ArrayList<>();
    private Boolean needAddButton = true;
    private OnItemClickListener mOnItemClickListener;

    /**
     * The needAdd argument is stored as needAddButton, which decides whether position 0
     * is the add cell.
     */
    public TimerListAdapter(final Activity mActivity, List<TimerMainModel> timerMainModels, boolean needAdd) {
        this.mContext = mActivity;
        this.needAddButton = needAdd;
        this.timerModelList = timerMainModels;
        initTimerInfos();
    }

    /**
     * Clearing first stops repeated calls from appending duplicates. With the add cell and three
     * timers, the rows are the add cell and then timers with dataIndex 0, 1 and 2 at positions 1
     * to 3.
     */
    private void initTimerInfos() {
        timerDataList.clear();

        if (needAddButton) {
            // The add cell has id 0, type 0 and a dataIndex of 0 that no click path reads.
            this.timerDataList.add(new TimerData(0, mContext.getString(R.string.timer_main_activity_add_new_countdown_cell_title), 0, "", R.mipmap.icon_add_new_setting, 0));
        }

        for (int index = 0; index < timerModelList.size(); index ++) {
            TimerMainModel timerMainModel = timerModelList.get(index);
            this.timerDataList.add(new TimerData(timerMainModel.getId(), timerMainModel.getTimerName(), 1, "", R.mipmap.edit_setting_icon, index));
        }

        notifyDataSetChanged();
    }

    public void replaceData(final List<TimerMainModel> resultData) {
        timerModelList = resultData;

        // At eight or more timers the add cell is dropped: seven timers give eight cells with the
        // add cell first, and eight timers give eight cells with none.
        if (resultData.size() >= 8) {
            needAddButton = false;
        } else {
            needAddButton = true;
        }

        initTimerInfos();
    }

    /**
     * Unlike replaceData, this leaves the add-cell choice to the caller whatever the list size.
     */
    public void refresh(final List<TimerMainModel> resultData, boolean needAdd) {
        this.needAddButton = needAdd;
        this.timerModelList = resultData;
        initTimerInfos();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_timer_registered_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final TimerData timerData = timerDataList.get(position);

        // Position 0 opens the add flow only while the add cell is shown. Every other tap goes
        // through dataIndex to the model; for example, position 2 with the add cell maps to
        // timerModelList index 1.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (needAddButton) {
                    if (position == 0) {
                        if (mOnItemClickListener != null) {
                            // The add callback receives a fresh, empty TimerMainModel instead of
                            // an existing one.
                            TimerMainModel timerMainModel = new TimerMainModel();

                            mOnItemClickListener.onAddNewTimerItemClick(timerMainModel);
                        }
                    } else {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onTimerItemClick(timerModelList.get(timerDataList.get(position).dataIndex));
                        }
                    }
                } else if (mOnItemClickListener != null) {
                    mOnItemClickListener.onTimerItemClick(timerModelList.get(timerDataList.get(position).dataIndex));
                }
            }
        });

        holder.timerImg.setImageResource(timerData.avatar);

        // The first cell is the "add new" button only while that button is shown
        if(needAddButton && position == 0) {
            holder.timerImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (mOnItemClickListener != null) {
                        TimerMainModel timerMainModel = new TimerMainModel();
                        mOnItemClickListener.onAddNewTimerItemClick(timerMainModel);
                    }

                }
            });
        }else {
            // Timer cells set visibility and clickability explicitly, because a recycled holder
            // may come from any position.
            holder.timerImg.setVisibility(View.VISIBLE);
            holder.timerImg.setClickable(true);
            holder.timerImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnItemClickListener != null){
                        mOnItemClickListener.onTimerItemClick(timerModelList.get(timerDataList.get(position).dataIndex));
                    }
                }
            });
        }

        holder.timerName.setText(timerData.name);
        // Every cell uses the same text colour whatever its type.
        holder.timerName.setTextColor(ContextCompat.getColor(mContext, R.color.color555555));
    }

    @Override
    public int getItemCount() {
        return timerDataList.size();
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    // Interface
    public interface OnItemClickListener {
        void onAddNewTimerItemClick(final TimerMainModel timerMainModel);

        void onTimerItemClick(final TimerMainModel timerMainModel);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        AvatarImageView timerImg;
        TextView timerName;

        /**
         * Styles the avatar once per holder with the white_00 foreground and no shadow or stroke.
         * The name's text size starts from 16 on tablets and 21 otherwise, scaled by
         * GlobalClass.RatioX and converted with px2sp.
         */
        public ViewHolder(final View itemView) {
            super(itemView);

            timerImg = itemView.findViewById(R.id.aiv_timer_img);
            timerImg.setForegroundColor(ContextCompat.getColor(mContext, R.color.white_00));
            timerImg.setShadowWidth(0);
            timerImg.setStrokeWidth(0.0F);

            timerName = itemView.findViewById(R.id.tv_timer_name);

            if (GlobalClass.isTabletMode) {
                timerName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(16)));
            } else {
                timerName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(21)));
            }
        }
    }

    // TimerData
    class TimerData {
        /**
         * Display data for one cell. Type is 0 for the add cell and 1 for timers, and the binding
         * code reads only name, avatar and dataIndex.
         */
        int id;
        String name;
        int type;
        String photo;
        int avatar;
        int dataIndex;

        TimerData(int id, String name, int type, String photo, int avatar, int dataIndex) {
            this.id = id;
            this.name = name;
            this.type = type;
            this.photo = photo;
            this.avatar = avatar;
            this.dataIndex = dataIndex;
        }
    }
}
