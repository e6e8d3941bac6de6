/*
 * Shows a scene's light groups and single devices in one RecyclerView list: a group header, one
 * row per group, a device header, then one row per device. calcDataIndex turns the two list sizes
 * into position ranges, and getItemViewType and onBindViewHolder share those ranges through the
 * index fields. Binding therefore relies on getItemViewType having refreshed them for the current
 * data. Each row unpacks its channel's on bit and its byte-wide dimming and colour values into a
 * switch and two 0–255 seek bars. User edits go out through OnItemClickListener with the index
 * into the row's own list, and replaceData, setIsEdit and setIsCreating change state and start a
 * full rebind.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindFont;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.service.model.SceneDeviceChannelInfo;
import com.cynorix.lsbu.biczone.service.model.SceneGroupChannelInfo;
import com.cynorix.lsbu.biczone.service.model.TwoSwitchElement;
import com.cynorix.lsbu.biczone.service.model.TwoSwitchState;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.view.LongTouchSeekBar;
import com.suke.widget.SwitchButton;
import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.meshprovisioner.transport.EzConfigStatus;

/**
 * View types are chosen by position alone, not by item content, so getItemCount, calcDataIndex and
 * getItemViewType must agree on the order: header, groups, header, devices.
 */
public class MultiGroupScenesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Used only as the log tag; getSimpleName gives the runtime class name, so a subclass would
     * log under its own name.
     */
    private String TAG = getClass().getSimpleName();
    /**
     * The activity supplies the inflater, strings, colours and fonts for every row, and is passed
     * to GlobalClass.px2sp when text is sized.
     */
    private final Activity mContext;
    /**
     * May stay null. Every call through it is checked first, so without a listener the rows still
     * render, but user edits and the save-button signal are dropped.
     */
    private OnItemClickListener mOnItemClickListener;
    /**
     * The adapter owns these lists and replaceData fills them. The element objects are the
     * caller's, so channel changes made in the radio listeners are written straight into them.
     */
    private List<SceneGroupChannelInfo> sceneGroupList = new ArrayList<>();
    private List<SceneDeviceChannelInfo> sceneSingleList = new ArrayList<>();
    /**
     * Decides whether device rows can be re-selected or removed. It starts false, which leaves
     * them disabled until setIsCreating(true).
     */
    private boolean isCreating = false;
    /**
     * When true, group rows cannot be re-selected or removed. This is the opposite sense from
     * isCreating.
     */
    private boolean isEdit = false;
    /**
     * View type keys. onCreateViewHolder maps each one to a layout and holder, so a new type needs
     * a branch there and a range in getItemViewType.
     */
    private static final int TYPE_GROUP_SECTION = 4;
    private static final int TYPE_GROUP = 1;
    private static final int TYPE_SINGLE_SECTION = 3;
    private static final int TYPE_SINGLE = 0;

    /**
     * Written by calcDataIndex and read by getItemViewType and onBindViewHolder; every range
     * includes both of its ends. For 2 groups and 3 devices they give group header 0, groups 1 to
     * 2, device header 3 and devices 4 to 6.
     */
    private int groupSectionIndex, singleSectionIndex, groupIndexStart, groupIndexEnd, singleIndexStart, singleIndexEnd;

    /**
     * Both faces are loaded from resources by ButterKnife.bind in the constructor.
     * ViewHolderSingle reads microsoftJhengHei, so that bind has to finish before any holder is
     * created.
     */
    @BindFont(R.font.microsoft_jheng_hei_bold)
    Typeface microsoftJhengHeiBold;
    @BindFont(R.font.microsoft_jheng_hei)
    Typeface microsoftJhengHei;

    /**
     * Can only be built from an Activity, because both the font binding and the row inflation use
     * it.
     */
    public MultiGroupScenesAdapter(Activity activity){
        mContext = activity;
        // Binds only the @BindFont fields here; the adapter itself has no views to bind.
        ButterKnife.bind(this, activity);
    }

    /**
     * Row for one scene device. It is non-static, so it reads mContext, TAG and the bound font
     * from the adapter that created it.
     */
    public class ViewHolderSingle extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_device_select)
        ConstraintLayout llDeviceSelect;
        @BindView(R.id.tv_device_name)
        TextView tvDeviceName;
        @BindView(R.id.btn_device_close)
        ImageView btnDeviceClose;
        @BindView(R.id.sg_device_channel)
        SegmentedGroup sgDeviceChannel;
        @BindView(R.id.btn_device_channel1)
        RadioButton btnDeviceChannel1;
        @BindView(R.id.btn_device_channel2)
        RadioButton btnDeviceChannel2;
        @BindView(R.id.sb_dimming_value)
        LongTouchSeekBar sbDimming;
        @BindView(R.id.sb_color_vallue)
        LongTouchSeekBar sbColoring;
        @BindView(R.id.sw_trunon)
        SwitchButton swTurnOn;
        @BindView(R.id.iv_light_off)
        ImageView ivLightOff;
        @BindView(R.id.iv_light_on)
        ImageView ivLightOn;
        @BindView(R.id.hue_bg)
        ImageView hueBg;

        /**
         * Applies the size-dependent look once per view; item data comes later in
         * onBindViewHolder, which may reuse this holder for many devices.
         */
        private ViewHolderSingle(final View nodeView) {
            super(nodeView);
            ButterKnife.bind(this, nodeView);
            tvDeviceName.setTypeface(microsoftJhengHei);
            // 255 is the top of the byte-wide values that onBindViewHolder extracts, so the full
            // width of each bar spans one byte.
            sbDimming.setMax(255);
            sbColoring.setMax(255);
            // The tablet or phone size set a few lines down replaces this size, and that later
            // size is the one the row keeps.
            tvDeviceName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(20)));
            int paddingLR = 0;
            int textSize = 0;
            // Tablets get wider bar padding (RatioX(20) against 16) and smaller name text
            // (RatioX(18) against 20).
            if (GlobalClass.isTabletMode) {
                paddingLR = GlobalClass.RatioX(20);
                textSize = GlobalClass.RatioX(18);
            } else {
                paddingLR = GlobalClass.RatioX(16);
                textSize = GlobalClass.RatioX(20);
            }
            tvDeviceName.setTextColor(ContextCompat.getColor(mContext, R.color.color333333));
            tvDeviceName.setTextSize(GlobalClass.px2sp(mContext, textSize));
            // Only left and right padding change; top and bottom padding are set to 0.
            sbDimming.setPadding(paddingLR, 0, paddingLR, 0);
            sbColoring.setPadding(paddingLR, 0, paddingLR, 0);
        }
    }

    /**
     * Header row above the devices. Its title, with the device count, is set at bind time.
     */
    public class ViewHolderSingleSection extends RecyclerView.ViewHolder {
        @BindView(R.id.scene_device_section_title)
        TextView sceneDeviceSectionTitle;

        public ViewHolderSingleSection(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            GlobalClass.myLoge(TAG, "ViewHolder");
            // Header text is RatioX(10) on tablets and RatioX(12) on phones, converted by px2sp
            // before use.
            int textSize = GlobalClass.isTabletMode ? GlobalClass.RatioX(10) : GlobalClass.RatioX(12);
            sceneDeviceSectionTitle.setTextSize(GlobalClass.px2sp(mContext, textSize));
            sceneDeviceSectionTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color333333));
        }
    }

    /**
     * Row for one scene group. It has the same controls as a device row except the hue image, and
     * its name keeps the layout's own font.
     */
    public class ViewHolderGroup extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_group_select)
        ConstraintLayout llGroupSelect;
        @BindView(R.id.tv_group_name)
        TextView tvGroupName;
        @BindView(R.id.btn_close)
        ImageView btnClose;
        @BindView(R.id.sg_group_channel)
        SegmentedGroup sgGroupChannel;
        @BindView(R.id.btn_group_channel1)
        RadioButton btnGroupChannel1;
        @BindView(R.id.btn_group_channel2)
        RadioButton btnGroupChannel2;
        @BindView(R.id.sb_dimming_value)
        LongTouchSeekBar sbDimming;
        @BindView(R.id.sb_color_vallue)
        LongTouchSeekBar sbColoring;
        @BindView(R.id.sw_trunon)
        SwitchButton swTurnOn;
        @BindView(R.id.iv_light_off)
        ImageView ivLightOff;
        @BindView(R.id.iv_light_on)
        ImageView ivLightOn;

        /**
         * Uses the same padding and name sizing rules as ViewHolderSingle, with a single text size
         * call.
         */
        private ViewHolderGroup(final View nodeView) {
            super(nodeView);
            ButterKnife.bind(this, nodeView);
            GlobalClass.myLoge(TAG, "ViewHolder");
            sbDimming.setMax(255);
            sbColoring.setMax(255);
            int paddingLR = 0;
            int textSize = 0;
            if (GlobalClass.isTabletMode) {
                paddingLR = GlobalClass.RatioX(20);
                textSize = GlobalClass.RatioX(18);
            } else {
                paddingLR = GlobalClass.RatioX(16);
                textSize = GlobalClass.RatioX(20);
            }
            tvGroupName.setTextColor(ContextCompat.getColor(mContext, R.color.color333333));
            tvGroupName.setTextSize(GlobalClass.px2sp(mContext, textSize));
            sbDimming.setPadding(paddingLR, 0, paddingLR, 0);
            sbColoring.setPadding(paddingLR, 0, paddingLR, 0);
        }
    }

    /**
     * Header row above the groups. Its title, with the group count, is set at bind time.
     */
    public class ViewHolderGroupSection extends RecyclerView.ViewHolder {
        @BindView(R.id.scene_group_section_title)
        TextView sceneGroupSectionTitle;

        public ViewHolderGroupSection(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            GlobalClass.myLoge(TAG, "ViewHolder");
            int textSize = GlobalClass.isTabletMode ? GlobalClass.RatioX(10) : GlobalClass.RatioX(12);
            sceneGroupSectionTitle.setTextSize(GlobalClass.px2sp(mContext, textSize));
            sceneGroupSectionTitle.setTextColor(ContextCompat.getColor(mContext, R.color.color333333));
        }
    }

    /**
     * Inflates with attachToRoot false because RecyclerView attaches the row itself. vh stays null
     * only for a type outside the four below, and getItemViewType never returns one.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        RecyclerView.ViewHolder vh = null;
        if (viewType == TYPE_SINGLE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.zone_list_scene_device_item, viewGroup, false);
            vh = new ViewHolderSingle(view);
        } else if (viewType == TYPE_GROUP) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.zone_list_scene_group_item, viewGroup, false);
            vh = new ViewHolderGroup(view);
        } else if (viewType == TYPE_SINGLE_SECTION) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.zone_list_scene_device_section, viewGroup, false);
            vh = new ViewHolderSingleSection(view);
        } else if (viewType == TYPE_GROUP_SECTION) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.zone_list_scene_group_section, viewGroup, false);
            vh = new ViewHolderGroupSection(view);
        }
        return vh;
    }

    /**
     * Fills a row by checking its holder class, not the viewType. Group and device rows turn the
     * adapter position into a list index with groupIndexStart or singleIndexStart, and only
     * getItemViewType refreshes those two values.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GlobalClass.myLoge(TAG, "holder:" + holder);
        GlobalClass.myLoge(TAG, "position:" + position);
        // Runs on every bind, so onShowSaveBtn is sent each time a row is shown. It is true when
        // the two lists hold at least one item between them.
        checkDataSize();
        if (holder instanceof ViewHolderGroupSection) {
            // For example, with three groups the header reads the common_group string followed by
            // (3).
            String title = mContext.getString(R.string.common_group) + "(" + sceneGroupList.size() + ")";
            ((ViewHolderGroupSection) holder).sceneGroupSectionTitle.setText(title);
        } else if (holder instanceof ViewHolderSingleSection) {
            String title = mContext.getString(R.string.common_device) + "(" + sceneSingleList.size() + ")";
            ((ViewHolderSingleSection) holder).sceneDeviceSectionTitle.setText(title);
        } else if (holder instanceof ViewHolderGroup) {

            // Turns the adapter position into a list index. With one header before the groups,
            // position 1 is group 0 and position 2 is group 1.
            int groupPosition = position - groupIndexStart;
            // An index outside the list leaves the row as it was last bound and attaches no new
            // listeners.
            if (sceneGroupList.size() <= groupPosition || groupPosition < 0) return;

            SceneGroupChannelInfo sceneGroupChannelInfo = sceneGroupList.get(groupPosition);
            // A group address above 0 means a group has been picked for this row. At 0 or below
            // the select prompt shows, and the switch, channel selector and bars are disabled
            // further down.
            boolean isGroupSelected = sceneGroupChannelInfo.getGroupAddress() > 0 ? true : false;
            GlobalClass.myLoge(TAG, "isGroupSelected:" + isGroupSelected);

            if (isGroupSelected) {
                ((ViewHolderGroup) holder).tvGroupName.setText(sceneGroupChannelInfo.getGroupName());
            } else {
                ((ViewHolderGroup) holder).tvGroupName.setText(mContext.getString(R.string.edit_scenes_setting_activity_select_group));
            }

            // In edit mode the group cannot be changed or removed, and the grey close icon shows
            // this.
            if (isEdit) {
                ((ViewHolderGroup) holder).llGroupSelect.setEnabled(false);
                ((ViewHolderGroup) holder).btnClose.setEnabled(false);
                ((ViewHolderGroup) holder).btnClose.setImageResource(R.mipmap.icon_gray_close);
            } else {
                ((ViewHolderGroup) holder).llGroupSelect.setEnabled(true);
                ((ViewHolderGroup) holder).btnClose.setEnabled(true);
                ((ViewHolderGroup) holder).btnClose.setImageResource(R.mipmap.icon_red_close);
            }

            ((ViewHolderGroup) holder).llGroupSelect.setOnClickListener(view -> {
                // groupPosition was captured at bind time as the list index, not the adapter
                // position. replaceData calls notifyDataSetChanged, so rows are rebound and
                // recapture it after a data change.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onSelectGroupName(groupPosition);
                }
            });
            ((ViewHolderGroup) holder).btnClose.setOnClickListener(view -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onDelGroupClick(groupPosition);
                }
            });

            // Built here but attached only after the checked state below has been applied. It
            // writes the picked channel into the shared SceneGroupChannelInfo before it notifies,
            // so later bar events report the new channel.
            RadioGroup.OnCheckedChangeListener groupChannelListener = (group, checkedId) -> {
                if(checkedId == R.id.btn_group_channel1) {
                    ((ViewHolderGroup) holder).btnGroupChannel1.setChecked(true);
                    ((ViewHolderGroup) holder).btnGroupChannel2.setChecked(false);
                    sceneGroupChannelInfo.setChannel(TwoSwitchElement.first);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.didGroupChannelChanged(groupPosition, TwoSwitchElement.first);
                    }
                } else if(checkedId == R.id.btn_group_channel2) {
                    ((ViewHolderGroup) holder).btnGroupChannel1.setChecked(false);
                    ((ViewHolderGroup) holder).btnGroupChannel2.setChecked(true);
                    sceneGroupChannelInfo.setChannel(TwoSwitchElement.second);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.didGroupChannelChanged(groupPosition, TwoSwitchElement.second);
                    }
                }
            };
            ((ViewHolderGroup) holder).sgGroupChannel.setOnCheckedChangeListener(null);

            // The group listener was removed just before this, so these setChecked calls cannot
            // overwrite the model's channel or fire didGroupChannelChanged. Groups that are not
            // dual-channel always show channel 1 with the selector disabled.
            if (sceneGroupChannelInfo.isDueChannel()) {
                if (sceneGroupChannelInfo.getChannel() == TwoSwitchElement.first) {
                    ((ViewHolderGroup) holder).btnGroupChannel1.setChecked(true);
                    ((ViewHolderGroup) holder).btnGroupChannel2.setChecked(false);
                } else {
                    ((ViewHolderGroup) holder).btnGroupChannel1.setChecked(false);
                    ((ViewHolderGroup) holder).btnGroupChannel2.setChecked(true);
                }
            } else {
                ((ViewHolderGroup) holder).btnGroupChannel1.setChecked(true);
                ((ViewHolderGroup) holder).btnGroupChannel2.setChecked(false);
            }
            ((ViewHolderGroup) holder).sgGroupChannel.setOnCheckedChangeListener(groupChannelListener);

            // The values are worked out first and applied below with the switch listener detached.
            // That way, showing them does not fire onGroupSwitchValueChange through a listener
            // left from an earlier binding. The seek bars rely on their fromUser flag instead.
            boolean turnOn = false;
            int dimmingValue = 0;
            // These defaults stay for a channel that is neither first nor second: the switch shows
            // off and both bars show 0.
            int cctValue = 0;

            // Both channels share packed fields. The first channel reads the low byte and the
            // firstOn bits, the second reads the high byte and the secondOn bits. For example, a
            // dimming value of 0x1234 gives 0x34 (52) for the first channel and 0x12 (18) for the
            // second. The colour bar stays disabled on the second channel.
            if (sceneGroupChannelInfo.getChannel() == TwoSwitchElement.first) {
                // The channel counts as on only when every bit of the firstOn mask is set in the
                // switch state.
                turnOn = (sceneGroupChannelInfo.getSwitchState() & TwoSwitchState.firstOn.getStateType()) == TwoSwitchState.firstOn.getStateType();
                dimmingValue = sceneGroupChannelInfo.getDimmingValue() & 0xFF;
                cctValue = sceneGroupChannelInfo.getColorValue() & 0xFF;
            }else if (sceneGroupChannelInfo.getChannel() == TwoSwitchElement.second) {
                turnOn = (sceneGroupChannelInfo.getSwitchState() & TwoSwitchState.secondOn.getStateType()) == TwoSwitchState.secondOn.getStateType();
                dimmingValue = (sceneGroupChannelInfo.getDimmingValue() & 0xFF00) >> 8;
                cctValue = (sceneGroupChannelInfo.getColorValue() & 0xFF00) >> 8;
            }

            ((ViewHolderGroup) holder).swTurnOn.setOnCheckedChangeListener(null);
            ((ViewHolderGroup) holder).swTurnOn.setChecked(turnOn);
            ((ViewHolderGroup) holder).sbDimming.setProgress(dimmingValue);
            ((ViewHolderGroup) holder).sbColoring.setProgress(cctValue);

            ((ViewHolderGroup) holder).swTurnOn.setEnabled(isGroupSelected);
            ((ViewHolderGroup) holder).sgGroupChannel.setEnabled(isGroupSelected && sceneGroupChannelInfo.isDueChannel());
            ((ViewHolderGroup) holder).btnGroupChannel1.setEnabled(isGroupSelected && sceneGroupChannelInfo.isDueChannel());
            ((ViewHolderGroup) holder).btnGroupChannel2.setEnabled(isGroupSelected && sceneGroupChannelInfo.isDueChannel());
            ((ViewHolderGroup) holder).sbDimming.setEnabled(isGroupSelected && turnOn);
            ((ViewHolderGroup) holder).sbColoring.setEnabled(isGroupSelected && turnOn && sceneGroupChannelInfo.getChannel() != TwoSwitchElement.second);

            ((ViewHolderGroup) holder).sbDimming.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    // b is the fromUser flag, so setProgress during binding is not reported and
                    // only drags and taps are. The value sent is 0–255, and the channel is read
                    // when the event fires, after any radio change.
                    if (mOnItemClickListener != null && b) {
                        mOnItemClickListener.onGroupBrightnessChanged(groupPosition, seekBar.getProgress(), sceneGroupChannelInfo.getChannel());
                    }
                }

                // Start and stop carry the same index, value and channel as the change events, so
                // the listener can tell where one drag begins and ends.
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onGroupBrightnessStartTouch(groupPosition, seekBar.getProgress(), sceneGroupChannelInfo.getChannel());
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onGroupBrightnessStopTouch(groupPosition, seekBar.getProgress(), sceneGroupChannelInfo.getChannel());
                    }
                }
            });

            ((ViewHolderGroup) holder).sbColoring.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    // Uses the same fromUser check as the dimming bar, but reports through the
                    // onGroupColor callbacks.
                    if (mOnItemClickListener != null && b) {
                        mOnItemClickListener.onGroupColorChanged(groupPosition, seekBar.getProgress(), sceneGroupChannelInfo.getChannel());
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Sent at the start of a colour drag with the bar's value at that moment.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onGroupColorStartTouch(groupPosition, seekBar.getProgress(), sceneGroupChannelInfo.getChannel());
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onGroupColorStopTouch(groupPosition, seekBar.getProgress(), sceneGroupChannelInfo.getChannel());
                    }
                }
            });

            ((ViewHolderGroup) holder).swTurnOn.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // Toggling applies the bind rule again: dimming follows the switch, and colour
                // also needs a channel other than second. Turning the switch off disables both
                // bars.
                if (isChecked) {
                    ((ViewHolderGroup) holder).sbDimming.setEnabled(true);
                    ((ViewHolderGroup) holder).sbColoring.setEnabled(sceneGroupChannelInfo.getChannel() != TwoSwitchElement.second);
                } else {
                    ((ViewHolderGroup) holder).sbDimming.setEnabled(false);
                    ((ViewHolderGroup) holder).sbColoring.setEnabled(false);
                }
                // The new state is reported after the bars are updated, with the channel stored in
                // the model at that moment.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onGroupSwitchValueChange(groupPosition, isChecked, sceneGroupChannelInfo.getChannel());
                }
            });
        } else if(holder instanceof ViewHolderSingle){

            // Device indexes count from the first device row. With two groups the devices start at
            // position 4, so position 5 is device 1; with no groups they start at position 2.
            int singlePosition = position - singleIndexStart;
            GlobalClass.myLoge(TAG, "singlePosition:"+singlePosition);

            // An index outside the device list leaves the row as it was last bound and attaches no
            // new listeners.
            if (sceneSingleList.size() <= singlePosition || singlePosition < 0) return;
            GlobalClass.myLoge(TAG, "singlePosition2:"+singlePosition);

            SceneDeviceChannelInfo sceneDeviceChannelInfo = sceneSingleList.get(singlePosition);
            ((ViewHolderSingle) holder).llDeviceSelect.setOnClickListener(view -> {
                GlobalClass.myLoge(TAG, "mOnItemClickListener:" + mOnItemClickListener);
                // singlePosition is the index into sceneSingleList, captured when the row was
                // bound.
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onSelectDeviceName(singlePosition);
                }
            });
            ((ViewHolderSingle) holder).btnDeviceClose.setOnClickListener(view -> {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onDelDeviceClick(singlePosition);
                }
            });

            // A unicast address above 0 means a device has been picked. Otherwise the select
            // prompt shows, and the switch, channel selector and bars are disabled below.
            boolean isDeviceSelected = sceneDeviceChannelInfo.getUnicastAddress() > 0 ? true : false;
            if (isDeviceSelected){
                ((ViewHolderSingle) holder).tvDeviceName.setText(sceneDeviceChannelInfo.getDeviceName());
            }else{
                ((ViewHolderSingle) holder).tvDeviceName.setText(mContext.getString(R.string.groups_config_activity_select_device));
            }

            // Device rows can be edited only while isCreating is true, the reverse of how isEdit
            // treats group rows.
            if(isCreating) {
                ((ViewHolderSingle) holder).llDeviceSelect.setEnabled(true);
                ((ViewHolderSingle) holder).btnDeviceClose.setEnabled(true);
                ((ViewHolderSingle) holder).btnDeviceClose.setImageResource(R.mipmap.icon_red_close);
            }else{
                ((ViewHolderSingle) holder).llDeviceSelect.setEnabled(false);
                ((ViewHolderSingle) holder).btnDeviceClose.setEnabled(false);
                ((ViewHolderSingle) holder).btnDeviceClose.setImageResource(R.mipmap.icon_gray_close);
            }

            // With no default name, the colour bar and hue image are shown. Otherwise
            // EzConfigStatus.canAdjustHue on that name decides, and GONE removes both views from
            // the layout.
            if (TextUtils.isEmpty(sceneDeviceChannelInfo.getDefaultName())){
                ((ViewHolderSingle) holder).sbColoring.setVisibility(View.VISIBLE);
                ((ViewHolderSingle) holder).hueBg.setVisibility(View.VISIBLE);
            }else {
                if (EzConfigStatus.canAdjustHue(sceneDeviceChannelInfo.getDefaultName())) {
                    ((ViewHolderSingle) holder).sbColoring.setVisibility(View.VISIBLE);
                    ((ViewHolderSingle) holder).hueBg.setVisibility(View.VISIBLE);
                }else {
                    ((ViewHolderSingle) holder).sbColoring.setVisibility(View.GONE);
                    ((ViewHolderSingle) holder).hueBg.setVisibility(View.GONE);
                }
            }

            ((ViewHolderSingle) holder).sgDeviceChannel.setOnCheckedChangeListener((group, checkedId) -> {
                // Writes the picked channel into the shared SceneDeviceChannelInfo before it
                // notifies, so the bar and switch callbacks afterwards report the new channel.
                if (checkedId == R.id.btn_device_channel1) {
                    ((ViewHolderSingle) holder).btnDeviceChannel1.setChecked(true);
                    ((ViewHolderSingle) holder).btnDeviceChannel2.setChecked(false);
                    sceneDeviceChannelInfo.setChannel(TwoSwitchElement.first);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.didDeviceChannelChanged(singlePosition, TwoSwitchElement.first);
                    }
                } else if (checkedId == R.id.btn_device_channel2){
                    ((ViewHolderSingle) holder).btnDeviceChannel1.setChecked(false);
                    ((ViewHolderSingle) holder).btnDeviceChannel2.setChecked(true);
                    sceneDeviceChannelInfo.setChannel(TwoSwitchElement.second);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.didDeviceChannelChanged(singlePosition, TwoSwitchElement.second);
                    }
                }
            });

            // Only devices that GlobalClass.isDualChannelDevice accepts by their default name show
            // their stored channel. All others always show channel 1 and keep the selector
            // disabled.
            boolean isDueChannelDevice = GlobalClass.isDueChannelDevice(sceneDeviceChannelInfo.getDefaultName());
            if (isDueChannelDevice) {
                if (sceneDeviceChannelInfo.getChannel() == TwoSwitchElement.first) {
                    ((ViewHolderSingle) holder).btnDeviceChannel1.setChecked(true);
                    ((ViewHolderSingle) holder).btnDeviceChannel2.setChecked(false);
                } else {
                    ((ViewHolderSingle) holder).btnDeviceChannel1.setChecked(false);
                    ((ViewHolderSingle) holder).btnDeviceChannel2.setChecked(true);
                }
            } else {
                ((ViewHolderSingle) holder).btnDeviceChannel1.setChecked(true);
                ((ViewHolderSingle) holder).btnDeviceChannel2.setChecked(false);
            }

            // Packed the same way as for groups: the first channel uses the low byte of the
            // dimming value and of getTe, plus the firstOn bits of getTurnOn, and the second uses
            // the high bytes. For example, getTe of 0xFF00 gives 0 for the first channel and 255
            // for the second.
            boolean turnOn = false;
            int dimmingValue = 0;
            int cctValue = 0;

            if (sceneDeviceChannelInfo.getChannel() == TwoSwitchElement.first) {
                turnOn = (sceneDeviceChannelInfo.getTurnOn() & TwoSwitchState.firstOn.getStateType()) == TwoSwitchState.firstOn.getStateType();
                dimmingValue = sceneDeviceChannelInfo.getDimmingValue() & 0xFF;
                cctValue = sceneDeviceChannelInfo.getTe() & 0xFF;
            }else if (sceneDeviceChannelInfo.getChannel() == TwoSwitchElement.second) {
                turnOn = (sceneDeviceChannelInfo.getTurnOn() & TwoSwitchState.secondOn.getStateType()) == TwoSwitchState.secondOn.getStateType();
                dimmingValue = (sceneDeviceChannelInfo.getDimmingValue() & 0xFF00) >> 8;
                cctValue = (sceneDeviceChannelInfo.getTe() & 0xFF00) >> 8;
            }

            // The values are applied below with the switch listener detached. The dimming bar is
            // enabled only for a picked, switched-on device whose default name is neither a switch
            // nor a plug. The colour bar also excludes DT6 names and the second channel.
            GlobalClass.myLoge(TAG, "turnOn:"+turnOn);
            GlobalClass.myLoge(TAG, "dimmingValue:"+dimmingValue);
            GlobalClass.myLoge(TAG, "cctValue:"+cctValue);

            ((ViewHolderSingle) holder).swTurnOn.setOnCheckedChangeListener(null);
            ((ViewHolderSingle) holder).swTurnOn.setChecked(turnOn);
            ((ViewHolderSingle) holder).sbDimming.setProgress(dimmingValue);
            ((ViewHolderSingle) holder).sbColoring.setProgress(cctValue);

            ((ViewHolderSingle) holder).swTurnOn.setEnabled(isDeviceSelected);
            ((ViewHolderSingle) holder).sgDeviceChannel.setEnabled(isDeviceSelected && isDueChannelDevice);
            ((ViewHolderSingle) holder).btnDeviceChannel1.setEnabled(isDeviceSelected && isDueChannelDevice);
            ((ViewHolderSingle) holder).btnDeviceChannel2.setEnabled(isDeviceSelected && isDueChannelDevice);
            ((ViewHolderSingle) holder).sbDimming.setEnabled(isDeviceSelected && turnOn && !GlobalClass.isSwitch(sceneDeviceChannelInfo.getDefaultName()) && !GlobalClass.isPlug(sceneDeviceChannelInfo.getDefaultName()));
            ((ViewHolderSingle) holder).sbColoring.setEnabled(isDeviceSelected && turnOn && !GlobalClass.isSwitch(sceneDeviceChannelInfo.getDefaultName()) && !GlobalClass.isPlug(sceneDeviceChannelInfo.getDefaultName()) && !GlobalClass.isDT6(sceneDeviceChannelInfo.getDefaultName()) && sceneDeviceChannelInfo.getChannel() != TwoSwitchElement.second);

            ((ViewHolderSingle) holder).sbDimming.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    // Reports only changes the user makes, as in the group row. The position is
                    // the device list index.
                    if (mOnItemClickListener != null && b) {
                        mOnItemClickListener.onDeviceBrightnessChanged(singlePosition, seekBar.getProgress(), sceneDeviceChannelInfo.getChannel());
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Sent at the start of a dimming drag with the bar's value at that moment.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onDeviceBrightnessStartTouch(singlePosition, seekBar.getProgress(), sceneDeviceChannelInfo.getChannel());
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onDeviceBrightnessStopTouch(singlePosition, seekBar.getProgress(), sceneDeviceChannelInfo.getChannel());
                    }
                }
            });

            ((ViewHolderSingle) holder).sbColoring.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                    // Uses the same fromUser check, but reports through the onDeviceColor
                    // callbacks.
                    if (mOnItemClickListener != null && b) {
                        mOnItemClickListener.onDeviceColorChanged(singlePosition, seekBar.getProgress(), sceneDeviceChannelInfo.getChannel());
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Sent at the start of a colour drag with the bar's value at that moment.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onDeviceColorStartTouch(singlePosition, seekBar.getProgress(), sceneDeviceChannelInfo.getChannel());
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onDeviceColorStopTouch(singlePosition, seekBar.getProgress(), sceneDeviceChannelInfo.getChannel());
                    }
                }
            });

            ((ViewHolderSingle) holder).swTurnOn.setOnCheckedChangeListener((buttonView, isChecked) -> {
                // When switched on, the bars follow the bind rules: a switch or plug loses both
                // bars, and DT6 or channel 2 loses the colour bar.
                if(isChecked) {
                    ((ViewHolderSingle) holder).sbDimming.setEnabled(!GlobalClass.isSwitch(sceneDeviceChannelInfo.getDefaultName()) && !GlobalClass.isPlug(sceneDeviceChannelInfo.getDefaultName()));
                    ((ViewHolderSingle) holder).sbColoring.setEnabled(!(GlobalClass.isSwitch(sceneDeviceChannelInfo.getDefaultName()) || GlobalClass.isDT6(sceneDeviceChannelInfo.getDefaultName())) && !GlobalClass.isPlug(sceneDeviceChannelInfo.getDefaultName()) && sceneDeviceChannelInfo.getChannel() != TwoSwitchElement.second);
                } else {
                    ((ViewHolderSingle) holder).sbDimming.setEnabled(false);
                    ((ViewHolderSingle) holder).sbColoring.setEnabled(false);
                }
                GlobalClass.myLoge(TAG, "onOnOffClick:swTurnOn" + isChecked);
                // Reports the new on state after the bars are updated, with the channel stored in
                // the model at that moment.
                if(mOnItemClickListener != null) {
                    mOnItemClickListener.onDeviceSwitchValueChange(singlePosition, isChecked, sceneDeviceChannelInfo.getChannel());
                }
            });
        }
    }

    /**
     * Copies both lists into the adapter's own lists, so later adds or removes on the caller's
     * lists do not show until replaceData runs again; the elements themselves stay shared. A null
     * argument makes addAll throw. The index fields are not recomputed here; getItemViewType does
     * that during the rebind that notifyDataSetChanged starts.
     */
    public void replaceData(List<SceneGroupChannelInfo> sceneGroupList, List<SceneDeviceChannelInfo> sceneSingleList) {
        this.sceneGroupList.clear();
        this.sceneGroupList.addAll(sceneGroupList);

        this.sceneSingleList.clear();
        this.sceneSingleList.addAll(sceneSingleList);

        notifyDataSetChanged();
        // Tells the listener straight away whether the save button should show, even if no row
        // gets bound afterwards. With both lists empty it sends false.
        checkDataSize();
    }

    /**
     * get all groups and singles data index
     * [title(1)][group(n)][title(1)][single(n)]
     *
     * ex:
     * [title(1), 0]
     * [group(1), 1]
     * [group(n), n]
     * [title(1), n+1]
     * [single(1), n+2]
     * [single(n), n+n+1]
     */
    private void calcDataIndex() {

        // The group header is always at position 0, even when there are no groups.
        groupSectionIndex = 0;

        // n groups take positions 1 to n. With none, start and end both fall on the header at 0,
        // which getItemViewType checks first, so no group row appears.
        if (sceneGroupList.size() > 0) {
            groupIndexStart = groupSectionIndex + 1;
            groupIndexEnd = sceneGroupList.size();
        } else {
            groupIndexStart = groupSectionIndex;
            groupIndexEnd = groupSectionIndex;
        }

        // The device header follows the last group: it is at position 1 with no groups and at
        // position 4 with three groups.
        singleSectionIndex = groupIndexEnd + 1;
        GlobalClass.myLoge(TAG, "calcDataIndex-singleSectionIndex:" + singleSectionIndex);

        // m devices take positions singleSectionIndex+1 to singleSectionIndex+m. With none, the
        // range falls on the device header, which getItemViewType checks before it.
        if (sceneSingleList.size() > 0) {
            singleIndexStart = singleSectionIndex + 1;
            singleIndexEnd = singleIndexStart + sceneSingleList.size() - 1;
        } else {
            singleIndexStart = singleSectionIndex;
            singleIndexEnd = singleSectionIndex;
        }
    }

    /**
     * Rebinds every row, so group rows pick up the new enabled state and close icon.
     */
    public void setIsEdit(boolean isEdit) {
        this.isEdit = isEdit;
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row, so device rows pick up the new enabled state and close icon.
     */
    public void setIsCreating(boolean isCreating) {
        this.isCreating = isCreating;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Both headers are always counted, so an empty scene still shows both section titles with
        // a count of 0.
        return sceneGroupList.size() + sceneSingleList.size() + 2;
    }

    @Override
    public int getItemViewType(int position) {
        // get all datas position index
        calcDataIndex();
        if (position == groupSectionIndex) {
            return TYPE_GROUP_SECTION;
        } else if (position >= groupIndexStart && position <= groupIndexEnd) {
            return TYPE_GROUP;
        } else if (position == singleSectionIndex) {
            return TYPE_SINGLE_SECTION;
        } else if (position >= singleIndexStart && position <= singleIndexEnd) {
            return TYPE_SINGLE;
        }
        // Positions outside every range fall back to a device row. With getItemCount as defined,
        // every position lands in one of the ranges; the last, n+m+1, is either the last device or
        // the device header.
        return TYPE_SINGLE;
    }

    private void checkDataSize() {
        // Sends nothing while no listener is set. A listener registered later learns the size at
        // the next bind or replaceData.
        if (mOnItemClickListener != null) {
            int size = sceneGroupList.size() + sceneSingleList.size();
            boolean showSave = size > 0;
            mOnItemClickListener.onShowSaveBtn(showSave);
        }
    }

    /**
     * Every position argument is the index into the group or device list, not the adapter
     * position. Values are 0–255 bar positions, and element is the channel stored in the row's
     * model when the event fires.
     */
    public interface OnItemClickListener {

        /**
         * Called with true while at least one group or device is listed, on every bind and after
         * replaceData.
         */
        void onShowSaveBtn(final boolean show);

        /**
         * Sent when the user taps the name area of a group row that is enabled.
         */
        void onSelectGroupName(final int position);

        /**
         * Sent from the close button of a group row; the adapter does not remove the item itself.
         */
        void onDelGroupClick(final int position);

        /**
         * Sent when the user toggles a group's switch; isOn is the new state.
         */
        void onGroupSwitchValueChange(final int position, boolean isOn, TwoSwitchElement element);

        /**
         * Sent after the adapter has already stored the new channel in the group's model.
         */
        void didGroupChannelChanged(final int position, TwoSwitchElement element);

        /**
         * Fired only for changes the user makes, not for values set during binding.
         */
        void onGroupBrightnessChanged(final int position, final int value, TwoSwitchElement element);

        void onGroupBrightnessStartTouch(final int position, final int value, TwoSwitchElement element);

        void onGroupBrightnessStopTouch(final int position, final int value, TwoSwitchElement element);

        void onGroupColorChanged(final int position, final int value, TwoSwitchElement element);

        void onGroupColorStartTouch(final int position, final int value, TwoSwitchElement element);

        void onGroupColorStopTouch(final int position, final int value, TwoSwitchElement element);

        /**
         * Sent when the user taps the name area of a device row that is enabled.
         */
        void onSelectDeviceName(final int position);

        /**
         * Sent from the close button of a device row; the adapter does not remove the item itself.
         */
        void onDelDeviceClick(final int position);

        /**
         * Sent when the user toggles a device's switch; isOn is the new state.
         */
        void onDeviceSwitchValueChange(final int position, boolean isOn, TwoSwitchElement element);

        /**
         * Sent after the adapter has already stored the new channel in the device's model.
         */
        void didDeviceChannelChanged(final int position, TwoSwitchElement element);

        void onDeviceBrightnessChanged(final int position, final int value, TwoSwitchElement element);

        void onDeviceColorChanged(final int position, final int value, TwoSwitchElement element);

        void onDeviceBrightnessStartTouch(final int position, final int value, TwoSwitchElement element);

        void onDeviceBrightnessStopTouch(final int position, final int value, TwoSwitchElement element);

        void onDeviceColorStartTouch(final int position, final int value, TwoSwitchElement element);

        void onDeviceColorStopTouch(final int position, final int value, TwoSwitchElement element);
    }

    /**
     * Can be set or replaced at any time. Rows read this field when an event fires, so rows that
     * are already bound use the new listener.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }
}
