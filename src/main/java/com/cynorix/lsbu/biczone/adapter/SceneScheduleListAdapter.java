/*
 * Lists scene schedules as rows of icon and name, optionally led by an "add schedule" row.
 * initSheduleInfos rebuilds ScheduleData rows from the SceneScheduleModel list, storing each
 * schedule's model index, and notifies the view. Clicking the add row builds a fresh default
 * SceneScheduleModel and passes it to onAddNewSheduleItemClick; other rows pass their model to
 * onSheduleItemClick. The constructor, replaceData and refresh all rebuild through
 * initSheduleInfos.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.database.Model.SceneScheduleModel;
import com.cynorix.lsbu.biczone.database.Model.ScheduleData;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.UtilsSys;
import com.cynorix.lsbu.biczone.view.AvatarImageView;

import java.util.ArrayList;
import java.util.List;

public class SceneScheduleListAdapter extends RecyclerView.Adapter<SceneScheduleListAdapter.ViewHolder> {

    private final Activity mContext;

    private List<ScheduleData> scheduleDataList = new ArrayList<>();
    /**
     * Replaced by reference in the constructor, replaceData and refresh; this adapter never
     * modifies the list.
     */
    private List<SceneScheduleModel> sceneScheduleList = new ArrayList<>();
    /**
     * Decides whether position 0 is the add row.
     */
    private Boolean needAddButton = true;

    private OnItemClickListener mOnItemClickListener;

    public interface OnItemClickListener {
        void onAddNewSheduleItemClick(SceneScheduleModel sceneScheduleModel);

        void onSheduleItemClick(SceneScheduleModel sceneScheduleModel);
    }

    public SceneScheduleListAdapter(Activity myActivity, List<SceneScheduleModel> sceneScheduleData, boolean needAdd) {
        this.mContext = myActivity;
        this.needAddButton = needAdd;
        this.sceneScheduleList = sceneScheduleData;
        initSheduleInfos();
    }

    /**
     * With needAddButton true and 2 schedules this gives 3 rows: the add row at 0, then schedules
     * with dataIndex 0 and 1 at positions 1 and 2.
     */
    private void initSheduleInfos() {
        scheduleDataList.clear();
        if (needAddButton) {
            scheduleDataList.add(new ScheduleData(0, this.mContext.getString(R.string.schedule_add_schedule), 0, "", R.mipmap.icon_add_new_setting, 0));
        }

        for (int i = 0; i < (sceneScheduleList.size()); i++) {
            // Schedule rows always get an empty photo, so bind shows the edit icon for every
            // schedule.
            scheduleDataList.add(new ScheduleData(sceneScheduleList.get(i).getId(), sceneScheduleList.get(i).getScheduleName(), 1, "", R.mipmap.edit_setting_icon, i));
        }

        notifyDataSetChanged();
    }

    /**
     * Keeps the current needAddButton setting.
     */
    public void replaceData(final List<SceneScheduleModel> sceneScheduleData) {
        this.sceneScheduleList = sceneScheduleData;
        initSheduleInfos();
    }

    public void refresh(final List<SceneScheduleModel> sceneScheduleData, boolean needAdd) {
        this.needAddButton = needAdd;
        this.sceneScheduleList = sceneScheduleData;
        initSheduleInfos();
    }

    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_schedule_registered_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, final int position) {
        ScheduleData sceneItem = scheduleDataList.get(position);
        viewHolder.bind(sceneItem);
    }

    @Override
    public int getItemCount() {
        return scheduleDataList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        AvatarImageView scheduleImg;
        TextView scheduleName;

        public ViewHolder(View itemView) {
            super(itemView);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time; the add row exists only when
                    // needAddButton is set, otherwise position 0 is a schedule.
                    if (needAddButton && getBindingAdapterPosition() == 0) {
                        if (mOnItemClickListener != null) {
                            // Each click builds a new template with id 0, scene number 0, empty
                            // names, start "12:00", repeat string "0011111" and action 2.
                            SceneScheduleModel sceneScheduleModel = new SceneScheduleModel();
                            sceneScheduleModel.setId(0);
                            sceneScheduleModel.setSceneNum(0); //未知是那一組Scene
                            sceneScheduleModel.setSceneName("");
                            sceneScheduleModel.setScheduleName("");
                            sceneScheduleModel.setStartTime("12:00");
                            sceneScheduleModel.setRepeatWeekly("0011111");
                            sceneScheduleModel.setAction(2);
                            mOnItemClickListener.onAddNewSheduleItemClick(sceneScheduleModel);
                        }
                    } else {
                        if (mOnItemClickListener != null) {
                            // The row's dataIndex maps back to the schedule model, skipping the
                            // add row's offset.
                            mOnItemClickListener.onSheduleItemClick(sceneScheduleList.get(scheduleDataList.get(getBindingAdapterPosition()).getDataIndex()));
                        }
                    }
                }
            });

            scheduleImg = itemView.findViewById(R.id.aiv_schedule_img);
            scheduleImg.setForegroundColor(ContextCompat.getColor(mContext, R.color.white_00));
            scheduleImg.setShadowWidth(0);
            scheduleName = itemView.findViewById(R.id.tv_schedule_name);
            // Tablets scale the name text from 16, phones from 21.
            if (GlobalClass.isTabletMode) {
                scheduleName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(16)));
            } else {
                scheduleName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(21)));
            }
        }

        /**
         * Type 0 shows the add icon. Rows with a photo decode it from base64, and an empty photo
         * or a failed decode falls back to the row's avatar icon.
         */
        void bind(ScheduleData sdata) {
            if (sdata.getType() == 0) {
                scheduleImg.setImageResource(sdata.getAvatar());
                scheduleName.setText(sdata.getName());
                scheduleName.setTextColor(ContextCompat.getColor(mContext, R.color.color555555));
            } else {
                if (sdata.getPhoto().isEmpty()) {
                    scheduleImg.setImageResource(sdata.getAvatar());
                } else {
                    Bitmap imgPhoto = UtilsSys.base64ToBitmap(sdata.getPhoto());
                    if (imgPhoto != null) {
                        scheduleImg.setImageBitmap(imgPhoto);
                    } else {
                        scheduleImg.setImageResource(sdata.getAvatar());
                    }
                }

                scheduleName.setText(sdata.getName());
                scheduleName.setTextColor(ContextCompat.getColor(mContext, R.color.color555555));
            }
        }
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
