/*
 * Shows one row per provisioned mesh node, with a name, an on/off switch and two seek bars for
 * dimming and color, and writes changed values back to stored device records. While initData is
 * true, the LiveData observer set up in the constructor rebuilds the row list on every non-null
 * node list, and refresh does the same on demand. Each row combines the mesh node with the
 * BaseDeviceModel that DeviceInfoDao finds by the node's unicast address. Row gestures go to the
 * OnItemClickListener. update stores a changed NodeInfo at an index, copies its switch, dimming
 * and color into the stored record, and redraws that row.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.database.DeviceInfoDao;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.utils.GlobalClass;

import java.util.ArrayList;
import java.util.List;

import no.nordicsemi.android.meshprovisioner.models.ProductType;
import no.nordicsemi.android.meshprovisioner.transport.EzConfigStatus;
import no.nordicsemi.android.meshprovisioner.transport.ProvisionedMeshNode;

/**
 * 燈具設定和調整
 * */
public class DimmingAdapter extends RecyclerView.Adapter<DimmingAdapter.ViewHolder> {
    /**
     * Used only as the log tag.
     */
    private String TAG = getClass().getSimpleName();
    private final FragmentActivity mContext;
    /**
     * Row models in display order. getNodes hands out this same list object, so changes made
     * through it reach the rows without any notify call.
     */
    private List<NodeInfo> mNodes = new ArrayList<>();
    /**
     * When false, emissions from the observed node list are ignored, but refresh still rebuilds
     * the rows.
     */
    private boolean initData = true;
    private DeviceInfoDao deviceInfoDao;

    public DimmingAdapter(final FragmentActivity context,
                          final LiveData<List<ProvisionedMeshNode>> provisionedNodes) {
        GlobalClass.myLoge(TAG, "DimmingAdapter()");
        mContext = context;
        deviceInfoDao = new DeviceInfoDao(context);
        // The observer is tied to the activity's lifecycle. A null emission is skipped and leaves
        // the current rows as they are.
        provisionedNodes.observe(context, nodes -> {
            if(nodes != null) {
                GlobalClass.myLoge(TAG, "provisionedNodesLiveData update");
                if (initData) {
                    GlobalClass.myLoge(TAG, "initData:" + initData);
                    initNodeInfos(nodes);
                }
            }
        });
    }

    /**
     * Replaces every row with one per node, in the order of the given list; the id is the
     * position, so the third node gets id 2. The switch starts off. A stored record, if found,
     * sets the switch and copies its dimming and color values. Without a record, those values stay
     * at whatever a new NodeInfo holds.
     */
    private void initNodeInfos(List<ProvisionedMeshNode> nodes) {
        mNodes.clear();
        int cnt = 0;
        for(ProvisionedMeshNode node : nodes){
            NodeInfo nodeInfo = new NodeInfo();
            nodeInfo.setId(cnt);
            nodeInfo.setUnicastAddress(node.getUnicastAddress());
            nodeInfo.setNode(node);
            nodeInfo.setSwitchState(false);

            // 取得當前名稱
            if(TextUtils.isEmpty(getDeviceName(node.getUnicastAddress()))){
                nodeInfo.setName(nodeInfo.getNode().getNodeName());
            } else{
                nodeInfo.setName(getDeviceName(node.getUnicastAddress()));
            }

            int address = nodeInfo.getUnicastAddress();
            BaseDeviceModel baseDeviceModel = deviceInfoDao.findWithUnicastAddress(address);

            if(baseDeviceModel != null){
                // Only a stored value of exactly 1 counts as on; 0, 2 or any other value reads as
                // off.
                if(baseDeviceModel.getSwitchState() == 1){
                    // Both the numeric and the boolean switch fields are set so the two agree.
                    nodeInfo.setSwitchState(1);
                    nodeInfo.setSwitchState(true);
                } else{
                    nodeInfo.setSwitchState(0);
                    nodeInfo.setSwitchState(false);
                }
                nodeInfo.setDimmingValue(baseDeviceModel.getDimmingValue());
                nodeInfo.setColorValue(baseDeviceModel.getColorValue());
            }

            mNodes.add(nodeInfo);
            cnt++;
        }
        // Full redraw, because both the row count and every row may have changed.
        notifyDataSetChanged();
    }

