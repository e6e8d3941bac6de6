/*
 * Shows a list of schedules in a RecyclerView, optionally led by an "add schedule" row. The
 * constructor, replaceData and refresh each store the model list and the add-row flag, then
 * rebuild scheduleDataList through initSheduleInfos. The bind and click code read that rebuilt
 * list by position. Each schedule row keeps the index of its model, so a click maps back to
 * scheduleModelList, while the add row hands the listener a new empty ScheduleModel. Row height,
 * icon size and text size are set through GlobalClass helpers once, when each holder is created.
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
import com.cynorix.lsbu.biczone.database.Model.ScheduleModel;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.UtilsSys;
import com.cynorix.lsbu.biczone.view.AvatarImageView;

import java.util.ArrayList;
import java.util.List;

public class ScheduleListAdapter extends RecyclerView.Adapter<ScheduleListAdapter.ViewHolder> {

    // Variables
    private final Activity mContext;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Display rows derived from scheduleModelList; when the add row is present this list is one
     * longer than the models, so every schedule row sits one position after its model.
     */
    private List<ScheduleData> scheduleDataList = new ArrayList<>();
    private List<ScheduleModel> scheduleModelList = new ArrayList<>();
    /**
     * Decides both whether row 0 is the add row and how a click at position 0 is routed, so it
     * must stay in step with scheduleDataList, which only initSheduleInfos rebuilds.
     */
    private Boolean needAddButton = true;

    // Constructor of ScheduleListAdapter
    public ScheduleListAdapter(final Activity myActivity, List<ScheduleModel> scheduleModelData, boolean needAdd) {
        mContext = myActivity;
        needAddButton = needAdd;
        scheduleModelList = scheduleModelData;
        initSheduleInfos();
    }

    /**
     * Clearing first keeps repeated calls from appending duplicate rows. The add row gets type 0
     * and dataIndex 0, which is not a model index; each model row gets type 1, an empty photo, the
     * edit icon and its model index. For example, three models with the add row give rows [add,
     * m0, m1, m2] with dataIndex 0, 0, 1, 2.
     */
    private void initSheduleInfos(){
        scheduleDataList.clear();
        if (needAddButton) {
            scheduleDataList.add(new ScheduleData(0, mContext.getString(R.string.schedule_add_schedule), 0, "", R.mipmap.icon_add_new_setting, 0));
        }
        for (int i = 0; i < scheduleModelList.size(); i++) {
            scheduleDataList.add(new ScheduleData(scheduleModelList.get(i).getId(), scheduleModelList.get(i).getScheduleName(), 1, "", R.mipmap.edit_setting_icon, i));
        }
        // A full refresh is used because adding or dropping the add row shifts every position.
        notifyDataSetChanged();
    }

    public void replaceData(final List<ScheduleModel> scheduleModelData) {
        scheduleModelList = scheduleModelData;
        // The add row is dropped at eight or more models: seven models give eight rows including
        // the add row, and eight models give eight rows without it.
        if (scheduleModelData.size() >= 8) {
            needAddButton = false;
        } else {
            needAddButton = true;
        }
        initSheduleInfos();
    }
    /**
     * Unlike replaceData, the caller chooses whether the add row shows, whatever the list size.
     */
    public void refresh(List<ScheduleModel> scheduleModelData, boolean needAdd){
        needAddButton = needAdd;
        scheduleModelList = scheduleModelData;
        initSheduleInfos();
    }
    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup viewGroup, final int i) {
        final View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_schedule_registered_item, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        viewHolder.bind(scheduleDataList.get(position));
    }

    @Override
    public int getItemCount() {
        return scheduleDataList.size();
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onAddNewScheduleItemClick(final ScheduleModel scheduleModel);
        void onScheduleItemClick(final ScheduleModel ScheduleModel);
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        AvatarImageView scheduleImg;
        TextView scheduleName;

        public ViewHolder(View itemView) {
            super(itemView);

            scheduleImg = itemView.findViewById(R.id.aiv_schedule_img);
            scheduleName = itemView.findViewById(R.id.tv_schedule_name);

            // The listener is set once per holder and reads the position at click time, so it
            // stays correct when the holder is reused for another row. With a null listener the
            // click is ignored.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (needAddButton){
                        if (getAbsoluteAdapterPosition() == 0) {
                            if (mOnItemClickListener != null) {
                                ScheduleModel scheduleModel = new ScheduleModel();
                                mOnItemClickListener.onAddNewScheduleItemClick(scheduleModel);
                            }
                        } else {
                            if (mOnItemClickListener != null){
                                // With the add row, tapping position 2 reads row 2's dataIndex of
                                // 1 and passes scheduleModelList.get(1).
                                mOnItemClickListener.onScheduleItemClick(scheduleModelList.get(scheduleDataList.get(getAbsoluteAdapterPosition()).dataIndex));
                            }
                        }
                    }else{
                        if (mOnItemClickListener != null){
                            mOnItemClickListener.onScheduleItemClick(scheduleModelList.get(scheduleDataList.get(getAbsoluteAdapterPosition()).dataIndex));
                        }                    }
                }
            });
            // Sizes are applied here rather than in bind because they are the same for every row.
            itemView.getLayoutParams().height = GlobalClass.RatioX(60);

            scheduleImg.setForegroundColor(ContextCompat.getColor(mContext, R.color.white_00));
            scheduleImg.setShadowWidth(0);
            scheduleImg.setStrokeWidth(0f);
            scheduleImg.getLayoutParams().height = GlobalClass.RatioIMG(30);
            scheduleImg.getLayoutParams().width = GlobalClass.RatioIMG(30);

            scheduleName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(21)));
        }

        /**
         * Both branches set the same margins and text colour; only the image source differs. For a
         * schedule row an empty photo shows the avatar resource, and otherwise the base64 string
         * is decoded, falling back to the avatar when decoding returns null.
         */
        void bind(ScheduleData sdata) {
            // Add schedule item
            if (sdata.type == 0){
                scheduleImg.setImageResource(sdata.avatar);
                ((ViewGroup.MarginLayoutParams)scheduleImg.getLayoutParams()).leftMargin = GlobalClass.RatioX(17);
                scheduleName.setText(sdata.name);
                scheduleName.setTextColor(ContextCompat.getColor(mContext, R.color.color555555));
                ((ViewGroup.MarginLayoutParams)scheduleName.getLayoutParams()).leftMargin = GlobalClass.RatioX(10);
            }
            // Schedule item
            else{
                if(sdata.photo.isEmpty()){
                    scheduleImg.setImageResource(sdata.avatar);
                }
                else{
                    Bitmap resultBitmap = UtilsSys.base64ToBitmap(sdata.photo);
                    if(resultBitmap != null){
                        scheduleImg.setImageBitmap(resultBitmap);
                    }
                    else{
                        scheduleImg.setImageResource(sdata.avatar);
                    }
                }
                ((ViewGroup.MarginLayoutParams)scheduleImg.getLayoutParams()).leftMargin = GlobalClass.RatioX(17);
                scheduleName.setText(sdata.name);
                scheduleName.setTextColor(ContextCompat.getColor(mContext, R.color.color555555));
                ((ViewGroup.MarginLayoutParams)scheduleName.getLayoutParams()).leftMargin = GlobalClass.RatioX(10);
            }
        }

    }

    /**
     * One display row: type 0 is the add row and 1 a schedule, avatar is a drawable resource id,
     * and dataIndex points into scheduleModelList except on the add row.
     */
    class ScheduleData {
        int id;
        String name;
        int type;
        String photo;
        int avatar;
        int dataIndex;
        ScheduleData(int id, String name, int type, String photo, int avatar, int dataIndex)
        {
            this.id = id;
            this.name = name;
            this.type = type;
            this.photo = photo;
            this.avatar = avatar;
            this.dataIndex = dataIndex;
        }
    }
}
