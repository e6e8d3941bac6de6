/*
 * Shows a list of NodeInfo devices as square grid tiles, each with a circular device image, a name
 * label and a ring that appears while the device's heartbeat is recent. Two lists are kept: a full
 * copy that search runs against and a visible list that is filtered, sorted, reordered by drag and
 * bound to the tiles. Exactly one visible item is marked selected at a time; every selection
 * change clears the flag in both lists, marks one item and reports it through OnItemClickListener.
 * The listener must be set before data is loaded or filtered, since selection reports to it
 * unconditionally.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.database.Model.AllSwitchType;
import com.cynorix.lsbu.biczone.database.Model.NodeInfo;
import com.cynorix.lsbu.biczone.service.model.HeartBeatData;
import com.cynorix.lsbu.biczone.service.model.SortingType;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.ItemMoveSwipeListener;
import com.cynorix.lsbu.biczone.utils.Utils;
import com.cynorix.lsbu.biczone.utils.UtilsSys;
import com.cynorix.lsbu.biczone.utils.gcd.DispatchQueue;
import com.cynorix.lsbu.biczone.view.AutoResizeTextView;
import com.cynorix.lsbu.biczone.view.CircleImageView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

//灯光
public class NewDimmingAdapter extends RecyclerView.Adapter<NewDimmingAdapter.GridItemViewHolder> implements ItemMoveSwipeListener {
    private String TAG = this.getClass().getSimpleName();
    private final Activity mContext;
    /**
     * Full unfiltered set that filter() searches; it shares element objects with nodeInfoList
     * because both are filled from the same source list.
     */
    private List<NodeInfo> nodeInfoCopyList = new ArrayList<>();//用于搜尋裝置用
    /**
     * Visible, possibly filtered and reordered list; positions handed to the RecyclerView and
     * listener index into this list.
     */
    private List<NodeInfo> nodeInfoList = new ArrayList<>();
    /**
     * Tile edge in pixels, set in onCreateViewHolder before each holder is built, because the
     * holder constructor sizes its views from it.
     */
    private int ivSize = 0;
    private float shadowRadius = 0f;

    private OnItemClickListener mOnItemClickListener;

    public NewDimmingAdapter(Activity context, List<NodeInfo> nodeInfoList) {
        mContext = context;
        this.nodeInfoList.clear();
        this.nodeInfoList.addAll(nodeInfoList);

        nodeInfoCopyList.clear();
        nodeInfoCopyList.addAll(nodeInfoList);
    }

    /**
     * Builds the heartbeat ring: an oval with a 10-pixel stroke in the given stroke color over the
     * given fill color.
     */
    private GradientDrawable drawCircle(int fillColor, int strokeColor) {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);

        float[] r = {0, 0, 0, 0, 0, 0, 0, 0};
        gradientDrawable.setCornerRadii(r);// 形狀的4個圓角半徑。 必須有8個值，每個角的X和Y半徑。 或null。
        gradientDrawable.setColor(fillColor);

        int width_all = 10;
        gradientDrawable.setStroke(width_all, strokeColor);
        return gradientDrawable;
    }

    /**
     * Non-empty data has its selection applied through DispatchQueue.main() rather than inline,
     * and setSelect then refreshes the view; empty data just refreshes, so no listener callback
     * fires.
     */
    public void replaceData(List<NodeInfo> nodeInfoList, int nowSelectIndex) {
        this.nodeInfoList.clear();
        this.nodeInfoList.addAll(nodeInfoList);

        nodeInfoCopyList.clear();
        nodeInfoCopyList.addAll(nodeInfoList);

        if (this.nodeInfoList.size() > 0) {
            DispatchQueue.main().async(() -> {
                setSelect(nowSelectIndex);
                return null;
            });
        } else {
            notifyDataSetChanged();
        }
    }

    /**
     * Items without device data count as an empty name, so they never match a non-empty search and
     * sort before named items in ascending order.
     */
    private String deviceName(NodeInfo item) {
        return item.getDeviceData() == null ? "" : item.getDeviceData().getName();
    }

    /**
     * Case-insensitive substring search on device name; for example "Lamp" matches "Desk LAMP 2".
     * Sorting uses String.compareTo, which is case-sensitive ("Z" sorts before "a"); any other
     * sorting type keeps the full list's order.
     */
    public void filter(String text, SortingType sortingType, int nowSelectIndex) {
        nodeInfoList.clear();
        if (text.isEmpty()) {
            nodeInfoList.addAll(nodeInfoCopyList);
        } else {
            text = text.toLowerCase();
            for (NodeInfo item : nodeInfoCopyList) {
                if (deviceName(item).toLowerCase().contains(text)) {
                    nodeInfoList.add(item);
                }
            }
        }


        //排序
        if (sortingType == SortingType.increase) {
            nodeInfoList.sort((v1, v2) -> deviceName(v1).compareTo(deviceName(v2)));
        } else if (sortingType == SortingType.decrease) {
            nodeInfoList.sort((v1, v2) -> deviceName(v2).compareTo(deviceName(v1)));
        }

        // The listener hears whether anything matched before selection is reapplied to the new
        // list.
        if (mOnItemClickListener != null) {
            mOnItemClickListener.onFilterResult(nodeInfoList.size() > 0);
        }
        notifyDataSetChanged();
        // After filtering, nowSelectIndex refers to the filtered list; an out-of-range index falls
        // back to the first match.
        setSelect(nowSelectIndex);
    }

    /**
     * Updates only the device data of the visible item at that index; indexes outside the visible
     * list are ignored.
     */
    public void replaceItem(NodeInfo nodeInfo, int nowSelectIndex) {
        if (nodeInfoList.size() > nowSelectIndex && nowSelectIndex >= 0) {
            nodeInfoList.get(nowSelectIndex).setDeviceData(nodeInfo.getDeviceData());
            notifyDataSetChanged();
        }
    }

    @Override
    public GridItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_new_dimming_item, parent, false);
        // Example: a screen width of 1080 gives 162-pixel tiles in tablet mode and 324-pixel tiles
        // otherwise.
        if (GlobalClass.isTabletMode) {
            ivSize = (int) (GlobalClass.screenWidth * 0.15);
        } else {
            ivSize = (int) (GlobalClass.screenWidth * 0.3);
        }


        // Shadow radius sits just inside the tile's half width, e.g. 162 minus RatioIMG(8) for a
        // 324-pixel tile.
        shadowRadius = ((float) ivSize / 2f) - GlobalClass.RatioIMG(8);

        //動態設置item的寬與高
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = ivSize;
        layoutParams.width = ivSize;
        view.setLayoutParams(layoutParams);
        return new GridItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GridItemViewHolder holder, int position) {
        // Image fallback order: no device data or no photo gives the three-way switch icon for SW3
        // products and the default icon otherwise; a photo string that maps to a built-in resource
        // id uses that; otherwise it is decoded as Base64, with the default icon if decoding gives
        // no bitmap.
        if (nodeInfoList.size() > 0) {
            NodeInfo nodeInfo = nodeInfoList.get(position);

            //顯示圖片
            if (nodeInfo.getDeviceData() == null) {
                if (nodeInfo.getProductName().equals(AllSwitchType.SW3.getSwName())) {
                    holder.deviceImg.setImageResource(R.mipmap.icon_item_swich3);
                } else {
                    holder.deviceImg.setImageResource(R.mipmap.main_device_default_icon);
                }
            } else {
                if (TextUtils.isEmpty(nodeInfo.getDeviceData().getPhoto())) {
                    if (nodeInfo.getProductName().equals(AllSwitchType.SW3.getSwName())) {
                        holder.deviceImg.setImageResource(R.mipmap.icon_item_swich3);
                    } else {
                        holder.deviceImg.setImageResource(R.mipmap.main_device_default_icon);
                    }
                } else {
                    String deviceImg = nodeInfo.getDeviceData().getPhoto();
                    if (Utils.getDeviceTypeImgId(deviceImg) > 0) {
                        holder.deviceImg.setImageResource(Utils.getDeviceTypeImgId(deviceImg));
                    } else {
                        Bitmap bitmap = UtilsSys.base64ToBitmap(deviceImg);
                        if (bitmap != null) {
                            holder.deviceImg.setImageBitmap(bitmap);
                        } else {
                            holder.deviceImg.setImageResource(R.mipmap.main_device_default_icon);
                        }
                    }
                }
            }

            holder.itemView.setTag(1);
            // The position is captured at bind time, and a tap selects only when a listener is
            // set.
            holder.deviceImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mOnItemClickListener != null) {
                        setSelect(position);
                    }
                }
            });

            //顯示名字
            holder.tvDeviceName.setText(nodeInfo.getName());
            holder.tvDeviceName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(14)));
            holder.tvDeviceName.setMinTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(10)));
            holder.tvDeviceName.setMaxLines(1);
            holder.tvDeviceName.setEllipsize(TextUtils.TruncateAt.END);

            // A selected tile gets a white stroke and shadow and hides its name, while an
            // unselected tile is darkened by the foreground color and shows the name.
            if (nodeInfo.isSelect()) {
                holder.deviceImg.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colord2d2d2));
                holder.deviceImg.setForegroundColor(ContextCompat.getColor(mContext, R.color.white_00));
                holder.deviceImg.setStrokeColor(ContextCompat.getColor(mContext, R.color.white));
                holder.deviceImg.setStrokeWidth(GlobalClass.RatioIMG(3));
                holder.deviceImg.setShadowEnable(true);
                holder.deviceImg.setShadowColor(ContextCompat.getColor(mContext, R.color.black_87));
                holder.deviceImg.setShadow(shadowRadius, GlobalClass.RatioIMG(3), GlobalClass.RatioIMG(6));
                holder.tvDeviceName.setVisibility(View.GONE);
            } else {
                holder.deviceImg.setBackgroundColor(ContextCompat.getColor(mContext, R.color.colord2d2d2));
                holder.deviceImg.setForegroundColor(ContextCompat.getColor(mContext, R.color.black_60));
                holder.deviceImg.setStrokeColor(ContextCompat.getColor(mContext, R.color.white_00));
                holder.deviceImg.setStrokeWidth(GlobalClass.RatioIMG(0));
                holder.deviceImg.setShadowEnable(false);
                holder.tvDeviceName.setVisibility(View.VISIBLE);
            }

            // The device is online when its last heartbeat time, compared in seconds, is no older
            // than five heartbeat intervals; with a 10-second interval, a heartbeat 50 seconds old
            // still counts and one 51 seconds old does not. A missing or zero time counts as
            // offline.
            if (GlobalClass.mHeartBeatMsg != null) {
                HeartBeatData nowHeartBeatMsg = GlobalClass.mHeartBeatMsg.get(nodeInfo.getUnicastAddress());

                boolean isOnLine = false;
                if (nowHeartBeatMsg != null && nowHeartBeatMsg.getTime() > 0) {
                    // 最後心跳在5個心跳間隔內視為在線
                    if (!(TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) - nowHeartBeatMsg.getTime() > (GlobalClass.heartbeatInterval * 5L))) {
                        isOnLine = true;
                    }
                }

                if (isOnLine == true) {
                    holder.ivHbImg.setVisibility(View.VISIBLE);
                } else {
                    holder.ivHbImg.setVisibility(View.GONE);
                }
            } else {
                holder.ivHbImg.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return nodeInfoList.size();
    }

    /**
     * Callers pass positions in the visible list; an index beyond the list or below 1 resolves to
     * 0, so the first item is chosen whenever the list is non-empty.
     */
    private void setSelect(int index) {
        GlobalClass.myLoge(TAG, "setSelect:" + index);

        if (nodeInfoList.size() > 0) {
            if (!(nodeInfoList.size() > index && index > 0)) {
                index = 0;
            }

            for (int i = 0; i < nodeInfoList.size(); i++) {
                nodeInfoList.get(i).setSelect(false);
            }

            // Clearing the full list too drops a stale selection on items that filtering has
            // hidden.
            for (int i = 0; i < nodeInfoCopyList.size(); i++) {
                nodeInfoCopyList.get(i).setSelect(false);
            }
            nodeInfoList.get(index).setSelect(true);

            // Called without a null check, so replaceData with items, filter and any path here
            // require a listener to be registered first.
            mOnItemClickListener.onDeviceItemClick(nodeInfoList.get(index), index);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    //改變item位置
    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Reordering is allowed only while the global control view is "dimming" (any case);
        // returning false otherwise tells the drag helper the move was refused.
        if (GlobalClass.NowControlView.equalsIgnoreCase("dimming")) {
            GlobalClass.myLoge(TAG, "fromPosition:" + fromPosition);
            GlobalClass.myLoge(TAG, "toPosition:" + toPosition);

            // Adjacent swaps shift the items in between: moving 1 to 3 swaps 1↔2 then 2↔3, so the
            // dragged item lands at 3 and the old items 2 and 3 move up one place. Only the
            // visible list is reordered, not the search copy.
            if (fromPosition < toPosition) {
                for (int i = fromPosition; i < toPosition; i++) {
                    Collections.swap(nodeInfoList, i, i + 1);
                }
            } else {
                for (int i = fromPosition; i > toPosition; i--) {
                    Collections.swap(nodeInfoList, i, i - 1);
                }
            }
            notifyItemMoved(fromPosition, toPosition);
            return true;
        } else {
            return false;
        }
    }

    //改變item位置結束
    @Override
    public void onItemMoveFinish(int fromPosition, int toPosition) {
        // On drop the whole grid is rebound so captured click positions match the new order, then
        // the reordered visible list goes to the listener.
        if (GlobalClass.NowControlView.equalsIgnoreCase("dimming")) {
            notifyDataSetChanged();
            if (mOnItemClickListener != null) {
                mOnItemClickListener.onDeviceMoveFinish(nodeInfoList);
            }
        }
    }

    @Override
    public void onItemSwipe(int position) {
    }

    /**
     * Holds one tile's views and sizes them from the adapter's current ivSize, so it must be
     * created only after onCreateViewHolder has set that value.
     */
    public class GridItemViewHolder extends RecyclerView.ViewHolder {
        CircleImageView deviceImg;
        AutoResizeTextView tvDeviceName;
        ImageView ivHbImg;

        public GridItemViewHolder(View view) {
            super(view);

            //設置提示大小
            int ivSize_hb = (int) (ivSize * 0.93);
            ivHbImg = view.findViewById(R.id.iv_hb_img);
            ivHbImg.getLayoutParams().width = ivSize_hb;
            ivHbImg.getLayoutParams().height = ivSize_hb;
            ivHbImg.setBackground(drawCircle(ContextCompat.getColor(mContext, R.color.white_00), ContextCompat.getColor(mContext, R.color.color34C759)));
            ivHbImg.setVisibility(View.GONE);


            //設置device大小
            deviceImg = view.findViewById(R.id.civ_device_img);
            deviceImg.getLayoutParams().width = ivSize;
            deviceImg.getLayoutParams().height = ivSize;
            deviceImg.setScaleType(ImageView.ScaleType.FIT_XY);
            deviceImg.setHighlightEnable(false);
            deviceImg.setForegroundColor(ContextCompat.getColor(mContext, R.color.black_60));
            deviceImg.setStrokeColor(ContextCompat.getColor(mContext, R.color.white_00));
            deviceImg.setStrokeWidth(GlobalClass.RatioIMG(0));
            deviceImg.setShadowEnable(false);
            deviceImg.setShadowWidth(GlobalClass.RatioIMG(10));

            tvDeviceName = view.findViewById(R.id.tv_device_name);
            tvDeviceName.getLayoutParams().width = ivSize;
            tvDeviceName.getLayoutParams().height = ivSize;
            tvDeviceName.setGravity(Gravity.CENTER);
            tvDeviceName.setTextColor(ContextCompat.getColor(mContext, R.color.white));
            tvDeviceName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(14)));
            tvDeviceName.setMinTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(10)));
            tvDeviceName.setMaxLines(1);
            tvDeviceName.setEllipsize(TextUtils.TruncateAt.END);
            // The label covers the tile with RatioIMG(25) margins on every side, keeping centered
            // text inside the circular image.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tvDeviceName.getLayoutParams();
            layoutParams.leftMargin = GlobalClass.RatioIMG(25);
            layoutParams.topMargin = GlobalClass.RatioIMG(25);
            layoutParams.rightMargin = GlobalClass.RatioIMG(25);
            layoutParams.bottomMargin = GlobalClass.RatioIMG(25);
        }

    }

    /**
     * Callbacks: a completed drag reorder, a selection change with its visible-list position, and
     * whether a filter produced any matches.
     */
    public interface OnItemClickListener {
        void onDeviceMoveFinish(final List<NodeInfo> nodeInfoList);

        void onDeviceItemClick(final NodeInfo nodeInfo, final int position);

        void onFilterResult(final boolean isResult);
    }

}