    /**
     * Yields "" when no record matches the address, otherwise the record's name unchanged.
     */
    private String getDeviceName(int address) {
        String name = "";
        BaseDeviceModel baseDeviceModel = deviceInfoDao.findWithUnicastAddress(address);
        if(baseDeviceModel != null){
            name = baseDeviceModel.getName();
        }

        return name;
    }

    /**
     * Rebuilds unconditionally, whatever the initData flag holds.
     */
    public void refresh(List<ProvisionedMeshNode> nodes) {
        initNodeInfos(nodes);
    }

    private OnItemClickListener mOnItemClickListener;

    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent,
                                         final int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View listItem = inflater.inflate(R.layout.zone_list_dimming_item, parent, false);
        return new ViewHolder(listItem);
    }
    @Override
    public void onBindViewHolder(final ViewHolder holder,
                                 final int position) {
        final NodeInfo node = mNodes.get(position);
        holder.name.setText(node.getName());
        holder.swOnOff.setChecked(node.isSwitchState());
        // The app-key text is hidden in every row.
        holder.tvAppKey.setVisibility(View.GONE);
        // Re-enabled first because holders are reused. Otherwise a holder that last showed a
        // switch-type or STANDARD device would keep a disabled switch for the next node.
        holder.swOnOff.setEnabled(true);

        String defaultName = node.getDefaultName();
        // The product kind is judged from the node's default name, not from the display name.
        // Switch-type devices and STANDARD types both get a disabled switch.
        if(EzConfigStatus.isSwitchDeviceType(defaultName)){
            holder.swOnOff.setEnabled(false);
        } else if(EzConfigStatus.getTypeFromName(defaultName) == ProductType.STANDARD){
            holder.swOnOff.setEnabled(false);
        }

        GlobalClass.myLoge(TAG, "position:" + position);
        GlobalClass.myLoge(TAG, "node.getDimmingValue():" + node.getDimmingValue());
        GlobalClass.myLoge(TAG, "node.getColorValue():" + node.getColorValue());

        // The seek bars follow the stored switch state: when off, both bars are disabled but still
        // show their values.
        if(mNodes.get(position).isSwitchState()){
            holder.swOnOff.setChecked(true);
            holder.sbDimming.setEnabled(true);
            holder.sbColoring.setEnabled(true);
        } else{
            holder.swOnOff.setChecked(false);
            holder.sbDimming.setEnabled(false);
            holder.sbColoring.setEnabled(false);
        }
        // Progress is applied last, taken as-is from NodeInfo, for enabled and disabled bars
        // alike.
        holder.sbDimming.setProgress(node.getDimmingValue());
        holder.sbColoring.setProgress(node.getColorValue());
    }

    @Override
    public int getItemCount() {
        return mNodes.size();
    }

    public boolean isEmpty() {
        return getItemCount() == 0;
    }

    /**
     * Returns the live list, not a copy.
     */
    public List<NodeInfo> getNodes() {
        return mNodes;
    }

    public void initData(boolean initData) {
        this.initData = initData;
    }

    /**
     * index must be a valid position in mNodes, or set throws IndexOutOfBoundsException. With no
     * stored record for the address, only the in-memory row changes. Otherwise switch on becomes 1
     * and off becomes 0, and dimming and color are copied before the record is saved.
     */
    public void update(NodeInfo nodeInfo, int index) {
        mNodes.set(index, nodeInfo);

        int address = nodeInfo.getUnicastAddress();
        BaseDeviceModel baseDeviceModel = deviceInfoDao.findWithUnicastAddress(address);
        if(baseDeviceModel != null){
            if(nodeInfo.isSwitchState()){
                baseDeviceModel.setSwitchState(1);
            } else{
                baseDeviceModel.setSwitchState(0);;
            }
            baseDeviceModel.setDimmingValue(nodeInfo.getDimmingValue());
            baseDeviceModel.setColorValue(nodeInfo.getColorValue());
            
            deviceInfoDao.update(baseDeviceModel);
        }

        // Redraws just this row, so the other rows keep their bound state.
        notifyItemChanged(index);
    }

    /**
     * Inner, not static, so its listeners can reach mNodes and mOnItemClickListener of the
     * adapter.
     */
    final class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.iv_node_setting)
        ImageView ivNodeSetting;
        @BindView(R.id.tv_node_name)
        TextView name;
        @BindView(R.id.tv_app_key)
        TextView tvAppKey;
        @BindView(R.id.sw_trunon)
        Switch swOnOff;
        @BindView(R.id.sb_dimming_value)
        SeekBar sbDimming;
        @BindView(R.id.sb_color_vallue)
        SeekBar sbColoring;
        @BindView(R.id.ll_seek_layout)
        LinearLayout llSeekLayout;

        private ViewHolder(final View nodesView) {
            super(nodesView);

            // Fills the @BindView fields; every field access below depends on it.
            ButterKnife.bind(this, nodesView);

            ivNodeSetting.getLayoutParams().width = GlobalClass.RatioIMG(28);
            ivNodeSetting.getLayoutParams().height = GlobalClass.RatioIMG(28);

            // The position is looked up at click time, so the row this holder currently shows is
            // the one reported.
            ivNodeSetting.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener.onSetNodeClick(mNodes.get(getBindingAdapterPosition()));
                    }
                }
            });

            int imgWidth = GlobalClass.RatioIMG(50);
            int imgHeight = GlobalClass.RatioIMG(30);
            swOnOff.getLayoutParams().height = imgHeight;
            swOnOff.getLayoutParams().width = imgWidth;

            // The seek area takes the screen width minus the switch width, and each bar is
            // RatioX(65) narrower again. For example, with screenWidth 1080 and imgWidth 150, the
            // layout gets 930 and each bar gets 930 minus RatioX(65).
            int newWidth = GlobalClass.screenWidth - imgWidth;
            llSeekLayout.getLayoutParams().width = newWidth;
            sbDimming.getLayoutParams().width = newWidth - GlobalClass.RatioX(65);
            sbColoring.getLayoutParams().width = newWidth - GlobalClass.RatioX(65);

            // Only the release of the thumb is acted on, so one drag sends a single level value
            // rather than one per step.
            sbDimming.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(final SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(final SeekBar seekBar) {
                    if(mOnItemClickListener != null){
                        // The new level is stored in the row model before the callback, and no
                        // notify follows because the bar already shows it.
                        mNodes.get(getAdapterPosition()).setDimmingValue(seekBar.getProgress());
                        mOnItemClickListener.onLevelClick(mNodes.get(getBindingAdapterPosition()), seekBar.getProgress(), getBindingAdapterPosition());
                    }
                }
            });

            sbColoring.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
                }

                @Override
                public void onStartTrackingTouch(final SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(final SeekBar seekBar) {
                    if(mOnItemClickListener != null){
                        // The color value is stored in the row model the same way as dimming,
                        // without a redraw.
                        mNodes.get(getBindingAdapterPosition()).setColorValue(seekBar.getProgress());
                        mOnItemClickListener.onColorClick(mNodes.get(getBindingAdapterPosition()), seekBar.getProgress(), getBindingAdapterPosition());
                    }
                }
            });

            swOnOff.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // mNodes is not changed here, so the NodeInfo passed on still carries the
                    // switch state from before the tap.
                    if(mOnItemClickListener != null){
                        mOnItemClickListener.onOnOffClick(mNodes.get(getBindingAdapterPosition()), getBindingAdapterPosition());
                    }
                }
            });

            // Swallow drag gestures so the switch only toggles on a tap
            swOnOff.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Down and up events return false and reach the Switch, so a plain tap still
                    // toggles it and fires the click listener.
                    switch (event.getActionMasked()) {
                        case MotionEvent.ACTION_MOVE:
                            return true;
                    }
                    // 返回 false 可以让其他事件处理逻辑继续执行
                    return false;
                }
            });
        }
    }

    /**
     * idx is the adapter position at the time of the gesture. level and color are the seek bar
     * progress on release.
     */
    public interface OnItemClickListener {
        void onSetNodeClick(final NodeInfo node);
        void onLevelClick(final NodeInfo node, int level, int idx);
        void onColorClick(final NodeInfo node, int color, int idx);
        void onOnOffClick(final NodeInfo node, int idx);
    }

}
