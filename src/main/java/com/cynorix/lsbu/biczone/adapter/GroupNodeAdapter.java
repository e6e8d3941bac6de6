/*
 * Lists the mesh nodes that can belong to one group, and lets the user tick members, rename them
 * and, in on/off mode, switch them. The constructor starts a background scan of the global node
 * list against the group's child-node records. The result is posted to the main thread and copied
 * into both the full list mOrgNodes and the shown list mNodes, which hold the same NodeInfo
 * objects, so a tick made in a filtered view also shows in the full list. filter rebuilds mNodes
 * from mOrgNodes, and each change to the ticks or to the shown rows ends with calcSelectCount
 * reporting totals through OnItemClickListener. Renames are written straight into the nodes and
 * their device data, then handed to the listener as a list.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.database.GroupChildNodeDao;
import com.cynorix.lsbu.biczone.database.Model.BaseDeviceModel;
import com.cynorix.lsbu.biczone.database.Model.GroupChildNodeModel;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.service.model.SortingType;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.suke.widget.SwitchButton;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import no.nordicsemi.android.meshprovisioner.transport.EzConfigStatus;

public class GroupNodeAdapter extends RecyclerView.Adapter<GroupNodeAdapter.ViewHolder> {
    private String TAG = this.getClass().getSimpleName();
    private final FragmentActivity mContext;
    /**
     * Rows currently shown; filter replaces its contents, and the positions used by the row
     * callbacks index into it.
     */
    private ArrayList<NodeInfo> mNodes;
    /**
     * Full result of the group scan and the source every filter starts from; getNodes hands out
     * this list, not the filtered one.
     */
    private ArrayList<NodeInfo> mOrgNodes;
    /**
     * Unicast addresses of the nodes found in the group's child-node records when the scan ran; it
     * is filled once and does not follow later ticks.
     */
    private ArrayList<Integer> inGroupAddress;
    /**
     * Once lockEdit() sets this, a row tap opens the device settings callback instead of toggling
     * the tick; nothing here clears it again.
     */
    private boolean lockEdit = false;
    /**
     * Fixed at construction; it picks the row layout and decides whether the on/off switch is
     * bound.
     */
    private boolean isOnOffMode = false;
    private boolean isManualRename = false;
    private OnItemClickListener mOnItemClickListener;
    private int groupId = 0;

    private GroupChildNodeDao groupChildNodeDao;

    /**
     * The scan starts at once, so the lists are empty and getItemCount is 0 until checkInGroup's
     * main-thread post has run. A listener set from the main thread before that post runs still
     * gets the first count, because the listener is read when the post runs.
     */
    public GroupNodeAdapter(final FragmentActivity context, int id, boolean onOffMode) {
        mNodes = new ArrayList<>();
        mOrgNodes = new ArrayList<>();
        inGroupAddress = new ArrayList<>();
        this.mContext = context;
        this.groupId = id;
        // Opened here and queried by checkInGroup on the worker thread.
        groupChildNodeDao = new GroupChildNodeDao(context);
        this.isOnOffMode = onOffMode;

        checkInGroup();
    }

    /**
     * Called only from the constructor; it appends to the lists rather than replacing them.
     */
    private void checkInGroup() {
        DispatchQueue.global().async(() -> {
            // Child-node records for this group; a node counts as a member when its unicast
            // address equals the address of one of these records.
            List<GroupChildNodeModel> groupChildNodes = groupChildNodeDao.findWithGroupId(groupId);
            final ArrayList<NodeInfo> nodes = new ArrayList<>();
            final ArrayList<Integer> addresses = new ArrayList<>();
            NodeInfo nodeInfo;
            for (int i = 0; i < GlobalClass.mNodesList.size(); i++) {
                nodeInfo = GlobalClass.mNodesList.get(i);
                GlobalClass.myLoge(TAG, "nodeInfo.getDeviceData().getDefaultName():" + nodeInfo.getDeviceData().getDefaultName());
                // Nodes whose default name makes EzConfigStatus.isNotDeltaProduct return true are
                // left out entirely, and their group flags stay unchanged.
                if (EzConfigStatus.isNotDeltaProduct(nodeInfo.getDeviceData().getDefaultName())) {
                    continue;
                }

                boolean haveInGroup = false;
                GlobalClass.myLoge(TAG, "groupChildNodes.size():" + groupChildNodes.size());
                for (int j = 0; j < groupChildNodes.size(); j++) {
                    GroupChildNodeModel groupNode;
                    groupNode = groupChildNodes.get(j);
                    GlobalClass.myLoge(TAG, "nodeInfo.getUnicastAddress():" + nodeInfo.getUnicastAddress());
                    GlobalClass.myLoge(TAG, "groupNode.getUnicastAddress():" + groupNode.getUnicastAddress());

                    // On a match the shared NodeInfo is marked as a member, pre-ticked and stamped
                    // with this group's id; the loop stops at the first match.
                    if (nodeInfo.getUnicastAddress() == groupNode.getUnicastAddress()) {
                        haveInGroup = true;
                        nodeInfo.setGroupFlag(true);
                        nodeInfo.setSelect(true);
                        nodeInfo.setGroupID(groupId);
                        break;
                    }
                }

                GlobalClass.myLoge(TAG, "haveInGroup:" + haveInGroup);
                // With no match the flags on the shared NodeInfo are cleared, so values set
                // earlier on the same object do not carry over.
                if (!haveInGroup) {
                    nodeInfo.setGroupFlag(false);
                    nodeInfo.setSelect(false);
                    nodeInfo.setGroupID(0);
                }

                // Members are always listed, and their addresses are recorded in inGroupAddress.
                if (nodeInfo.isGroupFlag()) {
                    addresses.add(nodeInfo.getUnicastAddress());
                    nodes.add(nodeInfo);
                } else {
                    List<?> childNodeModels;
                    // Records in any group for this address, used to decide whether a non-member
                    // is offered.
                    childNodeModels = groupChildNodeDao.findWithUnicastAddress(nodeInfo.getUnicastAddress());
                    GlobalClass.myLoge(TAG, "nodeInfo.getProductName():" + nodeInfo.getProductName());
                    GlobalClass.myLoge(TAG, "childNodeModels.size():" + childNodeModels.size());
                    // A switch or repeater that already has a record in some group is not offered
                    // here; any other non-member is listed unticked. For example, a repeater with
                    // one record elsewhere is skipped, while a device that is neither switch nor
                    // repeater is shown.
                    if ((EzConfigStatus.isSwitchDeviceType(nodeInfo.getProductName()) || EzConfigStatus.isRepeater(nodeInfo.getProductName())) && childNodeModels.size() > 0) {
                        GlobalClass.myLoge(TAG, "Switch have group:" + "UnicastAddress:" + nodeInfo.getUnicastAddress());
                    } else {
                        nodes.add(nodeInfo);
                        GlobalClass.myLoge(TAG, "mNodes add:" + nodeInfo.getProductName());
                        GlobalClass.myLoge(TAG, "mNodes.size():" + nodes.size());
                    }
                }
            }
            // Sorts by device name in natural String order, so upper case comes before lower case:
            // "Zone" sorts before "attic".
            nodes.sort(Comparator.comparing(s -> s.getDeviceData().getName()));
            GlobalClass.myLoge(TAG, "mNodes.size():" + nodes.size());
            // The lists and the notify call have to be updated on the main thread, so they are
            // posted back from the worker.
            DispatchQueue.main().async(() -> {
                // Runs on the main thread; the same NodeInfo objects go into mNodes and mOrgNodes.
                inGroupAddress.addAll(addresses);
                mNodes.addAll(nodes);
                mOrgNodes.addAll(nodes);
                notifyDataSetChanged();
                // Reports the first count, in which the pre-ticked members are the selected ones.
                calcSelectCount();
                return null;
            });
            return null;
        });
    }

    public void setOnItemClickListener(final OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        int resLayout = 0;
        // Both layouts must contain every view the holder binds, including sw_on_off, because
        // those lookups are required.
        if (isOnOffMode) {
            resLayout = R.layout.list_groups_config_on_off_item;
        } else {
            resLayout = R.layout.list_groups_config_item;
        }
        final View view = LayoutInflater.from(mContext).inflate(resLayout, parent, false);
        return new ViewHolder(view);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {
        // The listener is replaced on each bind. With lockEdit set, it forwards the node to
        // onShowDeviceModelSetting. Otherwise it flips the node's select flag, swaps the check
        // icon to match and reports the new count.
        holder.btnNodeConfig.setOnClickListener(view -> {
            if (lockEdit) {
                // menu
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onShowDeviceModelSetting(mNodes.get(position));
                }
            } else {
                if (mNodes.get(position).isSelect()) {
                    holder.ivCheckMark.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_holo_check));
                    mNodes.get(position).setSelect(false);
                } else {
                    holder.ivCheckMark.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_checkmark));
                    mNodes.get(position).setSelect(true);
                }
                calcSelectCount();
            }
        });
        // The icon is restored from the model on each bind, so a recycled row does not keep the
        // previous node's mark.
        if (mNodes.get(position).isSelect()) {
            holder.ivCheckMark.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_checkmark));
        } else {
            holder.ivCheckMark.setImageDrawable(ContextCompat.getDrawable(mContext, R.mipmap.icon_holo_check));
        }
        final NodeInfo node = mNodes.get(position);
        final String name = node.getName();
        final String productName = node.getProductName();

        holder.tvName.setText(name);
        holder.etNodeName.setText(name);
        // Both views hold the name; only their visibility switches between the label and the
        // editable field.
        if (isManualRename) {
            holder.etNodeName.setVisibility(View.VISIBLE);
            holder.tvName.setVisibility(View.INVISIBLE);
        } else {
            holder.etNodeName.setVisibility(View.INVISIBLE);
            holder.tvName.setVisibility(View.VISIBLE);
        }

        // Products that GlobalClass.isSwitch reports as switches get a disabled switch; other
        // products can be toggled.
        if (isOnOffMode) {
            if (!GlobalClass.isSwitch(productName)) {
                holder.swOnOff.setEnabled(true);
            } else {
                holder.swOnOff.setEnabled(false);
            }
            boolean isOn;
            // Only a switch state of exactly 1 shows as on; any other value shows as off.
            isOn = mNodes.get(position).getDeviceData().getSwitchState() == 1;
            holder.swOnOff.setChecked(isOn);
            // Reports the user's new state along with the node at this row; the range check keeps
            // a shrunk list from throwing.
            holder.swOnOff.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if (mOnItemClickListener != null && mNodes.size() > position && position >= 0) {
                    mOnItemClickListener.onSwitchOnOff(mNodes.get(position), isChecked);
                }
            });
        }
    }

    /**
     * Posts to the main queue, counts the selected nodes among mNodes only, and reports that count
     * with mNodes.size(). With a filter showing 3 of 10 nodes and 2 of those ticked, the listener
     * gets (2, 3) even if hidden nodes are ticked too.
     */
    public void calcSelectCount() {
        DispatchQueue.main().async(() -> {
            int selectCount = 0;
            for (int i = 0; i < mNodes.size(); i++) {
                if (mNodes.get(i).isSelect()) {
                    selectCount++;
                }
            }
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onShowSelectCount(selectCount, mNodes.size());
            }
            return null;
        });
    }

    // batch rename to sequence
    public void doBatchRename(String groupName) {
        // Renames each selected node in the shown list to the group name, its default name and its
        // unicast address divided by four with integer division. For example, "Hall", "Lamp" and
        // address 10 give "Hall_Lamp_2". Selected nodes hidden by a filter are not renamed. The
        // changed device models are then sent together to onDeviceRename, and the rows are
        // redrawn.
        DispatchQueue.main().async(() -> {
            List<BaseDeviceModel> changeList = new ArrayList<>();
            for (int i = 0; i < mNodes.size(); i++) {
                if (mNodes.get(i).isSelect()) {
                    final BaseDeviceModel deviceData = mNodes.get(i).getDeviceData();
                    final String name = groupName + "_" + deviceData.getDefaultName() + "_" + deviceData.getUnicastAddress() / 4;
                    deviceData.setName(name);
                    mNodes.get(i).setName(name);
                    mNodes.get(i).setDeviceData(deviceData);
                    changeList.add(deviceData);
                }
            }
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onDeviceRename(changeList);
            }
            notifyDataSetChanged();
            return null;
        });
    }

    @Override
    public int getItemCount() {
        // Counts only the shown, filtered rows.
        return mNodes.size();
    }

    final class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.btn_node_config)
        ConstraintLayout btnNodeConfig;

        @BindView(R.id.tv_node_name)
        TextView tvName;

        @BindView(R.id.et_node_name)
        EditText etNodeName;

        @BindView(R.id.iv_check_mark)
        ImageView ivCheckMark;
        @BindView(R.id.sw_on_off)
        SwitchButton swOnOff;


        /**
         * Creates a new custom view holder to hold the view to display in the RecyclerView.
         *
         * @param itemView The inflated view for this ViewHolder item.
         */
        @SuppressLint("ClickableViewAccessibility")
        private ViewHolder(final View itemView) {
            super(itemView);
            // Binds the five views through the ViewBinding class before any of them is used below.
            ButterKnife.bind(this, itemView);
            // Tablet and phone use different base sizes; each is scaled by RatioX and converted
            // from pixels to sp.
            if (GlobalClass.isTabletMode) {
                tvName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(16)));
            } else {
                tvName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(21)));
            }

            // Hidden until manual rename is on; onBindViewHolder sets the visibility again on each
            // bind.
            etNodeName.setVisibility(View.INVISIBLE);
            etNodeName.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each keystroke writes the text into the label, the node and its device data
                    // at once, so leaving manual rename has nothing more to copy. Empty text is
                    // ignored, so clearing the field keeps the last non-empty name.
                    String text = s.toString();
                    // The position is read when the event fires rather than captured, so a
                    // recycled holder edits the node it is bound to now; NO_POSITION (-1) fails
                    // the range check.
                    int position = getBindingAdapterPosition();
                    if (mNodes.size() > position && position >= 0) {
                        if (text.length() > 0) {
                            tvName.setText(text);
                            mNodes.get(position).setName(text);
                            mNodes.get(position).getDeviceData().setName(text);
                        }
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
        }
    }

    @Override
    public long getItemId(final int position) {
        // The position serves as the item id.
        return position;
    }

    /**
     * Sets or clears the tick on the shown rows only; nodes hidden by a filter keep their state.
     */
    public void setAllCheck(boolean isCheckAll) {
        for (int i = 0; i < mNodes.size(); i++) {
            mNodes.get(i).setSelect(isCheckAll);
        }
        notifyDataSetChanged();
        calcSelectCount();
    }

    /**
     * Turning manual rename off sends every shown node's device data to onDeviceRename, edited or
     * not; turning it on only changes the row layout. The redraw runs at once, while the report is
     * posted to the main queue.
     */
    public void setManualRename(boolean flag) {
        isManualRename = flag;

        if (!flag) {
            DispatchQueue.main().async(() -> {
                List<BaseDeviceModel> changeList = new ArrayList<>();
                for (int i = 0; i < mNodes.size(); i++) {
                    changeList.add(mNodes.get(i).getDeviceData());
                }
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onDeviceRename(changeList);
                }
                return null;
            });
        }
        notifyDataSetChanged();
    }

    public void lockEdit() {
        lockEdit = true;
    }

    /**
     * Each callback is raised on the main thread, either from a view event or from a post to the
     * main queue.
     */
    public interface OnItemClickListener {

        void onShowDeviceModelSetting(final NodeInfo selectNode);

        void onDeviceRename(final List<BaseDeviceModel> changeList);

        void onSwitchOnOff(final NodeInfo node, final boolean isOn);

        void onShowSelectCount(final int selected, final int size);
    }

    /**
     * Returns the full scanned list itself, not a copy and not the filtered view; ticks made in
     * the rows show up in it.
     */
    public List<NodeInfo> getNodes() {
        return mOrgNodes;
    }

    /**
     * Holds the members found by the scan, not the current ticks.
     */
    public List<Integer> getInGroupAddress() {
        return inGroupAddress;
    }

    //<editor-fold desc="Search and filter devices" defaultstate="collapsed">
    public void filter(String query, SortingType sortType) {
        // Rebuilds mNodes from mOrgNodes on every call, so successive queries do not narrow each
        // other. A query containing * or ? goes to Utils.match_wildcard against the lower-cased
        // name; any other query is a plain substring test, so "LAMP" matches "Desk lamp 2". A null
        // query throws at isEmpty.
        GlobalClass.myLoge(TAG, "filter" + ":" + query);
        mNodes.clear();
        if (query.isEmpty()) {
            mNodes.addAll(mOrgNodes);
        } else {
            query = query.toLowerCase();
            final boolean isWildCardRequired = query.contains("*") || query.contains("?");

            for (final NodeInfo item : mOrgNodes) {
                final String name = item.getDeviceData().getName().toLowerCase();
                if (isWildCardRequired) {
                    if (Utils.match_wildcard(query, name)) {
                        mNodes.add(item);
                    }
                } else {
                    if (name.contains(query)) {
                        mNodes.add(item);
                    }
                }
            }
        }

        // Sort values other than increase and decrease keep the order of mOrgNodes, which the scan
        // left ascending. Both sorts compare names with case, although the matching ignores it.
        if (sortType == SortingType.increase) {
            mNodes.sort(Comparator.comparing(s -> s.getDeviceData().getName()));
        } else if (sortType == SortingType.decrease) {
            mNodes.sort((o1, o2) -> o2.getDeviceData().getName().compareTo(o1.getDeviceData().getName()));
        }

        notifyDataSetChanged();
        calcSelectCount();
    }
    //</editor-fold>
}
