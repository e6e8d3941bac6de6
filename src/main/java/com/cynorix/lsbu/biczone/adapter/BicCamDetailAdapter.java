/*
 * Lists detail entries, each with a main title, a subtitle and a check mark that is shown when the
 * entry is checked. refresh swaps in a whole new list. updateCheckData only ever sets entries to
 * checked, and it picks them by unicast address plus a membership test on their sub value.
 */
package com.cynorix.lsbu.biczone.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cynorix.lsbu.biczone.R;
import com.cynorix.lsbu.biczone.service.model.CamCheckData;

import java.util.ArrayList;
import java.util.List;

public class BicCamDetailAdapter extends RecyclerView.Adapter<BicCamDetailAdapter.ViewHolder> {

    private String TAG = getClass().getSimpleName();

    private final Context mContext;
    private List<CamCheckData> camCheckDataList = new ArrayList<>();

    public BicCamDetailAdapter(final Context context) {
        super();
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(mContext).inflate(R.layout.bic_cam_detail_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // getItemCount already limits positions to the list size, so this guard only matters if
        // the list shrinks without a notify.
        if (camCheckDataList.size() > 0) {
            CamCheckData data = camCheckDataList.get(position);
            String title = data.getMain();
            holder.detailTitleName.setText(title);
            holder.detailSubTitleName.setText(data.getSub());
            if (data.isChecked()) {
                holder.detailCheck.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the mark's space, so the text does not shift
                // between checked and unchecked rows.
                holder.detailCheck.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemCount() {
        return camCheckDataList.size();
    }

    public void refresh(List<CamCheckData> camCheckDatas) {
        camCheckDataList = camCheckDatas;
        notifyDataSetChanged();
    }

    /**
     * Entries are never unchecked here. For example, with uaddr 5, entries (5,1), (5,2) and (6,1),
     * and subIntList [2], only (5,2) becomes checked. A redraw is requested once for each entry
     * that changes.
     */
    public void updateCheckData(int uaddr, ArrayList<Integer> subIntList) {
        for (int i = 0; i < camCheckDataList.size(); i++) {
            if (camCheckDataList.get(i).getUnicastAddr() == uaddr) {
                for (int j = 0; j < subIntList.size(); j++) {
                    if (camCheckDataList.get(i).getSubInt() == subIntList.get(j)) {
                        camCheckDataList.get(i).setChecked(true);
                        notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
    }

    @SuppressWarnings("WeakerAccess")
    static final class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.detail_check)
        ImageView detailCheck;
        @BindView(R.id.detail_title_name)
        TextView detailTitleName;
        @BindView(R.id.detail_sub_title_name)
        TextView detailSubTitleName;

        private ViewHolder(final View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
