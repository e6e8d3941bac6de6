/*
 * Shows a group's scene schedules as rows, with an optional "add schedule" row in front. Each new
 * input rebuilds scheduleDataList from the SceneScheduleModel list: a type 0 row for adding, then
 * one type 1 row per schedule, whose data index points back into that list. A click maps the row
 * through that index to its schedule, or, on the add row, to a new schedule with default values,
 * and passes it to OnItemClickListener.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

public class GroupScheduleListAdapter extends RecyclerView.Adapter<GroupScheduleListAdapter.ViewHolder> {
    private final Activity mContext;

    /**
     * Display rows; they are rebuilt from sceneScheduleList on every change and never edited
     * directly.
     */
    private List<ScheduleData> scheduleDataList = new ArrayList<>();

    /**
     * Holds the caller's list by reference, not a copy, so click lookups see any later change the
     * caller makes; such changes only become rows after replaceData or refresh.
     */
    private List<SceneScheduleModel> sceneScheduleList = new ArrayList<>();

    private OnItemClickListener mOnItemClickListener;
    /**
     * Decides whether row 0 is the add row, which moves every schedule row down by one.
     */
    private Boolean needAddButton = true;

    public GroupScheduleListAdapter(final Activity myActivity, List<SceneScheduleModel> sceneScheduleData, boolean needAdd) {
        mContext = myActivity;
        needAddButton = needAdd;
        sceneScheduleList = sceneScheduleData;
        initSheduleInfos();
    }

    /**
     * Clears and rebuilds all rows, then redraws. Row data index i is the schedule's index in
     * sceneScheduleList, so with the add row on, schedule 0 sits at position 1. Each schedule row
     * here gets an empty photo string, so bind shows the edit icon.
     */
    private void initSheduleInfos(){
        scheduleDataList.clear();
        if(needAddButton){
            scheduleDataList.add(new ScheduleData(0, mContext.getString(R.string.group_schedule_add_schedule), 0, "", R.mipmap.icon_add_new_setting, 0));
        }
        for(int i = 0; i < sceneScheduleList.size(); i++){
            scheduleDataList.add(new ScheduleData(sceneScheduleList.get(i).getId(), sceneScheduleList.get(i).getScheduleName(), 1, "", R.mipmap.edit_setting_icon, i));
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the current add-row setting; refresh also changes it.
     */
    public void replaceData(final List<SceneScheduleModel> sceneScheduleData) {
        sceneScheduleList = sceneScheduleData;
        initSheduleInfos();
    }

    public void refresh(List<SceneScheduleModel> sceneScheduleData, boolean needAdd) {
        needAddButton = needAdd;
        sceneScheduleList = sceneScheduleData;
        initSheduleInfos();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.list_group_schedule_registered_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.bind(scheduleDataList.get(position));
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

            // With the add row shown, position 0 builds a new schedule (id 0, start 12:00 and
            // other defaults) instead of looking one up. Other positions go through the data
            // index, so position 3 opens schedule 2 when the add row is present and schedule 3
            // when it is not.
            itemView.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // the first item is the "add schedule" button only when it is shown
                    if (needAddButton && getBindingAdapterPosition() == 0) {
                        if(mOnItemClickListener != null) {
                            SceneScheduleModel newSchedule = new SceneScheduleModel();
                            newSchedule.setId(0);
                            newSchedule.setSceneNum(0);
                            newSchedule.setSceneName("");
                            newSchedule.setScheduleName("");
                            newSchedule.setStartTime("12:00");
                            newSchedule.setRepeatWeekly("0011111");
                            newSchedule.setAction(1);
                            mOnItemClickListener.onAddNewSheduleItemClick(newSchedule);
                        }
                    } else {
                        if (mOnItemClickListener != null) {
                            mOnItemClickListener.onSheduleItemClick(sceneScheduleList.get(scheduleDataList.get(getBindingAdapterPosition()).getDataIndex()));
                        }
                    }
                }
            });

            scheduleImg = itemView.findViewById(R.id.aiv_schedule_img);
            scheduleImg.setForegroundColor(ContextCompat.getColor(mContext, R.color.white_00));
            scheduleImg.setShadowWidth(0);
            scheduleName = itemView.findViewById(R.id.tv_schedule_name);
            if(GlobalClass.isTabletMode) {
                scheduleName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(16)));
            } else {
                scheduleName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(21)));
            }
        }

        /**
         * The add row (type 0) always uses its icon. Schedule rows decode the photo from base64
         * and fall back to the icon when the photo is empty or base64ToBitmap returns null. Both
         * kinds use the same text color.
         */
        void bind(ScheduleData sdata) {
            // set image and schedule name
            if (sdata.getType() == 0){
                scheduleImg.setImageResource(sdata.getAvatar());
                scheduleName.setText(sdata.getName());
                scheduleName.setTextColor(ContextCompat.getColor(mContext, R.color.color555555));
            } else {
                if (sdata.getPhoto().isEmpty()) {
                    scheduleImg.setImageResource(sdata.getAvatar());
                } else {
                    Bitmap photo = UtilsSys.base64ToBitmap(sdata.getPhoto());
                    if(photo != null){
                        scheduleImg.setImageBitmap(photo);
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
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onAddNewSheduleItemClick(final SceneScheduleModel sceneScheduleModel);

        void onSheduleItemClick(final SceneScheduleModel sceneScheduleModel);
    }
}
