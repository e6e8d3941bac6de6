/*
 * Lists external sensors with a name, a selection box and a cadence button, and supports name
 * filtering with optional sorting. replaceData shows the caller's list object directly and copies
 * its items into a second list that serves as the unfiltered source. filter clears and refills the
 * shown list from that copy, so the caller's list object changes as well. Selection is kept on
 * each ExternalSensor through setInSelected, so it survives filtering and rebinds. Cadence and
 * publish taps report the row position to the OnItemClickListener.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.database.Model.ExternalSensor;
import com.cynorix.lsbu.biczone.service.model.SortingType;
import com.cynorix.lsbu.biczone.utils.GlobalClass;
import com.cynorix.lsbu.biczone.utils.Utils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ExternalSensorNodeAdapter
        extends RecyclerView.Adapter<ExternalSensorNodeAdapter.ViewHolder> {
    private String TAG = getClass().getSimpleName();
    /**
     * Shown list: the very object last passed to replaceData, which filter empties and refills.
     */
    private List<ExternalSensor> externalSensorList = new ArrayList<>();
    /**
     * Unfiltered source that filter reads from; it changes only through replaceData.
     */
    private List<ExternalSensor> orgExternalSensorList = new ArrayList<>();
    private final FragmentActivity mContext;
    private int mSelectIdx = -1;
    /**
     * When true, rows hide the selection box and ignore taps on it. Because setHideSelectRect does
     * not notify, the change shows only on the next bind.
     */
    private boolean mHideSelectRect = false;

    public ExternalSensorNodeAdapter(final FragmentActivity context) {
        mContext = context;
    }

    private OnItemClickListener mOnItemClickListener;
    public void setOnItemClickListener(final OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent,
                                         final int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View listItem = inflater.inflate(R.layout.list_external_sensor_item, parent, false);
        return new ViewHolder(listItem);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        ExternalSensor sensor = externalSensorList.get(position);
        holder.tvName.setText(sensor.getName());

        if(sensor.isInSelected()){
            holder.iconCheck.setVisibility(View.VISIBLE);
        } else{
            holder.iconCheck.setVisibility(View.GONE);
        }

        if(mHideSelectRect){
            // INVISIBLE keeps the box's space so the name does not shift. The listener is removed
            // because a reused holder may still carry one from an earlier bind.
            holder.iconRect.setVisibility(View.INVISIBLE);
            holder.btnCheck.setClickable(false);
            holder.btnCheck.setOnClickListener(null);
        } else{
            holder.iconRect.setVisibility(View.VISIBLE);

            holder.btnCheck.setClickable(true);
            // Flips both the check icon and the sensor's flag by reading the icon's current
            // visibility, with no redraw needed.
            holder.btnCheck.setOnClickListener(v -> {
                if(holder.iconCheck.getVisibility() == View.VISIBLE){
                    holder.iconCheck.setVisibility(View.GONE);
                    sensor.setInSelected(false);
                } else{
                    holder.iconCheck.setVisibility(View.VISIBLE);
                    sensor.setInSelected(true);
                }
            });
        }

        holder.btnCadence.setClickable(true);
        // position is the one captured at bind time: an index into the shown, filtered and sorted
        // list, not into the source list.
        holder.btnCadence.setOnClickListener(v -> {
            if(mOnItemClickListener != null){
                mOnItemClickListener.onSetExternalSensorCadence(position);
            }
        });

        holder.btnGetPublish.setOnClickListener(v -> {
            if(mOnItemClickListener != null){
                mOnItemClickListener.onGetPublish(position);
            }
        });
    }

    @Override
    public long getItemId(final int position) {
        // The id is the row position, so it changes whenever filtering or sorting moves a sensor.
        return position;
    }

    @Override
    public int getItemCount() {
        return externalSensorList.size();
    }

    public void replaceData(List<ExternalSensor> externalSensors) {
        this.externalSensorList = externalSensors;
        this.orgExternalSensorList.clear();
        this.orgExternalSensorList.addAll(externalSensors);
        notifyDataSetChanged();
    }

    public void filter(String text, SortingType st) {
        // A null text or a sensor with a null name throws NullPointerException.
        externalSensorList.clear();

        if (text.isEmpty()) {
            externalSensorList.addAll(orgExternalSensorList);
        } else {
            // Matching ignores case; for example, "lamp" matches "Desk Lamp" by substring.
            text = text.toLowerCase();

            boolean useWildcard = false;
            // Any "*" or "?" switches the whole query to Utils.match_wildcard on the lowercased
            // name, instead of a substring test.
            if(text.contains("*") || text.contains("?")){
                useWildcard = true;
            }

            for(ExternalSensor sensor : orgExternalSensorList){
                String name = sensor.getName().toLowerCase();

                if(useWildcard){
                    if(Utils.match_wildcard(text, name)){
                        externalSensorList.add(sensor);
                    }
                } else{
                    if(name.contains(text)){
                        externalSensorList.add(sensor);
                    }
                }
            }
        }

        // Sorting compares the original names with String.compareTo, which is case-sensitive. So
        // in increase order "Zeta" comes before "alpha". Any other SortingType keeps source order.
        if(st == SortingType.increase){
            externalSensorList.sort(Comparator.comparing(ExternalSensor::getName));
        } else if(st == SortingType.decrease){
            externalSensorList.sort((o1, o2) -> {
                return o2.getName().compareTo(o1.getName());
            });
        }

        notifyDataSetChanged();
    }

    /**
     * Takes effect on the next bind, since nothing is notified here.
     */
    public void setHideSelectRect(boolean isHide) {
        mHideSelectRect = isHide;
    }

    final class ViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.btn_check)
        Button btnCheck;

        @BindView(R.id.icon_rect)
        ImageView iconRect;

        @BindView(R.id.icon_check)
        ImageView iconCheck;

        @BindView(R.id.tv_node_name)
        TextView tvName;

        @BindView(R.id.btn_get_publish)
        Button btnGetPublish;

        @BindView(R.id.btn_cadence)
        ConstraintLayout btnCadence;

        @BindView(R.id.tv_cadence)
        TextView tvCadence;

        private ViewHolder(final View nodesView) {
            super(nodesView);

            ButterKnife.bind(this, nodesView);
            // The publish button is hidden in every row at creation, although a listener is still
            // attached to it on each bind.
            btnGetPublish.setVisibility(View.GONE);

            // Sizes come from RatioX pixel values converted to sp, with smaller values in tablet
            // mode.
            if(GlobalClass.isTabletMode){
                tvName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(16)));
                tvCadence.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(12)));
            } else{
                tvName.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(21)));
                tvCadence.setTextSize(GlobalClass.px2sp(mContext, GlobalClass.RatioX(14)));
            }
        }
    }

    /**
     * Each index is a position in the currently shown list.
     */
    public interface OnItemClickListener {
        void onGetPublish(int index);
        void onSetExternalSensorCadence(int index);
    }
}
