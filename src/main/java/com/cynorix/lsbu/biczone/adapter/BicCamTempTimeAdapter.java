/*
 * Shows one row per device in a RecyclerView, with a two-size name block, the unicast address, a
 * timestamp and a coloured temperature. refresh stores the caller's list as both the full list and
 * the displayed list. The filter builds a subset of the full list and swaps it in as the displayed
 * list. Because the subset holds the same item objects, refreshItem's in-place updates reach both
 * lists. Until refresh is called, both lists are empty and no rows show.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.app.Activity;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.service.model.DeviceStatusData;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class BicCamTempTimeAdapter extends RecyclerView.Adapter<BicCamTempTimeAdapter.ViewHolder> implements Filterable {
    private String TAG = getClass().getSimpleName();
    private Activity mContext;
    private OnItemClickListener mOnItemClickListener;
    private List<DeviceStatusData> deviceStatusDataList = new ArrayList<>();
    /**
     * This is the source that filtering searches. deviceStatusDataList is what getItemCount and
     * onBindViewHolder read.
     */
    private List<DeviceStatusData> originalList = new ArrayList<>();

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.mOnItemClickListener = onItemClickListener;
    }

    public BicCamTempTimeAdapter(FragmentActivity activity) {
        mContext = activity;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.bic_cam_temp_time_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final DeviceStatusData nodeData = deviceStatusDataList.get(position);
        // The click handler captures this row's item, so a recycled holder gets a fresh handler on
        // each bind.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onClick(nodeData);
            }
        });

        // Sizes are scaled through RatioX and converted to sp: 25 for the name and temperature
        // lines, 15 for the address and time lines.
        if (GlobalClass.isTabletMode) {
            holder.deviceName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(25)));
            holder.deviceDefaultNameAddress.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(15)));
            holder.deviceTime.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(15)));
            holder.deviceTemp.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(25)));

        } else {
            holder.deviceName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(25)));
            holder.deviceDefaultNameAddress.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(15)));
            holder.deviceTime.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(15)));
            holder.deviceTemp.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(25)));
        }
        holder.deviceName.setText(generateDeviceNameString(nodeData.getDeviceName(), nodeData.getDefaultName()));
        // The numeric unicast address is shown as its decimal text.
        String mesh_addr = "" + nodeData.getUnicastAddr();
        holder.deviceDefaultNameAddress.setText(mesh_addr);

        String mTime;
        // A missing timestamp shows the all-zero placeholder, so the row never renders blank. A
        // new default-locale formatter is built on every bind.
        if (nodeData.getDateTime() != null) {
            SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            mTime = sDateFormat.format(nodeData.getDateTime());
        } else {
            mTime = "0000-00-00 00:00:00";
        }
        holder.deviceTime.setText(mTime);

        String mTemp = nodeData.getTemperature() + "\u00b0C";
        holder.deviceTemp.setText(mTemp);

        // The temperature colour is chosen by Utils from the same value shown in the text.
        holder.deviceTemp.setTextColor(Utils.getCorrespondingColor(mContext, nodeData.getTemperature()));
    }

    /**
     * The device name goes on the first line in the large size and the default name on the second
     * line in the small size. For "Lab" and "Node", the text "Lab\nNode" has length 8. bigEnd is 8
     * - 4 = 4, so the large span covers "Lab\n" (indices 0 to 3) and the small span covers "Node"
     * (4 to 8).
     */
    private SpannableString generateDeviceNameString(String deviceName, String defaultName) {
        int largeTxtSize = GlobalClass.px2sp(mContext, GlobalClass.RatioX(18));
        int smallTxtSize = GlobalClass.px2sp(mContext, GlobalClass.RatioX(11));
        // Tablet mode replaces the phone sizes of 18 and 11 with 23 and 13 before they are
        // converted.
        if (GlobalClass.isTabletMode) {
            largeTxtSize = GlobalClass.px2sp(mContext, GlobalClass.RatioX(23));
            smallTxtSize = GlobalClass.px2sp(mContext, GlobalClass.RatioX(13));
        }
        String displayNameStr = deviceName + "\n" + defaultName;
        int bigStart = 0;
        int bigEnd = displayNameStr.length() - defaultName.length();
        int smallStart = bigEnd;
        int smallEnd = displayNameStr.length();

        SpannableString spannableString = new SpannableString(displayNameStr);
        // The true flag makes the size count in dip rather than raw pixels.
        AbsoluteSizeSpan largeSpan = new AbsoluteSizeSpan(largeTxtSize, true);
        spannableString.setSpan(largeSpan, bigStart, bigEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan smallSpan = new AbsoluteSizeSpan(smallTxtSize, true);
        spannableString.setSpan(smallSpan, smallStart, smallEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return spannableString;
    }

    @Override
    public int getItemCount() {
        return deviceStatusDataList.size();
    }

    /**
     * The list is not copied. Later changes the caller makes to it show up in both the full and
     * displayed lists, and in the next filter run.
     */
    public void refresh(List<DeviceStatusData> deviceStatusDatas) {
        this.deviceStatusDataList = deviceStatusDatas;
        this.originalList = deviceStatusDatas;
        notifyDataSetChanged();
    }

    /**
     * Only the first entry with the same unicast address gets the new time and temperature; its
     * other fields stay as they were. The whole list is redrawn even when no entry matches.
     */
    public void refreshItem(DeviceStatusData deviceStatusData) {
        for (int i = 0; i < deviceStatusDataList.size(); i++) {
            if (deviceStatusDataList.get(i).getUnicastAddr() == deviceStatusData.getUnicastAddr()) {
                deviceStatusDataList.get(i).setDateTime(deviceStatusData.getDateTime());
                deviceStatusDataList.get(i).setTemperature(deviceStatusData.getTemperature());
                break;
            }
        }
        notifyDataSetChanged();
    }


    /**
     * The four fields are filled by ButterKnife.bind through the binding class above, so their
     * names and ids must stay in step with it.
     */
    static final class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.device_name)
        TextView deviceName;
        @BindView(R.id.device_default_name_address)
        TextView deviceDefaultNameAddress;
        @BindView(R.id.device_time)
        TextView deviceTime;
        @BindView(R.id.device_temp)
        TextView deviceTemp;

        private ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

    public interface OnItemClickListener {
        void onClick(DeviceStatusData deviceStatusData);
    }

    @Override
    public Filter getFilter() {
        // A new Filter is created on each call. Android runs performFiltering on a worker thread
        // and publishResults on the main thread, which is where the displayed list is swapped and
        // redrawn.
        return new Filter() {
            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                deviceStatusDataList = (List<DeviceStatusData>) results.values;
                notifyDataSetChanged();
            }

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                List<DeviceStatusData> filteredResultsData;
                // An empty constraint restores the full list itself rather than a copy.
                if (constraint.length() == 0) {
                    filteredResultsData = originalList;
                } else {
                    // The constraint is lowercased once here, so getFilteredResults receives it
                    // already lowercased.
                    filteredResultsData = getFilteredResults(constraint.toString().toLowerCase());
                }

                FilterResults results = new FilterResults();
                results.values = filteredResultsData;

                return results;
            }
        };
    }

    /**
     * An item is kept if its device name, its default name, or its decimal address contains the
     * constraint. For example, "12" keeps addresses 12, 120 and 312. The result is a new list
     * holding the same item objects.
     */
    protected List<DeviceStatusData> getFilteredResults(final String constraint) {
        List<DeviceStatusData> fdeviceNameList = new ArrayList<>();
        for (DeviceStatusData item : originalList) {
            // the constraint arrives lowercased, so compare against lowercased names
            if ((item.getDeviceName().toLowerCase().contains(constraint))
                    || (item.getDefaultName().toLowerCase().contains(constraint))
                    || (String.valueOf(item.getUnicastAddr()).contains(constraint))) {
                fdeviceNameList.add(item);
            }
        }
        return fdeviceNameList;
    }

}
