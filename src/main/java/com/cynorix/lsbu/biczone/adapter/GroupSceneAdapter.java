/*
 * Shows the entries of a scene in a RecyclerView, each either one device or one light group, and
 * turns user actions on their controls into calls on an OnItemClickListener. getItemViewType picks
 * a layout from each entry's detail type, onCreateViewHolder inflates it, and onBindViewHolder
 * fills the row from its SceneShowDetailModel and attaches fresh listeners. Slider moves and
 * switch changes write the new value into that same model object before reporting it. All rows
 * share the isCanSend flag, which gates intermediate slider reports, and group rows read and offer
 * names from the global GlobalClass.groupNamesDataList.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindFont;
import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.database.Model.GroupNamesData;
import com.cynorix.lsbu.biczone.database.Model.SceneShowDetailModel;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.utils.UtilsSys;
import com.cynorix.lsbu.biczone.view.LongTouchSeekBar;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.meshprovisioner.transport.EzConfigStatus;

public class GroupSceneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private String TAG = this.getClass().getSimpleName();

    /**
     * View type codes; getItemViewType maps an entry's detail type 0 to TYPE_SINGLE and 1 to
     * TYPE_GROUP.
     */
    private static final int TYPE_SINGLE = 0;
    private static final int TYPE_GROUP = 1;

    /**
     * Both fonts are filled by ButterKnife.bind in the constructor, so they are ready before any
     * holder is created and applies them.
     */
    @BindFont(R.font.microsoft_jheng_hei)
    Typeface microsoftJhengHei;
    @BindFont(R.font.microsoft_jheng_hei_bold)
    Typeface microsoftJhengHeiBold;

    private final Activity mContext;

    /**
     * The adapter's own copy of the entries; the constructor and replaceData copy into it, so
     * later changes to the caller's list are not seen.
     */
    private List<SceneShowDetailModel> sceneShowDetailList;
    /**
     * Read only in the ViewHolderGroup constructor, so hideDelBtn() changes only group rows
     * inflated after the call.
     */
    private boolean hideDelBtn;

    private GroupSceneAdapter.OnItemClickListener mOnItemClickListener;
    /**
     * Shared by every slider in every row: true between the start and stop of a drag, and only
     * then are intermediate values reported.
     */
    private boolean isCanSend;

    public GroupSceneAdapter(final Activity context, final List<SceneShowDetailModel> details) {
        super();
        sceneShowDetailList = new ArrayList<>();
        hideDelBtn = false;
        isCanSend = false;
        mContext = context;
        // Binds the two font fields from the activity's resources; the views themselves are bound
        // per holder later.
        ButterKnife.bind(this, context);
        sceneShowDetailList.clear();
        sceneShowDetailList.addAll(details);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // getItemViewType only returns TYPE_SINGLE or TYPE_GROUP, so one of the two branches
        // always creates the holder.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_SINGLE) {
            final View child = LayoutInflater.from(mContext).inflate(R.layout.zone_list_group_scene_item, parent, false);
            holder = new ViewHolderSingle(child);
            return holder;
        }else if (viewType == TYPE_GROUP) {

            final View child = LayoutInflater.from(mContext).inflate(R.layout.zone_list_multi_group_scene_item, parent, false);
            holder = new ViewHolderGroup(child);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // In both branches the listeners capture this model and this position, so they write to
        // and report the entry that was bound here.
        final SceneShowDetailModel sceneShowDetailModel = sceneShowDetailList.get(position);

        if (holder instanceof ViewHolderSingle) {
            // The photo is either the name of a built-in device image or an encoded picture; an
            // empty value gets the default icon.
            if (!TextUtils.isEmpty(sceneShowDetailModel.getDevicePhoto())) {
                int imageRes = 0;
                boolean isImgResourceId = false;
                // deviceTypeImgs and deviceTypeImgsRes are parallel arrays: a name matched at
                // index i, ignoring case, selects the resource at the same index.
                for (int i = 0; i < Utils.deviceTypeImgs.length; i++) {
                    if (Utils.deviceTypeImgs[i].equalsIgnoreCase(sceneShowDetailModel.getDevicePhoto())) {
                        imageRes = Utils.deviceTypeImgsRes[i];
                        isImgResourceId = true;
                        break;
                    }
                }
                if (isImgResourceId){
                    ((ViewHolderSingle) holder).ivNodePhoto.setImageResource(imageRes);
                }else{
                    // Not a built-in image name, so the photo is stored as Base64
                    Bitmap photoBitmap = UtilsSys.base64ToBitmap(sceneShowDetailModel.getDevicePhoto());
                    // A value that fails to decode also falls back to the default icon, so the row
                    // always shows some image.
                    if (photoBitmap != null) {
                        ((ViewHolderSingle) holder).ivNodePhoto.setImageBitmap(photoBitmap);
                    }else{
                        ((ViewHolderSingle) holder).ivNodePhoto.setImageResource(R.mipmap.main_device_default_icon);
                    }
                }
            }else{
                ((ViewHolderSingle) holder).ivNodePhoto.setImageResource(R.mipmap.main_device_default_icon);
            }
            ((ViewHolderSingle) holder).tvName.setText(sceneShowDetailModel.getDeviceName());
            // The colour slider and its hue background are shown only for devices whose default
            // name allows hue adjustment.
            if (EzConfigStatus.canAdjustHue(sceneShowDetailModel.getDefaultName())) {
                ((ViewHolderSingle) holder).sbColoring.setVisibility(View.VISIBLE);
                ((ViewHolderSingle) holder).hueBg.setVisibility(View.VISIBLE);
            }else{
                ((ViewHolderSingle) holder).sbColoring.setVisibility(View.GONE);
                ((ViewHolderSingle) holder).hueBg.setVisibility(View.GONE);
            }
            ((ViewHolderSingle) holder).swTurnOn.setEnabled(true);
            // A switch state of 1 means on; any other value shows the row as off and disables both
            // sliders, the same rule the switch listener applies later.
            if (sceneShowDetailModel.getSwitchState() == 1){
                ((ViewHolderSingle) holder).swTurnOn.setChecked(true);
                ((ViewHolderSingle) holder).sbDimming.setEnabled(true);
                ((ViewHolderSingle) holder).sbColoring.setEnabled(true);
            }else{
                ((ViewHolderSingle) holder).swTurnOn.setChecked(false);
                ((ViewHolderSingle) holder).sbDimming.setEnabled(false);
                ((ViewHolderSingle) holder).sbColoring.setEnabled(false);
            }
            ((ViewHolderSingle) holder).sbDimming.setProgress(sceneShowDetailModel.getDimmingValue());
            ((ViewHolderSingle) holder).sbColoring.setProgress(sceneShowDetailModel.getColorValue());

            ((ViewHolderSingle) holder).sbDimming.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The fromUser check keeps programmatic setProgress calls from a rebind out of
                    // the model and the listener; user changes always update the model.
                    if (mOnItemClickListener != null && fromUser) {
                        sceneShowDetailModel.setDimmingValue(seekBar.getProgress());
                        if (isCanSend) {
                            // Intermediate values go out with isStop false only while a drag is
                            // under way; a user change outside a drag updates the model without a
                            // report.
                            mOnItemClickListener.onLevelClick(sceneShowDetailModel, seekBar.getProgress(), position, false);
                        }
                    }
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    // Opens the shared gate that lets onProgressChanged report values during the
                    // drag.
                    isCanSend = true;
                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (mOnItemClickListener != null) {
                        sceneShowDetailModel.setDimmingValue(seekBar.getProgress());
                        // The final value is always reported with isStop true, even if no
                        // intermediate report was sent, for example after a single tap.
                        mOnItemClickListener.onLevelClick(sceneShowDetailModel, seekBar.getProgress(), position, true);
                        // The gate is closed only when a listener is set; with no listener it can
                        // stay open until a later drag ends.
                        isCanSend = false;
                    }
                }
            });

            ((ViewHolderSingle) holder).sbDimming.setLongClickListener(new LongTouchSeekBar.LongClickListener() {
                @Override
                public void onLongClick() {
                    // A long press on the dimming slider is reported through onBtLongClick, apart
                    // from the value callbacks.
                    GlobalClass.myLoge(TAG, "sbDimming-onLongClick");
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onBtLongClick(sceneShowDetailModel);
                    }
                }
            });

            ((ViewHolderSingle) holder).sbColoring.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (mOnItemClickListener != null && fromUser) {
                        // Colour changes follow the dimming slider's rules but report through
                        // onColorLevelClick.
                        sceneShowDetailModel.setColorValue(seekBar.getProgress());
                        if (isCanSend) {
                            mOnItemClickListener.onColorLevelClick(sceneShowDetailModel, seekBar.getProgress(), position, false);
                        }
                    }
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    isCanSend = true;
                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (mOnItemClickListener != null) {
                        sceneShowDetailModel.setColorValue(seekBar.getProgress());
                        mOnItemClickListener.onColorLevelClick(sceneShowDetailModel, seekBar.getProgress(), position, true);
                        isCanSend = false;
                    }
                }
            });
            ((ViewHolderSingle) holder).sbColoring.setLongClickListener(new LongTouchSeekBar.LongClickListener() {
                @Override
                public void onLongClick() {
                    // A long press on the colour slider is reported through onCtLongClick.
                    GlobalClass.myLoge(TAG, "sbColoring-onLongClick");
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onCtLongClick(sceneShowDetailModel);
                    }
                }
            });
            ((ViewHolderSingle) holder).swTurnOn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    // The sliders follow the switch: on enables both, off disables both, and the
                    // new state is then passed to the listener with this row's position.
                    boolean isOn = true;
                    if (isChecked) {
                        ((ViewHolderSingle) holder).sbDimming.setEnabled(true);
                        ((ViewHolderSingle) holder).sbColoring.setEnabled(true);
                    }else{
                        ((ViewHolderSingle) holder).sbDimming.setEnabled(false);
                        ((ViewHolderSingle) holder).sbColoring.setEnabled(false);
                        isOn = false;
                    }
                    GlobalClass.myLoge(TAG, "onOnOffClick:swTurnOn" + isOn);
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onOnOffClick(sceneShowDetailModel, isOn, position);
                    }
                }
            });

        }else if (holder instanceof ViewHolderGroup) {
            // Same entry as sceneShowDetailModel; the group branch uses this name in its
            // listeners.
            final SceneShowDetailModel showDetailModel = sceneShowDetailList.get(position);
            boolean groupIsSelect = false;
            // Looks up the group whose selection tag equals this entry's tag value; if several
            // match, the last one's name is shown.
            for (int gndIdx=0;gndIdx<GlobalClass.groupNamesDataList.size();gndIdx++) {
                GlobalClass.myLoge(TAG, "GlobalClass.groupNamesDataList.get(gndIdx).getGroupSelect()1:" + GlobalClass.groupNamesDataList.get(gndIdx).getGroupSelect());
                if (GlobalClass.groupNamesDataList.get(gndIdx).getGroupSelect().equals(showDetailModel.getTagValue())) {
                    ((ViewHolderGroup) holder).tvGroupName.setText(GlobalClass.groupNamesDataList.get(gndIdx).getGroupName());
                    groupIsSelect = true;
                }
            }
            GlobalClass.myLoge(TAG, "groupIsSelect1:" + groupIsSelect);

            // No group is tied to this entry yet, so the row shows the select-group prompt as its
            // title.
            if (!groupIsSelect) {
                ((ViewHolderGroup) holder).tvGroupName.setText(mContext.getString(R.string.edit_scenes_setting_activity_select_group));
            }

            ((ViewHolderGroup) holder).llSpinner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Any exception while building or showing the dialog is caught here, so a
                    // failed open just leaves the row as it was.
                    try {
                        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                        builder.setTitle(mContext.getString(R.string.edit_scenes_setting_activity_select_group));
                        // Only offer groups that are still free or already belong to this entry
                        List<GroupNamesData> canUseGroupNames = new ArrayList<>();
                        for (int idx=0;idx<GlobalClass.groupNamesDataList.size();idx++) {
                            GlobalClass.myLoge(TAG, "GlobalClass.groupNamesDataList.get(gndIdx).getGroupSelect()2:" + GlobalClass.groupNamesDataList.get(idx).getGroupSelect());
                            // A group is offered when its selection tag is empty or equals this
                            // entry's tag. Example: groups A "", B "t1", C "t2" with entry tag
                            // "t1" offer A and B.
                            if (GlobalClass.groupNamesDataList.get(idx).getGroupSelect().isEmpty() || GlobalClass.groupNamesDataList.get(idx).getGroupSelect().equals(showDetailModel.getTagValue())) {
                                canUseGroupNames.add(GlobalClass.groupNamesDataList.get(idx));
                            }
                        }
                        List<String> groupNames = new ArrayList<>();
                        for (int cugIdx=0;cugIdx<canUseGroupNames.size();cugIdx++) {
                            GlobalClass.myLoge(TAG, "canUseGroupNames.get(cugIdx).getGroupName():" + canUseGroupNames.get(cugIdx).getGroupName());
                            groupNames.add(canUseGroupNames.get(cugIdx).getGroupName());
                        }
                        GlobalClass.myLoge(TAG, "groupNames.size()1:" + groupNames.size());
                        // stringArray and canUseGroupNames share the same order, so the tapped
                        // index 'which' picks both the label and the group.
                        String[] stringArray = groupNames.toArray(new String[0]);
                        builder.setItems(stringArray, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String selectedText = stringArray[which];
                                GlobalClass.myLoge(TAG, selectedText);
                                ((ViewHolderGroup) holder).tvGroupName.setText(selectedText);
                                // In the example above, tapping index 1 shows B and passes B's
                                // group address on; the global list itself is not changed here.
                                int groupAddress = canUseGroupNames.get(which).getGroupAddr();
                                if (mOnItemClickListener != null) {
                                    mOnItemClickListener.onGroupNameItemSelected(showDetailModel, groupAddress);
                                }
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    }catch (Exception ex){
                    }

                }
            });

            ((ViewHolderGroup) holder).rlBtnDel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deleting is only reported; removing the row is left to the listener, for
                    // instance through replaceData.
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onDelGroupClick(showDetailModel);
                    }
                }
            });
            ((ViewHolderGroup) holder).swTurnOn.setEnabled(true);
            // Group rows use the same on/off rule as single rows: a switch state of 1 enables the
            // sliders, anything else disables them.
            if (sceneShowDetailModel.getSwitchState() == 1){
                ((ViewHolderGroup) holder).swTurnOn.setChecked(true);
                ((ViewHolderGroup) holder).sbDimming.setEnabled(true);
                ((ViewHolderGroup) holder).sbColoring.setEnabled(true);
            }else{
                ((ViewHolderGroup) holder).swTurnOn.setChecked(false);
                ((ViewHolderGroup) holder).sbDimming.setEnabled(false);
                ((ViewHolderGroup) holder).sbColoring.setEnabled(false);
            }
            ((ViewHolderGroup) holder).sbDimming.setProgress(sceneShowDetailModel.getDimmingValue());
            ((ViewHolderGroup) holder).sbColoring.setProgress(sceneShowDetailModel.getColorValue());

            ((ViewHolderGroup) holder).sbDimming.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    if (mOnItemClickListener != null && fromUser) {
                        showDetailModel.setDimmingValue(seekBar.getProgress());
                        // Group sliders share the isCanSend gate with every other row, so the drag
                        // rules of single rows hold here too.
                        if (isCanSend) {
                            mOnItemClickListener.onLevelClick(showDetailModel, seekBar.getProgress(), position, false);
                        }
                    }
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    isCanSend = true;
                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (mOnItemClickListener != null) {
                        showDetailModel.setDimmingValue(seekBar.getProgress());
                        // Like single rows, the end of a drag always sends the final level with
                        // isStop true.
                        mOnItemClickListener.onLevelClick(showDetailModel, seekBar.getProgress(), position, true);
                        isCanSend = false;
                    }
                }
            });

            ((ViewHolderGroup) holder).sbDimming.setLongClickListener(new LongTouchSeekBar.LongClickListener() {
                @Override
                public void onLongClick() {
                    // Long presses on group sliders use the same two callbacks as on single rows.
                    GlobalClass.myLoge(TAG, "sbDimming-onLongClick");
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onBtLongClick(showDetailModel);
                    }
                }
            });
            ((ViewHolderGroup) holder).sbColoring.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Colour changes for a group go through onColorLevelClick with the group's
                    // model, under the same gate.
                    if (mOnItemClickListener != null && fromUser) {
                        showDetailModel.setColorValue(seekBar.getProgress());
                        if (isCanSend) {
                            mOnItemClickListener.onColorLevelClick(showDetailModel, seekBar.getProgress(), position, false);
                        }
                    }
                }
                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    isCanSend = true;
                }
                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (mOnItemClickListener != null) {
                        showDetailModel.setColorValue(seekBar.getProgress());
                        mOnItemClickListener.onColorLevelClick(showDetailModel, seekBar.getProgress(), position, true);
                        isCanSend = false;
                    }
                }
            });

            ((ViewHolderGroup) holder).sbColoring.setLongClickListener(new LongTouchSeekBar.LongClickListener() {
                @Override
                public void onLongClick() {
                    GlobalClass.myLoge(TAG, "sbColoring-onLongClick");
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onCtLongClick(showDetailModel);
                    }
                }
            });

            ((ViewHolderGroup) holder).swTurnOn.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(SwitchButton view, boolean isChecked) {
                    // Enables or disables the group's sliders with the switch and reports the new
                    // state for the group entry.
                    boolean isOn = true;
                    if (isChecked) {
                        ((ViewHolderGroup) holder).sbDimming.setEnabled(true);
                        ((ViewHolderGroup) holder).sbColoring.setEnabled(true);
                    }else{
                        ((ViewHolderGroup) holder).sbDimming.setEnabled(false);
                        ((ViewHolderGroup) holder).sbColoring.setEnabled(false);
                        isOn = false;
                    }
                    if (mOnItemClickListener != null) {
                        GlobalClass.myLoge(TAG, "swTurnOn1:" + showDetailModel.getGroupAddress());
                        mOnItemClickListener.onOnOffClick(showDetailModel, isOn, position);
                    }
                }
            });

        }
    }

    @Override
    public int getItemCount() {
        // One row per copied entry; an empty list shows no rows.
        return sceneShowDetailList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Detail types other than 0 and 1 fall through to TYPE_SINGLE, so no entry is left without
        // a layout.
        if (sceneShowDetailList.get(position).getDetailType() == 0) {
            return TYPE_SINGLE;
        }else if (sceneShowDetailList.get(position).getDetailType() == 1) {
            return TYPE_GROUP;
        }
        return TYPE_SINGLE;
    }

    /**
     * Replaces every entry with a copy of the given list and redraws all rows.
     */
    public void replaceData(final List<SceneShowDetailModel> details) {
        sceneShowDetailList.clear();
        sceneShowDetailList.addAll(details);
        notifyDataSetChanged();
    }

    /**
     * Replaces the entry at idx and redraws only that row; idx must be an existing position or the
     * list throws.
     */
    public void update(SceneShowDetailModel model, int idx) {
        sceneShowDetailList.set(idx, model);
        notifyItemChanged(idx);
    }

    public void hideDelBtn() {
        hideDelBtn = true;
    }

    /**
     * Inner class, so it can use the adapter's fonts, context and TAG when styling its row.
     */
    public class ViewHolderSingle extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_node_photo) ImageView ivNodePhoto;
        @BindView(R.id.tv_node_name) TextView tvName;
        @BindView(R.id.sb_dimming_value) LongTouchSeekBar sbDimming;
        @BindView(R.id.sb_color_vallue) LongTouchSeekBar sbColoring;
        @BindView(R.id.sw_trunon) SwitchButton swTurnOn;
        @BindView(R.id.iv_light_off) ImageView ivLightOff;
        @BindView(R.id.iv_light_on) ImageView ivLightOn;
        @BindView(R.id.hue_bg) ImageView hueBg;

        private ViewHolderSingle(final View child) {
            super(child);
            ButterKnife.bind(this, child);
            tvName.setTypeface(microsoftJhengHei);
            // Both sliders run from 0 to 255, so levels and colours reported to the listener fall
            // in that range.
            sbDimming.setMax(255);
            sbColoring.setMax(255);
            // The size is scaled by GlobalClass.RatioX and then converted with px2sp before use as
            // the text size.
            tvName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(20)));
            tvName.setTextColor(ContextCompat.getColor(mContext, R.color.color333333));
        }
    }

    public class ViewHolderGroup extends RecyclerView.ViewHolder {
        @BindView(R.id.ll_spinner) ConstraintLayout llSpinner;
        @BindView(R.id.tv_group_name) TextView tvGroupName;
        @BindView(R.id.sw_trunon) SwitchButton swTurnOn;
        @BindView(R.id.iv_light_off) ImageView ivLightOff;
        @BindView(R.id.iv_light_on) ImageView ivLightOn;
        @BindView(R.id.sb_dimming_value) LongTouchSeekBar sbDimming;
        @BindView(R.id.sb_color_vallue) LongTouchSeekBar sbColoring;
        @BindView(R.id.rl_btn_del) ConstraintLayout rlBtnDel;
        @BindView(R.id.tv_del_group) TextView tvDelGroup;

        /**
         * Like ViewHolderSingle, it reads the adapter's fonts, context and hideDelBtn flag while
         * it is built.
         */
        private ViewHolderGroup(final View child) {
            super(child);
            ButterKnife.bind(this, child);

            GlobalClass.myLoge(TAG, "ViewHolder");

            // With hideDelBtn set, the delete button is hidden and the group picker cannot be
            // used; otherwise both are enabled.
            if (hideDelBtn) {
                rlBtnDel.setVisibility(View.GONE);
                llSpinner.setEnabled(false);
                llSpinner.setClickable(false);
            }else{
                rlBtnDel.setVisibility(View.VISIBLE);
                llSpinner.setEnabled(true);
                llSpinner.setClickable(true);
            }

            // Same 0 to 255 range as single rows, so group levels match device levels.
            sbDimming.setMax(255);
            sbColoring.setMax(255);

            tvGroupName.setTextColor(ContextCompat.getColor(mContext, R.color.color333333));
            tvDelGroup.setTypeface(microsoftJhengHeiBold);
            tvDelGroup.setTextColor(ContextCompat.getColor(mContext, R.color.colorCA0914));

            int textSize;
            int lrPadding;
            // Tablet mode uses more side padding (20 against 16) and smaller text (18 against 20)
            // before the same scaling and conversion.
            if (GlobalClass.isTabletMode) {
                lrPadding = GlobalClass.RatioX(20);
                textSize = GlobalClass.RatioX(18);
            }else{
                lrPadding = GlobalClass.RatioX(16);
                textSize = GlobalClass.RatioX(20);
            }
            tvGroupName.setTextSize(GlobalClass.px2sp(mContext, textSize));
            tvDelGroup.setTextSize(GlobalClass.px2sp(mContext, textSize));
            sbDimming.setPadding(lrPadding, 0, lrPadding, 0);
            sbColoring.setPadding(lrPadding, 0, lrPadding, 0);
        }
    }

    /**
     * Callbacks for every user action on a row; the adapter has already written slider values into
     * the model it passes.
     */
    public interface OnItemClickListener {
        /**
         * isStop is false for values sent during a drag and true for the final value when the drag
         * ends.
         */
        void onLevelClick(final SceneShowDetailModel deviceInfo, final int level, final int position, final boolean isStop);

        void onBtLongClick(final SceneShowDetailModel deviceInfo);

        void onColorLevelClick(final SceneShowDetailModel deviceInfo, final int level, final int position, final boolean isStop);

        void onCtLongClick(final SceneShowDetailModel deviceInfo);

        void onOnOffClick(final SceneShowDetailModel deviceInfo, final boolean isOn, final int position);

        /**
         * groupAddress comes from the picked GroupNamesData; the model passed is the row's entry,
         * not the group.
         */
        void onGroupNameItemSelected(final SceneShowDetailModel deviceInfo, final int groupAddress);

        void onDelGroupClick(final SceneShowDetailModel deviceInfo);
    }

    /**
     * Can be set at any time; events raised while it is null update the model but report nothing.
     */
    public void setOnItemClickListener(final GroupSceneAdapter.OnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

}
