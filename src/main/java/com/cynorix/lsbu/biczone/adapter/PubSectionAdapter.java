/*
 * Shows two lists of PublishInfoData, groups and then single devices, in one RecyclerView, with a
 * header row above each list that shows its count. replaceData stores both lists, and
 * calcDataIndex turns their sizes into position ranges. getItemViewType uses those ranges to map a
 * position to one of four row kinds, and onBindViewHolder subtracts the range start to find the
 * list entry. Entry rows show the name and a check mark when the entry is selected. A tap on the
 * cadence area reports the entry and its publication type to the registered listener.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.service.model.PublicationType;
import com.cynorix.lsbu.biczone.service.model.PublishInfoData;
import com.cynorix.lsbu.biczone.utils.GlobalClass;

import java.util.ArrayList;
import java.util.List;

public class PubSectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String TAG = getClass().getSimpleName();

    private final static int TYPE_GROUP =1;
    private final static int TYPE_DEVICE =0;
    private final static int TYPE_GROUP_SECTION =4;
    private final static int TYPE_DEVICE_SECTION =3;


    private final Activity mContext;
    private OnItemClickListener mOnItemClickListener;

    /**
     * Both lists start empty, so counts and ranges work before replaceData; after replaceData they
     * are the caller's own list objects, not copies.
     */
    private List<PublishInfoData> groupTargetList = new ArrayList<>();
    private List<PublishInfoData> deviceTargetList = new ArrayList<>();

    /**
     * Adapter positions set by calcDataIndex: the group header sits at 0, and groups run from
     * groupIndexStart to groupIndexEnd inclusive. The device header and device rows follow in the
     * same form.
     */
    private int groupSectionIndex;
    private int groupIndexStart;
    private int groupIndexEnd;
    private int deviceSectionIndex;
    private int deviceIndexStart;
    private int deviceIndexEnd;

    public PubSectionAdapter(final Activity fragmentActivity) {
        mContext = fragmentActivity;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        // getItemViewType returns only the four type constants, so one branch always matches and
        // null is never returned for those types.
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == TYPE_DEVICE) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.list_external_sensor_item, parent, false);
            viewHolder = new ViewHolderDevice(view);
        }
        else if (viewType == TYPE_GROUP) {
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.list_external_sensor_item, parent, false);
            viewHolder = new ViewHolderGroup(view);
        }else if(viewType == TYPE_GROUP_SECTION){
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.zone_list_scene_group_section, parent, false);
            viewHolder = new ViewHolderGroupSection(view);

        }else if(viewType == TYPE_DEVICE_SECTION){
            View view = LayoutInflater.from(mContext)
                    .inflate(R.layout.zone_list_scene_device_section, parent, false);
            viewHolder = new ViewHolderDeviceSection(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder,
                                 @SuppressLint("RecyclerView") final int position) {
        GlobalClass.myLoge(TAG,"holder:"+ viewHolder);
        GlobalClass.myLoge(TAG,"position:"+position);

        if(viewHolder instanceof ViewHolderGroupSection){
            // The title is the group string followed by the count in brackets, so three groups
            // give that string plus "(3)".
            String title = mContext.getString(R.string.common_group) + "("+groupTargetList.size()+")";
            ((ViewHolderGroupSection) viewHolder).sceneGroupSectionTitle.setText(title);
        }else if(viewHolder instanceof ViewHolderDeviceSection){
            String title = mContext.getString(R.string.common_device) + "("+deviceTargetList.size()+")";
            ((ViewHolderDeviceSection) viewHolder).sceneDeviceSectionTitle.setText(title);
        }else if(viewHolder instanceof ViewHolderGroup){

            // Turns the adapter position into a list index: groups start at position 1, so
            // position 3 maps to groupTargetList index 2.
            final int groupPosition = position - groupIndexStart;
            // Positions outside the list return without binding, so no IndexOutOfBoundsException
            // is thrown.
            if(groupTargetList.size() <= groupPosition || groupPosition < 0){
                return;
            }

            final PublishInfoData groupInfo = groupTargetList.get(groupPosition);
            ViewHolderGroup group = ((ViewHolderGroup) viewHolder);
            group.tvName.setText(groupInfo.getName());
            GlobalClass.myLoge(TAG,"groupInfo.isInSelected():"+groupInfo.isInSelected());
            // Both branches set visibility because holders are recycled and may still show an
            // earlier row's state. INVISIBLE keeps the icon's space in the layout.
            if (groupInfo.isInSelected()) {
                group.iconCheck.setVisibility(View.VISIBLE);
            }
            else {
                group.iconCheck.setVisibility(View.INVISIBLE);
            }

            group.btnCadence.setClickable(true);
            // The listener is read at tap time, so one registered after binding still gets the
            // tap. Group rows report PublicationType.group, and device rows below report
            // PublicationType.single.
            group.btnCadence.setOnClickListener(view -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.didTouchCadence(groupInfo, PublicationType.group);
                }
            });

        }else if(viewHolder instanceof ViewHolderDevice){

            // Example: with two groups the device header is at 3 and the first device at 4, so
            // position 5 gives device index 1.
            final int devicePosition = position-deviceIndexStart;
            GlobalClass.myLoge(TAG,"devicePosition:"+devicePosition);
            if(deviceTargetList.size() <= devicePosition || devicePosition < 0){
                return;
            }

            final PublishInfoData deviceInfo = deviceTargetList.get(devicePosition);

            ViewHolderDevice device = ((ViewHolderDevice) viewHolder);
            device.tvName.setText(deviceInfo.getName());
            GlobalClass.myLoge(TAG,"deviceInfo.getName():"+deviceInfo.getName());
            GlobalClass.myLoge(TAG,"deviceInfo.isInSelected():"+deviceInfo.isInSelected());

            if (deviceInfo.isInSelected()) {
                device.iconCheck.setVisibility(View.VISIBLE);
            }
            else {
                device.iconCheck.setVisibility(View.INVISIBLE);
            }

            device.btnCadence.setClickable(true);
            device.btnCadence.setOnClickListener(view -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.didTouchCadence(deviceInfo, PublicationType.single);
                }
            });

        }
    }

    /**
     * Both lists must be non-null, because calcDataIndex calls size() on each. The adapter keeps
     * these references, so the caller's later edits to them change what it reports.
     */
    public void replaceData(final List<PublishInfoData> groupData,
                            final List<PublishInfoData> deviceData){
        groupTargetList = groupData;
        deviceTargetList = deviceData;

        calcDataIndex();
        notifyDataSetChanged();
    }

    /**
     * Worked case: three groups and two devices give group rows 1..3, the device header at 4 and
     * devices at 5..6. With no groups, start and end both equal 0, so the device header lands at
     * 1.
     */
    private void calcDataIndex(){
        groupSectionIndex = 0;

        if(groupTargetList.size() > 0){
            groupIndexStart = groupSectionIndex + 1;
            groupIndexEnd = groupTargetList.size();
        }else{
            groupIndexEnd = groupIndexStart = groupSectionIndex;
        }

        deviceSectionIndex = groupIndexEnd + 1;
        GlobalClass.myLoge(TAG,"calcDataIndex-deviceSectionIndex:"+deviceSectionIndex);

        if(deviceTargetList.size()>0){
            deviceIndexStart = deviceSectionIndex + 1;
            deviceIndexEnd = deviceIndexStart + deviceTargetList.size() - 1;
        }else{
            // With no devices, both bounds equal the header position. getItemViewType tests the
            // header first, so no device row exists.
            deviceIndexEnd = deviceIndexStart = deviceSectionIndex;
        }

    }

    @Override
    public int getItemCount() {
        // Both headers are always counted, even for empty lists, so the smallest count is 2. The
        // last position, group size plus device size plus 1, matches deviceIndexEnd from
        // calcDataIndex.
        return groupTargetList.size()+deviceTargetList.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {

        // Recomputed on every call, so the ranges follow the current list sizes even if the shared
        // lists changed after replaceData.
        calcDataIndex();
        // Header checks come before range checks because an empty list collapses its range onto
        // its header's position.
        if(position == groupSectionIndex) return TYPE_GROUP_SECTION;
        else if((position >= groupIndexStart) && (position <= groupIndexEnd) ) return TYPE_GROUP;
        else if(position == deviceSectionIndex) return TYPE_DEVICE_SECTION;
        else if((position >= deviceIndexStart) && (position <= deviceIndexEnd)) return TYPE_DEVICE;
        // Positions below getItemCount all fall in some range, so this fallback only covers
        // positions beyond them.
        return TYPE_DEVICE;
    }

    /**
     * Only one listener is kept. Passing null removes it, and the null checks in onBindViewHolder
     * then ignore taps.
     */
    public void setOnItemClickListener(final OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    /**
     * Called on a cadence-area tap with that row's entry and whether the row is a group or a
     * single device.
     */
    public interface OnItemClickListener {
        void didTouchCadence(final PublishInfoData data,
                             final PublicationType type);
    }

    public class ViewHolderDevice extends RecyclerView.ViewHolder {
        @BindView(R.id.btn_check)         Button btnCheck;
        @BindView(R.id.icon_rect)         ImageView iconRect;
        @BindView(R.id.icon_check)        ImageView iconCheck;
        @BindView(R.id.tv_node_name)      TextView tvName;
        @BindView(R.id.btn_get_publish)   Button btnGetPublish;
        @BindView(R.id.btn_cadence)       ConstraintLayout btnCadence;
        @BindView(R.id.tv_cadence)        TextView tvCadence;

        /**
         * Per-holder state is fixed once at creation rather than on each bind. The get-publish
         * button is removed, the rect icon is hidden and the check button does nothing, so rows
         * only display selection.
         */
        private ViewHolderDevice(final View nodeView) {
            super(nodeView);
            ButterKnife.bind(this, nodeView);

            btnGetPublish.setVisibility(View.GONE);

            // Tablet mode uses 16 and 12, otherwise 21 and 14, each passed through RatioX and then
            // px2sp before setTextSize.
            if (GlobalClass.isTabletMode) {
                tvName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(16)));
                tvCadence.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(12)));
            }
            else {
                tvName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(21)));
                tvCadence.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(14)));
            }

            iconRect.setVisibility(View.INVISIBLE);
            btnCheck.setClickable(false);
            btnCheck.setOnClickListener(null);
        }
    }

    public class ViewHolderGroup extends RecyclerView.ViewHolder {
        @BindView(R.id.btn_check)         Button btnCheck;
        @BindView(R.id.icon_rect)         ImageView iconRect;
        @BindView(R.id.icon_check)        ImageView iconCheck;
        @BindView(R.id.tv_node_name)      TextView tvName;
        @BindView(R.id.btn_get_publish)   Button btnGetPublish;
        @BindView(R.id.btn_cadence)       ConstraintLayout btnCadence;
        @BindView(R.id.tv_cadence)        TextView tvCadence;

        /**
         * Same setup as ViewHolderDevice, so group and device rows look alike and differ only in
         * the type their cadence tap reports.
         */
        private ViewHolderGroup(final View nodeView) {
            super(nodeView);
            ButterKnife.bind(this, nodeView);
            GlobalClass.myLoge(TAG,"ViewHolderGroup");
            btnGetPublish.setVisibility(View.GONE);

            if (GlobalClass.isTabletMode) {
                tvName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(16)));
                tvCadence.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(12)));
            }
            else {
                tvName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(21)));
                tvCadence.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(14)));
            }

            iconRect.setVisibility(View.INVISIBLE);
            btnCheck.setClickable(false);
            btnCheck.setOnClickListener(null);

        }
    }

    public class ViewHolderGroupSection extends RecyclerView.ViewHolder{
        @BindView(R.id.scene_group_section_title) TextView sceneGroupSectionTitle;
        public ViewHolderGroupSection(View view) {
            super(view);
            ButterKnife.bind(this, view);
            GlobalClass.myLoge(TAG,"ViewHolder");

            // The size is RatioX(10) on tablets and RatioX(12) otherwise, converted with px2sp.
            // The text itself is set in onBindViewHolder because it carries the list count.
            int smallPoint = GlobalClass.isTabletMode ? GlobalClass.RatioX(10) : GlobalClass.RatioX(12);
            sceneGroupSectionTitle.setTextSize(GlobalClass.px2sp(mContext, smallPoint));
            sceneGroupSectionTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color333333));
        }
    }

    public class ViewHolderDeviceSection extends RecyclerView.ViewHolder{
        @BindView(R.id.scene_device_section_title) TextView sceneDeviceSectionTitle;
        public ViewHolderDeviceSection(View view) {
            super(view);
            ButterKnife.bind(this, view);
            GlobalClass.myLoge(TAG,"ViewHolder");

            // Same styling as the group header. Its count text comes from deviceTargetList in
            // onBindViewHolder.
            int smallPoint = GlobalClass.isTabletMode ? GlobalClass.RatioX(10) : GlobalClass.RatioX(12);
            sceneDeviceSectionTitle.setTextSize(GlobalClass.px2sp(mContext, smallPoint));
            sceneDeviceSectionTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color333333));
        }
    }

}
